/*
 * Collects an event's own string properties in insertion order and turns them into a fresh
 * JSONObject on each call; GASDKAPI then adds its common and fixed fields on top.
 */
package com.calrivik.log.builder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event's own properties. Null values are taken and left out of the JSON.
 */
public class ParamsBuilder {

    /**
     * LinkedHashMap keeps the first insertion position for a key while a repeated append keeps the
     * latest value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Protected, so instances come from newInstance or a subclass.
     */
    protected ParamsBuilder() {
    }

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    public ParamsBuilder append(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder append(Map<String, String> map) {
        // Map entries are merged in the map's own iteration order and overwrite keys already
        // appended.
        params.putAll(map);
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // A null key makes org.json throw; that entry is skipped and the rest are still
                // added.
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
