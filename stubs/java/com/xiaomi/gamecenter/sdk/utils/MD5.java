// Stand-in for the Xiaomi game SDK's MD5 helper.
package com.xiaomi.gamecenter.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** Lower-case hex of the MD5 digest. */
    public static String a(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte v : b(data)) {
            sb.append(String.format("%02x", v & 0xff));
        }
        return sb.toString();
    }

    /** Raw MD5 digest. */
    public static byte[] b(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 32-character hex MD5. */
    public static String c(byte[] data) {
        return a(data);
    }
}
