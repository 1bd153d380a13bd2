package com.netease.mobsec.deviceid;

import android.os.IBinder;

import java.util.concurrent.TimeoutException;

/**
 * Service connection whose binder wait gives up after a timeout.
 */
public class TimeoutServiceConnection extends BinderConnection {

    public final long timeoutMs;

    /**
     * A timeoutMs of zero or less makes getBinder wait without limit, as in the base class.
     */
    public TimeoutServiceConnection(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public IBinder getBinder() throws InterruptedException, TimeoutException {
        return awaitBinder(timeoutMs);
    }
}
