/*
 * Singleton that checks for a 32-character clientId, resolves the request URL from an
 * NTESCSConfig, loads a native library and builds a NetworkClient, then serves tokens with an
 * optional time-limited cache. initV2 copies the config flags into static fields that requestToken
 * later sends along with the OAID and vendor ID, so init must complete before any token call.
 * Synchronous getToken refuses the main thread and checks the cache first. The callback form also
 * checks the cache, then fetches on a single worker thread and stores and delivers the result on
 * the main looper.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.mobsec.xs.network.Result;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * NTESCSDevice class: Get device token information.
 *
 */
public class NTESCSDevice {

    public static NTESCSDevice get() {
        return Holder.INSTANCE;
    }

    public NetworkClient client;

    /**
     * Token cache lifetime in minutes, clamped to 0–59 by initV2; 0 turns caching off.
     */
    public static volatile int cacheMinutes = 0;

    /**
     * Volatile since initV2 writes it under the monitor while getToken reads it without locking.
     */
    public volatile boolean ready = false;

    /**
     * Settings copied from the config by initV2 and read by requestToken on the worker thread;
     * before init they hold the defaults shown.
     */
    public static String clientId = "";
    public static String secret = "";
    public static boolean collectDevInfo = true;
    public static boolean overseas = false;
    public static boolean collectWifiInfo = false;
    public static boolean collectLocationInfo = false;
    public static boolean collectGatewayInfo = true;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static class Holder {

        public static final NTESCSDevice INSTANCE = new NTESCSDevice();
    }

    /**
     * Initialize SDK. (Obsolete api)
     *
     * @param context Context
     * @return true:init ok, false:init fail
     */
    @Deprecated
    public boolean init(Context context, String clientId) {
        // The deprecated wrappers reduce the int code to a boolean that is true only for 200, so
        // the specific failure reason is lost.
        return initV2(context, clientId, "", null) == 200;
    }

    /**
     * Initialize SDK. (Obsolete api)
     *
     * @param context Context
     * @return true:init ok, false:init fail
     */
    @Deprecated
    public boolean init(Context context, String clientId, String secret) {
        return initV2(context, clientId, secret, null) == 200;
    }

    /**
     * Initialize SDK. (Obsolete api)
     *
     * @param context Context
     * @return true:init ok, false:init fail
     */
    @Deprecated
    public boolean init(Context context, String clientId, String secret, NTESCSConfig config) {
        return initV2(context, clientId, secret, config) == 200;
    }

    /**
     * Initialize SDK.
     *
     * @param context     Context
     * @param clientId    clientId
     * @return error code
     */
    public int initV2(Context context, String clientId) {
        // A missing secret is passed as an empty string, and initV2 replaces the null config with
        // defaults.
        return initV2(context, clientId, "", null);
    }

    /**
     * Initialize SDK.
     *
     * @param context     Context
     * @param clientId    clientId
     * @param secret      secret
     * @return error code
     */
    public int initV2(Context context, String clientId, String secret) {
        return initV2(context, clientId, secret, null);
    }

    /**
     * Initialize SDK.
     *
     * @param context     Context
     * @param clientId    clientId
     * @param secret      secret
     * @param config      config
     * @return error code
     */
    public synchronized int initV2(Context context, String clientId, String secret, NTESCSConfig config) {
        // clientId must be exactly 32 characters. This check runs before the ready check, so even
        // an initialized SDK returns 1007 for a bad id.
        if (context == null || TextUtils.isEmpty(clientId) || clientId.length() != 32) {
            return 1007;
        }

        if (!DeviceIdentity.isMainProcess(context) || DeviceIdentity.isIsolatedProcess()) {
            return 1008;
        }

        // A repeat call returns 200 without applying the new clientId, secret or config.
        if (ready) {
            return 200;
        }

        if (config == null) {
            config = new NTESCSConfig();
        }

        // A non-empty host takes priority and gets a decoded suffix appended, returning 1012 if
        // the result is not a valid URL. Otherwise a non-empty config URL is used as given,
        // returning 1009 if it is invalid. Otherwise a built-in URL is chosen by the overseas
        // flag.
        String url = "";
        boolean gatewayHost = false;
        String host = config.getHost();
        if (!TextUtils.isEmpty(host)) {
            gatewayHost = true;
            String suffix = decodeString(new char[]{}, "");
            url = host + suffix;
            if (!DeviceIdentity.isValidUrl(url)) {
                return 1012;
            }
        }
        if (!gatewayHost) {
            url = config.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (!DeviceIdentity.isValidUrl(url)) {
                    return 1009;
                }
            } else {
                if (config.isOverseas()) {
                    url = decodeString(new char[]{}, "");
                } else {
                    url = decodeString(new char[]{}, "");
                }
            }
        }

        // Library loading happens after URL validation, so a bad URL fails fast without touching
        // native code.
        try {
            String library = decodeString(new char[]{}, "");
            NativeLibraryLoader loader = new NativeLibraryLoader(new SystemLibraryLoader(), new ApkLibraryExtractor());
            loader.loadLibrary(context, library, null, null);
        } catch (Exception e) {
            return 1010;
        }

