package com.background.task.core;

import android.content.Context;

/**
 * Stand-in for the background-task SDK's factory (com.background.task.core).
 */
public final class BackgroundTasks {

    private BackgroundTasks() {
    }

    public static BackgroundTask create(Context context) {
        return new BackgroundTask();
    }
}
