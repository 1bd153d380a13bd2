// Stand-in for Umeng push's agent (com.umeng.message.PushAgent): this device's push service.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static PushAgent ins;
    private Context context;
    private String appkey;
    private String appSecret;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (ins == null) {
            ins = new PushAgent();
        }
        ins.context = context.getApplicationContext();
        return ins;
    }

    public static void setup(Context context, String appkey, String appSecret) {
        PushAgent agent = getInstance(context);
        agent.appkey = appkey;
        agent.appSecret = appSecret;
    }

    /** Notifications here are built from the message alone, without a resource package. */
    public void setResourcePackageName(String packageName) {
    }

    /** Umeng's integration self-check only logs; there is nothing to check here. */
    public void setPushCheck(boolean check) {
    }

    /** App-start statistics go to Umeng's servers, which are not rebuilt. */
    public void onAppStart() {
    }

    /**
     * Gives this install its device token, made once and kept, as the push service does; fails
     * without setup's key and secret or before UMConfigure.init.
     */
    public void register(UPushRegisterCallback callback) {
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appSecret)) {
            callback.onFailure("-1", "appkey or message secret is empty");
            return;
        }
        if (!UMConfigure.isInit()) {
            callback.onFailure("-2", "UMConfigure.init was not called");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        // The token is made here and kept on the device; Umeng's push service gets it from its
        // servers.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
