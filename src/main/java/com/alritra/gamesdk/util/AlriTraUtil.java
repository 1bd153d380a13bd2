/*
 * Static helpers for a game SDK: native-backed string encoding wrapped in Base64, device and
 * package identity lookups, network classification, notification-permission checks, navigation to
 * settings or an app store, and simple input validators. Most lookups reach the app through
 * SDKWrapper.getInstance().getContext(), so that context must be set before they are called.
 * Notification handling is a two-step flow: jumpSetting stores a callback and may open the app's
 * settings page, then onResume rechecks while the shared flag marks a pending return. Failures are
 * mostly caught and turned into fallback values such as "", "0", 0 or null.
 */
package com.alritra.gamesdk.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.compat.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

public class AlriTraUtil {
    /**
     * Callback kept from jumpSetting so that onResume can report after the user comes back from
     * settings; a later jumpSetting replaces it.
     */
    private static SDKCallBack.Successful sCallback;
    /**
     * 1 means no settings visit is pending and 0 means settings was opened and onResume should
     * recheck; only jumpSetting sets 0, and only an enabled result in onResume sets it back to 1.
     */
    private static int flag = 1;
    /**
     * Member names looked up by reflection on AppOpsManager in the pre-O branch of checkPushPre.
     */
    private static String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static String MD5 = "";

    static {
        // Loads the native library behind desEncode and desDecode; if loading fails the class
        // cannot initialise and none of these helpers can be used.
        System.loadLibrary("alritra");
    }

    static public native byte[] desEncode(String data);

    static public native byte[] desDecode(byte[] data);

    /**
     * Null or empty input comes back unchanged; otherwise the native encoder's bytes are turned
     * into Base64 text, which desDecodeString reverses.
     */
    public static String desEncodeString(String input) {

        if (input == null || input.equals("")) {
            return input;
        }

        byte[] desEncodedString = desEncode(input);

        return Base64.encode(desEncodedString);

    }

    /**
     * Reverses desEncodeString by decoding Base64 to bytes, passing them through the native
     * decoder, and reading the result with the platform default charset. Empty input, and input
     * that Base64 cannot decode, are returned as given, so a caller cannot tell a failed decode
     * from the original text.
     */
    public static String desDecodeString(String string) {

        SDKLog.i("data:" + string);

        if (TextUtils.isEmpty(string)) {
            return string;
        }

        byte[] base64Decoded = Base64.decode(string);

        if (base64Decoded == null) {
            SDKLog.e("Base64 decode failed");
            return string;
        }
        SDKLog.i("desDecodeString-base64:" + Arrays.toString(base64Decoded));
        return new String(desDecode(base64Decoded));
    }


    public static String getDeviceId() {
        return CMacAddr2.getins().getMacAddress();
    }

    public static String getEncryptMac() {
        return CMacAddr2.getins().getEncryptMac();
    }

    public static String getPhoneNum() {
        return "";
    }

    public static String getPhoneType() {
        return Util.getPhoneType();
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceProducer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getCpuId() {

        return "";

    }

    /**
     * Maps getNetworkType's string to a numeric code: "wifi" gives 1, an empty string gives 2 at
     * the first empty check, and "none" or any unmatched string gives 0.
     */
    public static int getNetworkType4BiLog() {
        String retStr = getNetworkType();
        if ("wifi".equals(retStr)) {
            return 1;
        }
        if ("".equals(retStr)) {
            return 2;
        }
        if ("".equals(retStr)) {
            return 3;
        }
        if ("".equals(retStr)) {
            return 4;
        }
        if ("mobile".equals(retStr)) {
            return 5;
        }
        if ("none".equals(retStr)) {
            return 0;
        }
        return 0;
    }

    /**
     * Wi-Fi is checked first, so when both Wi-Fi and mobile are connected the result is "wifi".
     * Every radio type listed in the switch returns an empty string, and unlisted types or no
     * connection fall through to networkTypeName, which is also empty. Any exception, such as a
     * null NetworkInfo on a device without that network type, yields "none".
     */
    public static String getNetworkType() {

        String networkTypeName = "";

        ConnectivityManager cm = (ConnectivityManager) SDKWrapper.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                return "wifi";
            } else if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .isConnected()) {
                int networkType = ((TelephonyManager) SDKWrapper.getInstance()
                        .getContext().getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkType();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case 19:
                        return "";

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "none";
        }
        return networkTypeName;
    }

