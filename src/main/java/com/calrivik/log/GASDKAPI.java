/*
 * Each track call builds three JSON parts in a fixed order: base fields, merged properties and a
 * lib object. GAJsonFromatManager joins them into the send form before the event is queued.
 * Properties are written in layers, with caller params first, then common parameters, then device,
 * app and configuration fields. A later layer overwrites an earlier key, so callers cannot replace
 * the fixed fields. User id and privacy consent are per-instance state read at every call, while
 * cache limits go to the DbAdapter singleton that all instances share.
 */
package com.calrivik.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.GAEventKey;
import com.calrivik.log.ebarton.GAEventKey.LibEventKey;
import com.calrivik.log.ebarton.GAEventKey.PropertiesEventKey;
import com.calrivik.log.ebarton.ProfileType;
import com.calrivik.log.logapi.IGASDK;
import com.calrivik.log.manager.GAJsonFromatManager;
import com.calrivik.log.manager.GASDKManager;
import com.calrivik.log.message.AnalyticsMessages;
import com.calrivik.log.utils.GASDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One analytics instance: builds each event's JSON from its configuration, user id and common
 * parameters and hands it to the shared AnalyticsMessages queue.
 */
public class GASDKAPI implements IGASDK {
    private static final String TAG = "GA.GASDKAPI";
    private static final String SP_NAME = "gasdk";
    private static final String SP_LOCAL_UUID = "local_uuid";

    private final GAConfiguration configuration;
    private final Context context;
    private final AnalyticsMessages messages;
    private final Map<String, String> commonParams = new ConcurrentHashMap<>();
    /**
     * Empty until setUserId is called, so events sent before login carry an empty user id rather
     * than none.
     */
    private volatile String userId = "";
    /**
     * Read on every event; events tracked before userAgreePrivacy are marked "0".
     */
    private volatile boolean acceptPrivacy;

    GASDKAPI(GAConfiguration configuration) {
        this.configuration = configuration;
        Context ctx = configuration.getContext();
        // Falls back to the application context from GASDKFactory.onApplicationCreate.
        this.context = ctx != null ? ctx.getApplicationContext() : GASDKManager.getInstance().getContext();
        // The base URL is applied to the message queue only when the configuration has one;
        // without it the queue keeps whatever URL it already had.
        this.messages = AnalyticsMessages.getInstance(context);
        if (configuration.getBaseUrl() != null) {
            messages.init(configuration.getBaseUrl().getBaseUrl());
        }
    }

    @Override
    public void userAgreePrivacy() {
        acceptPrivacy = true;
    }

    @Override
    public void track(EventType type, String eventName, ParamsBuilder params) {
        track(type.getType(), eventName, params);
    }

    @Override
    public void track(String eventName, ParamsBuilder params) {
        track(EventType.TRACK, eventName, params);
    }

    @Override
    public void profileTrack(ProfileType type, ParamsBuilder params) {
        // Profile events use the profile type as both the event name and the type, e.g.
        // PROFILE_SET writes "profile_set" into both fields.
        track(type.getType(), type.getType(), params);
    }

