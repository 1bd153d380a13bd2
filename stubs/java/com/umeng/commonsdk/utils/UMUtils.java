// Stand-in for Umeng's common SDK utilities (com.umeng.commonsdk.utils.UMUtils).
package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;

public class UMUtils {

    /** True in the process named after the package, not in ":channel"-style processes. */
    public static boolean isMainProgress(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
