/*
 * Singleton that registers the device with MiPushRegistar, using the app id and key held in
 * UpushParams; a null context is logged and skipped.
 */
package com.alritra.growsdk.third;

import android.content.Context;

import com.alritra.gamecenter.android.third.params.UpushParams;
import com.alritra.pushbase.util.LogUtils;

import org.android.agoo.xiaomi.MiPushRegistar;

public class XiaomiUPush {
    private XiaomiUPush() {
    }

    private static class Holder {
        private static final XiaomiUPush ins = new XiaomiUPush();
    }

    public static XiaomiUPush getIns() {
        return XiaomiUPush.Holder.ins;
    }

    // 小米推送注册方法
    public void registerChannelUpush(Context context, UpushParams upushParams) {
        if (context == null) {
            LogUtils.e(XiaomiUPush.class.getSimpleName() + " registerChannelUpush Error: context is Null!");
            return;
        }
        // upushParams is not checked here, so callers must pass a non-null value.
        MiPushRegistar.register(context, upushParams.getXiaomiAppId(), upushParams.getXiaomiAppKey());
    }
}
