// Stand-in for the vendor sign-in SDKs (Xiaomi, Huawei, OPPO, vivo, Honor, NetEase YiDun one-click): signs the device's player in.
package com.vendor.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.UUID;

public final class VendorSignIn {
    public static final int OK = 0;
    public static final int CANCELLED = -1;

    public interface Callback {
        /** openId and token are null unless code is OK. */
        void onResult(int code, String openId, String token);
    }

    private static final HashMap<String, VendorSignIn> vendors = new HashMap<>();

    private final String vendor;
    private boolean userCancels;
    private String token;

    private VendorSignIn(String vendor) {
        this.vendor = vendor;
    }

    public static synchronized VendorSignIn get(String vendor) {
        VendorSignIn v = vendors.get(vendor);
        if (v == null) {
            v = new VendorSignIn(vendor);
            vendors.put(vendor, v);
        }
        return v;
    }

    /** The player closes this vendor's sign-in screen from now on (or no longer). */
    public void setUserCancels(boolean cancels) {
        userCancels = cancels;
    }

    /**
     * The player account of this vendor on the device is made on its first sign-in and kept;
     * each sign-in gives a new session token.
     */
    public void signIn(Context context, Callback callback) {
        if (userCancels) {
            callback.onResult(CANCELLED, null, null);
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("vendor_signin", Context.MODE_PRIVATE);
        String openId = sp.getString(vendor, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(vendor, openId).apply();
        }
        token = UUID.randomUUID().toString();
        callback.onResult(OK, openId, token);
    }

    public void signOut() {
        token = null;
    }

    public boolean isSignedIn() {
        return token != null;
    }
}
