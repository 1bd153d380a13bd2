/*
 * Background task that asks remote ID services for the OAID with a 2000 ms limit, stores it in
 * IdCache and counts readyLatch down once. Any exception leaves the stored value null, and the
 * countdown still happens so waiters are released.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

/**
 * Task fetching OAID.
 *
 */
public class OaidFetchTask implements Runnable {

    public final Context context;

    public OaidFetchTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String oaid = null;

        try {
            oaid = DeviceIdentity.fetchRemoteIds(context, 2000L).oaid;
        } catch (Exception ignored) {
        }

        IdCache.oaid = oaid;

        CountDownLatch latch = IdCache.readyLatch;
        if (latch != null) {
            latch.countDown();
        }
    }
}
