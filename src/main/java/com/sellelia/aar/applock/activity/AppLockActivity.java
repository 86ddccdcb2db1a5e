package com.sellelia.aar.applock.activity;

import android.view.View;
import android.widget.EditText;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.security.SecurityConfig;

/**
 * The lock screen over a locked app (extra "extra_data": its package): the right password opens
 * the app, a wrong one counts toward the lock-out.
 */
public class AppLockActivity extends AppLockBaseActivity {
    EditText passwordInput;

    @Override
    protected int getLayoutResId() {
        return R.layout.applock_activity_lock;
    }

    @Override
    protected void initViews() {
        super.initViews();
        passwordInput = (EditText) findViewById(R.id.applock_password_input);
        findViewById(R.id.applock_password_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.applock_password_ok) {
            if (!touchLayout.isEnabled()) {
                return;
            }
            String password = passwordInput.getText().toString();
            passwordInput.setText("");
            if (SecurityConfig.getInstance(this).checkPassword(password)) {
                onUnlocked();
                unlockAndFinish();
            } else {
                onPasswordError();
            }
            return;
        }
        super.onClick(v);
    }

    /** Called when the right password was entered, before the screen closes. */
    protected void onUnlocked() {
    }
}
