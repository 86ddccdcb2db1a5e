package com.sellelia.aar.applock.base;

import android.app.Activity;
import android.os.Bundle;

import com.sellelia.aar.applock.config.LockConfig;

/**
 * Base of the app lock's set-up screens.
 */
public class BaseLifeCycleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockConfig.myPackageName = getPackageName();
    }
}