    /**
     * All public track overloads end here. Any JSONException drops the whole event after logging
     * it, so no partial event is queued.
     */
    private void track(String type, String eventName, ParamsBuilder params) {
        try {
            JSONObject base = new JSONObject();
            base.put(GAEventKey.GA_EVENT, eventName);
            base.put(GAEventKey.GA_EVENT_TIME, System.currentTimeMillis());
            // If setUserId was given null, org.json's put removes the key, so the event has no
            // user id field at all.
            base.put(GAEventKey.GA_USER_ID, userId);
            base.put(GAEventKey.GA_PROJECT_ID, configuration.getProjectId());
            base.put(GAEventKey.GA_CLIENT_ID, configuration.getClientId());
            base.put(GAEventKey.GA_TYPE, type);

            // A null params is treated as an event with no properties of its own.
            JSONObject properties = params == null ? new JSONObject() : params.toJSONObject();
            // Common parameters are written after the caller's params, e.g. event param
            // "level"="3" and common "level"="5" send "5".
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
            // These fixed fields come last and overwrite any caller or common key with the same
            // name.
            properties.put(PropertiesEventKey.GA_PPT_PHONE_MAKER, Build.MANUFACTURER);
            properties.put(PropertiesEventKey.GA_PPT_PHONE_MODEL, Build.MODEL);
            properties.put(PropertiesEventKey.GA_PPT_OS_VERSION, Build.VERSION.RELEASE);
            properties.put(PropertiesEventKey.GA_PPT_OS_NAME, "Android");
            properties.put(PropertiesEventKey.GA_PPT_API_VERSION, String.valueOf(Build.VERSION.SDK_INT));
            // A failed package lookup is logged and only the two version fields are left out; the
            // event is still sent.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                properties.put(PropertiesEventKey.GA_PPT_VERSION_NAME, info.versionName);
                properties.put(PropertiesEventKey.GA_PPT_VERSION_CODE, String.valueOf(info.versionCode));
            } catch (Exception e) {
                GASDKLog.i(TAG, "no package info: " + e);
            }
            // The same id is reused across events and launches because it is read from shared
            // preferences.
            properties.put(PropertiesEventKey.GA_PPT_LOCAL_UUID, localUuid());
            // A fresh random id for each event, unlike the local uuid.
            properties.put(PropertiesEventKey.GA_PPT_TRACK_ID, UUID.randomUUID().toString());
            properties.put(PropertiesEventKey.GA_PPT_GAME_ID, configuration.getGameId());
            properties.put(PropertiesEventKey.GA_PPT_ACCEPT_PRIVACY, acceptPrivacy ? "1" : "0");
            properties.put(PropertiesEventKey.GA_PPT_NETWORK, networkType());
            properties.put(PropertiesEventKey.GA_PPT_PROJECT_CLIENT_ID, configuration.getClientId());
            properties.put(PropertiesEventKey.GA_PPT_PROJECT_ID, configuration.getProjectId());

            JSONObject lib = new JSONObject();
            lib.put(LibEventKey.GA_LIB_TYPE, "Android");

            JSONObject event = new GAJsonFromatManager.Builder()
                    .withBaseFieldJson(base)
                    .withPropertiesJson(properties)
                    .withLibJson(lib)
                    .build()
                    .genarateSendJson();
            // Queued only after the JSON is complete; the queue decides when to upload.
            messages.enqueueEventMessage(event);
        } catch (JSONException e) {
            GASDKLog.i(TAG, "track failed: " + e);
        }
    }

    /**
     * The first call creates and stores a random id. apply() writes it asynchronously, but the
     * in-memory preferences already hold it, so later calls return the same value.
     */
    private String localUuid() {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(SP_LOCAL_UUID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(SP_LOCAL_UUID, id).apply();
        }
        return id;
    }

    private String networkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Gives the type name of the connected network, or "NONE" when there is no service, no
        // active network or it is not connected.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    @Override
    public boolean isMainProcess() {
        // Finds this process in the running list by pid and compares its name to the package name,
        // which is the default main process name; a missing service or list, or no match, gives
        // false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.pid == Process.myPid()) {
                    return context.getPackageName().equals(p.processName);
                }
            }
        }
        return false;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void deleteAll() {
        messages.deleteAll();
    }

    @Override
    public void setMaxCacheLogItems(long maxLogItems) {
        // DbAdapter is a singleton, so the limit applies to the store shared by every instance,
        // not to this one alone.
        DbAdapter.getInstance().setMaxItems(maxLogItems);
    }

    @Override
    public long getMaxCacheSize() {
        return DbAdapter.getInstance().getMaxItems();
    }

    @Override
    public void addCommonParameter(String key, String value) {
        // A repeated key replaces the earlier value; it applies to events tracked after this call.
        commonParams.put(key, value);
    }

    @Override
    public void stopTrackTaskThread() {
        // Pausing only changes the message queue's flag; events keep being built and queued.
        messages.setPaused(true);
    }

    @Override
    public void resumeTrackTaskThread() {
        messages.setPaused(false);
    }
}
