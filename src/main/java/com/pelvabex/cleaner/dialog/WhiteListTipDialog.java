package com.pelvabex.cleaner.dialog;

import android.app.Activity;
import android.view.View;

import com.pelvabex.cleaner.R;

/** First-boost tip: tap an app in the list to keep it running (white list). */
public final class WhiteListTipDialog extends TwoButtonDialog implements View.OnClickListener {

    public WhiteListTipDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.whitelist_tip_message_boost));
        setPositiveButton(R.string.dialog_ok_boost, this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
