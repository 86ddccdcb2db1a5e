/*
 * Defines a three-method key/value config contract that works across processes over Binder. A
 * service extends ICloudConfigStub, whose onTransact unpacks each numbered call from a Parcel and
 * invokes the matching method. Clients call asInterface, which returns the local object when
 * service and caller share a process, and otherwise an ICloudConfigProxy that writes the same
 * Parcel layout and calls transact. Stub and proxy must agree on the codes (1 getAll, 2 getValue,
 * 3 putValue), the interface token string and the argument order.
 */
package com.pelvabex.cleaner.taskmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface ICloudConfig extends IInterface {

    abstract class ICloudConfigStub extends Binder implements ICloudConfig {
        public ICloudConfigStub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object within its own process, so same-process calls skip parceling.
            attachInterface(this, "com.pelvabex.cleaner.taskmanager.ICloudConfig");
        }

        public static ICloudConfig asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so it is cast and called
            // directly. A remote binder yields null and gets wrapped in a proxy.
            IInterface iface = obj.queryLocalInterface("com.pelvabex.cleaner.taskmanager.ICloudConfig");
            if (iface != null && (iface instanceof ICloudConfig)) {
                return (ICloudConfig) iface;
            }
            return new ICloudConfigProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; it is answered with
                // the same token string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.pelvabex.cleaner.taskmanager.ICloudConfig");
                    return true;
                }
                case 1: {
                    // enforceInterface throws unless the caller first wrote the matching token, as
                    // every proxy method does.
                    data.enforceInterface("com.pelvabex.cleaner.taskmanager.ICloudConfig");
                    Map all = getAll();
                    reply.writeNoException();
                    reply.writeMap(all);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.pelvabex.cleaner.taskmanager.ICloudConfig");
                    String v = getValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(v);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.pelvabex.cleaner.taskmanager.ICloudConfig");
                    // Arguments are read in the order the proxy wrote them: key, then value.
                    putValue(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes other than 1 to 3 fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class ICloudConfigProxy implements ICloudConfig {
            private IBinder remote;

            ICloudConfigProxy(IBinder obj) {
                this.remote = obj;
            }

            public final IBinder asBinder() {
                return remote;
            }

            public final Map getAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvabex.cleaner.taskmanager.ICloudConfig");
                    remote.transact(1, _data, _reply, 0);
                    // readException rethrows an exception reported by the remote side, so the
                    // payload is read only after a normal return.
                    _reply.readException();
                    Map map = _reply.readHashMap(getClass().getClassLoader());
                    return map;
                } finally {
                    // Both parcels come from a pool via obtain. Recycling them in finally returns
                    // them even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final String getValue(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvabex.cleaner.taskmanager.ICloudConfig");
                    _data.writeString(key);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    String ret = _reply.readString();
                    return ret;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void putValue(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvabex.cleaner.taskmanager.ICloudConfig");
                    _data.writeString(key);
                    _data.writeString(value);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    Map getAll() throws RemoteException;

    String getValue(String key) throws RemoteException;

    void putValue(String key, String value) throws RemoteException;
}
