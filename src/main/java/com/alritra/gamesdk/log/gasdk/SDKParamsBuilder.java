/*
 * Each new builder starts with the shared common parameters added through addGACommonParams.
 */
package com.alritra.gamesdk.log.gasdk;

import com.calrivik.log.builder.ParamsBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Event parameters that start with the SDK's common ones.
 */
public class SDKParamsBuilder extends ParamsBuilder {
    private static final Map<String, String> commonParams = new ConcurrentHashMap<>();

    private SDKParamsBuilder() {
    }

    public static ParamsBuilder newInstance() {
        return new SDKParamsBuilder().append(commonParams);
    }

    public static void addGACommonParams(String key, String value) {
        // A pair with a null key or value is dropped, as ConcurrentHashMap rejects nulls; an
        // existing key is overwritten.
        if (key != null && value != null) {
            commonParams.put(key, value);
        }
    }
}
