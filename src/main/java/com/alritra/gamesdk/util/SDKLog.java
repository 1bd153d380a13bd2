/*
 * Wraps android.util.Log so that most output depends on debug system properties, while error logs
 * always print. bLog reads those properties once through the getprop command and caches the
 * result. The one-argument variants build a tag from the calling class, method and line by walking
 * the stack. begin, end and method log under the fixed prefix with the caller's method name.
 * isForceApiOaid reads one more property the same way.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.alritra.gamesdk.api.SDKWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SDKLog {
    public static final boolean LOGE = true;
    private final static String TAG = "[SDKLOG]: ";
    /**
     * DEBUG_MODE and FORCE_API_OAID hold the cached results; hasReadDebug and sReadOaid mark that
     * each has been read.
     */
    private static boolean DEBUG_MODE;
    private static boolean FORCE_API_OAID;
    private static boolean sReadOaid;
    private static boolean hasReadDebug;

    /**
     * Debug output is on when debug.growsdk.loginpay.app equals this app's package name or
     * debug.growsdk.all.app has any value. The result is fixed after the first call, so later
     * property changes take effect only in a new process.
     */
    public static boolean bLog() {
        if (!hasReadDebug) {
            DEBUG_MODE = readProp("debug.growsdk.loginpay.app")
                    .equals(SDKWrapper.getInstance().getPackageName())
                    || !TextUtils.isEmpty(readProp("debug.growsdk.all.app"));
            hasReadDebug = true;
        }
        return DEBUG_MODE;
    }

    /**
     * getProp
     *
     * @return String
     */
    private static String readProp(String key) {
        BufferedReader in = null;
        String cmd = "getprop " + key;
        String prop = "";
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            if (line != null) {
                prop = line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return prop;
    }

    /**
     * Anonymous classes have an empty simple name, so the enclosing class is used instead; a call
     * from the anonymous scan function in AlriTraComboDefender is tagged AlriTraComboDefender. A
     * null class gives an empty string.
     */
    private static String getClassName(Class clazz) {
        if (null != clazz) {
            if (!TextUtils.isEmpty(clazz.getSimpleName())) {
                return clazz.getSimpleName();
            } else {
                return getClassName(clazz.getEnclosingClass());
            }

        }
        return "";
    }

    /**
     * Finds the first stack frame after SDKLog's own frames. Matching uses startsWith on the class
     * name, so SDKLog's nested classes count as its own. The result looks like "[SDKLOG]:
     * [AlriTraDB:update:n]: ", with n the caller's source line; if no caller is found, only the
     * prefix is returned.
     */
    private static String getTag() {
        StackTraceElement caller = null;
        Class<?> callerClass = null;
        //SDKLog类的名字
        String className = SDKLog.class.getName();
        //获取当前栈的状况
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int position = -1;

        for (StackTraceElement st : stackTrace) {
            try {
                // position becomes 0 at the first SDKLog frame; frames before it, such as
                // getStackTrace itself, are passed over.
                if (position == 0) {
                    //直到找到该类的下一个调用者
                    if (!st.getClassName().startsWith(className)) {
                        //找到那个外层类
                        Class<?> cls = Class.forName(st.getClassName());
                        caller = st;
                        callerClass = cls;
                        break;
                    }
                } else {
                    //记录当前的位置，用于下一个判断（已经挪到了SDKLog的状况）
                    if (st.getClassName().startsWith(className)) {
                        position = 0;
                    }
                }
            } catch (ClassNotFoundException e) {
                //ignored
            }

        }
        if (null != caller) {
            //定义一个公式，用于填充最终显示的字符串
            return TAG + "[" + getClassName(callerClass) + ":" + caller.getMethodName() + ":" + caller.getLineNumber() + "]" + ": ";
        }
        return TAG;
    }

    /**
     * getTag walks the stack before the debug check in the two-argument method, so this costs a
     * stack walk even when debug output is off.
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

    /**
     * Error variants log unconditionally, unlike d, v, i and w.
     */
    public static void e(String message) {
        e(getTag(), message);
    }

    public static void e(String message, Exception e) {
        Log.e(getTag(), message, e);
    }

    public static void e(String message, Throwable e) {
        Log.e(getTag(), message, e);
    }

    /**
     * Logs at info level under the caller's own tag, and only in debug mode, like i.
     */
    public static void m(String tag, String message) {
        if (bLog()) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }

    public static void w(String tag, String message) {
        if (bLog()) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, Throwable message) {
        if (bLog()) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable tr) {
        if (bLog()) {
            Log.w(tag, message, tr);
        }
    }

    public static void i(String tag, String message) {
        if (bLog()) {
            Log.i(tag, message);
        }
    }


    public static void d(String tag, String message) {
        if (bLog()) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable tr) {
        if (bLog()) {
            Log.d(tag, message, tr);
        }
    }


    public static void begin(String message) {
        if (bLog()) {
            Log.d(TAG, message + ": " + getMethodName() + " begin");
        }
    }

    public static void end(String message) {
        if (bLog()) {
            Log.d(TAG, message + ": " + getMethodName() + " end");
        }
    }

    public static void method(String message) {
        if (bLog()) {
            Log.d(TAG, message + ": " + getMethodName());
        }
    }

    public static void v(String tag, String message) {
        if (bLog()) {
            Log.v(tag, message);
        }
    }

    public static void v(String tag, String message, Throwable tr) {
        if (bLog()) {
            Log.v(tag, message, tr);
        }
    }

    /**
     * Frame 0 is this method and frame 1 is begin, end or method, so frame 2 is their caller; the
     * name is right only when those three call it directly.
     */
    private static String getMethodName() {
        StackTraceElement[] arrStack = (new Exception()).getStackTrace();
        String methodName = "";
        if (arrStack != null && arrStack.length > 2) {
            StackTraceElement caller = arrStack[2];
            methodName = caller.getMethodName();
        }
        return methodName;
    }

    /**
     * Same one-time read as bLog: true when debug.growsdk.enable.api.oaid has any value.
     */
    public static boolean isForceApiOaid() {
        if (!sReadOaid) {
            FORCE_API_OAID = !TextUtils.isEmpty(readProp("debug.growsdk.enable.api.oaid"));
            sReadOaid = true;
        }
        return FORCE_API_OAID;
    }
}
