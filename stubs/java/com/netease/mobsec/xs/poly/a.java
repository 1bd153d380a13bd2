// Stand-in for the NetEase device SDK's native part (com.netease.mobsec.xs.poly.a and its .so), which no registry serves.
package com.netease.mobsec.xs.poly;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class a {

    private static volatile Context appContext;

    /** Init: keeps the app context; fails without one. */
    public static boolean e6615a3e4d79(Context context) {
        if (context == null) {
            return false;
        }
        appContext = context.getApplicationContext();
        return true;
    }

    /** Request body: the arguments and the package as JSON; null before init. */
    public static byte[] aec4f0df9b91(Context context, String productId, String paramString, String appId, String businessId,
                                      boolean disableGps, boolean disableNeighboringCell, int n, boolean disableRR,
                                      boolean disableCarrier, boolean disableMac) {
        if (appContext == null || context == null) {
            return null;
        }
        try {
            JSONObject body = new JSONObject()
                    .put("pkg", context.getPackageName())
                    .put("id1", productId).put("id2", paramString).put("app", appId).put("extra", businessId)
                    .put("flags", "" + (disableGps ? 1 : 0) + (disableNeighboringCell ? 1 : 0) + (disableRR ? 1 : 0)
                            + (disableCarrier ? 1 : 0) + (disableMac ? 1 : 0))
                    .put("n", n);
            return body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Token from the reply's data object: its text, unchanged (the real part decrypts it). */
    public static String wwy66f7bc987(Context context, String data) {
        return context == null ? null : data;
    }
}
