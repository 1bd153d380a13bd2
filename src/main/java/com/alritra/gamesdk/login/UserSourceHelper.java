package com.alritra.gamesdk.login;

import android.text.TextUtils;

import com.alritra.gamesdk.api.AlriTraClientID;
import com.alritra.gamesdk.data.IsolationLocalKVReader;
import com.alritra.gamesdk.data.Reader;

/**
 * The uid → login type store, written on each login.
 */
public class UserSourceHelper {
    private static Reader reader;

    /**
     * Synchronized so that threads reaching it first at the same time still share one reader over
     * "user_source".
     */
    private static synchronized Reader store() {
        if (reader == null) {
            reader = new IsolationLocalKVReader("user_source");
        }
        return reader;
    }

    public static Reader write(String uid, String loginType) {
        return store().write(uid, loginType);
    }

    public static String read(String uid) {
        return store().read(uid);
    }

    /**
     * Accounts of the SDK's own types, or of no recorded type, are listed without a phone;
     * channel accounts are not.
     */
    public static boolean visible(String uid) {
        String type = read(uid);
        // TextUtils.isEmpty is true for null as well, so a uid that was never written counts as
        // visible.
        return TextUtils.isEmpty(type) || AlriTraClientID.tyGuest.equals(type)
                || AlriTraClientID.tyGuestPro.equals(type) || AlriTraClientID.tyAccount.equals(type);
    }
}
