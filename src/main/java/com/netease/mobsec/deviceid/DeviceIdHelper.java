/*
 * Picks a device identifier by comparing the upper-cased build manufacturer, brand and product,
 * plus some system properties, against a series of checks, then calls the lookup for the first
 * check that matches. getDeviceId is the entry point and must not run on the main thread. Its
 * else-if chain runs only one branch, so the order of the branches decides which lookup a device
 * gets. The boolean predicates feed that chain, and getIdFromIentifier binds a service through
 * BinderConnection and reads the ID over a Binder interface.
 */
package com.netease.mobsec.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceIdHelper {
	/**
	 * These flags and the upper-cased Build values are computed once, when the class loads.
	 */
	public static final boolean isAndroid10OrAbove = Build.VERSION.SDK_INT >= 29;
	public static final boolean isAndroid9OrAbove = Build.VERSION.SDK_INT >= 28;

	/**
	 * Upper-casing here lets every check below use plain equals or startsWith.
	 */
	public static final String manufacturer = Build.MANUFACTURER.toUpperCase();
	public static final String brand = Build.BRAND.toUpperCase();
	public static final String product = Build.PRODUCT.toUpperCase();

	public static String getDeviceId(Context context) {
		// A call from the main thread throws IllegalArgumentException before any lookup starts.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalArgumentException(decodeString(new char[]{}, ""));
		}
		String deviceId = null;

		// A device that satisfies several checks gets only the first one. Most branches need API
		// 29, some accept API 28, and the last one needs API 32.
		if (decodeString(new char[]{}, "").equals(manufacturer) && isAndroid10OrAbove) {
			deviceId = getIdFromIentifier(context);
		}
		else if (decodeString(new char[]{}, "").equals(manufacturer) || decodeString(new char[]{}, "").equals(manufacturer) || decodeString(new char[]{}, "").equals(brand)) {
			IdProviderClient.IdResult idInfo = null;
			// Prefer the values cached in the global settings, refreshing them in the background
			if (Build.VERSION.SDK_INT >= 24) {
				try {
					String id = Settings.Global.getString(context.getContentResolver(), IdProviderClient.ID_KEY);
					String flag = Settings.Global.getString(context.getContentResolver(), IdProviderClient.FLAG_KEY);
					// Both settings must be non-empty. The flag goes through Boolean.parseBoolean,
					// so any value other than "true" (in any case) becomes false.
					if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(flag)) {
						IdProviderClient.EXECUTOR.execute(new ProviderQueryTask(context));
						idInfo = new IdProviderClient.IdResult(id, Boolean.parseBoolean(flag));
					}
				}
				catch (Throwable e) {
				}
			}
			// This runs when the API is below 24, a setting was empty, or reading settings threw.
			// The provider is then queried directly and may return null.
			if (idInfo == null) {
				idInfo = IdProviderClient.fetchIdResult(context);
			}
			// Only the id is returned; the flag in IdResult is dropped.
			deviceId = idInfo == null ? null : idInfo.id;
		}
		else if ((decodeString(new char[]{}, "").equals(manufacturer) || decodeString(new char[]{}, "").equals(manufacturer) || decodeString(new char[]{}, "").equals(brand)) && isAndroid10OrAbove) {
			deviceId = DeviceIdentity.getIdFromUDID(context);
		}
		else if (decodeString(new char[]{}, "").equals(manufacturer) && isAndroid10OrAbove) {
			deviceId = DeviceIdentity.fetchBundleId(context);
		}
		else if (decodeString(new char[]{}, "").equals(manufacturer) && isAndroid10OrAbove) {
			deviceId = DeviceIdentity.fetchServiceId(context);
		}
		else if (isSpecialBrand() && isAndroid10OrAbove) {
			deviceId = SignatureIdHelper.getIdFromService(context);
		}
		else if (decodeString(new char[]{}, "").equals(manufacturer) && isAndroid10OrAbove) {
			deviceId = DeviceIdentity.fetchServiceDeviceId(context);
		}
		else if (supportsProviderId() && isAndroid9OrAbove) {
			deviceId = ProviderIdHelper.queryIdFromProvider(context);
		}
		else if (supportsOpenId() && isAndroid9OrAbove) {
			deviceId = DeviceIdentity.fetchReflectiveId(context);
		}
		else if (decodeString(new char[]{}, "").equals(manufacturer) && isAndroid10OrAbove) {
			deviceId = DeviceIdentity.fetchServiceIdentifier(context);
			// A null result or one shorter than 32 characters falls back to the keyguard lookup; a
			// 16-character result, for example, goes to fetchKeyguardId.
			if (deviceId == null || deviceId.length() < 32) {
				deviceId = DeviceIdentity.fetchKeyguardId(context);
			}
		}
		else if ((decodeString(new char[]{}, "").equals(manufacturer) || isSpecialRom()) && isAndroid10OrAbove) {
			deviceId = DeviceIdentity.getRomOaid(context);
		}
		else if (matchesSecureUuidDevice() && isAndroid10OrAbove) {
			deviceId = DeviceIdentity.querySecureOpenUDID(context);
		}
		else if ((decodeString(new char[]{}, "").equals(manufacturer) || decodeString(new char[]{}, "").equals(brand)) && isAndroid10OrAbove) {
			deviceId = DeviceIdentity.querySN(context);
		}
		else if (decodeString(new char[]{}, "").equals(manufacturer) && isAndroid10OrAbove) {
			deviceId = DeviceIdentity.queryProviderId(context);
		}
		else if (decodeString(new char[]{}, "").equals(manufacturer) && isAndroid10OrAbove) {
			deviceId = DeviceIdentity.fetchReflectiveCtorId(context);
		}
		else if (hasSystemIdProperty() && Build.VERSION.SDK_INT >= 32) {
			deviceId = DeviceIdentity.getSecureSetting(context);
		}

		return deviceId;
	}

	public static boolean isSpecialRom() {
		String pros = DeviceIdentity.systemPro(decodeString(new char[]{}, ""), decodeString(new char[]{}, ""));
		return !TextUtils.isEmpty(pros) && decodeString(new char[]{}, "").equalsIgnoreCase(pros);
	}

	/**
	 * The property's content is not checked; any non-empty value counts.
	 */
	public static boolean hasSystemIdProperty() {
		return !TextUtils.isEmpty(DeviceIdentity.systemPro(decodeString(new char[]{}, ""), "")) || decodeString(new char[]{}, "").equals(manufacturer);
	}

	public static boolean isSpecialBrand() {
		return decodeString(new char[]{}, "").equals(manufacturer) || decodeString(new char[]{}, "").equals(manufacturer)
				|| decodeString(new char[]{}, "").equals(manufacturer) || product.startsWith(decodeString(new char[]{}, "")) || !TextUtils.isEmpty(DeviceIdentity.systemPro(decodeString(new char[]{}, ""), ""));

	}

	public static boolean matchesSecureUuidDevice() {
		return decodeString(new char[]{}, "").equals(brand) || decodeString(new char[]{}, "").equals(manufacturer);
	}

	public static boolean supportsProviderId() {
		return decodeString(new char[]{}, "").equals(manufacturer) || !TextUtils.isEmpty(DeviceIdentity.systemPro(decodeString(new char[]{}, ""), ""));
	}

	public static boolean supportsOpenId() {
		return decodeString(new char[]{}, "").equals(manufacturer) || decodeString(new char[]{}, "").equals(manufacturer)
				|| decodeString(new char[]{}, "").equals(manufacturer) || decodeString(new char[]{}, "").equals(brand);
	}

	/**
	 * Returns null if the package lookup or binding fails, or if the remote call throws. A failed
	 * bind is unbound at once, and a successful one is unbound in finally.
	 */
	private static String getIdFromIentifier(Context context) {
		String openId = null;
		BinderConnection connection;
		try {
			context.getPackageManager().getPackageInfo(decodeString(new char[]{}, ""), 0);
			Intent intent = new Intent();
			intent.setAction(decodeString(new char[]{}, ""));
			intent.setComponent(new ComponentName(decodeString(new char[]{}, ""), decodeString(new char[]{}, "")));
			connection = new BinderConnection();
			boolean hasBind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			if (!hasBind) {
				context.unbindService(connection);
				return openId;
			}
		}
		catch(Exception ex) {
			return openId;
		}
		try {
			IBinder service = connection.getBinder();
			DidInterface didInterface;
			if (service == null) {
				didInterface = null;
			}
			else {
				IInterface local = service.queryLocalInterface("");
				// A local object is returned only when the service runs in this process; otherwise
				// Stub.Proxy wraps the remote Binder.
				didInterface = local instanceof DidInterface ? (DidInterface) local : new DidInterface.Stub.Proxy(service);
			}

			// When the binder was null, this throws NullPointerException, which the catch turns
			// into a null result.
			openId = didInterface.getDid();
		}
		catch(Exception ex) {
			return openId;
		}
		finally {
			try {
				context.unbindService(connection);
			}
			catch(Exception e) {
			}
		}
		return openId;
	}

	// Decodes an obfuscated string with the given key.
	public static String decodeString(char[] cs, String key) {
		// The array is rewritten in place and then wrapped in a new String. If cs is non-empty,
		// the key must be too, because i % keyLength divides by the key's length.
		int keyLength = key.length();
		for(int i = 0; i < cs.length; i++) {
			char c = cs[i];
			// A char above 255 is only XORed with the low byte of the key char at i mod key
			// length.
			if(c > 255) {
				char tmp = key.charAt(i%keyLength);
				cs[i] = (char)((c ^ (tmp & 0xFF)) & 0xFFFF);
				continue;
			}
			char tmp;
			tmp = c;
			// Rotates the byte right by one: 0x03 becomes 0x181, and the mask below makes it 0x81.
			tmp = (char)((tmp << 7) | (tmp >> 1));
			tmp = (char)(tmp & 0xFF);
			tmp = (char)((tmp + i) & 0xFF);
			tmp = (char)((tmp ^ i) & 0xFF);
			tmp = (char)((tmp + 254) & 0xFF);
			tmp = (char)((tmp << 7) & 0xFF ^ (tmp >> 1) & 0xFF);
			tmp = (char)(tmp & 0xFF);
			tmp = (char)((tmp - 2) & 0xFF);
			// Rotates left by five within the byte: 0x81 gives 0x20 | 0x10 = 0x30.
			tmp = (char)(((tmp << 5) & 0xFF) | ((tmp >> 3) & 0xFF));
			tmp = (char)(tmp & 0xFF);
			tmp = (char)(tmp ^ (key.charAt(i%keyLength) & 0xFF));
			tmp = (char)(tmp & 0xFF);
			cs[i] = (char)(tmp & 0xFF);
		}
		return new String(cs);
	}
}
