package com.pelvabex.cleaner.app;

import android.app.Application;
import android.content.Context;

/**
 * The app's start: it joins the modules that must be set up before any screen or service runs.
 */
public class BoosterApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
