/*
 * Lazily starts one shared HandlerThread named nonUi and returns its Looper. The method is
 * synchronized, so concurrent first calls create a single thread.
 */
package com.lanvavik.digest;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * 提供非UI线程,请慎重使用
 **/
public final class NonUiThread {
    static HandlerThread workerThread = null;

    public static synchronized Looper getLooper() {
        if (workerThread == null) {
            workerThread = new HandlerThread("nonUi");
            workerThread.start();
        }
        return workerThread.getLooper();
    }
}
