/*
 * Lazily created singleton holding a Context and a shared string map. init stores the context and
 * empties the map, and getAntiMap creates the map on first use and returns that same instance
 * afterwards.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

import java.util.HashMap;

public class AntiEmulatorUtil {

    private Context context = null;
    private static AntiEmulatorUtil instance;

    private HashMap<String, String> antiMap = null;

    private AntiEmulatorUtil() {
    }

    public static AntiEmulatorUtil getInstance() {
        if(instance == null) {
            instance = new AntiEmulatorUtil();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        createMap();
    }

    public HashMap<String, String> getAntiMap() {
        // An empty map is cleared again rather than replaced, so callers keep the same map object.
        if(antiMap == null || antiMap.size() <= 0) {
            createMap();
        }
        return antiMap;
    }

    private void createMap() {
        if(antiMap == null) {
            antiMap = new HashMap<String, String>();
        } else {
            antiMap.clear();
        }
    }

}