    /**
     * These identifier getters delegate to Http with the SDK context or no arguments and add no
     * processing of their own.
     */
    public static String getIMEI() {

        return Http.getEncryptDeviceId(SDKWrapper.getInstance().getContext());

    }

    public static String getIMSI() {
        return Http.getEncryptIMSI(SDKWrapper.getInstance().getContext());
    }

    public static String getICCID() {
        return Http.getEncryptICCID(SDKWrapper.getInstance().getContext());
    }

    public static String getAndroidId() {
        return Http.getEncryptAndroidId(SDKWrapper.getInstance().getContext());
    }

    public static String getIMEI1() {
        return Http.getEncryptImei1();
    }

    public static String getIMEI2() {
        return Http.getEncryptImei2();
    }

    public static String getClearIMEI1() {
        return Http.getImei1();
    }

    public static String getClearIMEI2() {
        return Http.getImei2();
    }

    /**
     * A SIM counts as valid whenever Util reports any non-empty phone type.
     */
    public static boolean isValidSIM() {
        String phoneType = getPhoneType();
        return !TextUtils.isEmpty(phoneType);
    }

    public static String getSDKVer() {

        return "2";

    }

    /**
     * Returns null for a null context or key, a missing package, absent metadata, or a value that
     * is not a String, because Bundle.getString returns null for other types; for example, a
     * meta-data value written as 123 is stored as an integer and reads back as null.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String wantVal = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                wantVal = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return wantVal;
    }

    /**
     * 判断一个服务是否被启动过
     */
    static public boolean isServiceStarted(Context context, String serviceName) {

        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 50 entries returned by the system are scanned, so a matching service
        // beyond that cap reads as not started; serviceName must equal the component's full class
        // name.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(50);
        for (int i = 0; i < runningService.size(); i++) {
            if (serviceName.equals(runningService.get(i).service.getClassName()))
                return true;
        }

        return false;
    }

