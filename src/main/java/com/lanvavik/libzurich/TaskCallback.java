package com.lanvavik.libzurich;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a download task ends: the file is at destination when succeeded is true.
 */
public interface TaskCallback extends IInterface {
    void onTaskFinished(String url, String destination, boolean succeeded) throws RemoteException;
}
