package com.sellelia.aar.applock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The lock service's interface, as its binder hands it to the lock screens (same process).
 */
public interface IAppLockService extends IInterface {
    String DESCRIPTOR = "com.sellelia.aar.applock.IAppLockService";

    /** With true, the next switch to another app passes without the lock screen (an ad opens). */
    void requestPasswordReset(boolean reset) throws RemoteException;

    /** The package stays unlocked until the user leaves it. */
    void unlockPackage(String packageName) throws RemoteException;

    /** The recovery e-mail was checked: the lock screen may be passed once to set a new password. */
    void onGpResetDone() throws RemoteException;

    abstract class Stub extends Binder implements IAppLockService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppLockService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppLockService ? (IAppLockService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
