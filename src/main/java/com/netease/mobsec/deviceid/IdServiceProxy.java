/*
 * Binder proxy for a remote identifier service with two calls. getIdentifier sends transaction 1
 * and reads back a string. setTrackingLimited sends transaction 2 with the flag encoded as an int
 * and reads back a boolean. Each call's interface token comes from
 * DeviceIdentity.decodeRemoteString, and both parcels are recycled in finally whether or not the
 * transaction throws.
 */
package com.netease.mobsec.deviceid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class IdServiceProxy implements IInterface {

    public final IBinder binder;

    public IdServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public String getIdentifier() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DeviceIdentity.decodeRemoteString(new char[]{}, ""));
            binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean setTrackingLimited(boolean limited) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DeviceIdentity.decodeRemoteString(new char[]{85, 11, 210, 71, 232, 193, 204, 16, 210, 94, 225, 128, 212, 145, 13, 31, 248, 160, 180, 16, 210, 100, 161, 128, 85, 139, 90, 159, 104, 1, 140, 83, 211, 191, 57, 1, 242, 88, 211, 190, 118, 1, 210, 80, 178, 127, 97, 196, 25, 113, 109, 159, 215, 74, 12, 115, 179, 190, 24, 148, 85, 119, 51, 60, 215, 128, 77, 208}, ""));
            // The flag travels as 1 or 0, and the reply is read the same way, with any nonzero int
            // meaning true.
            data.writeInt(limited ? 1 : 0);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
