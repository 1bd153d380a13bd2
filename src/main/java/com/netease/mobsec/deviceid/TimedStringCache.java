/*
 * Process-wide single-string cache with an expiry time. A read-write lock lets readers proceed
 * together while setCachedValue replaces value and expiry as one step.
 */
package com.netease.mobsec.deviceid;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TimedStringCache {
    public static volatile String value;
    public static volatile long expiresAt;
    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static String getCachedValue() {
        lock.readLock().lock();
        try {
            // Before any set, expiresAt is 0, so reads return null. After a set with a 5000 ms
            // duration at time T, reads up to T+5000 still return the value.
            if (System.currentTimeMillis() > expiresAt) {
                return null;
            }
            return value;
        } finally {
            lock.readLock().unlock();
        }
    }

    public static void setCachedValue(String cachedValue, long durationMillis) {
        lock.writeLock().lock();
        try {
            value = cachedValue;
            expiresAt = System.currentTimeMillis() + durationMillis;
        } catch (Exception ignored) {
        } finally {
            lock.writeLock().unlock();
        }
    }
}
