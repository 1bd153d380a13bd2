/*
 * Builds the parameters shared by server calls and reads device identifiers for logins.
 * addCommonParames fills device and SDK fields from SDKWrapper without overwriting caller values.
 * The getEncrypt methods pass the raw ids through desEncodeString, and all ids except ANDROID_ID
 * come from phoneId, which falls back to "" whenever an id cannot be read.
 */
package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.HashMap;

/**
 * Parameters every server call carries, and the device ids sent with logins.
 */
public class Http {

    /**
     * Adds the device parameters and the server language to params in place (keeping values the
     * caller already set) and returns it; a null params gives a new map.
     */
    public static HashMap<String, String> addCommonParames(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        SDKWrapper wrapper = SDKWrapper.getInstance();
        putIfAbsent(params, "packageName", wrapper.getPackageName());
        putIfAbsent(params, "deviceId", wrapper.getPhoneInfo().getDevice());
        putIfAbsent(params, "deviceName", AlriTraUtil.getDeviceName());
        putIfAbsent(params, "sdkVer", AlriTraUtil.getSDKVer());
        putIfAbsent(params, "language", wrapper.getServerLanguage() == null ? null : wrapper.getServerLanguage().getValue());
        return params;
    }

    private static void putIfAbsent(HashMap<String, String> params, String key, String value) {
        // Null values are skipped and existing keys win: a caller's own "language" stays, and a
        // null server language adds no key.
        if (value != null && !params.containsKey(key)) {
            params.put(key, value);
        }
    }

    public static String getEncryptDeviceId(Context context) {
        // With a null context phoneId yields "", which is still passed through desEncodeString.
        return AlriTraUtil.desEncodeString(phoneId(context, 0));
    }

    public static String getEncryptIMSI(Context context) {
        return AlriTraUtil.desEncodeString(phoneId(context, 1));
    }

    public static String getEncryptICCID(Context context) {
        return AlriTraUtil.desEncodeString(phoneId(context, 2));
    }

    public static String getEncryptAndroidId(Context context) {
        // A null context returns "" without encoding; ANDROID_ID, unlike the phone ids, is read on
        // every API level.
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return AlriTraUtil.desEncodeString(id == null ? "" : id);
    }

    public static String getEncryptImei1() {
        return AlriTraUtil.desEncodeString(getImei1());
    }

    public static String getEncryptImei2() {
        return AlriTraUtil.desEncodeString(getImei2());
    }

    public static String getImei1() {
        // Uses the SDK's stored context rather than a caller's, so this returns "" while
        // SDKWrapper holds none.
        return phoneId(SDKWrapper.getInstance().getContext(), 3);
    }

    public static String getImei2() {
        return phoneId(SDKWrapper.getInstance().getContext(), 4);
    }

    /**
     * 0 device id, 1 IMSI, 2 ICCID, 3/4 IMEI of slot 0/1. Apps get none of them from API 29
     * on, nor without the phone-state permission: "" then.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String phoneId(Context context, int which) {
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id;
            switch (which) {
                case 0:
                    id = tm.getDeviceId();
                    break;
                case 1:
                    id = tm.getSubscriberId();
                    break;
                case 2:
                    id = tm.getSimSerialNumber();
                    break;
                default:
                    // which 3 maps to slot 0 and 4 to slot 1; getImei exists only from API 26, so
                    // older devices give "".
                    id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(which - 3) : "";
            }
            return id == null ? "" : id;
        } catch (Exception e) {
            // A missing phone-state permission surfaces as a SecurityException, which is logged
            // here so callers get "".
            SDKLog.w("Http", e);
            return "";
        }
    }
}
