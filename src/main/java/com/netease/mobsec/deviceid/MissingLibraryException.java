/*
 * An unchecked error whose message joins decoded text fragments with the library name, the
 * requested ABIs and the ABIs actually found, each array rendered by Arrays.toString.
 */
package com.netease.mobsec.deviceid;

import java.util.Arrays;

public class MissingLibraryException extends RuntimeException {
    public MissingLibraryException(String libraryName, String[] abis, String[] availableAbis) {
        super(decodeString(new char[]{}, "") + libraryName + decodeString(new char[]{}, "") + Arrays.toString(abis) + decodeString(new char[]{}, "") + Arrays.toString(availableAbis) + decodeString(new char[]{}, ""));
    }

    /**
     * Uses the same in-place scheme as ApkLibraryExtractor.decodeString, but adds 237 and
     * subtracts 19 in the byte-wide branch, so the two methods are not interchangeable.
     */
    public static String decodeString(char[] chars, String key) {
        int keyLength = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > '\u00ff') {
                chars[i] = (char) ((c ^ 0xff & key.charAt(i % keyLength)) & 0xffff);
            } else {
                int rotated = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 237 & 0xff;
                int mixed = ((rotated << 7 & 0xff ^ rotated >> 1 & 0xff) & 0xff) - 19 & 0xff;
                chars[i] = (char) (((mixed << 5 & 0xff | mixed >> 3 & 0xff) & 0xff ^ key.charAt(i % keyLength)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }
}
