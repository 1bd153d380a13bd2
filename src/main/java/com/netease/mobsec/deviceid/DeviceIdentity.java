/*
 * Collects device and advertising identifiers from many independent sources: secure and global
 * settings, system properties, non-public platform methods reached by reflection, vendor services
 * bound over Binder, and content providers. Every fetcher turns its failures into null or a
 * default, except fetchRemoteIds, which throws. Each platform name these methods touch is built at
 * runtime by a decode helper; all helpers share one byte transform that differs only in two
 * constants, and every call site passes a fresh char array because decoding overwrites it. The
 * Binder fetchers share one shape: confirm the package exists, bind with BIND_AUTO_CREATE, wrap
 * the IBinder, read one value and unbind in finally. The class keeps no state; the only required
 * ordering is that fetchServiceId calls startIdentityService before it binds.
 */
package com.netease.mobsec.deviceid;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;

public class DeviceIdentity {

	/**
	 * Builds a four-char setting name in place, using the same transform as the decode helpers
	 * with the constants 93 and 163, then reads the secure setting with that name; any exception
	 * yields null.
	 */
	public static String getSecureSetting(Context context) {
		try {
			ContentResolver contentResolver = context.getContentResolver();
			char[] cs = new char[4];
			cs[0] = '\u00e8';
			cs[1] = '\u00af';
			cs[2] = '\u001c';
			cs[3] = '\u0096';
			// the key is decoded in place
			for (int i = 0; i < 4; i++) {
				char c = cs[i];
				// Chars above 0xff keep their high byte and only have the low byte XORed with the
				// key; chars in byte range go through the full rotate, add and XOR pipeline below.
				if (c > 0xff) {
					cs[i] = ((char) ((c ^ (0xff & "".charAt(i % 6))) & 0xffff));
				} else {
					// rotate right by one bit
					int temp = ((c << 7) | (c >> 1)) & 0xff;
					// add index
					temp = (temp + i) & 0xff;
					// xor index
					temp ^= i;
					temp &= 0xff;
					// add
					temp = (temp + 93) & 0xff;
					// rotate right by one bit again
					temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
					// sub
					temp = (temp - 163) & 0xff;
					// On the line above, the two masked halves never share a bit, so ^ acts as |
					// and the step is a plain right rotation by one; subtracting 163 mod 256
					// equals adding 93.
					int mid = temp;
					// rotate right by three bits
					temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
					// xor key
					temp ^= "".charAt(i % 6);
					temp &= 0xff;
					cs[i] = ((char) (temp & 0xff));
				}
			}
			// Settings.Secure.getString returns null when no setting with the decoded name exists.
			return Settings.Secure.getString(contentResolver, new String(cs));
		} catch (Exception e) {
			// Any failure, including one raised while building the name, ends in null rather than
			// an exception.
			return null;
		}
	}
	
	/**
	 * Checks three candidate packages in a fixed order and returns a name tied to the first one
	 * that is installed, or a fourth name when none is; the name that is checked and the name that
	 * is returned come from separate decode calls.
	 */
	public static String getPreferredPackage(Context context) {
		if (DeviceIdentity.isPackageInstalled(context,
				IdProviderClient.decodeString(new char[] {}, ""))) {
			return IdProviderClient.decodeString(new char[] {}, "");
		} else if (DeviceIdentity.isPackageInstalled(context,
				IdProviderClient.decodeString(new char[] {}, ""))) {
			return IdProviderClient.decodeString(new char[] {}, "");
		} else if (DeviceIdentity.isPackageInstalled(context,
				IdProviderClient.decodeString(new char[] {}, ""))) {
			return IdProviderClient.decodeString(new char[] {}, "");
		} else {
			return IdProviderClient.decodeString(new char[] {}, "");
		}
	}

