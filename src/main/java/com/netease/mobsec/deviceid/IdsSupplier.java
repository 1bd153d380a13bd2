/*
 * Binder client for a remote supplier service that returns the OAID string. Stub.Proxy wraps the
 * service IBinder, and getOaid sends only the interface token in a blocking transaction. It
 * rethrows any exception the service reported and returns the reply string, and both parcels are
 * pooled and recycled in finally.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IDs supplier interface.
 *
 */
public interface IdsSupplier extends IInterface {

    String getOaid() throws RemoteException;

    abstract class Stub extends Binder implements IdsSupplier {

        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }

        public static class Proxy implements IdsSupplier {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.creator.IdsSupplier");
                    // 2 means getOAID
                    remote.transact(2, data, reply, 0);
                    // Must come before readString, since the reply begins with the exception
                    // status; a non-zero status throws here instead of a misread string being
                    // returned.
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
