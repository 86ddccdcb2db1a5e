/*
 * Holds the single shared monitor that FileIndexer.rebuildIndex synchronizes its whole rebuild on.
 */
package com.selritec.scan;

public final class ScanLocks {
    public static Object lock = new Object();
}
