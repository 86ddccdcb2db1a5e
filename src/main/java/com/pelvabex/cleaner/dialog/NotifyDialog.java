package com.pelvabex.cleaner.dialog;

import android.app.Activity;
import android.view.View;

import com.pelvabex.cleaner.R;

/** Tells what the notification-bar tools do; one button closes it. */
public final class NotifyDialog extends TwoButtonDialog implements View.OnClickListener {

    public NotifyDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.notify_dialog_message_boost));
        setPositiveButton(R.string.dialog_ok_boost, this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
