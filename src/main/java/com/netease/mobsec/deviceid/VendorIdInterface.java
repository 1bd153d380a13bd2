/*
 * Binder client for a remote service that returns a vendor ID string. Stub.Proxy wraps the service
 * IBinder, and getVendorId sends the interface token in a blocking transaction, rethrows any
 * remote exception and returns the reply string.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Vendor identity interface.
 *
 */
public interface VendorIdInterface extends IInterface {

    String getVendorId() throws RemoteException;

    abstract class Stub extends Binder implements VendorIdInterface {

        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }

        public static class Proxy implements VendorIdInterface {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getVendorId() throws RemoteException {
                // Both parcels are drawn from the pool and recycled in finally, in reverse order
                // of obtaining, even when the transaction throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("");
                    // 2 means getVendorId
                    remote.transact(2, data, reply, 0);
                    // readException must run before readString because the reply begins with the
                    // exception status written by the service.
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
