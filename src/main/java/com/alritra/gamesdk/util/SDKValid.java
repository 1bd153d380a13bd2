/*
 * Puts a null guard in front of the Util format checks, so callers never pass null on to them.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;

/**
 * Input checks; each is false for null.
 */
public class SDKValid {

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so only a string of at least one
     * character passes.
     */
    public static boolean IsValidString(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean validatePho(String phone) {
        return phone != null && Util.phoneFormat(phone);
    }

    public static boolean validatePwd(String pwd) {
        return pwd != null && Util.passwordFormat(pwd);
    }

    public static boolean validatePwdSimple(String pwd) {
        return pwd != null && Util.passwordLoginFormat(pwd);
    }
}
