/*
 * Shares the OAID and vendor ID between two background fetch tasks and the token requesters. Each
 * fetch task counts readyLatch down once, so awaitReady returns after both finish or after 3
 * seconds. The getters then return a value only if it passes a format check, and return an empty
 * string otherwise.
 */
package com.netease.mobsec.deviceid;

import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * ID cache.
 *
 */
public class IdCache {

    /**
     * The count of 2 matches the two fetch tasks. The latch is never reset, so once it opens,
     * later awaits return at once.
     */
    public static final CountDownLatch readyLatch = new CountDownLatch(2);

    public static volatile String oaid;

    public static volatile String vendorId;

    public static volatile boolean fetchStarted;

    public static volatile boolean enabled = true;

    public static final boolean isApi28OrAbove = Build.VERSION.SDK_INT >= 28;

    public static String getOaid() {
        String value = IdCache.oaid;
        // Only a 36-character value is tested against the decoded pattern with String.matches;
        // null, empty or other lengths return an empty string.
        if (!TextUtils.isEmpty(value) && value.length() == 36) {
            String pattern = DeviceIdentity.decodeRemoteString(new char[]{}, "");
            if (value.matches(pattern)) {
                return value;
            }
        }
        return "";
    }

    public static String getVendorId() {
        String value = IdCache.vendorId;
        // A value needs at least 16 characters and must not start with the decoded prefix to be
        // returned.
        if (!TextUtils.isEmpty(value) && value.length() >= 16) {
            String invalidPrefix = DeviceIdHelper.decodeString(new char[]{}, "");
            if (!value.startsWith(invalidPrefix)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Waits only on API 28 or above and only after fetchStarted is set. On interruption it
     * restores the interrupt flag and returns without waiting further.
     */
    public static void awaitReady() {
        if (!isApi28OrAbove) {
            return;
        }
        if (!fetchStarted) {
            return;
        }
        try {
            CountDownLatch latch = IdCache.readyLatch;
            if (latch != null) {
                latch.await(3000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
