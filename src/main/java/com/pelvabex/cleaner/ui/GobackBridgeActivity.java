/*
 * Forwards to BoostMainActivity, copying any extras from its own intent, then finishes at once so
 * it leaves no screen of its own behind.
 */
package com.pelvabex.cleaner.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 跳转到BoostMainActivity的跳板Activity
 */
public class GobackBridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, BoostMainActivity.class);
        // CLEAR_TOP reuses an existing BoostMainActivity by clearing the activities above it.
        // TASK_ON_HOME places the task over the home screen, so Back from it returns home.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME;
        intent.addFlags(flags);
        try {
            Intent callerIntent = getIntent();
            if (null != callerIntent && null != callerIntent.getExtras()) {
                intent.putExtras(callerIntent.getExtras());
            }
            startActivity(intent);
        } catch (Exception e) {
        }

        finish();
    }
}
