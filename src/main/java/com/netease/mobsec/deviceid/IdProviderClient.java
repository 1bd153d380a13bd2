/*
 * Gets a device identifier from another package, using a content provider when that package passes
 * checks and a bound service otherwise. isProviderAvailable reads a meta-data version from the
 * package named by DeviceIdentity.getPreferredPackage. It then checks that the package owning
 * PROVIDER_URI's authority shares the caller's signature or is a system app. fetchIdResult either
 * queries PROVIDER_URI for an id column and a limited column, or binds a service, wraps its binder
 * in an OpenDeviceIdentifier proxy and calls it. The class's constant strings are computed once at
 * class initialisation through decodeString.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IdProviderClient {
    public static final String META_KEY = decodeString(new char[]{}, "");
    public static final String COLUMN_ID = decodeString(new char[]{}, "");
    public static final String DEFAULT_ID = decodeString(new char[]{}, "");
    public static final String ID_KEY = decodeString(new char[]{}, "");
    public static final String FLAG_KEY = decodeString(new char[]{}, "");
    /**
     * isProviderAvailable resolves this URI's authority to find the provider's package, and
     * fetchIdResult queries the same URI.
     */
    public static final Uri PROVIDER_URI = new Uri.Builder()
            .scheme(decodeString(new char[]{}, ""))
            .authority(decodeString(new char[]{}, ""))
            .path(decodeString(new char[]{}, ""))
            .build();
    /**
     * With a core size of 0, tasks go to the queue first and one worker starts when none is
     * running. Extra threads, up to three, start only once the 2048-slot queue is full, and
     * DiscardPolicy silently drops tasks beyond that. Idle workers end after 60 seconds.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(2048), new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Immutable holder for the identifier that fetchIdResult returns; callers read id directly.
     */
    public static final class IdResult {
        public final String id;

        // The limited flag is accepted but not stored
        public IdResult(String id, boolean limited) {
            this.id = id;
        }
    }

    /**
     * Returns true only when every check passes: a non-null context and URI, a numeric meta-data
     * version at or above the threshold, and a resolvable provider whose package name is non-empty
     * and is either signed like the caller or flagged as a system app. Any thrown exception leaves
     * the result false.
     */
    public static boolean isProviderAvailable(Context context) {
        boolean available = false;
        if (context != null) {
            if (PROVIDER_URI != null) {
                int metaVersion;
                if (context != null) {
                    try {
                        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(DeviceIdentity.getPreferredPackage(context), PackageManager.GET_META_DATA);
                        if (applicationInfo != null && applicationInfo.metaData != null) {
                            Object value = applicationInfo.metaData.get(decodeString(new char[]{}, ""));
                            if (value != null) {
                                // A missing package, missing meta-data, missing key or non-numeric
                                // value all end with -1, below the threshold. For example,
                                // 30462100 passes and 30462099 fails.
                                metaVersion = Integer.parseInt(value.toString());
                            } else {
                                metaVersion = -1;
                            }
                        } else {
                            metaVersion = -1;
                        }
                    } catch (Throwable th) {
                        metaVersion = -1;
                    }
                } else {
                    metaVersion = -1;
                }
                // The meta-data value of the target package must be at least 30462100
                if (metaVersion >= 30462100) {
                    if (context != null) {
                        try {
                            if (PROVIDER_URI != null) {
                                String authority = PROVIDER_URI.getAuthority();
                                if (authority != null) {
                                    PackageManager packageManager = context.getPackageManager();
                                    // With no provider registered for the authority this returns
                                    // null, which leaves available false.
                                    ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 0);
                                    if (providerInfo != null && providerInfo.applicationInfo != null) {
                                        String packageName = providerInfo.applicationInfo.packageName;
                                        if (!TextUtils.isEmpty(packageName)) {
                                            // Trust the provider only if it shares our signature or is a system app
                                            if (packageManager.checkSignatures(context.getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH) {
                                                // FLAG_SYSTEM is a single bit, so masking and
                                                // comparing to the flag is true exactly when that
                                                // bit is set.
                                                available = (providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
                                            } else {
                                                available = true;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        return available;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return available;
    }

    /**
     * The service path returns null when the preferred package is not installed, binding fails or
     * a proxy call throws. The provider path never returns null and falls back to an IdResult
     * carrying DEFAULT_ID.
     */
    public static IdResult fetchIdResult(Context context) {
        if (!isProviderAvailable(context)) {
            try {
                // This only confirms the preferred package is installed; NameNotFoundException
                // skips binding and returns null.
                context.getPackageManager().getPackageInfo(DeviceIdentity.getPreferredPackage(context), PackageManager.GET_META_DATA);
                BinderConnection binderConnection = new BinderConnection();
                Intent intent = new Intent(decodeString(new char[]{}, ""));
                intent.setPackage(DeviceIdentity.getPreferredPackage(context));
                // BIND_AUTO_CREATE starts the service if it is not running. unbindService is
                // called in finally after a successful bind, and also when bindService returns
                // false, so the connection is released on both paths.
                if (context.bindService(intent, binderConnection, Context.BIND_AUTO_CREATE)) {
                    try {
                        IBinder binder = binderConnection.getBinder();
                        IOpenDeviceIdentifier identifier;
                        if (binder == null) {
                            identifier = null;
                        } else {
                            // A local implementation is returned only when the service lives in
                            // the same process; otherwise the proxy marshals each call through
                            // transact.
                            IInterface localInterface = binder.queryLocalInterface("");
                            if (localInterface != null && localInterface instanceof IOpenDeviceIdentifier) {
                                identifier = (IOpenDeviceIdentifier) localInterface;
                            } else {
                                identifier = new IOpenDeviceIdentifier.OpenDeviceIdentifierStub.OpenDeviceIdentifierProxy(binder);
                            }
                        }
                        // The service is asked for the identifier (transaction 1) and the tracking
                        // flag (transaction 2) before the finally block unbinds.
                        return new IdResult(identifier.getOaid(), identifier.isTrackingLimited());
                    } catch (Exception e) {
                        // Any exception from the proxy calls makes the result null, while
                        // unbinding still runs in finally.
                        return null;
                    } finally {
                        try {
                            context.unbindService(binderConnection);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    try {
                        context.unbindService(binderConnection);
                    } catch (Exception e) {
                    }
                    return null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        } else {
            // Provider path: when the availability recheck fails, the query returns no row, or it
            // throws, the result is an IdResult holding DEFAULT_ID rather than null.
            if (context != null && isProviderAvailable(context)) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(PROVIDER_URI, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // A missing column makes getColumnIndexOrThrow throw
                        // IllegalArgumentException; the catch closes the cursor and returns the
                        // default result.
                        int idIndex = cursor.getColumnIndexOrThrow(decodeString(new char[]{}, ""));
                        int limitedIndex = cursor.getColumnIndexOrThrow(decodeString(new char[]{}, ""));
                        String id = cursor.getString(idIndex);
                        // limited stays true when the id equals DEFAULT_ID, ignoring case, or when
                        // the second column parses as true. For example, a non-default id with
                        // "false" or null gives false, and "TRUE" gives true.
                        boolean isDefault = DEFAULT_ID.equalsIgnoreCase(id);
                        String limitedValue = cursor.getString(limitedIndex);
                        boolean limited = true;
                        if (!isDefault && !Boolean.parseBoolean(limitedValue)) {
                            limited = false;
                        }
                        IdResult idResult = new IdResult(id, limited);
                        DeviceIdentity.closeQuietly(cursor);
                        return idResult;
                    }
                    // The cursor is closed on each exit of this block, including the exception
                    // path, before a result is returned.
                    DeviceIdentity.closeQuietly(cursor);
                    return new IdResult(DEFAULT_ID, true);
                } catch (Throwable th) {
                    DeviceIdentity.closeQuietly(cursor);
                    return new IdResult(DEFAULT_ID, true);
                }
            }
            return new IdResult(DEFAULT_ID, true);
        }
    }

    // Decodes an obfuscated string in place using the given key
    public static String decodeString(char[] chars, String key) {
        // Each element of the given array is overwritten, and the result is built from the
        // modified array. Chars above 255 are XORed with the low byte of the key char at index i
        // modulo the key length. Other chars go through a fixed byte-wide chain of rotations, an
        // add and XOR with the index, a constant add and subtract, and a final XOR with the key
        // byte.
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > 255) {
                chars[i] = (char) ((((int) chars[i]) ^ (key.charAt(i % length) & 255)) & 65535);
            } else {
                // Every step masks with 255, so chars below 256 stay in the byte range. The first
                // rotate moves bit 0 up to bit 7 before the index is added and XORed in.
                chars[i] = (char) (((((((chars[i] << 7) | (chars[i] >> 1)) & 255) + i) & 255) ^ i) & 255);
                chars[i] = (char) (chars[i] + 148 & 255);
                chars[i] = (char) ((((chars[i] << 7) & 255) ^ (chars[i] >> 1)) & 255);
                chars[i] = (char) (chars[i] - 108 & 255);
                chars[i] = (char) ((((chars[i] << 5) & 255) | (chars[i] >> 3)) & 255);
                chars[i] = (char) (((((int) chars[i]) ^ (key.charAt(i % length) & 255)) & 255) & 255);
            }
        }
        return new String(chars);
    }
}
