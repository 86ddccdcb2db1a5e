package com.pelvabex.cleaner.monitor.service;

/**
 * A task the accessibility service carries out for a caller that waits (on the entry's monitor)
 * until it is done or delayMs passed.
 */
public class PendingEntry {
    public String packageName;
    public long delayMs;
    public boolean needsRestart;
    public volatile boolean done;
    volatile boolean finished;

    /** Call while holding this entry's monitor. */
    public void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + delayMs + 1000L;
        while (!finished) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return;
            }
            wait(left);
        }
    }

    void finish(boolean success) {
        synchronized (this) {
            done = success;
            finished = true;
            notifyAll();
        }
    }
}
