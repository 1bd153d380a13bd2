/*
 * Wraps an encrypt and a decrypt DES cipher built from one key string, and converts ciphertext to
 * and from lowercase hex. The String overloads encrypt the platform-default bytes and hex-encode
 * the result; decrypt reverses both steps.
 */
package com.alritra.gamesdk.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESPlus {
	private static String strDefaultKey = "123456";

	private Cipher encryptCipher = null;

	private Cipher decryptCipher = null;

	/**
	 * Negative bytes are shifted into 0–255 before formatting, so -1 becomes "ff" and 5 becomes
	 * "05".
	 */
	public static String byteArr2HexStr(byte[] arrB) throws Exception {
		int iLen = arrB.length;
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			int intTmp = arrB[i];

			while (intTmp < 0) {
				intTmp = intTmp + 256;
			}
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	/**
	 * Each pair of characters becomes one byte, so "0aff" gives {10, -1}. An odd-length string
	 * throws when the last pair runs past the end.
	 */
	public static byte[] hexStr2ByteArr(String strIn) throws Exception {
		byte[] arrB = strIn.getBytes();
		int iLen = arrB.length;

		byte[] arrOut = new byte[iLen / 2];
		for (int i = 0; i < iLen; i = i + 2) {
			String strTmp = new String(arrB, i, 2);
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}
		return arrOut;
	}

	/**
	 * Both ciphers take the provider's default mode and padding for "DES".
	 */
	public DESPlus(String strKey) throws Exception {
		Key key = getKey(strKey.getBytes());

		this.encryptCipher = Cipher.getInstance("DES");
		this.encryptCipher.init(Cipher.ENCRYPT_MODE, key);

		this.decryptCipher = Cipher.getInstance("DES");
		this.decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	public DESPlus() throws Exception {
		this(strDefaultKey);
	}

	public byte[] encrypt(byte[] arrB) throws Exception {
		return this.encryptCipher.doFinal(arrB);
	}

	public String encrypt(String strIn) throws Exception {
		// A null input is encrypted as an empty string.
		if(null == strIn){
			strIn = "";
		}
		return byteArr2HexStr(encrypt(strIn.getBytes()));
	}

	public byte[] decrypt(byte[] arrB) throws Exception {
		return this.decryptCipher.doFinal(arrB);
	}

	public String decrypt(String strIn) throws Exception {
		return new String(decrypt(hexStr2ByteArr(strIn)));
	}

	/**
	 * Keys longer than eight bytes are truncated, and shorter ones are padded with zero bytes, so
	 * a six-byte key ends in two zeros.
	 */
	private Key getKey(byte[] arrBTmp) throws Exception {
		byte[] arrB = new byte[8];

		for (int i = 0; (i < arrBTmp.length) && (i < arrB.length); i++) {
			arrB[i] = arrBTmp[i];
		}

		return new SecretKeySpec(arrB, "DES");
	}
}
