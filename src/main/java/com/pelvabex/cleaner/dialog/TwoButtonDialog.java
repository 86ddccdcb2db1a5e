package com.pelvabex.cleaner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvabex.cleaner.R;

/** A message with a positive (btn_left) and a negative (btn_right) button. */
class TwoButtonDialog extends Dialog {
    private boolean viewsReady;

    TwoButtonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void initViews() {
        if (!viewsReady) {
            setContentView(R.layout.dialog_two_button_boost);
            viewsReady = true;
        }
    }

    /** Runs initViews only before its first run: a subclass's initViews may set its message. */
    private void ensureViews() {
        if (!viewsReady) {
            initViews();
        }
    }

    public void setMessage(CharSequence message) {
        ensureViews();
        ((TextView) findViewById(R.id.message)).setText(message);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(R.id.btn_left, textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(R.id.btn_right, textId, listener);
    }

    private void setButton(int id, int textId, View.OnClickListener listener) {
        ensureViews();
        TextView button = (TextView) findViewById(id);
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }
}
