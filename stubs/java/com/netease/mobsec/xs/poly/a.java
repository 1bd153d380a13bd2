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
    public static byte[] aec4f0df9b91(Context context, String id1, String id2, String appId, String extra,
                                      boolean f1, boolean f2, int n, boolean f3, boolean f4, boolean f5) {
        if (appContext == null || context == null) {
            return null;
        }
        try {
            JSONObject body = new JSONObject()
                    .put("pkg", context.getPackageName())
                    .put("id1", id1).put("id2", id2).put("app", appId).put("extra", extra)
                    .put("flags", "" + (f1 ? 1 : 0) + (f2 ? 1 : 0) + (f3 ? 1 : 0) + (f4 ? 1 : 0) + (f5 ? 1 : 0))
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
