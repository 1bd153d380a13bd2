/*
 * Keeps named SDK entries in one map guarded by its own lock. Registering a name again replaces
 * the earlier entry, and an unknown name gives null. getAllSDK returns a new list each call,
 * ordered by map iteration rather than by registration.
 */
package com.alritra.pushbase.third.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SDKRegister<T> {
    private final HashMap<String, T> sdkMap;

    protected SDKRegister() {
        this.sdkMap = new HashMap<String, T>();
    }

    public void regist(String sdkName, T sdk) {
        synchronized (this.sdkMap) {
            this.sdkMap.put(sdkName, sdk);
        }
    }

    public T getSDK(String sdkName) {
        synchronized (this.sdkMap) {
            return this.sdkMap.get(sdkName);
        }
    }

    public List<T> getAllSDK() {
        synchronized (this.sdkMap) {
            if (this.sdkMap.size() > 0) {
                return new ArrayList<T>(this.sdkMap.values());
            }
            return new ArrayList<T>();
        }
    }
}
