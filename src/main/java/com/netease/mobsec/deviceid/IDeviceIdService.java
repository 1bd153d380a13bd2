/*
 * Binder client proxy for a remote service that returns one device identifier string.
 * DeviceIdServiceProxy wraps the IBinder of a bound service. getDeviceId writes the interface
 * token, sends transaction 1 and reads back a string. The outer abstract stub dispatches nothing
 * itself and only holds the proxy.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    abstract class DeviceIdServiceStub extends Binder implements IDeviceIdService {
        public static final int FIRST_TRANSACTION = 0;

        public static class DeviceIdServiceProxy implements IDeviceIdService {
            public IBinder remote;

            public DeviceIdServiceProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows any exception the remote side wrote into the reply,
                    // so the string is read only after a successful call.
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
