/*
 * Binder proxy for a remote open-ID service whose single call takes three strings and returns one
 * string. OpenIdProxy writes the interface token, then packageName, signature and param, and sends
 * transaction 1. It reads the string result only after readException has rethrown any remote
 * failure.
 */
package com.netease.mobsec.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenID extends android.os.IInterface {
    String getOpenId(String packageName, String signature, String param) throws RemoteException;

    abstract class OpenIdStub extends Binder implements IOpenID {
        public static final int FIRST_TRANSACTION = 0;

        public static class OpenIdProxy implements IOpenID {
            public IBinder remote;

            public OpenIdProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOpenId(String packageName, String signature, String param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    // The remote side reads the three arguments by position, so the order
                    // packageName, signature, param is part of the protocol and must not change.
                    data.writeString(packageName);
                    data.writeString(signature);
                    data.writeString(param);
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
