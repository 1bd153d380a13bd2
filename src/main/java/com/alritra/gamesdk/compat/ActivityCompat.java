package com.alritra.gamesdk.compat;

import android.content.Context;
import android.os.Process;

/**
 * In-house stand-in for the AndroidX permission check.
 */
public class ActivityCompat {

    /**
     * Asks about this process's own pid and uid, so the answer is for the app itself.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
