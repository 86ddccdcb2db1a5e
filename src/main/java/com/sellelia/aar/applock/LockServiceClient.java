package com.sellelia.aar.applock;

import android.os.RemoteException;

/**
 * Reaches the running lock service from the screens that have no binding of their own.
 */
public final class LockServiceClient {
    private static final LockServiceClient instance = new LockServiceClient();

    private IAppLockService service;

    public static LockServiceClient getInstance() {
        return instance;
    }

    /** Set by the lock service while it runs (null when it stops). */
    public void attach(IAppLockService service) {
        this.service = service;
    }

    public void unlockPackage(String packageName) throws RemoteException {
        if (service != null) {
            service.unlockPackage(packageName);
        }
    }

    public void onGpResetDone() throws RemoteException {
        if (service != null) {
            service.onGpResetDone();
        }
    }
}