        try {
            boolean devInfo = config.isDevInfo();
            boolean overseas = config.isOverseas();
            boolean wifiInfo = config.getCollectWifiInfo();
            boolean locationInfo = config.getCollectLocationInfo();
            boolean gatewayInfo = config.getCollectGatewayInfo();
            // The static settings are overwritten before SdkSupport.initialize runs, so they keep
            // the new values even if initialization then fails.
            NTESCSDevice.clientId = clientId;
            NTESCSDevice.secret = secret;
            NTESCSDevice.collectDevInfo = devInfo;
            NTESCSDevice.overseas = overseas;
            NTESCSDevice.collectWifiInfo = wifiInfo;
            NTESCSDevice.collectLocationInfo = locationInfo;
            NTESCSDevice.collectGatewayInfo = gatewayInfo;

            client = new NetworkClient(context.getApplicationContext(), 
                                        url, config.getTimeout());
            // Exceptions from here on are swallowed and leave ready false, which leads to 1011.
            ready = SdkSupport.initialize(context);

            if (ready) {
                // Cache time is applied only when ready; for example, a configured 90 becomes 59
                // and -5 becomes 0.
                cacheMinutes = config.getCacheTime();
                if (cacheMinutes <= 0) {
                    cacheMinutes = 0;
                } else if (cacheMinutes >= 59) {
                    cacheMinutes = 59;
                }
            }
        } catch (Exception ignored) {
        }

        if (!ready) {
            return 1011;
        }
        return 200;
    }

    /**
     * Decodes an obfuscated string with the given key.
     */
    public static String decodeString(char[] chars, String key) {
        // Same shape as the decoders in the other classes, with its own offset constants. chars is
        // modified in place, and the key repeats by index % keyLength.
        int keyLength = key.length();
        for (int index = 0; index < chars.length; index++) {
            char ch = chars[index];
            if (ch > 0xff) {
                chars[index] = (char) ((ch ^ (key.charAt(index % keyLength) & 0xff)) & 0xffff);
            } else {
                int rotated = ((ch << 7) | (ch >> 1)) & 0xff;
                int first = (((((rotated + index) & 0xff) ^ index) & 0xff) + 130) & 0xff;
                int second = (((((first << 7) & 0xff) ^ ((first >> 1) & 0xff)) & 0xff) - 126) & 0xff;
                int third = (((second << 5) & 0xff) | ((second >> 3) & 0xff)) & 0xff;
                chars[index] = (char) ((third ^ key.charAt(index % keyLength)) & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Get sdk version.
     *
     * @return sdk version
     */
    public String getSDKVersion() {
        return decodeString(new char[]{}, "");
    }

    /**
     * Get Token data. (Synchronous operation)
     *
     * @return Result information
     */
    public final Result getToken() {
        // The order matters: not ready gives 1003 and the main thread gives 1006, and only after
        // that is the cache checked, so even a cached token is refused on the main thread.
        int code;
        if (!ready) {
            code = 1003;
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            code = 1006;
        } else {
            String value = TimedStringCache.getCachedValue();
            // A non-empty cached token is returned as a 200 Result without any network request.
            if (!TextUtils.isEmpty(value)) {
                return new Result(200, value);
            }
            Result result = requestToken();
            // Only successful results are cached, with the lifetime in milliseconds; for
            // cacheMinutes = 5 that is 5 * 60 * 1000 = 300000 ms.
            if (result.getCode() == 200 && cacheMinutes > 0) {
                TimedStringCache.setCachedValue(result.getToken(), cacheMinutes * 60 * 1000L);
            }
            return result;
        }
        return Result.fromCode(code);
    }

    /**
     * Async get token data.
     *
     * @param callback callback
     */
    public void getToken(final NECallback callback) {
        if (callback == null) {
            throw new NEDeviceErrorException(decodeString(new char[]{}, ""));
        }

        // Unlike the synchronous form, this path has no main-thread check. Cache hits and the
        // not-ready error reach the callback synchronously on the caller's thread.
        if (!ready) {
            callback.onResult(Result.fromCode(1003));
            return;
        }

        final String value = TimedStringCache.getCachedValue();
        if (!TextUtils.isEmpty(value)) {
            callback.onResult(new Result(200, value));
            return;
        }

        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {

                    final Result result = requestToken();

                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The cache is written on the main thread before the callback runs,
                            // and only for a 200 result with caching enabled.
                            if (result.getCode() == 200 && cacheMinutes > 0) {
                                TimedStringCache.setCachedValue(result.getToken(), 
                                                                cacheMinutes * 60 * 1000L);
                            }
                            callback.onResult(result);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // execute can throw, for example RejectedExecutionException; the callback then gets
            // 1008 on the caller's thread.
            callback.onResult(Result.fromCode(1008));
        }
    }

    public final Result requestToken() {
        // Waits up to 3 seconds for the ID fetch tasks, then sends the checked IDs together with
        // the static settings stored by initV2.
        IdCache.awaitReady();
        String oaid = IdCache.getOaid();
        String vendorId = IdCache.getVendorId();
        return client.fetchToken(oaid, vendorId, 
                        clientId, secret, collectDevInfo, overseas,
                        collectWifiInfo, collectLocationInfo, collectGatewayInfo);
    }
}
