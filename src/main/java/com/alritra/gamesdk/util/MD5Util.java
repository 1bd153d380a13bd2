package com.alritra.gamesdk.util;

/**
 * MD5 hex of a string, as CMacAddr2 computes it.
 */
public class MD5Util {

    public static String MD5(String input) {
        // The result, including for null or empty input, is whatever getMd5 returns for it.
        return CMacAddr2.getins().getMd5(input);
    }
}
