package com.sellelia.aar.applock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.activity.AppLockGpResetActivity;
import com.sellelia.aar.applock.activity.AppLockPasswordInitActivity;
import com.sellelia.aar.applock.utils.AccountUtils;

/**
 * "Forgot password" with a recovery e-mail: shows the e-mail; OK opens the e-mail check, which
 * then leads to setting a new password.
 */
public class LockDialog extends Dialog {
    private final Activity activity;

    public LockDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_dialog_reset);
        ((TextView) findViewById(R.id.applock_dialog_email)).setText(AccountUtils.getSavedAccount(getContext()));
        findViewById(R.id.applock_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppLockGpResetActivity.start(activity, activity.getPackageName(),
                        AppLockPasswordInitActivity.class.getName());
            }
        });
        findViewById(R.id.applock_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
