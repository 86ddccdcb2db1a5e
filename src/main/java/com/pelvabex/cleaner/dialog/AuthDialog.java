package com.pelvabex.cleaner.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvabex.cleaner.R;

/**
 * Asks to switch the accessibility service on before a boost. Every button (btn_close, btn_cancel,
 * btn) closes the dialog and reports its id.
 */
public final class AuthDialog extends Dialog implements View.OnClickListener {
    public interface OnButtonClickListener {
        void onButtonClick(int id);
    }

    public OnButtonClickListener listener;

    public AuthDialog(Activity activity) {
        super(activity);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_auth_boost);
        ((TextView) findViewById(R.id.message)).setText(
                activity.getString(R.string.auth_dialog_message_boost, activity.getString(R.string.app_name)));
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onButtonClick(v.getId());
        }
    }
}
