/*
 * Reads memory figures, in kB, from the Linux /proc/meminfo file and turns them into a total, an
 * available amount and a usage ratio. The total is cached in a volatile static field, while
 * available memory is parsed again on every call. getUsedRatio combines two kB values that the
 * caller passes in. Read and parse errors are swallowed and show up as -1.
 */
package com.selvatia.taskmanager.util;

import java.io.BufferedReader;
import java.io.FileReader;

public final class MemoryInfo {

    /**
     * 总内存，缓存
     */
    private static volatile long cachedTotalMemory = -1L;

    /**
     * 获取总内存
     */
    public static long getTotalMemory() {
        // The cache starts at -1, so the first call reads the file; any value under 10240,
        // including a failed read that leaves -1, makes the next call read again.
        if (cachedTotalMemory < 10240) {
            BufferedReader r = null;
            try {
                r = new BufferedReader(new FileReader("/proc/meminfo"));
                String line = null;
                while ((line = r.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        // MemTotal:         191960 kB
                        String[] result = line.split(" +");
                        // Splitting on runs of spaces gives ["MemTotal:", "191960", "kB"], so
                        // index 1 is the number in kB.
                        cachedTotalMemory = Long.valueOf(result[1]);
                        break;
                    }
                }
            } catch (Exception e) {
                // Ignore this exception.
            } finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (Exception e) {
                        // Ignore this exception.
                    }
                }
            }
        }
        return cachedTotalMemory;
    }

    /**
     * 获取可用内存
     */
    public static long getAvailableMemory() {
        long available= -1;
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            // i counts the matched lines so that the loop stops after the third match instead of
            // reading the rest of the file.
            int i = 0;
            String memfreeString = null;
            String buffersString = null;
            String cachedString = null;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("MemFree")) {
                    // MemFree:         191960 kB
                    i++;
                    memfreeString = line.split(" +")[1];
                    if (i >= 3) {
                        break;
                    }

                } else if (line.startsWith("Buffers")) {
                    // Buffers:         191960 kB
                    i++;
                    buffersString = line.split(" +")[1];
                    if (i >= 3) {
                        break;
                    }
                } else if (line.startsWith("Cached")) {
                    // Cached:         191960 kB
                    i++;
                    cachedString = line.split(" +")[1];
                    if (i >= 3) {
                        break;
                    }
                }
            }
            // If a line is missing, its string stays null, Long.valueOf throws, and the catch
            // leaves -1; e.g. 100000 + 20000 + 80000 gives 200000 kB.
            long result = Long.valueOf(memfreeString)
                    + Long.valueOf(buffersString)
                    + Long.valueOf(cachedString);

            available = result;
        } catch (Exception e) {
            // Ignore this exception.
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e) {
                    // Ignore this exception.
                }
            }
        }
        return available;
    }

    /**
     * 获取内存占用率   小数点数
     */
    public static float getUsedRatio(long availMemory, long totalMemory) {
        float usedRatio = 0;
        // A zero or negative argument returns 0; the 1.0f factor makes the division floating
        // point, so a total of 2000000 and 500000 available gives 0.75 rather than long division's
        // 0.
        if (totalMemory > 0 && availMemory > 0)
            usedRatio = (totalMemory - availMemory)*1.0f / totalMemory;
        return usedRatio;
    }
}
