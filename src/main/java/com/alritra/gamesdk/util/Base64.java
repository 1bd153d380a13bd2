package com.alritra.gamesdk.util;

import java.util.regex.Pattern;

/**
 * Standard padded Base64 on one line.
 */
public class Base64 {

    /**
     * Whole groups of four with an optional padded tail, and no whitespace or line breaks, as
     * NO_WRAP writes. "QQ==" matches and "QQ" does not. An empty string matches and decodes to an
     * empty array.
     */
    private static final Pattern BASE64 = Pattern.compile("([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?");

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Returns null when the text is not Base64 (android.util.Base64 alone skips stray characters).
     */
    public static byte[] decode(String str) {
        if (str == null || !BASE64.matcher(str).matches()) {
            return null;
        }
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }
}
