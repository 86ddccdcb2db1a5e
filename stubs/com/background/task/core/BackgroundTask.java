package com.background.task.core;

/**
 * Stand-in for the background-task SDK's task handle (com.background.task.core), which CoreService
 * starts once per service instance. The SDK's own work is not known here; the stand-in keeps only
 * the started state.
 */
public final class BackgroundTask {
    private boolean started;

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
