package com.lanvavik.libzurich.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

public final class HardwareInfo {

    private HardwareInfo() {
    }

    /** {total, free} memory in bytes, from /proc/meminfo; zeros when it can't be read. */
    public static long[] getMemoryInfo() {
        long[] info = new long[2];
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    info[0] = parseKb(line) * 1024;
                } else if (line.startsWith("MemFree:")) {
                    info[1] = parseKb(line) * 1024;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return info;
    }

    private static long parseKb(String line) {
        return Long.parseLong(line.replaceAll("[^0-9]", ""));
    }

    /** Size of the data partition in bytes. */
    public static long getTotalStorage() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }
}