	/**
	 * Returns false for an empty name or a null context without asking the PackageManager.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		if (!TextUtils.isEmpty(packageName) && context != null) {
			try {
				PackageManager packageManager = context.getPackageManager();
				if (packageManager != null) {
					packageInfo = packageManager.getPackageInfo(packageName,
							PackageManager.GET_META_DATA);
				}
			} catch (Exception ignored) {
			}
		}
		// For a missing package, getPackageInfo throws NameNotFoundException, which is swallowed
		// above, so packageInfo stays null and the result is false.
		return packageInfo != null;
	}

	/**
	 * Reads a serial through a method that is declared on Display and may not be public.
	 */
	public static String getDisplaySerial(Display display) {
		try {
			Method getSerialMethod = Display.class.getDeclaredMethod(decodeDisplayString(
					new char[] {}, ""));
			// setAccessible lets the call reach a declared method that is not public;
			// getDeclaredMethod looks only at Display itself, not at its superclasses.
			getSerialMethod.setAccessible(true);
			Object serial = getSerialMethod.invoke(display);
			return (String) serial;
		} catch (Exception ignored) {
		}
		// Reached on any failure, such as an absent method, a null display or a non-String result:
		// the decoded fallback is returned instead of null.
		return decodeDisplayString(new char[] {}, "");
	}

	/**
	 * Looks up a class by name and calls a method on it that takes two Strings; on any reflective
	 * failure defaultVal is returned unchanged.
	 */
	public static String systemPro(String key, String defaultVal) {
		try {
			Class<?> systemProperties = Class.forName(decodePropertyString(new char[] {}, ""));
			Method getMethod = systemProperties.getMethod(decodePropertyString(new char[] {}, ""),
					String.class, String.class);
			// Reflection ignores the receiver for a static method, so the Class object passed here
			// matters only if the method found is an instance method.
			return (String) getMethod.invoke(systemProperties, key, defaultVal);
		} catch (Exception ignored) {
		}
		return defaultVal;
	}

