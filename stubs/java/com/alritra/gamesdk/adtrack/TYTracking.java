// Stand-in for the ad-attribution client: no attribution service here, so the channel segment stays empty.
package com.alritra.gamesdk.adtrack;

import android.util.Log;

import org.json.JSONObject;

public class TYTracking {
    private static final TYTracking ins = new TYTracking();
    private final JSONObject segment = new JSONObject();

    public static TYTracking getInstance() {
        return ins;
    }

    public JSONObject getSegment() {
        return segment;
    }

    public void AppLaunch(String oaid) {
        Log.i("TYTracking", "app launch, oaid=" + oaid);
    }
}
