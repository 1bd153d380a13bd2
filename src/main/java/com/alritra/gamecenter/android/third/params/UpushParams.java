package com.alritra.gamecenter.android.third.params;

import com.alritra.pushbase.params.PushChannelParams;

/**
 * Umeng push settings: the Umeng key and secret (added by UPush from the string resources) and the
 * Xiaomi vendor channel's app id and key (set by the app).
 */
public class UpushParams implements PushChannelParams {
    /**
     * Each add call sets both values of its pair; a pair never added stays null.
     */
    private String upushAppkey;
    private String upushAppSecret;
    private String xiaomiAppId;
    private String xiaomiAppKey;

    /**
     * Returns this so the add calls can be chained.
     */
    public UpushParams addUpush(String appkey, String appSecret) {
        this.upushAppkey = appkey;
        this.upushAppSecret = appSecret;
        return this;
    }

    public UpushParams addXiaomi(String appId, String appKey) {
        this.xiaomiAppId = appId;
        this.xiaomiAppKey = appKey;
        return this;
    }

    public String getUpushAppkey() {
        return upushAppkey;
    }

    public String getXiaomiAppId() {
        return xiaomiAppId;
    }

    public String getXiaomiAppKey() {
        return xiaomiAppKey;
    }
}
