package com.lanvavik.libzurich;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Queues a download of url to destination; the callback is told when it ends.
 */
public interface ITaskService extends IInterface {
    void requestTask(String url, String destination, TaskCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ITaskService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
