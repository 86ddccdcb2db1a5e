/*
 * Holds shared static state for Call Show and a task that starts CallShowProtectService only when
 * needed. CallShowDispatcher reads the listener field, and ProtectServiceStarter decides each time
 * it runs whether to start the service.
 */
package org.welberia.callshow;

import android.content.Context;
import android.content.Intent;

import org.welberia.callshow.activate.ActivateChecker;
import org.welberia.callshow.module.CallShowProtectService;
import org.welberia.callshow.notify.CallShowListener;

/**
 * Internal states for Call Show.
 */
public final class CallShowState {

    public static Class receiverClass;

    /** The listener notified by CallShowDispatcher. */
    public static CallShowListener listener;

    /**
     * 满足启动条件且保护Service未运行时，启动保护Service
     */
    public static final class ProtectServiceStarter implements Runnable {

        final Context context;

        public ProtectServiceStarter(Context context) {
            this.context = context;
        }

        @Override
        public final void run() {
            // shouldProtect runs first, so the running-service scan happens only when protection
            // is allowed; it may also record first_active_time as a side effect.
            if (ActivateChecker.shouldProtect(context)
                    && !ActivateChecker.isServiceRunning(context)) {
                Intent i = new Intent(context, CallShowProtectService.class);
                context.startService(i);
            }
        }
    }
}
