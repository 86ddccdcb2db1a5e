package com.pelvabex.cleaner.dialog;

import android.app.Activity;

import com.pelvabex.cleaner.R;

/** "Leave before the CPU is cooled?" */
public final class ExitDialog extends TwoButtonDialog {

    public ExitDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initViews() {
        super.initViews();
        setMessage(getContext().getString(R.string.exit_dialog_message_boost));
    }
}
