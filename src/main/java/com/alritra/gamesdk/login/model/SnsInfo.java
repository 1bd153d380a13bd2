package com.alritra.gamesdk.login.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * A third-party identity got without logging in (SDKAPI.getSnsInfo); indentity is "type:id".
 */
public class SnsInfo {
    public String indentity;
    public HashMap<String, String> ids;
    public Bundle extras;
    public String snsType;
    public String type;

    @Override
    public String toString() {
        // Only the keys of ids are printed, never their values. extras are left out.
        return "SnsInfo{indentity=" + indentity + ", snsType=" + snsType + ", type=" + type + ", ids=" + (ids == null ? null : ids.keySet()) + "}";
    }
}
