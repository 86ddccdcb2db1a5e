/*
 * Lazily creates and starts one HandlerThread per process, named with the process id, and returns
 * that same thread to every caller, with creation guarded by the shared lock.
 */
package com.lanvavik.launcher.worker;

import android.content.Context;
import android.os.HandlerThread;

public final class ProcessWorker {
    private static Object lock = new Object();
    private static HandlerThread workerThread = null;
    public static Context appContext = null;

    public static HandlerThread getWorkThread() {
        synchronized (lock) {
            if (workerThread == null) {
                workerThread = new HandlerThread("process-work " + android.os.Process.myPid());
                workerThread.start();
            }
        }
        // getLooper waits until the started thread has its Looper, so callers can build Handlers
        // on it right away.
        workerThread.getLooper();
        return workerThread;
    }
}
