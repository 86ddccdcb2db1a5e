package com.pelvabex.cleaner.monitor.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.pelvabex.cleaner.monitor.AutoActionManager;
import com.pelvabex.cleaner.ui.BoosterLauncher;

import java.util.LinkedList;

/**
 * Runs one entry at a time: message 103 queues an entry, the system screen for its app opens and
 * the accessibility service clicks through it (finishCurrent); message 104 gives up after delayMs.
 */
abstract class ClickTaskManager<E extends PendingEntry> {
    static final int MSG_ADD = 103;
    static final int MSG_TIMEOUT = 104;

    final Context context;
    public final Handler handler;
    private final LinkedList<E> queue = new LinkedList<E>();
    private E current;

    ClickTaskManager(Context context, Looper looper, String name) {
        this.context = context.getApplicationContext();
        if (looper == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            looper = thread.getLooper();
        }
        handler = new Handler(looper) {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                if (msg.what == MSG_ADD) {
                    queue.add((E) msg.obj);
                    startNext();
                } else if (msg.what == MSG_TIMEOUT) {
                    if (current == msg.obj) {
                        complete(false);
                    }
                }
            }
        };
    }

    abstract Intent createIntent(String packageName);

    /** The entry the service works on, or null. */
    public synchronized E getCurrent() {
        return current;
    }

    /** Called by the service when it has clicked the task through. */
    public void finishCurrent(final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                complete(success);
            }
        });
    }

    private void startNext() {
        synchronized (this) {
            if (current != null || queue.isEmpty()) {
                return;
            }
            current = queue.removeFirst();
        }
        Intent intent = createIntent(current.packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            complete(false);
            return;
        }
        handler.sendMessageDelayed(handler.obtainMessage(MSG_TIMEOUT, current), current.delayMs);
    }

    private void complete(boolean success) {
        E entry;
        synchronized (this) {
            entry = current;
            current = null;
        }
        if (entry == null) {
            return;
        }
        handler.removeMessages(MSG_TIMEOUT, entry);
        if (success) {
            AutoActionManager.markSatisfied(entry.packageName);
        }
        if (entry.needsRestart) {
            BoosterLauncher.openGobackBridge(context);
        }
        entry.finish(success);
        startNext();
    }
}
