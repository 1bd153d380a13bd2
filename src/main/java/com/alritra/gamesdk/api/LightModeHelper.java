/*
 * Keeps one process-wide light-mode flag that can be switched on but never off, and looks up a
 * uid's login source through UserSourceHelper.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.login.UserSourceHelper;

/**
 * Light mode switch and the login type each local uid came from.
 */
public class LightModeHelper {
    /**
     * Starts false, and enable() only ever sets it to true.
     */
    private boolean enable;

    private LightModeHelper() {
    }

    public static LightModeHelper getInstance() {
        return Holder.INS;
    }

    public void enable() {
        enable = true;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getTyUidSource(String uid) {
        return UserSourceHelper.read(uid);
    }

    /**
     * The instance is created when getInstance first touches Holder, and class initialisation
     * makes that creation thread-safe.
     */
    private static final class Holder {
        private static final LightModeHelper INS = new LightModeHelper();
    }
}
