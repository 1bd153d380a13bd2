/*
 * Lets a caller on a worker thread block until Android delivers a bound service's binder.
 * onServiceConnected stores the binder and then opens a one-shot latch, and getBinder or
 * awaitBinder wait on that latch and return the stored binder; once open, later waits return at
 * once.
 */
package com.netease.mobsec.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Service connection whose binder is waited for off the main thread.
 */
public class BinderConnection implements ServiceConnection {

    public final CountDownLatch connected = new CountDownLatch(1);

    public volatile IBinder binder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stored before the countdown so a thread woken by the latch reads this binder rather than
        // null.
        binder = service;
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Blocks until the service is connected.
     */
    public IBinder getBinder() throws InterruptedException, TimeoutException {
        return awaitBinder(0);
    }

    // timeoutMs <= 0 waits without limit
    public final IBinder awaitBinder(long timeoutMs) throws InterruptedException, TimeoutException {
        // Service connection callbacks arrive on the main thread, so waiting there would also hold
        // back the callback that opens the latch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("binder wait on main thread");
        }
        if (timeoutMs <= 0) {
            connected.await();
        } else if (!connected.await(timeoutMs, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException();
        }
        return binder;
    }
}
