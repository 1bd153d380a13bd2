/*
 * Supplies per-install device identifiers kept as small files under the directory returned by
 * SDKBufDir.GetAccountDBPath. GetMac reads or creates the device file, and getUuid reads or
 * creates the uuid file. When the GAID option is on, getUuid can wait on a latch set through
 * setUuidCounterDown so the value from getGAID can be stored first, and isUuidReady reports
 * whether that step has finished. getMacAddress and getOldMacAddress reduce identifiers to MD5 hex
 * through getMd5, while getEncryptMac passes the stored value through desEncodeString.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

import java.io.File;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class CMacAddr2 {
    private static CMacAddr2 macins = null;
    private static final Object LOCK = new Object();

    /**
     * Lazily creates the shared instance under LOCK on first call and hands back the cached field
     * afterwards.
     */
    public static CMacAddr2 getins() {
        if (null == macins)
            synchronized (LOCK) {
                macins = new CMacAddr2();
            }
        return macins;
    }

    /**
     * Supplied by setUuidCounterDown. getUuid waits on it at most once and then clears it, so
     * later calls do not wait again.
     */
    private CountDownLatch countDownLatch;
    private final Object mUuidLock = new Object();
    /**
     * Set by the waiting branch of getUuid. It is volatile so that isUuidReady sees the change
     * from other threads.
     */
    private volatile boolean uuidReady = false;
    private CMacAddr2() {
        super();

    }

    /**
     * File names appended to the account directory path; ALRITRA_DEVICE also names the legacy file
     * read from external storage by getOldMacAddress.
     */
    private String ALRITRA_DEVICE = "alritra.dev.json";
    private String ALRITRA_UUID = "uuid";

    /**
     * Returns the stored device value and creates it on first use. On API 23 and above it is a
     * random UUID; below that it is the Wi-Fi MAC, replaced by a random UUID when the manager is
     * missing or the address is null or one of the two placeholder values. The new value is
     * written back so later calls read the same string. On any exception the error is logged and
     * whatever mac held at that point is returned, possibly empty.
     */
    public String GetMac() {
        String mac = "";
        try {
            String path = SDKBufDir.GetAccountDBPath(SDKWrapper.getInstance().getContext(), "com.alritra.game");
            // The name is appended with no separator, so this relies on the returned directory
            // path ending in one.
            path += ALRITRA_DEVICE;
            File file = new File(path);
            if (file.exists()) {
                mac = SDKBufDir.readFile(path);
            }
            // Content that fails IsValidString is treated like a missing file and regenerated.
            if (!SDKValid.IsValidString(mac)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mac = UUID.randomUUID().toString();
                } else {
                    WifiManager wifiManager = (WifiManager) SDKWrapper.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null) {
                        mac = wifiManager.getConnectionInfo().getMacAddress();
                        if (mac == null || mac.equals("02:00:00:00:00:00") || mac.equals("00:00:00:00:00:00")) {
                            mac = UUID.randomUUID().toString();
                        }
                        SDKLog.i("find mac addr " + mac);
                    } else {
                        mac = UUID.randomUUID().toString();
                    }
                }
                SDKBufDir.writeFile(path, mac);
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
        return mac;
    }

    /**
     * With the GAID option off, getUuid never waits, so readiness is reported as true straight
     * away.
     */
    public boolean isUuidReady() {
        boolean enable = SDKWrapper.getInstance().enableUseGAID4UUID();
        if (!enable) {
            //不需要GAID时，直接返回true
            return true;
        }
        return uuidReady;
    }
    public String getUuid() {
        // Callers are serialized on mUuidLock, so only one waits on the latch and writes the file
        // while the others block until it is done.
        if (SDKWrapper.getInstance().enableUseGAID4UUID()) {
            synchronized (mUuidLock) {
                SDKLog.d("CMacAddr2, getUuid");
                String uuid = "";
                try {
                    String path = SDKBufDir.GetAccountDBPath(SDKWrapper.getInstance().getContext(), "com.alritra.game");
                    path += ALRITRA_UUID;
                    File file = new File(path);
                    if (file.exists()) {
                        uuid = SDKBufDir.readFile(path);
                    }
                    // The latch is awaited only when no uuid is stored yet and a latch was
                    // supplied. await has no timeout and blocks until the count reaches zero, and
                    // clearing the latch afterwards makes later calls go straight to the random
                    // fallback.
                    if (TextUtils.isEmpty(uuid) && null != countDownLatch) {
                        countDownLatch.await();
                        countDownLatch = null;
                        String ret = SDKWrapper.getInstance().getGAID();
                        // Only a value accepted by isValidGoogleId is saved; anything else falls
                        // through to the random UUID below.
                        if (isValidGoogleId(ret)) {
                            uuid = ret;
                            SDKLog.d("isValidGoogleId");
                            SDKBufDir.writeFile(path, uuid);
                        }
                    }
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = UUID.randomUUID().toString();
                        SDKBufDir.writeFile(path, uuid);
                    }
                } catch (Exception e) {
                    SDKLog.e(e.toString());
                }
                // Set even after a caught exception, so readiness means the attempt finished, not
                // that a value was stored.
                uuidReady = true;
                return uuid;
            }
        }
        // Same read-or-create steps with no waiting and no change to uuidReady.
        String uuid = "";
        try {
            String path = SDKBufDir.GetAccountDBPath(SDKWrapper.getInstance().getContext(), "com.alritra.game");
            path += ALRITRA_UUID;
            File file = new File(path);
            if (file.exists()) {
                uuid = SDKBufDir.readFile(path);
            }
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SDKBufDir.writeFile(path, uuid);
            }
        } catch (Exception e) {
            SDKLog.e(e.toString());
        }
        return uuid;
    }

    /**
     * 检测是否是GoogleId
     *
     * @param gid GoogleId
     * @return 返回检测结果
     */
    private boolean isValidGoogleId(String gid) {
        // For example, a hyphenated 36-character value with 32 characters left after removing
        // hyphens passes. A value with any run of eight zeros, or any other length, is rejected.
        if (TextUtils.isEmpty(gid)) {//为空
            return false;
        }
        if (gid.replace("-", "").length() != 32) {//长度不对
            return false;
        }
        if (gid.contains("00000000")) {//包含连续8个0
            return false;
        }
        return true;
    }

    /**
     * A latch only takes effect if it is set before a getUuid call that finds the uuid file empty
     * or missing.
     */
    public void setUuidCounterDown(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    /**
     * GetMac is called twice, and each call reads the file again; once the file exists, both calls
     * return the same stored value.
     */
    public String getEncryptMac() {
        if (TextUtils.isEmpty(GetMac())) {
            return "";
        }
        return String.valueOf(AlriTraUtil.desEncodeString(GetMac()));
    }

    /**
     * Produces a fresh random UUID on every call and stores nothing.
     */
    String GetUUID() {
        String uuid = UUID.randomUUID().toString();
        SDKLog.i("get uuid " + uuid);
        return uuid;
    }

    /**
     * Returns the MD5 of a valid "dev-mac" value, otherwise of a valid "dev-uuid" value, otherwise
     * null. Malformed JSON also yields null.
     */
    @SuppressWarnings("deprecation")
    String ParseID(String data) {
        try {
            JSONObject dataobj = new JSONObject(data);

            if (dataobj.has("dev-mac")) {
                String id = dataobj.getString("dev-mac");
                if (SDKValid.IsValidString(id)) {
                    SDKLog.i("Find mac id form file " + id);
                    return getMd5(id);
                }
            }

            if (dataobj.has("dev-uuid")) {
                String id = dataobj.getString("dev-uuid");
                if (SDKValid.IsValidString(id)) {
                    SDKLog.i("Find uuid form file " + id);
                    return getMd5(id);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cache for getOldMacAddress. Once it holds a valid string, the external file is not read
     * again.
     */
    private String id = null;

    /**
     * When the file is absent or cannot be parsed, id stays null and the next call tries again.
     */
    public String getOldMacAddress() {
        if (SDKValid.IsValidString(id)) {
            return id;
        }
        File sf = new File(Environment.getExternalStorageDirectory(), ALRITRA_DEVICE);
        if (sf.exists()) {
            String data = SDKCopy.readFile(sf);
            SDKLog.i("sd card cache file : " + data);
            id = ParseID(data);
            SDKLog.i("Old deviceID is " + id);
        } else {
            SDKLog.i("NO old deviceID file....");
        }
        return id;
    }

    /**
     * MD5 hex of GetMac, or an empty string when GetMac returns nothing valid.
     */
    public String getMacAddress() {
        return getMd5(GetMac());
    }

    /**
     * 计算字符串的MD5十六进制值，失败时返回原串
     *
     * @param input
     * @return
     */
    public String getMd5(String input) {
        // Invalid input gives an empty string, not a hash.
        if (!SDKValid.IsValidString(input)) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // Each char is cut to its low byte, so for ASCII input this matches hashing the
            // string's bytes.
            char[] temp = input.toCharArray();
            byte[] arrByte = new byte[temp.length];
            for (int i = 0; i < temp.length; i++) {
                arrByte[i] = (byte) temp[i];
            }
            byte[] md5Byte = instance.digest(arrByte);
            StringBuilder builder = new StringBuilder();
            for (byte c : md5Byte) {
                // Masking maps the signed byte into 0–255, and the leading zero keeps two digits
                // per byte. For example, 0x0A becomes "0a", giving 32 hex characters for 16 bytes.
                int val = c & 0xff;
                if (val < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(val));
            }
            SDKLog.i("device id is " + builder.toString());
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when MessageDigest throws; the input is returned unhashed.
        return input;
    }
}
