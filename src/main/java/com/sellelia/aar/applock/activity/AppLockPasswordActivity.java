package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Intent;

import com.sellelia.aar.applock.security.SecurityConfig;

/**
 * The way into the app lock from the main menu: the first time it sets the password; later it
 * asks for it and then opens the list of apps to lock.
 */
public class AppLockPasswordActivity extends AppLockActivity {

    public static void start(Activity activity) {
        if (!SecurityConfig.getInstance(activity).hasPassword()) {
            activity.startActivity(new Intent(activity, AppLockPasswordInitActivity.class));
            return;
        }
        Intent intent = new Intent(activity, AppLockPasswordActivity.class);
        intent.putExtra("extra_data", activity.getPackageName());
        activity.startActivity(intent);
    }

    @Override
    protected void onUnlocked() {
        startActivity(new Intent(this, AppLockAppsActivity.class));
    }
}
