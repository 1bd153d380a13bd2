/*
 * Routes SDK log output to android.util.Log. Null messages are printed as "null" instead of being
 * passed on as null. printJson pretty-prints JSON text for debug output.
 */
package com.calrivik.log.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class GASDKLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Logs json indented when it parses as an object or array, else as it is.
     */
    public static void printJson(String tag, String json, String header) {
        String text = String.valueOf(json);
        try {
            // Leading whitespace is trimmed only to detect the JSON kind.
            String s = text.trim();
            if (s.startsWith("{")) {
                // Indents nested levels by two spaces.
                text = new JSONObject(s).toString(2);
            } else if (s.startsWith("[")) {
                text = new JSONArray(s).toString(2);
            }
        } catch (Exception ignored) {
        }
        // Invalid JSON falls through the empty catch and is logged unchanged under the header.
        Log.d(tag, header + "\n" + text);
    }
}