    /**
     * Returns the app's versionName, or "0" when the lookup throws; a package with no versionName
     * set yields null rather than "0".
     */
    public static String getVersion(Context context) {

        PackageManager pm = context.getPackageManager();
        String versionName = "0";
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {

        // Reads packageName back through PackageManager; a lookup failure yields "".
        try {
            return SDKWrapper
                    .getInstance()
                    .getContext()
                    .getPackageManager()
                    .getPackageInfo(SDKWrapper.getInstance().getContext().getPackageName(), 0)
                    .packageName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same lookup as getPackageName and returns versionCode, or 0 when the package cannot
     * be found.
     */
    public static int getPackageVersionCode() {
        try {
            return SDKWrapper
                    .getInstance()
                    .getContext()
                    .getPackageManager()
                    .getPackageInfo(SDKWrapper.getInstance().getContext().getPackageName(), 0)
                    .versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns only the first signing certificate's bytes, or null when any step throws, including
     * an index error on an empty signature array.
     */
    public static byte[] getPkgSignatureArray() {

        byte[] retArray = null;
        try {
            PackageInfo packageInfo = SDKWrapper
                    .getInstance()
                    .getContext()
                    .getPackageManager()
                    .getPackageInfo(SDKWrapper.getInstance().getContext().getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;

            retArray = signs[0].toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retArray;
    }

    /**
     * Digests the first signature with the algorithm named by MD5 and returns it as uppercase hex
     * through DESPlus.byteArr2HexStr; a missing signature or any exception gives "". The signature
     * is fetched again for each use rather than kept in a local variable.
     */
    public static String getSignatureInfo() {

        String retStr = "";
        try {

            if (getPkgSignatureArray() == null
                    || getPkgSignatureArray().length <= 0) {
                return "";
            }

            MessageDigest messageDigest = MessageDigest.getInstance(MD5);
            if (messageDigest != null) {
                messageDigest.reset();
                messageDigest.update(getPkgSignatureArray());
                byte[] digestByteArr = messageDigest.digest();

                retStr = DESPlus.byteArr2HexStr(digestByteArr).toUpperCase();

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return retStr;
    }


    /**
     * Reports through cpp whether the app may post notifications: from Android O on via
     * NotificationManagerCompat, from KitKat up to O by calling AppOpsManager.checkOpNoThrow
     * through reflection, and below KitKat always true. When a reflection step fails, the
     * exception is printed and cpp is never called, so a caller waiting on it gets no answer.
     */
    public static void checkPushPre(SDKCallBack.Cpp cpp) {
        Context context = SDKWrapper.getInstance().getContext();


        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getPackageName();
        int uid = appInfo.uid;
        AppOpsManager mAppOps;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

                boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();

                if (cpp != null)
                    cpp.result(areNotificationsEnabled);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Query the post-notification app op through reflection
                mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                String appOpsClassName = AppOpsManager.class.getName();
                Class<?> appOpsClass = Class.forName(appOpsClassName);
                Method checkOp = appOpsClass.getMethod(CHECK_OP_NO_THROW, new Class[]{int.class, int.class, String.class});
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored; its
                // int value is the op code passed to checkOpNoThrow together with this app's uid
                // and package.
                int value = Integer.parseInt(String.valueOf(opPostNotificationValue.get(Integer.class)));
                int result = Integer.parseInt(String.valueOf(checkOp.invoke(mAppOps, Integer.valueOf(value), Integer.valueOf(uid), pkg)));

                // Any mode other than MODE_ALLOWED, such as ignored or default, counts as not
                // allowed.
                boolean allowed = result == AppOpsManager.MODE_ALLOWED;
                if (cpp != null)
                    cpp.result(allowed);
            } else {
                if (cpp != null)
                    cpp.result(true);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * If notifications are already enabled the callback receives true at once; otherwise it
     * receives nothing yet, the app details settings screen opens, and flag becomes 0 so that
     * onResume reports after the user returns. With a null callback the check does nothing.
     */
    public static void jumpSetting(SDKCallBack.Successful callback) {
        sCallback = callback;
        checkPushPre(new SDKCallBack.Cpp() {
            @Override
            public void result(boolean enabled) {
                if (sCallback != null) {
                    if (enabled) {
                        sCallback.result(enabled);
                    } else {

                        Intent localIntent = new Intent();
                        Context context = SDKWrapper.getInstance().getContext();
                        // Required to start an activity from a context that is not an Activity,
                        // which the SDK context need not be.
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(localIntent);
                        flag = 0;
                    }
                }
            }
        });
    }

    /**
     * Meant to be called from the host's resume path. After a settings jump it rechecks and passes
     * every result to sCallback, but resets flag only when notifications are now enabled, so a
     * user who returns with them still off is rechecked on each later resume.
     */
    public static void onResume() {
        if (flag == 0) {
            checkPushPre(new SDKCallBack.Cpp() {
                @Override
                public void result(boolean enabled) {
                    if (sCallback != null) {

                        if (enabled) {
                            sCallback.result(enabled);
                            flag = 1;
                        } else {
                            sCallback.result(enabled);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the market details page for this app, pinned to a store package chosen by comparing
     * the app's own package name against fixed names.
     */
    public static void jumpAppMarket() {
        String pkg = "";

        String pkgName = getPackageName();
        if (pkgName.equals("com.alritra.fish.oppo.bydzz.nearme.gamecenter")) {
            pkg = "com.oppo.market";
        } else if (pkgName.equals("")) {
            pkg = "";
        } else if (pkgName.equals("")) {
            pkg = "";
        } else if (pkgName.equals("")) {
            pkg = "";
        } else if (pkgName.equals("")) {
            pkg = "com.tencent.android.qqdownloader";
        }

        Uri uri;

        try {
            uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(pkg);
            SDKWrapper.getInstance().getContext().startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();
            // If the pinned intent fails to start, the same URI is sent with no package so that
            // any handler can open it; an exception at this point is not caught.
            uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            SDKWrapper.getInstance().getContext().startActivity(intent);
        }
    }


    /**
     * Only checks that the string is non-empty and contains "@", so "a@" passes.
     */
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email))
            return false;

        if (!email.contains("@"))
            return false;

        return true;
    }


    /**
     * Only the length is checked: "12345678" passes, while "1234567" fails.
     */
    public static boolean isValidPwd(String pwd) {
        if (TextUtils.isEmpty(pwd))
            return false;

        if (pwd.length() < 8)
            return false;
        return true;
    }

    /**
     * Length must be 6 to 12 inclusive, so "abcde" (5 characters) fails; the characters themselves
     * are not checked.
     */
    public static boolean isValidUsername(String username) {
        if (TextUtils.isEmpty(username))
            return false;

        if (username.length() < 6 || username.length() > 12)
            return false;
        return true;
    }

}
