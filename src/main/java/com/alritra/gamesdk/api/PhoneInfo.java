/*
 * Collects device facts for account requests. The device id comes from SDKWrapper when it has one,
 * otherwise from AlriTraUtil, and namespace and aid are plain fields that callers set.
 */
package com.alritra.gamesdk.api;

import android.text.TextUtils;

import com.alritra.gamesdk.util.AlriTraUtil;

/**
 * Device facts sent with account requests, plus the ad-tracking namespace and aid.
 */
public class PhoneInfo {
    private String nameSpace;
    private String aid;

    public String getDevice() {
        String id = SDKWrapper.getInstance().getDeviceId();
        // A null or empty wrapper id falls back to AlriTraUtil, so the result can change once
        // SDKWrapper gets its id.
        return TextUtils.isEmpty(id) ? AlriTraUtil.getDeviceId() : id;
    }

    public String getPhoneType() {
        return AlriTraUtil.getPhoneType();
    }

    public String getDeviceName() {
        return AlriTraUtil.getDeviceName();
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
