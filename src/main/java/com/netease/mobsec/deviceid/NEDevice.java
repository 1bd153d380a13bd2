/*
 * Singleton entry point that loads a native library, sets up a NetworkClient and then hands out
 * tokens keyed by a 32-character appKey. init must succeed and set ready before any getToken call.
 * Synchronous getToken refuses the main thread, while the callback variant runs requestToken on a
 * single background thread and posts the Result back to the main looper. requestToken waits for
 * the shared ID cache, then passes the OAID, vendor ID, appKey and tags to the client.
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
 * NEDevice class: Get device token information.
 *
 */
public class NEDevice {

    /**
     * Holder creates INSTANCE on first use under the JVM's class-initialization lock, so every
     * caller gets the same object.
     */
    public static NEDevice get() {
        return Holder.INSTANCE;
    }

    public NetworkClient client;

    /**
     * Volatile because init writes it under the monitor while getToken reads it without locking,
     * from any thread.
     */
    public volatile boolean ready = false;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One worker thread, so async requests run one after another in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static class Holder {

        public static final NEDevice INSTANCE = new NEDevice();
    }

    /**
     * Initialize SDK.
     *
     * @param context     Context
     * @return error code
     */
    public synchronized int init(Context context) {
        // Checks run in this order: null context, then not-main or isolated process, then already
        // ready (which returns 200 again without reloading), then library load, then client setup.
        if (context == null) {
            return 1007;
        }

        if (!DeviceIdentity.isMainProcess(context) || DeviceIdentity.isIsolatedProcess()) {
            return 1008;
        }

        if (ready) {
            return 200;
        }

        // A failing library load returns 1010 before the client is built, so ready stays false and
        // a later init can try again.
        try {
            String library = decodeString(new char[]{}, "");
            NativeLibraryLoader loader = new NativeLibraryLoader(new SystemLibraryLoader(), new ApkLibraryExtractor());
            loader.loadLibrary(context, library, null, null);
        } catch (Exception e) {
            return 1010;
        }

        try {
            String url = decodeString(new char[]{}, "");
            client = new NetworkClient(context.getApplicationContext(), url, 5000);
            // Any exception from client construction or SdkSupport.initialize is swallowed. ready
            // then keeps its earlier false value and init reports 1011.
            ready = SdkSupport.initialize(context);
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
        // Same algorithm as DisplayHelper.decodeString but with different constants in the offset
        // steps, so the two cannot be swapped. chars is changed in place, and a non-empty array
        // needs a non-empty key.
        int keyLength = key.length();
        for (int index = 0; index < chars.length; index++) {
            char ch = chars[index];
            if (ch > 0xff) {
                chars[index] = (char) ((ch ^ (key.charAt(index % keyLength) & 0xff)) & 0xffff);
            } else {
                int rotated = ((ch << 7) | (ch >> 1)) & 0xff;
                int first = (((((rotated + index) & 0xff) ^ index) & 0xff) + 149) & 0xff;
                int second = (((((first << 7) & 0xff) ^ ((first >> 1) & 0xff)) & 0xff) - 107) & 0xff;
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
     * @param appKey appKey
     * @return Result information
     */
    public final Result getToken(String appKey) {
        return getToken(appKey, "");
    }

    /**
     * Get Token data. (Synchronous operation)
     *
     * @param appKey appKey
     * @param tags   custom data
     * @return Result information
     */
    public final Result getToken(String appKey, String tags) {
        // Conditions are checked in priority order, so an uninitialized SDK reports 1003 even when
        // it is called from the main thread with a bad key.
        int code;
        if (!ready) {
            code = 1003;
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            code = 1006;
        } else if (TextUtils.isEmpty(appKey) || appKey.length() != 32) {
            code = 1007;
        } else {
            return requestToken(appKey, tags);
        }
        return Result.fromCode(code);
    }

    /**
     * Async get token data.
     *
     * @param appKey   appKey
     * @param callback callback
     */
    public void getToken(final String appKey, final NECallback callback) {
        getToken(appKey, "", callback);
    }

    /**
     * Async get token data.
     *
     * @param appKey   appKey
     * @param tags     custom data
     * @param callback callback
     */
    public void getToken(final String appKey, final String tags, final NECallback callback) {
        // A null callback throws right away instead of returning a code, since a code would have
        // nowhere to go.
        if (callback == null) {
            throw new NEDeviceErrorException(decodeString(new char[]{}, ""));
        }

        int code;
        if (!ready) {
            code = 1003;
        } else if (TextUtils.isEmpty(appKey) || appKey.length() != 32) {
            code = 1007;
        } else {
            try {
                executor.execute(new Runnable() {

                    @Override
                    public void run() {

                        final Result result = requestToken(appKey, tags);

                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onResult(result);
                            }
                        });
                    }
                });

                // Returns here so the error path below runs only when validation fails or execute
                // throws, for example when the executor rejects the task.
                return;
            } catch (Exception e) {
                code = 1008;
            }
        }

        // Errors reach the callback synchronously on the calling thread, unlike successful
        // results, which arrive on the main thread.
        callback.onResult(Result.fromCode(code));
    }

    public final Result requestToken(String appKey, String tags) {
        // Blocks for up to 3 seconds for the ID fetch tasks. IDs that fail the format checks are
        // sent as empty strings.
        IdCache.awaitReady();
        String oaid = IdCache.getOaid();
        String vendorId = IdCache.getVendorId();
        // Null or empty tags become an empty string before the request.
        String tagData = !TextUtils.isEmpty(tags) ? tags : "";
        return client.fetchToken(oaid, vendorId, appKey, tagData, true,
                false, false, false, false);
    }
}
