package com.sellelia.aar.applock;

import com.sellelia.aar.applock.ad.AdManager;
import com.sellelia.aar.applock.security.SecurityConfig;

/**
 * The app lock keeps process-wide state (its config, the lock session, the service link); each
 * test starts from none.
 */
public final class AppLockTestSupport {
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{SecurityConfig.class, AdManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        LockSession.end();
        LockServiceClient.getInstance().attach(null);
    }
}
