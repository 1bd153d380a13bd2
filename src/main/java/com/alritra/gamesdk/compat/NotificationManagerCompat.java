package com.alritra.gamesdk.compat;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * In-house stand-in for the AndroidX notification check.
 */
public class NotificationManagerCompat {

    private final Context context;

    /**
     * Private, so from() is the only way to get an instance.
     */
    private NotificationManagerCompat(Context context) {
        this.context = context;
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /**
     * Before API 24 there is no switch to read: true.
     */
    public boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager counts as enabled, the same answer as before API 24.
        return nm == null || nm.areNotificationsEnabled();
    }
}
