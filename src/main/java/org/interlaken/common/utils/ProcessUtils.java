package org.interlaken.common.utils;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;

/**
 * The name of the process this code runs in.
 */
public final class ProcessUtils {

    private static String processName;

    private ProcessUtils() {
    }

    public static synchronized String getCurrentProcessName() {
        if (processName != null) {
            return processName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (name == null || name.length() == 0) {
            FileInputStream in = null;
            try {
                in = new FileInputStream("/proc/self/cmdline");
                byte[] buf = new byte[256];
                int n = in.read(buf);
                int end = 0;
                while (end < n && buf[end] != 0) {
                    end++;
                }
                name = new String(buf, 0, end, "UTF-8");
            } catch (Exception e) {
                name = "";
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        processName = name;
        return processName;
    }
}
