/*
 * Obtains an identifier from a bound service by passing it this app's package name and a hex
 * digest of its first signing certificate. getIdFromService first checks that the service package
 * is installed with a version code of at least 1. It then binds the service through
 * BinderConnection, wraps the Binder as IOpenID, and hands it to queryIdFromService, which builds
 * the digest with getSignatureDigest. Failures are caught and give null instead of an exception.
 */
package com.netease.mobsec.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import java.security.MessageDigest;

public class SignatureIdHelper {
	/**
	 * Decoded when the class initializes; getSignatureDigest passes it to
	 * MessageDigest.getInstance.
	 */
	public static final String digestAlgorithm = decodeString(new char[]{}, "");

	/**
	 * Synchronized on the class, so only one caller binds at a time. A main-thread caller gets
	 * null rather than the exception that DeviceIdHelper.getDeviceId throws.
	 */
	public static synchronized String getIdFromService(Context context) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return null;
		}

		boolean isAvailable = false;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(decodeString(new char[]{}, ""), 0);
			// getLongVersionCode exists only from API 28, so older releases read the int
			// versionCode. A version code below 1 is treated the same as a missing package.
			isAvailable = Build.VERSION.SDK_INT >= 28 ? (packageInfo != null && packageInfo.getLongVersionCode() >= 1) : (packageInfo != null && packageInfo.versionCode >= 1);
		}
		catch (Exception ex) {
		}
		if (!isAvailable) {
			return null;
		}


		String openId = null;

		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(decodeString(new char[]{}, ""), decodeString(new char[]{}, "")));
			intent.setAction(decodeString(new char[]{}, ""));
			BinderConnection connection = new BinderConnection();
			boolean hasBind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			// When bindService returns false, no unbind happens and openId stays null.
			if (hasBind) {

				try {
					IBinder service = connection.getBinder();
					IOpenID aidl;
					if (service == null) {
						aidl = null;
					}
					else {
						IInterface local = service.queryLocalInterface("");
						// A local object is used when the service runs in this process; otherwise
						// OpenIdProxy wraps the remote Binder.
						aidl = local instanceof IOpenID ? (IOpenID) local : new IOpenID.OpenIdStub.OpenIdProxy(service);
					}
					// A null aidl is handled inside queryIdFromService, which returns null for it.
					openId =
							queryIdFromService(aidl, context);
				}
				catch (Exception ex) {
					return openId;
				}
				finally {
					try {
						// The finally block releases the binding whether the query returned or
						// threw.
						context.unbindService(connection);
					}
					catch (Exception ex) {
					}
				}

			}

		}
		catch (Exception ex) {
		}

		return openId;
	}

	/**
	 * Returns lowercase hex of the digest of the first signature only. It returns null if the
	 * package lookup, the signature list or the digest fails.
	 */
	public static String getSignatureDigest(Context context, String packageName) {
		String signDigestStr = null;
		Signature[] signatures = null;
		try {
			signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
		}
		catch(Exception ex) {
		}
		// A failed lookup leaves signatures null, which skips hashing.
		if(signatures != null && signatures.length > 0) {
			Signature signature = signatures[0];
			byte[] signBytes = signature.toByteArray();
			try {
				MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
				byte[] signDigest = md.digest(signBytes);
				StringBuilder hexString = new StringBuilder();
				for (byte b : signDigest) {
					String hex = Integer.toHexString(0xFF & b);
					// Integer.toHexString drops leading zeros, so a byte like 0x0A, which gives
					// "a", is padded to "0a" to keep two characters per byte.
					if (hex.length() == 1) {
						hexString.append('0');
					}
					hexString.append(hex);
				}
				signDigestStr = hexString.toString();
			}
			catch(Exception ex) {
			}
		}
		return signDigestStr;

	}

	public static String queryIdFromService(IOpenID aidl, Context context) {
		if(aidl == null) {
			return null;
		}
		String openId = null;
		try {
			String packageName = context.getPackageName();
			// The digest may be null, and it is passed to the service as it is.
			String signDigestStr = getSignatureDigest(context, packageName);
			openId = aidl.getOpenId(packageName, signDigestStr, decodeString(new char[]{}, ""));
		}
		catch(Exception ex) {
		}
		// An empty reply becomes null, so callers only need to test for null.
		if(TextUtils.isEmpty(openId)) {
			return null;
		}
		return openId;
	}

	// Decodes an obfuscated string with the given key.
	public static String decodeString(char[] cs, String key) {
		// Same transformation as the other classes' copies, but it adds 35 and subtracts 221.
		int keyLength = key.length();
		for(int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 255) {
				char tmp = key.charAt(i % keyLength);
				cs[i] = (char) ((c ^ (tmp&0xFF))&0xFFFF);
				continue;
			}
			char tmp;
			tmp = c;
			tmp = (char)((tmp << 7) | (tmp >> 1));
			tmp = (char)(tmp & 0xFF);
			tmp = (char)((tmp + i) & 0xFF);
			tmp = (char)((tmp ^ i) & 0xFF);
			tmp = (char)((tmp + 35) & 0xFF);
			tmp = (char)((tmp << 7) & 0xFF ^ (tmp >> 1) & 0xFF);
			tmp = (char)(tmp & 0xFF);
			tmp = (char)((tmp - 221) & 0xFF);
			tmp = (char)(((tmp << 5) & 0xFF) | ((tmp >> 3) & 0xFF));
			tmp = (char)(tmp & 0xFF);
			tmp = (char)(tmp ^ (key.charAt(i%keyLength) & 0xFF));
			tmp = (char)(tmp & 0xFF);
			cs[i] = (char)(tmp & 0xFF);
		}
		return new String(cs);
	}
}
