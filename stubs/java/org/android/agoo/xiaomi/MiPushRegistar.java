// Stand-in for Umeng's Xiaomi vendor channel (org.android.agoo.xiaomi.MiPushRegistar), which no registry serves.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class MiPushRegistar {
    private static final String TAG = "MiPushRegistar";

    /** The Xiaomi push service is not rebuilt: the channel is only checked for its id and key. */
    public static void register(Context context, String xiaomiAppId, String xiaomiAppKey) {
        if (TextUtils.isEmpty(xiaomiAppId) || TextUtils.isEmpty(xiaomiAppKey)) {
            Log.e(TAG, "xiaomi push: app id or app key is empty, channel not registered");
            return;
        }
        Log.i(TAG, "xiaomi push channel registered for app " + xiaomiAppId);
    }
}
