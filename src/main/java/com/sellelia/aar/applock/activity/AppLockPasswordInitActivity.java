package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.security.SecurityConfig;
import com.sellelia.aar.applock.widget.StepNumberView;

/**
 * Sets the password: step 1 enter it (at least MIN_LENGTH digits), step 2 enter it again, step 3
 * give the recovery e-mail (AppLockGpResetActivity) unless one is kept. Then the app list opens.
 */
public class AppLockPasswordInitActivity extends BaseLifeCycleActivity implements View.OnClickListener {
    static final int MIN_LENGTH = 4;

    private EditText input;
    private TextView hint;
    private StepNumberView step1;
    private StepNumberView step2;
    private String firstEntry;

    /** The recovery e-mail was set: "forgot password" is offered from now on. */
    public static void onResetEmailSet(Activity activity) {
        SecurityConfig.getInstance(activity).setForgotPassEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_activity_password_init);
        input = (EditText) findViewById(R.id.applock_password_input);
        hint = (TextView) findViewById(R.id.applock_init_hint);
        step1 = (StepNumberView) findViewById(R.id.lockview_stepview1);
        step2 = (StepNumberView) findViewById(R.id.lockview_stepview2);
        step1.setNumber("1", true);
        step2.setNumber("2", false);
        findViewById(R.id.applock_password_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String entry = input.getText().toString();
        input.setText("");
        if (firstEntry == null) {
            if (entry.length() < MIN_LENGTH) {
                Toast.makeText(this, getString(R.string.applock_password_too_short, MIN_LENGTH), Toast.LENGTH_SHORT).show();
                return;
            }
            firstEntry = entry;
            step1.setDone(true);
            step2.setNumber("2", true);
            hint.setText(R.string.applock_password_confirm);
        } else if (firstEntry.equals(entry)) {
            SecurityConfig.getInstance(this).setPassword(entry);
            step2.setDone(true);
            if (SecurityConfig.getInstance(this).hasEmailBound()) {
                openApps();
            } else {
                AppLockGpResetActivity.startForResult(this);
            }
        } else {
            firstEntry = null;
            step1.setNumber("1", true);
            step2.setNumber("2", false);
            hint.setText(R.string.applock_password_mismatch);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            openApps();
        }
    }

    private void openApps() {
        startActivity(new Intent(this, AppLockAppsActivity.class));
        finish();
    }
}
