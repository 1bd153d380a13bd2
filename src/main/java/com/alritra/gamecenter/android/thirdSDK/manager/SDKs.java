package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Plug-ins of one role, keyed by the name they serve (login type, pay type, extend name); a second
 * plug-in under the same key replaces the first. Lists come in registration order.
 */
public abstract class SDKs<T> {
    private final LinkedHashMap<String, T> sdkMap = new LinkedHashMap<>();

    public void regist(String key, T sdk) {
        // Locked on the map so registrations and lookups from different threads do not race.
        synchronized (sdkMap) {
            sdkMap.put(key, sdk);
        }
    }

    public T getSDK(String key) {
        synchronized (sdkMap) {
            return sdkMap.get(key);
        }
    }

    public List<T> getAll() {
        synchronized (sdkMap) {
            // Returns copies, so callers may iterate while plug-ins register.
            return new ArrayList<>(sdkMap.values());
        }
    }

    public List<String> getKeys() {
        synchronized (sdkMap) {
            return new ArrayList<>(sdkMap.keySet());
        }
    }
}
