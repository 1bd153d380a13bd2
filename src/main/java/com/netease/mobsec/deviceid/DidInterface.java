/*
 * Binder client for a remote service that returns a single device ID string and takes no
 * arguments. Stub.Proxy wraps the service IBinder, and getDid writes only the interface token,
 * issues a blocking transaction, rethrows a reported remote exception and returns the reply
 * string.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DidInterface extends IInterface {

    String getDid() throws RemoteException;

    abstract class Stub extends Binder implements DidInterface {

        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }

        public static class Proxy implements DidInterface {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDid() throws RemoteException {
                // Parcels are pooled and recycled in finally, so a RemoteException from transact
                // or readException does not leak them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // com.asus.msa.SupplementaryDID.IDidAidlInterface
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // 3 means getDid
                    remote.transact(3, data, reply, 0);
                    // Throws when the reply starts with a non-zero exception status, so a failed
                    // call never returns a partial string.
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
