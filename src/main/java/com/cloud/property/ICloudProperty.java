/*
 * Defines the Binder contract for reading grouped configuration values and asking a group to
 * refresh, with a stub and proxy in the usual AIDL layout. The proxy writes the interface token
 * and the arguments into a Parcel in a fixed order and sends a numbered transaction. It then reads
 * back an exception header and the result. The stub's onTransact reads the arguments in the same
 * order, calls its own implementation and writes the reply, so argument order and transaction
 * codes must stay in step on both sides. asInterface picks the in-process object when one is
 * available and the proxy otherwise.
 */
package com.cloud.property;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICloudProperty extends IInterface {
    float getFloat(String group, String name, float defaultValue) throws RemoteException;

    int getInt(String group, String name, int defaultValue) throws RemoteException;

    String getString(String group, String name, String defaultValue) throws RemoteException;

    void refresh(String group) throws RemoteException;

    long getLong(String group, String name, long defaultValue) throws RemoteException;

    public static abstract class Stub extends Binder implements ICloudProperty {

        /**
         * The proxy writes this as the interface token and enforceInterface checks it on the stub,
         * so both ends must use the same string. attachInterface also registers it for
         * queryLocalInterface lookups.
         */
        private static final String s_descriptor = "com.cloud.mine.config.ICloudProperty";

        /**
         * This code is handled before any token check: the stub only answers with its descriptor
         * string.
         */
        private static final int m_specFunTransaction = 1598968902;

        /**
         * One code per remote method. The proxy and onTransact must agree on each value; changing
         * only one side sends calls to the wrong method or on to the superclass.
         */
        private static final int m_getFloatTransaction = 1;
        private static final int m_getIntTransaction = 2;
        private static final int m_getStringTransaction = 3;
        private static final int m_getLongTransaction = 4;
        private static final int m_refreshTransaction = 5;

        /**
         * For a binder in the same process, queryLocalInterface returns the Stub registered in the
         * constructor, so calls run directly without parceling. For a remote binder it returns
         * null and a Proxy is built. A null binder gives null.
         */
        public static ICloudProperty asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface iin = obj.queryLocalInterface(s_descriptor);
            if (iin != null && iin instanceof ICloudProperty) {
                return (ICloudProperty) iin;
            }
            return new ICloudProperty.Stub.Proxy(obj);
        }

        /**
         * Registers this object under the descriptor, so asInterface in the same process finds it
         * instead of wrapping it in a proxy.
         */
        public Stub() {
            attachInterface(this, s_descriptor);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case must read its fields in the exact order the proxy wrote them: group, name,
            // then the default value.
            switch (code) {
                case m_specFunTransaction: {
                    reply.writeString(s_descriptor);
                    return true;
                }
                case m_getFloatTransaction: {
                    // Checks the token the proxy wrote first and throws on a mismatch, before any
                    // argument is read.
                    data.enforceInterface(s_descriptor);
                    Float value = getFloat(data.readString(), data.readString(), data.readFloat());
                    // The exception header goes before the value because the proxy calls
                    // readException before it reads the result.
                    reply.writeNoException();
                    reply.writeFloat(value.floatValue());
                    return true;
                }
                case m_getIntTransaction: {
                    data.enforceInterface(s_descriptor);
                    Integer value = Integer.valueOf(getInt(data.readString(), data.readString(), data.readInt()));

                    reply.writeNoException();
                    reply.writeInt(value.intValue());
                    return true;
                }
                case m_getStringTransaction: {
                    data.enforceInterface(s_descriptor);

                    // A null default written by the proxy reads back as null, so a missing
                    // property returns null to the remote caller.
                    String value = getString(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                }
                case m_refreshTransaction: {
                    data.enforceInterface(s_descriptor);
                    // refresh has no result, so the reply carries only the no-exception header.
                    refresh(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case m_getLongTransaction: {
                    data.enforceInterface(s_descriptor);

                    Long value = Long.valueOf(getLong(data.readString(), data.readString(), data.readLong()));

                    reply.writeNoException();
                    reply.writeLong(value.longValue());
                    return true;
                }
            }
            // Any code not listed above goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side that holds the remote binder. Each method obtains two Parcels and recycles
         * both in finally, even when transact or readException throws.
         */
        private static final class Proxy implements ICloudProperty {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final float getFloat(String group, String name, float defaultValue)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(s_descriptor);

                    data.writeString(group);
                    data.writeString(name);
                    data.writeFloat(defaultValue);
                    // Flags 0 makes this a blocking two-way call, so the reply is filled before
                    // readException runs.
                    remote.transact(m_getFloatTransaction, data, reply, 0);

                    // Rethrows an exception the service reported instead of reading a value from a
                    // failed reply.
                    reply.readException();
                    float result = reply.readFloat();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getInt(String group, String name, int defaultValue)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(s_descriptor);

                    data.writeString(group);
                    data.writeString(name);
                    data.writeInt(defaultValue);
                    remote.transact(m_getIntTransaction, data, reply, 0);

                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getString(String group, String name, String defaultValue)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(s_descriptor);

                    data.writeString(group);
                    data.writeString(name);
                    data.writeString(defaultValue);
                    remote.transact(m_getStringTransaction, data, reply, 0);

                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void refresh(String group) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(s_descriptor);

                    data.writeString(group);
                    // The group is the only argument and must match the single readString in the
                    // refresh case of onTransact.
                    remote.transact(m_refreshTransaction, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final long getLong(String group, String name, long defaultValue)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(s_descriptor);

                    data.writeString(group);
                    data.writeString(name);
                    data.writeLong(defaultValue);
                    remote.transact(m_getLongTransaction, data, reply, 0);

                    reply.readException();
                    long result = reply.readLong();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

}
