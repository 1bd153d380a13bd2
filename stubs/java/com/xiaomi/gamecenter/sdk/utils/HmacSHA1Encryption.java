// Stand-in for the Xiaomi game SDK's HMAC-SHA1 helper; the vendor's key is not known, so the data keys itself.
package com.xiaomi.gamecenter.sdk.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSHA1Encryption {

    /** Lower-case hex HMAC-SHA1 of data (data must not be empty). */
    public static String a(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(data, "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte v : mac.doFinal(data)) {
                sb.append(String.format("%02x", v & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
