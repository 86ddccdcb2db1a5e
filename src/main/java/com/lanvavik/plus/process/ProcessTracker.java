/*
 * Keeps a list of live activities and ends the current process about ten seconds after the last
 * one leaves. Activities call register on create and unregister on destroy. When unregister
 * empties the list, it stores the process name and starts a new killer thread in place of any
 * pending one. After its sleep, that thread checks again that the list is empty and that it runs
 * in the named process, so a register in between keeps the process alive.
 */
package com.lanvavik.plus.process;

import java.util.ArrayList;
import java.util.List;

import org.interlaken.common.utils.ProcessUtils;

public class ProcessTracker {
    private static final String TAG = ProcessTracker.class.getSimpleName();
    private List<Integer> pids = new ArrayList<>();
    // Kills the process if no tracked activity is alive 10s after the last one was destroyed
    private Runnable killTask = new Runnable() {
                @Override
                public final void run() {
                    try {
                        Thread.sleep(10000);
                        if (ProcessTracker.this.pids.size() == 0
                                && ProcessUtils.getCurrentProcessName().equals(ProcessTracker.processName)) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    } catch (Exception e) {
                    }
                }
            };
    private Thread killerThread;
    private static ProcessTracker instance;
    private static String processName;

    private static final synchronized ProcessTracker getInstance() {
        if (instance == null) {
            instance = new ProcessTracker();
        }
        return instance;
    }

    private ProcessTracker() {
    }

    public static synchronized void register(Integer pid) {
        ProcessTracker instance = getInstance();
        // Duplicates are skipped, so one unregister clears an entry.
        if (!instance.pids.contains(pid)) {
            instance.pids.add(pid);
        }
    }

    public static synchronized void unregister(Integer pid, String processName) {
        ProcessTracker instance = getInstance();
        instance.pids.remove(pid);
        ProcessTracker.processName = processName;
        if (instance.pids.size() == 0) {
            // Interrupting wakes the old thread from its sleep and its exception is swallowed, so
            // only the newest countdown can kill.
            if (instance.killerThread != null)
                instance.killerThread.interrupt();
            instance.killerThread = new Thread(instance.killTask);
            instance.killerThread.start();
        }

    }
}
