/*
 * Deletes junk items off the UI thread. cleanAsync creates one shared Handler on the NonUiThread
 * looper the first time it is called, then posts the list to it. The handler deletes each item's
 * files and drops its scanItem and that scanItem's icon.
 */
package com.selritec.cache.scanner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvavik.digest.NonUiThread;
import com.lanvavik.rubbish.junk.JunkItem;

import java.util.List;

public class CleanDispatcher {

    private static Handler handler = null;

    public static void cleanAsync(final Context context, List<JunkItem> items) {
        synchronized (CleanDispatcher.class) {
            // Creation is synchronized so concurrent first calls share one handler. The handler
            // keeps the context from the first call, and contexts passed on later calls are not
            // used for deletion.
            if (handler == null) {
                handler = new Handler(NonUiThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        List<JunkItem> items = (List<JunkItem>) msg.obj;
                        for (JunkItem item : items) {
                            item.deleteFiles(context);
                            if (item.scanItem != null) {
                                item.scanItem.icon = null;
                            }
                            item.scanItem = null;
                        }
                    }
                };
            }
        }
        handler.obtainMessage(0, items).sendToTarget();
    }
}
