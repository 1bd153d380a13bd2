/*
 * Binder client proxy for a remote service whose single call, getUdid, returns an identifier
 * string. DeviceidInterfaceProxy wraps the service's IBinder, writes the interface token, sends
 * transaction 1 and reads the string reply. The enclosing abstract stub only holds the proxy.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceidInterface extends IInterface {
    String getUdid() throws RemoteException;

    abstract class DeviceidInterfaceStub extends Binder implements IDeviceidInterface {
        public static final int FIRST_TRANSACTION = 0;

        public static class DeviceidInterfaceProxy implements IDeviceidInterface {
            public IBinder remote;

            public DeviceidInterfaceProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getUdid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool here whether transact or readException
                    // throws or the call succeeds.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
