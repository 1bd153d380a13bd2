// Stand-in for Umeng's common SDK entry (com.umeng.commonsdk.UMConfigure), which no registry serves.
package com.umeng.commonsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";
    private static boolean logEnabled;
    private static boolean inited;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appkey, String channel) {
        log("preInit appkey=" + appkey + " channel=" + channel);
    }

    /**
     * Only a non-empty appkey matters here and the other arguments go unused, whereas Umeng's init
     * starts its SDK with them.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        inited = !TextUtils.isEmpty(appkey);
        log("init appkey=" + appkey + " channel=" + channel + " inited=" + inited);
    }

    /** Push registration needs init with a key first. */
    public static boolean isInit() {
        return inited;
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.i(TAG, msg);
        }
    }
}
