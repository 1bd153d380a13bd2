/*
 * Background task that stores the vendor device ID in IdCache and counts readyLatch down once. The
 * countdown sits in finally, so a failed lookup keeps the previous value and still releases
 * waiters.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

/**
 * Task fetching Vendor ID.
 *
 */
public class VendorIdFetchTask implements Runnable {

    public final Context context;

    public VendorIdFetchTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            IdCache.vendorId = DeviceIdHelper.getDeviceId(context);
        } catch (Exception ignored) {
        } finally {
            CountDownLatch latch = IdCache.readyLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
    }
}
