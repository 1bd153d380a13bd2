/*
 * Binder proxy for a remote identifier service with two calls that share one interface token.
 * Transaction 1 (getOaid) returns an identifier string, and transaction 2 (isTrackingLimited)
 * returns a flag. IdProviderClient wraps a bound service's binder in OpenDeviceIdentifierProxy
 * when no local implementation is found. Each call obtains a request parcel and a reply parcel and
 * recycles both in finally, even when the transaction throws.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenDeviceIdentifier extends IInterface {

    String getOaid() throws RemoteException;

    boolean isTrackingLimited() throws RemoteException;

    abstract class OpenDeviceIdentifierStub extends Binder implements IOpenDeviceIdentifier {
        public static final int FIRST_TRANSACTION = 0;

        public static class OpenDeviceIdentifierProxy implements IOpenDeviceIdentifier {
            public IBinder remote;

            public OpenDeviceIdentifierProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isTrackingLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean limited = false;
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Code 2 selects the tracking-limit query and code 1 selects getOaid, so the
                    // remote side tells the two calls apart only by this number.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The flag arrives as an int: any nonzero value, such as 1 or -1, gives true,
                    // and only 0 gives false.
                    if (reply.readInt() != 0) {
                        limited = true;
                    }
                    return limited;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    this.remote.transact(1, data, reply, 0);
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