	/**
	 * Decodes cs in place and returns it as a String. Each byte-range char is rotated right by one
	 * bit, has its index added and then XORed in, gets 111 added, is rotated right by one again,
	 * has 145 subtracted (the same as adding 111 mod 256), is rotated right by three and is XORed
	 * with the key char at i % len. For example, c = 0x03 gives ((0x03 << 7) | (0x03 >> 1)) & 0xff
	 * = (0x180 | 0x01) & 0xff = 0x81 at the first rotation. A non-empty cs needs a non-empty key,
	 * because i % len divides by the key length.
	 */
	public static String decodeDisplayString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 111) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 145) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 221 and 35 (which sum to 256); it
	 * overwrites cs.
	 */
	public static String decodePropertyString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 221) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 35) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Read all bytes from InputStream.
	 */
	public static byte[] readAllBytes(InputStream is) {
		ByteArrayOutputStream buf = null;
		try {
			buf = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int len = is.read(buffer, 0, 1024); len != -1; len = is.read(
					buffer, 0, 1024)) {
				buf.write(buffer, 0, len);
			}
		} catch (IOException ignored) {
			// Partial data is dropped on an IOException, so callers get null rather than a
			// truncated array.
			buf = null;
		} finally {
			// The stream is closed on every path, so the caller gives up ownership of it; a null
			// stream makes read throw NullPointerException, which this method does not catch.
			closeAll(is);
		}
		return buf == null ? null : buf.toByteArray();
	}

	/**
	 * Catches Throwable, so even a runtime error from close is silenced; null is skipped.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Closes the arguments in order and skips nulls; only IOException is swallowed, so a runtime
	 * exception from one close propagates and the closeables after it stay open.
	 */
	public static void closeAll(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Compare the package name with a value read from a file or, failing
	 * that, returned by a static method.
	 */
	public static boolean isMainProcess(Context context) {
		String processName = null;
		BufferedReader br = null;
		try {
			// First source: a file whose first line is taken as the process name.
			File file = new File(decodeOwnerString(new char[] {}, ""));
			br = new BufferedReader(new FileReader(file));
			// readLine returns null for an empty file; the NullPointerException from trim lands in
			// the catch and leaves processName null, so the reflective fallback runs.
			processName = br.readLine().trim();
			br.close();
		} catch (Exception ignored) {
			// Only the failure path closes here, because the success path already closed br above.
			closeQuietly(br);
		}
		if (processName == null) {
			try {
				// Fallback: a no-argument static method, found by its declared name, made
				// accessible and invoked with a null receiver.
				Class<?> clazz = Class.forName(decodeOwnerString(new char[] {}, ""));
				Method method = clazz.getDeclaredMethod(decodeOwnerString(new char[] {}, ""));
				method.setAccessible(true);
				Object result = method.invoke(null, new Object[0]);
				if (result != null) {
					processName = (String) result;
				}
			} catch (Exception ignored) {
			}
		}
		if (processName == null) {
			return false;
		}
		// Requires exact equality, so a secondary process named like com.example.app:push does not
		// count as the main one.
		return context.getPackageName().equals(processName);
	}

	/**
	 * Reduces the uid to its per-user app id, since each user's uids are 100000 apart, and tests
	 * it against the platform's isolated-process range (99000–99999) and app-zygote isolated range
	 * (90000–98999). For example, uid 1099005 gives 1099005 % 100000 = 99005, which is true.
	 */
	public static boolean isIsolatedProcess() {
		int id = (android.os.Process.myUid()) % 100000;
		return (id >= 99000 && id <= 99999)
				|| (id >= 90000 && id <= 98999);
	}

	/**
	 * Same result as TextUtils.isEmpty, with no Android dependency: true for null or zero length.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Accepts only a URL that parses, has a host and uses one of two decoded schemes, compared
	 * case-insensitively.
	 */
	public static boolean isValidUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			URI uri = new URI(url);
			// A relative or opaque URI has no host and is rejected before the scheme is read.
			if (uri.getHost() == null) {
				return false;
			}
			// A URI like //host/path has a host but a null scheme; the NullPointerException is
			// caught and the result is false.
			return uri.getScheme().equalsIgnoreCase(decodeSchemeString(new char[] {}, ""))
					|| uri.getScheme().equalsIgnoreCase(decodeSchemeString(new char[] {}, ""));
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reads a vendor id over Binder, but only after startIdentityService has succeeded.
	 */
	public static String fetchServiceId(Context context) {
		try {
			// getPackageInfo throws when the package is absent, which goes straight to null with
			// no start and no bind.
			context.getPackageManager().getPackageInfo(
					decodeIdServiceString(new char[] {}, ""), 0);
			// The service is started before the bind; if starting throws, no bind is tried.
			if (!startIdentityService(context)) {
				return null;
			}
			Intent i = new Intent();
			i.setClassName(
					decodeIdServiceString(new char[] {}, ""),
					decodeIdServiceString(new char[] {}, ""));
			i.setAction(decodeIdServiceString(new char[] {}, ""));
			// The caller's own package name goes in an extra, matching the intent that
			// startIdentityService sends.
			i.putExtra(
					decodeIdServiceString(new char[] {}, ""),
					context.getPackageName());
			final BinderConnection conn = new BinderConnection();
			// When bindService returns false there is nothing to unbind, so only the true branch
			// has the finally block.
			if (context.bindService(i, conn, Context.BIND_AUTO_CREATE)) {
				try {
					// How long getBinder waits is up to BinderConnection; a null binder leaves
					// binder null, and the call below then throws NullPointerException, which the
					// catch turns into null.
					IBinder service = conn.getBinder();
					VendorIdInterface binder;
					if (service == null) {
						binder = null;
					} else {
						// local interface when in-process, otherwise a proxy
						IInterface local = service.queryLocalInterface("");
						binder = local != null && local instanceof VendorIdInterface
								? (VendorIdInterface) local
								: new VendorIdInterface.Stub.Proxy(service);
					}
					return binder.getVendorId();
				} catch (Exception ignored) {
				} finally {
					try {
						// The finally block pairs each successful bindService with one
						// unbindService, whether the read returned or threw.
						context.unbindService(conn);
					} catch (Exception ignored1) {
					}
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Calls a content-provider method and returns a string from the result Bundle, but only when
	 * the Bundle reports status 0.
	 */
	public static String fetchBundleId(Context context) {
		Uri newUri = Uri.parse(decodeBundleString(new char[] {}, ""));
		try {
			Bundle bundle;
			// API 18 and later go through a ContentProviderClient; older versions call the
			// resolver directly.
			if (Build.VERSION.SDK_INT > 17) {
				// acquireContentProviderClient returns null when no provider matches the URI; the
				// call below then throws and the method returns null.
				ContentProviderClient client = context.getContentResolver()
						.acquireContentProviderClient(newUri);
				bundle = client.call(
						decodeBundleString(new char[] {}, ""), null, null);
				// ContentProviderClient.close exists only from API 24; release is the older
				// equivalent.
				if (Build.VERSION.SDK_INT >= 24) {
					client.close();
				} else {
					client.release();
				}
			} else {
				bundle = context
						.getContentResolver()
						.call(newUri,
								decodeBundleString(new char[] {}, ""), null,
								null);
			}
			if (bundle != null) {
				// A missing status key reads as -1, so only an explicit 0 counts as success.
				int ret = bundle.getInt(decodeBundleString(new char[] {}, ""), -1);
				if (ret == 0) {
					return bundle.getString(decodeBundleString(new char[] {}, ""));
				}
			} else {
				// A null Bundle becomes an exception so that it leaves through the same catch as
				// every other failure.
				throw new IOException(
						decodeBundleString(new char[] {}, ""));
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Same bind, wrap, read and unbind pattern as fetchServiceId, but it names the target with an
	 * explicit ComponentName and does no start, sets no action and adds no extras.
	 */
	public static String fetchServiceDeviceId(Context context) {
		try {
			context.getPackageManager().getPackageInfo(
					decodeServiceNameString(new char[] {}, ""), 0);
			Intent i = new Intent();
			i.setComponent(new ComponentName(
					decodeServiceNameString(new char[] {}, ""),
					decodeServiceNameString(new char[] {}, "")));
			final BinderConnection conn = new BinderConnection();
			if (context.bindService(i, conn, Context.BIND_AUTO_CREATE)) {
				try {
					IBinder service = conn.getBinder();
					IDeviceIdService binder;
					if (service == null) {
						binder = null;
					} else {
						// local interface when in-process, otherwise a proxy
						IInterface local = service.queryLocalInterface("");
						binder = local != null && local instanceof IDeviceIdService
								? (IDeviceIdService) local
								: new IDeviceIdService.DeviceIdServiceStub.DeviceIdServiceProxy(service);
					}
					// A null binder makes this throw NullPointerException, which the catch below
					// turns into null.
					return binder.getDeviceId();
				} catch (Exception ignored) {
				} finally {
					try {
						context.unbindService(conn);
					} catch (Exception ignored) {
					}
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Same Binder pattern, targeting a class name in the decoded package and reading a UDID
	 * through IDeviceidInterface.
	 */
	public static String getIdFromUDID(Context context) {
		try {
			context.getPackageManager().getPackageInfo(
					decodeUdidString(new char[] {}, ""), 0);
			Intent i = new Intent();
			i.setClassName(
					decodeUdidString(new char[] {}, ""),
					decodeUdidString(new char[] {}, ""));
			final BinderConnection conn = new BinderConnection();
			if (context.bindService(i, conn, Context.BIND_AUTO_CREATE)) {
				try {
					IBinder service = conn.getBinder();
					IDeviceidInterface binder;
					if (service == null) {
						binder = null;
					} else {
						// local interface when in-process, otherwise a proxy
						IInterface local = service.queryLocalInterface("");
						binder = local != null && local instanceof IDeviceidInterface
								? (IDeviceidInterface) local
								: new IDeviceidInterface.DeviceidInterfaceStub.DeviceidInterfaceProxy(service);
					}
					return binder.getUdid();
				} catch (Exception ignored) {
				} finally {
					try {
						context.unbindService(conn);
					} catch (Exception ignored) {
					}
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Same Binder pattern, reading one identifier through IIdentifierService.
	 */
	public static String fetchServiceIdentifier(Context context) {
		try {
			context.getPackageManager().getPackageInfo(
					decodeIdentifierString(new char[] {}, ""), 0);
			Intent i = new Intent();
			i.setClassName(
					decodeIdentifierString(new char[] {}, ""),
					decodeIdentifierString(new char[] {}, ""));
			final BinderConnection conn = new BinderConnection();
			if (context.bindService(i, conn, Context.BIND_AUTO_CREATE)) {
				try {
					IBinder service = conn.getBinder();
					IIdentifierService binder;
					if (service == null) {
						binder = null;
					} else {
						// local interface when in-process, otherwise a proxy
						IInterface local = service.queryLocalInterface("");
						binder = local != null && local instanceof IIdentifierService
								? (IIdentifierService) local
								: new IIdentifierService.Stub.Proxy(service);
					}
					return binder.getIdentifier();
				} catch (Exception ignored) {
				} finally {
					try {
						context.unbindService(conn);
					} catch (Exception ignored) {
					}
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Same Binder pattern, but the intent is matched by action and limited to one package with
	 * setPackage instead of naming a class.
	 */
	public static String getRomOaid(Context context) {
		try {
			context.getPackageManager().getPackageInfo(
					decodeSupplierString(new char[] {}, ""), 0);
			Intent intent = new Intent(
					decodeSupplierString(new char[] {}, ""));
			intent.setPackage(decodeSupplierString(new char[] {}, ""));
			BinderConnection conn = new BinderConnection();
			if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
				try {
					IBinder service = conn.getBinder();
					IdsSupplier supplier;
					if (service == null) {
						supplier = null;
					} else {
						// local interface when in-process, otherwise a proxy
						IInterface local = service.queryLocalInterface("");
						supplier = local != null && local instanceof IdsSupplier
								? (IdsSupplier) local
								: new IdsSupplier.Stub.Proxy(service);
					}
					return supplier.getOaid();
				} catch (Exception ignored) {
				} finally {
					try {
						context.unbindService(conn);
					} catch (Exception ignored) {
					}
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Gets a system service by a decoded name, casts it to KeyguardManager and calls a declared
	 * no-argument method on it by reflection.
	 */
	public static String fetchKeyguardId(Context context) {
		try {
			KeyguardManager keyguard = (KeyguardManager) context
					.getSystemService(decodeKeyguardString(new char[] {}, ""));
			if (keyguard == null) {
				return null;
			}
			// The lookup is made on the object's runtime class, so the method must be declared on
			// that exact class; inherited methods are not found.
			Method getOaidMethod = keyguard.getClass().getDeclaredMethod(
					decodeKeyguardString(new char[] {}, ""));
			getOaidMethod.setAccessible(true);
			return (String) getOaidMethod.invoke(keyguard);
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Sends a start request to the same component as fetchServiceId with the caller's package name
	 * and a boolean extra set to true.
	 */
	public static boolean startIdentityService(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName(
					decodeIdServiceString(new char[] {}, ""),
					decodeIdServiceString(new char[] {}, ""));
			intent.setAction(decodeIdServiceString(new char[] {}, ""));
			intent.putExtra(
					decodeIdServiceString(new char[] {}, ""),
					context.getPackageName());
			intent.putExtra(decodeIdServiceString(new char[] {}, ""), true);
			// True only means startService returned without throwing; it does not show that the
			// service ran. A platform refusal to start the service surfaces as an exception and
			// gives false.
			context.startService(intent);
			return true;
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * Confirms that the provider's package is installed, queries a decoded URI and returns one
	 * named column of the first row, or null.
	 */
	public static String queryProviderId(Context context) {
		try {
			context.getPackageManager().getPackageInfo(
					decodeProviderString(new char[] {}, ""), 0);
		} catch (Exception e) {
			return null;
		}
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse(decodeProviderString(new char[] {}, ""));

			// No selection clause is passed, only a one-element selectionArgs array; how it is
			// read depends on the provider.
			cursor = context.getContentResolver().query(uri, null, null,
					new String[] { decodeProviderString(new char[] {}, "") }, null);

			if (cursor == null) {
				return null;
			}
			// An empty cursor is closed and gives null.
			if (!cursor.moveToFirst()) {
				cursor.close();
				return null;
			}
			final int columnIndex = cursor
					.getColumnIndex(decodeProviderString(new char[] {}, ""));
			String id = null;
			// getColumnIndex returns -1 for an unknown column, which leaves id null.
			if (columnIndex >= 0) {
				id = cursor.getString(columnIndex);
			}
			cursor.close();
			// An empty string is treated the same as a missing value.
			if (!TextUtils.isEmpty(id)) {
				return id;
			}
		} catch (Throwable e) {
			// Throwable is caught, not just Exception, so any failure after the query still closes
			// the cursor; closeQuietly accepts a null cursor.
			closeQuietly(cursor);
		}
		return null;
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 27 and 229; it overwrites cs.
	 */
	public static String decodeProviderString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 27) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 229) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Loads a class by name, builds it through a declared constructor that takes a Context, and
	 * calls a declared method that takes a Context; both are made accessible, so neither has to be
	 * public.
	 */
	public static String fetchReflectiveCtorId(Context context) {
		try {
			Class<?> clazz = Class.forName(decodeCtorString(new char[] {}, ""));
			Constructor<?> ctor = clazz
					.getDeclaredConstructor(new Class[] { Context.class });
			ctor.setAccessible(true);
			Method method = clazz.getDeclaredMethod(decodeCtorString(new char[] {}, ""),
					new Class[] { Context.class });
			method.setAccessible(true);
			// The instance is built with the context, and the same context is passed again to the
			// method.
			Object instance = ctor.newInstance(new Object[] { context });
			Object result = method.invoke(instance, new Object[] { context });
			if (result != null) {
				// A non-String result throws ClassCastException, which is caught, so only a string
				// or null leaves this method.
				return (String) result;
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 166 and 90; it overwrites cs.
	 */
	public static String decodeCtorString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 166) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 90) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Class.newInstance needs an accessible no-argument constructor; getMethod finds only public
	 * methods, inherited ones included.
	 */
	public static String fetchReflectiveId(Context context) {
		try {
			Class<?> clazz = Class.forName(decodeReflectiveString(new char[] {}, ""));
			Object instance = clazz.newInstance();
			Method method = clazz.getMethod(decodeReflectiveString(new char[] {}, ""),
					new Class[] { Context.class });
			Object result = method.invoke(instance, new Object[] { context });
			if (result != null) {
				return (String) result;
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 18 and 238; it overwrites cs.
	 */
	public static String decodeReflectiveString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 18) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 238) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	public static IdentityPair fetchRemoteIds(Context context, long timeout)
			throws Exception {
		// Calls from the main looper's thread are refused with IllegalStateException;
		// ServiceConnection callbacks are posted to that thread, so a caller waiting there could
		// not get the binder.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException(
					decodeRemoteString(new char[] {}, ""));
		}
		try {
			ApplicationInfo info = context.getPackageManager()
					.getPackageInfo(
							decodeRemoteString(new char[] {}, ""), 0).applicationInfo;
			// Only a package flagged as part of the system image passes; any other raises
			// IllegalStateException, and an absent package's NameNotFoundException is rethrown
			// unchanged.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				throw new IllegalStateException(
						decodeRemoteString(new char[] {}, ""));
			}
		} catch (Exception e) {
			throw e;
		}
		// The timeout goes to the connection, which decides how long getBinder may wait.
		final TimeoutServiceConnection connection = new TimeoutServiceConnection(
				timeout);
		Intent intent = new Intent(
				decodeRemoteString(new char[] {}, ""));
		intent.setPackage(decodeRemoteString(new char[] {}, ""));
		if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			try {
				// Two calls on one proxy, first the identifier read and then
				// setTrackingLimited(true); their results fill the pair in that order.
				IdServiceProxy proxy = new IdServiceProxy(connection.getBinder());
				return new IdentityPair(proxy.getIdentifier(),
						proxy.setTrackingLimited(true));
			} catch (Exception e) {
				throw e;
			} finally {
				// Unbinding in finally runs whether either call succeeded or threw.
				context.unbindService(connection);
			}
		} else {
			// bindService returning false means the service could not be bound, and the caller
			// gets an IOException.
			throw new IOException(
					decodeRemoteString(new char[] {}, ""));
		}
	}

	/**
	 * Reads a secure setting and returns it only if it has the expected shape and differs from a
	 * decoded reject value.
	 */
	public static String querySecureOpenUDID(Context context) {
		try {
			String secureOpenUDID = Settings.Secure
					.getString(
							context.getContentResolver(),
							decodeOpenUdidString(new char[] {}, ""));
			// Requires a non-empty value of exactly 36 chars, the length of a hyphenated UUID in
			// 8-4-4-4-12 hex groups, that is not equal to the decoded reject value.
			return (!TextUtils.isEmpty(secureOpenUDID)
					&& secureOpenUDID.length() == 36 && !decodeOpenUdidString(
					new char[] {}, "").equals(
					secureOpenUDID)) ? secureOpenUDID : null;
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Tries a global setting first and then a no-argument method on a system service; either
	 * source must give exactly 32 chars.
	 */
	public static String querySN(Context context) {
		try {
			String serialNumber = Settings.Global.getString(
					context.getContentResolver(),
					decodeSerialString(new char[] {}, ""));
			// Any length other than 32 falls through to the system-service path.
			if (!TextUtils.isEmpty(serialNumber)
					&& serialNumber.length() == 32) {
				return serialNumber;
			}
			Object service = context.getSystemService(
					decodeSerialString(new char[] {}, ""));
			if (service == null) {
				return null;
			}
			// There is no setAccessible here, so a non-public method throws
			// IllegalAccessException, which is caught below.
			serialNumber = (String) service.getClass().getDeclaredMethod(
					decodeSerialString(new char[] {}, "")).invoke(service);
			if (serialNumber != null
					&& serialNumber.length() == 32) {
				return serialNumber;
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 26 and 230; it overwrites cs.
	 */
	public static String decodeSerialString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 26) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 230) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 73 and 183; it overwrites cs.
	 */
	public static String decodeOwnerString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 73) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 183) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 250 and 6; it overwrites cs.
	 */
	public static String decodeSchemeString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 250) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 6) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 185 and 71; it is shared by
	 * fetchServiceId and startIdentityService and overwrites cs.
	 */
	public static String decodeIdServiceString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 185) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 71) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 130 and 126; it overwrites cs.
	 */
	public static String decodeBundleString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 130) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 126) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 135 and 121; it overwrites cs.
	 */
	public static String decodeServiceNameString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 135) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 121) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 112 and 144; it overwrites cs.
	 */
	public static String decodeUdidString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 112) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 144) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 55 and 201; it overwrites cs.
	 */
	public static String decodeIdentifierString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 55) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 201) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 1 and 255, so the add and subtract
	 * steps both add 1 mod 256; it overwrites cs.
	 */
	public static String decodeSupplierString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 1) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 255) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 95 and 161; it overwrites cs.
	 */
	public static String decodeKeyguardString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 95) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 161) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Same transform as decodeDisplayString, with the constants 125 and 131; it builds both the
	 * service names and the exception messages for fetchRemoteIds and overwrites cs.
	 */
	public static String decodeRemoteString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 125) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 131) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

	/**
	 * Uses exactly the constants of decodeDisplayString (111 and 145), so for the same input it
	 * gives the same output; it overwrites cs.
	 */
	public static String decodeOpenUdidString(char[] cs, String key) {
		int len = key.length();
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (c > 0xff) {
				cs[i] = ((char) ((c ^ (0xff & key.charAt(i % len))) & 0xffff));
			} else {
				// rotate right by one bit
				int temp = ((c << 7) | (c >> 1)) & 0xff;
				// add index
				temp = (temp + i) & 0xff;
				// xor index
				temp ^= i;
				temp &= 0xff;
				// add
				temp = (temp + 111) & 0xff;
				// rotate right by one bit again
				temp = ((temp << 7) & 0xff) ^ ((temp >> 1) & 0xff);
				// sub
				temp = (temp - 145) & 0xff;
				int mid = temp;
				// rotate right by three bits
				temp = ((mid << 5) & 0xff) | ((mid >> 3) & 0xff);
				// xor key
				temp ^= key.charAt(i % len);
				temp &= 0xff;
				cs[i] = ((char) (temp & 0xff));
			}
		}
		return new String(cs);
	}

}
