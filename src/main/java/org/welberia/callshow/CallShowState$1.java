package org.welberia.callshow;

import android.content.Context;
import android.content.Intent;

import org.welberia.callshow.activate.ActivateChecker;
import org.welberia.callshow.module.CallShowProtectService;

/**
 * 满足启动条件且保护Service未运行时，启动保护Service
 */
public final class CallShowState$1 implements Runnable {

    final Context context;

    public CallShowState$1(Context context) {
        this.context = context;
    }

    /**
     * Starts the protect service only when shouldProtect allows it and no running service matches
     * its class name.
     */
    @Override
    public final void run() {
        if (ActivateChecker.shouldProtect(context)
                && !ActivateChecker.isServiceRunning(context)) {
            Intent i = new Intent(context, CallShowProtectService.class);
            context.startService(i);
        }
    }
}
