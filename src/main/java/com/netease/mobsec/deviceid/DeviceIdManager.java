/*
 * Declares a binder interface for reading a device ID by key from a remote system service, along
 * with a Proxy that marshals the call. A caller wraps a service IBinder in Stub.Proxy and calls
 * getDeviceId. The proxy writes the interface token and the key into a request Parcel, transacts
 * synchronously, rethrows any exception the service reported, then reads one string reply.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Coolpad  Device ID Manager
 *
 */
public interface DeviceIdManager extends IInterface {

    String getDeviceId(String key) throws RemoteException;

    abstract class Stub extends Binder implements DeviceIdManager {

        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }

        public static class Proxy implements DeviceIdManager {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDeviceId(String key) throws RemoteException {
                // Both parcels come from the shared Parcel pool and are returned in the finally
                // block, so they are recycled even when transact or readException throws; reply is
                // recycled before data.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // com.coolpad.deviceidsupport.IDeviceIdManager
                    data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
                    // deviceid key
                    data.writeString(key);
                    // 4 means getDeviceId
                    remote.transact(4, data, reply, 0);
                    // readException has to come before readString because an AIDL reply starts
                    // with an exception status; it throws here if the remote side reported an
                    // exception.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
