/*
 * Base activity whose create step initializes Rx with the application context, registers with
 * ProcessTracker and saves the visit time; destroy unregisters, which may end the process once
 * nothing remains, and resume and pause switch app event logging on and off.
 */
package com.lanvavik.plus.process;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.rommel.rx.Rx;
import com.evlavio.global.utils.SharedPrefsUtils;

public abstract class ProcessBaseActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Rx.init(getApplicationContext());
        getClass().getSimpleName();
        // Entries are keyed by class hash, so two live instances of one activity class count as a
        // single entry.
        ProcessTracker.register(getClass().hashCode());
        SharedPrefsUtils.putLong(getApplicationContext(), "sp_key_last_visit_time",
                System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getClass().getSimpleName();
        ProcessTracker.unregister(getClass().hashCode(), getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        getApplicationContext();
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
    }

    @Override
    public void onPause() {
        super.onPause();
        getApplicationContext();
        AppEventsLogger.deactivateApp(this, "YOUR_FACEBOOK_APP_ID");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
