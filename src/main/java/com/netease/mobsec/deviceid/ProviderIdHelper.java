/*
 * Reads a device identifier from a content provider, but only when a system property read through
 * DeviceIdentity equals an expected value. decodeString supplies the property name, the URI and
 * the column name.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class ProviderIdHelper {
	/**
	 * Returns the first row's value from the named column. It returns null on a property mismatch,
	 * a missing cursor or empty result, an empty value, or any exception.
	 */
	public static String queryIdFromProvider(Context context) {
		String type = DeviceIdentity.systemPro(decodeString(new char[]{}, ""), decodeString(new char[]{}, ""));
		// Calling equals on the literal means a null property result simply fails the check.
		if(!decodeString(new char[]{}, "").equals(type)) {
			return null;
		}
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(decodeString(new char[]{}, ""));
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if(cursor != null && cursor.moveToFirst()) {
				// An unknown column makes this throw IllegalArgumentException, and the catch
				// closes the cursor.
				int index = cursor.getColumnIndexOrThrow(decodeString(new char[]{}, ""));
				String value = cursor.getString(index);
				// The cursor is closed on every path; here getString has already returned the
				// value.
				DeviceIdentity.closeQuietly(cursor);
				if(!TextUtils.isEmpty(value)) {
					return value;
				}
			}
			else {
				DeviceIdentity.closeQuietly(cursor);
			}
		}
		catch(Exception ex) {
			DeviceIdentity.closeQuietly(cursor);
		}
		return null;
	}

	// Decodes an obfuscated string with the given key.
	public static String decodeString(char[] cs, String key) {
		// Same transformation as DeviceIdHelper.decodeString, but it adds 105 and subtracts 151.
		int keyLength = key.length();
		for(int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if(c > 255) {
				char tmp = key.charAt(i%keyLength);
				cs[i] = (char)((c ^ (tmp & 0xFF)) & 0xFFFF);
				continue;
			}
			char tmp;
			tmp = c;
			tmp = (char)((tmp << 7) | (tmp >> 1));
			tmp = (char)(tmp & 0xFF);
			tmp = (char)((tmp + i) & 0xFF);
			tmp = (char)((tmp ^ i) & 0xFF);
			tmp = (char)((tmp + 105) & 0xFF);
			tmp = (char)((tmp << 7) & 0xFF ^ (tmp >> 1) & 0xFF);
			tmp = (char)(tmp & 0xFF);
			tmp = (char)((tmp - 151) & 0xFF);
			tmp = (char)(((tmp << 5) & 0xFF) | ((tmp >> 3) & 0xFF));
			tmp = (char)(tmp & 0xFF);
			tmp = (char)(tmp ^ (key.charAt(i%keyLength) & 0xFF));
			tmp = (char)(tmp & 0xFF);
			cs[i] = (char)(tmp & 0xFF);
		}
		return new String(cs);
	}
}
