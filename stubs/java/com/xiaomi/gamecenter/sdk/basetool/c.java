// Stand-in for the Xiaomi game SDK's settings store (holds values such as the server clock offset "difftime").
package com.xiaomi.gamecenter.sdk.basetool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c {
    private static final c ins = new c();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static c b() {
        return ins;
    }

    /** The stored value, or null. */
    public String a(String key) {
        return values.get(key);
    }

    public void a(String key, String value) {
        values.put(key, value);
    }
}
