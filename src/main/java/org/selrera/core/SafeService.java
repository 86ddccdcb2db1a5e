package org.selrera.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The module's keep-alive service: it only keeps the process running; KeepAliveHelper restarts it
 * periodically.
 */
public class SafeService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
