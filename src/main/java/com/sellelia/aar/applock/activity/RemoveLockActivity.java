package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.security.SecurityConfig;

/**
 * "Don't lock" from the lock screen: asks whether to stop locking the app (extras
 * extra_package_name, extra_app_name); yes takes it off the locked apps and opens it.
 */
public class RemoveLockActivity extends Activity implements View.OnClickListener {
    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_activity_remove_lock);
        packageName = getIntent().getStringExtra("extra_package_name");
        String appName = getIntent().getStringExtra("extra_app_name");
        ((TextView) findViewById(R.id.applock_remove_text)).setText(
                getString(R.string.applock_remove_lock_question, appName == null ? packageName : appName));
        findViewById(R.id.applock_remove_ok).setOnClickListener(this);
        findViewById(R.id.applock_remove_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.applock_remove_ok && packageName != null) {
            SecurityConfig.getInstance(this).setLocked(packageName, false);
            Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launch);
            }
        }
        finish();
    }
}
