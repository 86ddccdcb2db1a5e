package org.galvalor.stark.support.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Contains helper methods for determining information on the device memory and disk.
 */
public final class DeviceMemory {

    /**
     * Maps the app's memory class (the large heap class if the app requests a large heap)
     * to a cache size.
     *
     * @param context used to query the memory class in MB.
     *
     * @return an eighth of the memory class in bytes, capped at 30mb.
     */
    public static int getMemoryClassMb(final Context context) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = activityManager.getMemoryClass();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                // FLAG_LARGE_HEAP and getLargeMemoryClass are reached by reflection. Any failure
                // is swallowed, and the normal memory class stays in use.
                final int FLAG_LARGE_HEAP = ApplicationInfo.class.getDeclaredField("FLAG_LARGE_HEAP").getInt(null);
                final boolean isLargeHeap = NativeAdHasher.hasFlag(context.getApplicationInfo().flags,
                        FLAG_LARGE_HEAP);
                if (isLargeHeap) {
                    final ReflectionUtils.MethodRequest request =
                            new ReflectionUtils.MethodRequest(activityManager, "getLargeMemoryClass");
                    final Class<?>[] types = new Class<?>[request.parameterTypes.size()];
                    final Class<?>[] parameterTypes = request.parameterTypes.toArray(types);
                    final Method method = ReflectionUtils.findMethod(request.targetClass, request.methodName,
                            parameterTypes);
                    if (request.accessible) {
                        method.setAccessible(true);
                    }
                    final Object[] args = request.arguments.toArray();
                    memoryClassMb = ((Integer) (request.isStatic ? method.invoke(null, args)
                            : method.invoke(request.receiver, args))).intValue();
                }
            } catch (Exception ignored) {
            }
        }

        // The 8L keeps the arithmetic in long and divides before scaling, so the result truncates
        // to whole megabytes. A class of 100 gives 12 MB (12582912). A class of 256 gives 32 MB,
        // which is capped to 31457280 (30 MB).
        return (int) Math.min(31457280L, memoryClassMb / 8L * 1024L * 1024L);
    }

    /**
     * Returns a cache size in bytes of 1/50 of the total disk space, kept between 30mb and 100mb.
     *
     * @param dir target directory for the cache.
     *
     * @return a cache size in bytes based on total disk space.
     */
    public static long getCacheSize(final File dir) {
        // If StatFs rejects the path, this 10 MB default is kept, and the final clamp raises it to
        // 30 MB. So 30 MB is the smallest result.
        long size = 10 * 1024 * 1024;
        try {
            final StatFs statFs = new StatFs(dir.getAbsolutePath());
            final long blockCount = statFs.getBlockCount();
            // getBlockSize is an int but blockCount is a long, so the product is computed in long.
            // Example: 4096-byte blocks times 4194304 blocks (16 GB), divided by 50, is about 343
            // MB, which is clamped to 100 MB.
            size = statFs.getBlockSize() * blockCount / 50L;
        } catch (IllegalArgumentException ignored) {
        }

        return Math.max(Math.min(size, 100 * 1024 * 1024), 30 * 1024 * 1024);
    }
}
