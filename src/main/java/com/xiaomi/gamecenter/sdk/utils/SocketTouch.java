/*
 * Small static helpers: random draws, a timestamp shifted by a stored difference, formatting of
 * values counted in hundredths, short hashes, a digest of an installed package's signature, and
 * checks on a system version code and tablet flag. Each static method first passes its arguments,
 * a per-method number and its parameter types to PatchProxy.proxy along with changeQuickRedirect.
 * When the result is marked supported, that result is cast and returned, and the local body is
 * skipped. The version checks share d(), which caches the code in miuiVersionCode.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class SocketTouch {
    /**
     * Passed to every PatchProxy.proxy call; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int a = 4;
    private static final int b = 6;
    // cached MIUI version code, -1 until first read
    private static int miuiVersionCode = -1;

    public SocketTouch() {
    }

    /**
     * Returns a value from 1 to bound inclusive, so bound 20 gives 1 to 20; bound must be positive
     * or Random.nextInt throws.
     */
    public static int a(int bound) {
        Object[] args = new Object[]{new Integer(bound)};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1932, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else {
            Random r = new Random();
            return r.nextInt(bound) + 1;
        }
    }

    public static String a() {
        Object[] args = new Object[0];
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1929, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            String diffTime = com.xiaomi.gamecenter.sdk.basetool.c.b().a("difftime");
            long temTime = Calendar.getInstance().getTimeInMillis();
            // A non-empty stored difftime is subtracted from the current milliseconds, so 1000000
            // and "250" give "999750". The stored value must parse as a long, or Long.valueOf
            // throws.
            return !TextUtils.isEmpty(diffTime) ? String.valueOf(temTime - Long.valueOf(diffTime).longValue()) : String.valueOf(temTime);
        }
    }

    public static String a(long v) {
        Object[] args = new Object[]{new Long(v)};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1933, new Class[]{Long.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            String result = String.valueOf(v / 100L);
            // Integer division gives whole units, and any remainder switches to two decimals. For
            // example, 1234 first gives "12" and then "12.34", while 1200 stays "12".
            if (v % 100.0D != 0.0D) {
                result = String.format("%.2f", new Object[]{Double.valueOf((double) v / 100.0D)});
            }

            return result;
        }
    }

    public static String a(String input) {
        Object[] args = new Object[]{input};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1942, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            MessageDigest digest = null;

            try {
                digest = MessageDigest.getInstance("SHA1");
                // The input is encoded with the platform default charset; a null input throws
                // inside the try and yields an empty string.
                byte[] shaBytes = digest.digest(input.getBytes());
                // A 20-byte digest encodes to 28 characters, so the cut
                // to 16 always fits and drops the trailing newline.
                return Base64.encodeToString(shaBytes, Base64.URL_SAFE).substring(0, 16);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    public static String a(String uidStr, String order_nd) {
        Object[] args = new Object[]{uidStr, order_nd};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1931, new Class[]{String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            // Null or empty parts become empty, so when both are missing only "_" is hashed.
            if (TextUtils.isEmpty(uidStr)) {
                uidStr = "";
            }

            if (TextUtils.isEmpty(order_nd)) {
                order_nd = "";
            }

            String d_param = uidStr + '_' + order_nd;
            d_param = MD5.c(d_param.getBytes());
            // offset is 1 to 20 and count is 1 to (length minus offset), so offset plus count
            // never passes the end. The hashed text must be longer than offset for the second draw
            // to get a positive bound. With 32 characters, offset 5 and count 10, p1 is characters
            // 5 to 14 and p2 is "5.10".
            int offset = a(20);
            int count = a(d_param.length() - offset);
            String p1 = d_param.substring(offset, offset + count);
            String p2 = offset + "." + count;
            return "&p1=" + p1 + "&p2=" + p2;
        }
    }

    private static String a(byte[] content) {
        Object[] args = new Object[]{content};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1928, new Class[]{byte[].class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (content == null) {
            return null;
        } else {
            // The string form of HmacSHA1Encryption.a on the content is encoded as UTF-8 and
            // passed to MD5.b, and that result goes back through HmacSHA1Encryption.a. UTF-8 is
            // always supported, so the null return after the catch is not reached in practice.
            String hmaccString = HmacSHA1Encryption.a(content).toString();
            byte[] key = null;

            try {
                key = MD5.b(hmaccString.getBytes("UTF-8"));
                return HmacSHA1Encryption.a(key).toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    public static boolean a(Context context) {
        Object[] args = new Object[]{context};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1934, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else {
            // True only when the version code is at least 4 and the tablet flag is set; the
            // context is passed through unused.
            return e(context) && c();
        }
    }

    public static String[] a(Context context, String packageName) {
        Object[] args = new Object[]{context, packageName};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1927, new Class[]{Context.class, String.class}, String[].class);
        if (proxyResult.isSupported) {
            return (String[]) proxyResult.result;
        } else {
            PackageInfo packageInfo = null;

            try {
                // Only the first signature is used, paired
                // with versionCode as text. An unknown package gives null.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (packageInfo != null) {
                    // The first element is a(byte[]) applied to the signature bytes.
                    return new String[]{a(packageInfo.signatures[0].toByteArray()), "" + packageInfo.versionCode};
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            return null;
        }
    }

    public static String b() {
        Object[] args = new Object[0];
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1930, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            // A new random UUID is used on each call, so results differ from call to call.
            UUID uuid = UUID.randomUUID();
            return MD5.a(uuid.toString().getBytes());
        }
    }

    private static String b(String propName) {
        Object[] args = new Object[]{propName};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1940, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            String line = "";

            try {
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getMethod("get", new Class[]{String.class});
                line = (String) get.invoke(null, new Object[]{propName});
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return line;
        }
    }

    public static boolean b(Context context) {
        Object[] args = new Object[]{context};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1936, new Class[]{Context.class}, Boolean.TYPE);
        // True only from version code 6 up; the context is not used.
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : d() >= 6;
    }

    public static boolean c() {
        Object[] args = new Object[0];
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1941, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else {
            boolean tablet = false;

            try {
                // Reads a static Boolean field by reflection. If the class or field is missing, or
                // any other exception occurs, the answer stays false.
                Class build = Class.forName("miui.os.Build");
                Field f = build.getField("IS_TABLET");
                tablet = ((Boolean) f.get(build)).booleanValue();
            } catch (Exception ignored) {
            }

            return tablet;
        }
    }

    public static boolean c(Context context) {
        Object[] args = new Object[]{context};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1937, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else {
            // The uid check runs only from version code 6. Below that, or when the call fails or
            // returns a non-Boolean, the answer is false; for example, code 5 returns false
            // without any reflection.
            if (b(context)) {
                try {
                    int uid = Process.myUid();
                    Class xSpaceUserHandle = Class.forName("miui.securityspace.XSpaceUserHandle");
                    Method isUidBelongtoXSpace = xSpaceUserHandle.getMethod("isUidBelongtoXSpace", new Class[]{Integer.TYPE});
                    Object result = isUidBelongtoXSpace.invoke(xSpaceUserHandle, new Object[]{Integer.valueOf(uid)});
                    if (result instanceof Boolean) {
                        return ((Boolean) result).booleanValue();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            return false;
        }
    }

    private static int d() {
        Object[] args = new Object[0];
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1939, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else {
            // The code is read once, and a missing property yields the default "0", which is
            // cached too. If reflection or parsing fails, miuiVersionCode stays -1, -1 is returned and the
            // next call retries. A value of -1 fails every threshold (>0, >=4, >=6).
            if (miuiVersionCode < 0) {
                try {
                    Class systemProperties = Class.forName("android.os.SystemProperties");
                    Method m = systemProperties.getMethod("get", new Class[]{String.class, String.class});
                    miuiVersionCode = Integer.parseInt((String) m.invoke(systemProperties, new Object[]{"ro.miui.ui.version.code", "0"}));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return miuiVersionCode;
        }
    }

    public static boolean d(Context context) {
        Object[] args = new Object[]{context};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1938, new Class[]{Context.class}, Boolean.TYPE);
        // Any positive code counts, so the cached default 0 and the failure value -1 both give
        // false.
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : d() > 0;
    }

    private static boolean e(Context context) {
        Object[] args = new Object[]{context};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, changeQuickRedirect, true, 1935, new Class[]{Context.class}, Boolean.TYPE);
        // Threshold 4; a(Context) combines this with the tablet flag.
        return proxyResult.isSupported ? ((Boolean) proxyResult.result).booleanValue() : d() >= 4;
    }
}
