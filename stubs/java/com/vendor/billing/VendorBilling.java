// Stand-in for the vendor billing SDKs (WeChat Pay, Alipay): the player leaves unpaid unless a test's own call sets it paying.
package com.vendor.billing;

import java.util.HashMap;
import java.util.HashSet;

public final class VendorBilling {
    public static final int PAID = 0;
    public static final int CANCELLED = -1;

    public interface Callback {
        void onResult(int code, String msg);
    }

    private static final HashMap<String, VendorBilling> vendors = new HashMap<>();
    private static final HashSet<String> paidOrders = new HashSet<>();

    private boolean userPays;

    private VendorBilling() {
    }

    public static synchronized VendorBilling get(String vendor) {
        VendorBilling v = vendors.get(vendor);
        if (v == null) {
            v = new VendorBilling();
            vendors.put(vendor, v);
        }
        return v;
    }

    /** What the vendor tells the game server: whether it took the payment for this order. */
    public static synchronized boolean isPaid(String orderId) {
        return paidOrders.contains(orderId);
    }

    /** Only tests call this. */
    public void setUserPays(boolean pays) {
        userPays = pays;
    }

    public void pay(String orderId, String amount, Callback callback) {
        if (userPays) {
            synchronized (VendorBilling.class) {
                paidOrders.add(orderId);
            }
            callback.onResult(PAID, "paid " + amount + " for " + orderId);
        } else {
            callback.onResult(CANCELLED, "cancelled by user");
        }
    }
}
