/*
 * Installs a process-wide uncaught-exception handler that logs each crash through SDKLog. It then
 * either hands the crash to the default handler that was registered before init() ran or, when
 * there was none, finishes every activity in ActivityStack and exits the process. The single
 * instance comes from get(), backed by a lazily loaded holder class.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.util.SDKLog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "crash";
    /**
     * Captured by init(). It stays null until then, and also stays null when no default handler
     * existed.
     */
    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    public static CrashHandler get() {
        return CREATOR.HANDLER;
    }

    public void init() {
        SDKLog.i("crash handler init");
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // handleException returns false for every input, so exit() is reached only when no earlier
        // handler was captured.
        if (!handleException(throwable) && defaultUncaughtExceptionHandler != null) {
            SDKLog.i("crash handled by default handler " + defaultUncaughtExceptionHandler.getClass().getName());
            defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            return;
        }
        exit();
    }

    /**
     * 闪退日志记录
     *
     * @param ex Exception
     * @return boolean 当前始终返回false，交由默认处理器处理
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        SDKLog.e(TAG, " uncaughtException：");
        SDKLog.e(ex.getMessage(), ex);

        return false;
    }

    private void exit() {
        SDKLog.i("crash exit");
        ActivityStack.getInstance().finishAll();
        System.exit(0);
    }

    private final static class CREATOR {
        private final static CrashHandler HANDLER = new CrashHandler();
    }
}
