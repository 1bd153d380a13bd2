/*
 * Reads device settings used for push: the default time zone's short standard-time name, the
 * default locale's language code, and whether the app may post notifications.
 */
package com.alritra.pushbase.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

public class Util {
    public static final String defalutValuePre = "GROWSDK-PUSHSDK-DEFAULT-";

    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // The false argument selects the standard-time name rather than the daylight one, in short
        // form.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static boolean getPushPermissionStatus(Context context) {
        try {
            final ApplicationInfo appInfo = context.getApplicationInfo();
            final String pkg = context.getPackageName();
            final int uid = appInfo.uid;
            // From API 26 on, the answer comes from NotificationManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                return nm.areNotificationsEnabled();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is static, so the argument passed to get is ignored.
                int value = Integer.parseInt(String.valueOf(opPostNotificationValue.get(Integer.class)));
                return Integer.parseInt(String.valueOf(checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg))) == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached below API 19, or after any exception in the reflective path.
        return false;
    }
}
