/*
 * Logging helpers for the push SDK. Info, debug, warn, verbose and trace calls pass through bLog:
 * its first call runs getprop for two system properties and caches whether debug mode is on, and
 * later calls fall back to SDKManager's log flag. Error calls log without that gate. Overloads
 * that take only a message build a tag from the stack that names the calling class, method and
 * line.
 */
package com.alritra.pushbase.util;

import android.text.TextUtils;
import android.util.Log;

import com.alritra.pushbase.manager.SDKManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class LogUtils {
    private static final String TAG = "[GROWSDK: PUSH SDK]: ";
    private static final boolean LOGE = true;
    private static boolean DEBUG_MODE = false;
    /**
     * Set once the properties have been read; DEBUG_MODE is not read again while the class stays
     * loaded, so later property changes have no effect.
     */
    private static boolean hasReadDebug = false;

    public static boolean bLog() {
        if (!hasReadDebug) {
            // SDKManager's context must be set before the first gated call. Debug mode turns on
            // when the push property equals this app's package name, or when the all-apps property
            // is non-empty.
            DEBUG_MODE = readProp("debug.growsdk.push.app").equals(SDKManager.getInstance().getmContext().getPackageName())
                    || !TextUtils.isEmpty(readProp("debug.growsdk.all.app"));
            hasReadDebug = true;
        }
        if (DEBUG_MODE) {
            return true;
        }
        return SDKManager.getInstance().isLogEnable();
    }

    /**
     * Runs getprop in a subprocess and returns the first line of its output; an IOException gives
     * an empty string.
     */
    private static String readProp(String key) {
        try {
            Process process = Runtime.getRuntime().exec("getprop " + key);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    process.getInputStream());
            BufferedReader reader = new BufferedReader(inputStreamReader);
            try {
                return String.valueOf(reader.readLine());
            } finally {
                reader.close();
                process.destroy();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Anonymous classes have an empty simple name, so the enclosing class is tried, recursively; a
     * null class ends the search with an empty string.
     */
    private static String getClassName(Class<?> clazz){
        if(clazz == null){
            return "";
        }
        if(!TextUtils.isEmpty(clazz.getSimpleName())){
            return clazz.getSimpleName();
        }
        return getClassName(clazz.getEnclosingClass());
    }

    private static String getTag() {
        String LOG_CLASS = LogUtils.class.getName();

        StackTraceElement[] elements = Thread.currentThread()
                .getStackTrace();
        boolean foundLogClass = false;
        for (StackTraceElement e : elements) {
            try {
                if (foundLogClass) {
                    if (!e.getClassName().startsWith(LOG_CLASS)) {
                        return "[GROWSDK: PUSH SDK]: [" + getClassName(Class.forName(e
                                .getClassName())) + ":"
                                + e.getMethodName() + ":" + e.getLineNumber() + "]: ";
                    }
                } else {
                    if (e.getClassName().startsWith(LOG_CLASS)) {
                        foundLogClass = true;
                    }
                }
            } catch (ClassNotFoundException ex) {
                // A frame whose class cannot be loaded is skipped, and the next frame is tried.
                continue;
            }
        }
        return "[GROWSDK: PUSH SDK]: ";
    }


    /**
     * The tag comes from a stack walk that runs before the delegate checks bLog, so the walk
     * happens even when logging is off.
     */
    public static void d(String message) {
        d(getTag(), message);
    }

    public static void v(String message) {
        v(getTag(), message);
    }

    public static void i(String message) {
        i(getTag(), message);
    }

    public static void w(String message) {
        w(getTag(), message);
    }

    public static void e(String message) {
        e(getTag(), message);
    }

    /**
     * These two overloads write straight to Log.e, with no banner lines.
     */
    public static void e(String message, Exception e) {
        Log.e(getTag(), message, e);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(getTag(), message, throwable);
    }

    public static void m(String tag, String msg) {
        if (!bLog()) {
            return;
        }
        Log.i(tag, msg);
    }

    /**
     * Logs whatever bLog returns, with the message framed by two banner lines.
     */
    public static void e(String tag, String msg) {
        if (LOGE) {
            Log.e(tag, "==========================PUSH ERROR============================");
            Log.e(tag, msg);
            Log.e(tag, "==========================PUSH ERROR============================");
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LOGE) {
            Log.e(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (!bLog()) {
            return;
        }
        Log.w(tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        if (!bLog()) {
            return;
        }
        Log.w(tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!bLog()) {
            return;
        }
        Log.w(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (!bLog()) {
            return;
        }
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!bLog()) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!bLog()) {
            return;
        }
        Log.d(tag, msg);

    }


    /**
     * begin, end and method use the fixed TAG instead of a tag built from the stack.
     */
    public static void begin(String methodName) {
        if (!bLog()) {
            return;
        }
        Log.d(TAG, methodName + ": " + getMethodName() + " begin");
    }

    public static void end(String methodName) {
        if (!bLog()) {
            return;
        }
        Log.d(TAG, methodName + ": " + getMethodName() + " end");
    }

    public static void method(String methodName) {
        if (!bLog()) {
            return;
        }
        Log.d(TAG, methodName + ": " + getMethodName());
    }

    public static void v(String tag, String msg) {
        if (!bLog()) {
            return;
        }
        Log.v(tag, msg);

    }

    public static void v(String tag, String msg, Throwable throwable) {
        if (!bLog()) {
            return;
        }
        Log.v(tag, msg);
    }

    private static String getMethodName() {
        // Index 0 is this method and index 1 is begin, end or method, so index 2 is their caller.
        // This method must therefore be called directly from one of those three.
        StackTraceElement[] stacks = new Exception().getStackTrace();
        return stacks.length > 2 ? stacks[2].getMethodName() : "";
    }
}
