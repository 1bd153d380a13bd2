/*
 * Encrypts file names with AES under a fixed 16-character key derived from desEncodeString. The
 * result is encoded as unpadded, URL-safe Base64, and decryptFileName reverses both steps.
 */
package com.alritra.gamesdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FileEncryptor {

    private static final String AES = "AES";

    // 密钥
    private static final String SECRET_KEY = AlriTraUtil.desEncodeString("mysecret_key123456mysecret_key123456").substring(0, 16);


    // 加密文件名
    public static String encryptFileName(String fileName) throws Exception {
        // The key uses the platform-default bytes of the 16-character string, which makes a
        // 128-bit key when each character encodes to one byte.
        SecretKeySpec secretKeySpec = new SecretKeySpec(SECRET_KEY.getBytes(), AES);
        // Plain "AES" takes the provider's default mode and padding, so both methods depend on the
        // same defaults for names to round-trip.
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] encryptedFileNameBytes = cipher.doFinal(fileName.getBytes());
        // URL安全编码以避免特殊字符问题
        return Base64.encodeToString(encryptedFileNameBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    // 解密文件名
    public static String decryptFileName(String encryptedFileName) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(SECRET_KEY.getBytes(), AES);
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        // These flags must match encryptFileName: "-" and "_" stand for "+" and "/", and no
        // padding is expected.
        byte[] encryptedFileNameBytes = Base64.decode(encryptedFileName, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        byte[] decryptedFileNameBytes = cipher.doFinal(encryptedFileNameBytes);
        return new String(decryptedFileNameBytes);
    }
}
