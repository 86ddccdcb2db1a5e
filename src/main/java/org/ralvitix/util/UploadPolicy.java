package org.ralvitix.util;

import android.content.Context;

/**
 * When the next device report may go: the server answers each basic report with the wait until the
 * next one, kept in GuruPrefs "up_next".
 */
public final class UploadPolicy {

    private UploadPolicy() {
    }

    public static boolean canUpload(Context context) {
        long next = GuruPrefs.getLong(context, "up_next", 0L);
        long now = System.currentTimeMillis();
        return now >= next || next - now > 30L * 24 * 3600 * 1000;
    }

    /** The server's wait (ms) before the next report. */
    public static void uploadedWithWait(Context context, long waitMs) {
        GuruPrefs.setLong(context, "up_next", System.currentTimeMillis() + Math.max(0L, waitMs));
    }
}
