// Stand-in for the vendor OAID SDK (MSA): this host runs no device id service, so no id is supported.
package com.vendor.oaid;

import android.content.Context;

public final class VendorOaid {

    public interface Listener {
        void onIds(boolean supported, String oaid, String vaid, String aaid, String msg);
    }

    private VendorOaid() {
    }

    public static void request(Context context, Listener listener) {
        listener.onIds(false, "", "", "", "no id service on this device");
    }
}
