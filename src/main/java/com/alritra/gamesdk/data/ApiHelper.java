/*
 * Turns a url plus a Bundle of parameters into an ApiAdapter stream, choosing between two Retrofit
 * instances that SDKWrapper builds for encrypted and plain traffic and that stay cached in static
 * fields until refreshApi clears them. plainPost instead asks SDKWrapper for a fresh Retrofit on
 * each call, built from the bundle itself. Each overload pair differs only in whether a backup url
 * list or an explicit retry count bounds the retries.
 */
package com.alritra.gamesdk.data;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public class ApiHelper {
    private static Retrofit retrofit;
    private static Retrofit encrptRetrofit;
    private static ApiHelper instance;

    public static synchronized ApiHelper getInstance() {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    public Observable<JSONObject> plainPost(String url, Bundle bundle) {
        // No retries: a failure reaches the subscriber after one attempt.
        return plainPost(url, bundle, 0);
    }

    public Observable<JSONObject> plainPost(String url, Bundle bundle, int retryTimes) {
        // The bundle goes to getPostRetrofit rather than into a query map, and postBuild adds
        // neither query parameters nor common ones.
        Retrofit retrofit = getPostRetrofit(url, bundle);
        Api api = retrofit.create(Api.class);
        return ApiAdapter.Builder.anApiAdapter()
                .withApi(api)
                .withRetryTimes(retryTimes)
                .withUrl(url)
                .postBuild()
                .post();
    }

    public Observable<JSONObject> post(String url, Bundle bundle, boolean isEncrypt, ArrayList<String> backup) {
        Retrofit retrofit = getRetrofit(isEncrypt, url);
        Api api = retrofit.create(Api.class);
        return ApiAdapter.Builder.anApiAdapter()
                .withApi(api)
                .withBackup(backup)
                .withMap(bundle2Map(bundle))
                .withUrl(url)
                .build()
                .post();
    }

    public Observable<JSONObject> post(String url, Bundle bundle, boolean isEncrypt, int retryTime) {
        Retrofit retrofit = getRetrofit(isEncrypt, url);
        Api api = retrofit.create(Api.class);
        return ApiAdapter.Builder.anApiAdapter()
                .withApi(api)
                .withRetryTimes(retryTime)
                .withMap(bundle2Map(bundle))
                .withUrl(url)
                .build()
                .post();
    }

    public Observable<JSONObject> post(String url, Bundle bundle, boolean isEncrypt) {
        return post(url, bundle, isEncrypt, 0);
    }

    public Observable<JSONObject> post(String url, Bundle bundle) {
        // Defaults to the encrypted Retrofit and no retries.
        return post(url, bundle, true, 0);
    }

    public Observable<JSONObject> get(String url, Bundle bundle, boolean isEncrypt, ArrayList<String> backup) {
        Retrofit retrofit = getRetrofit(isEncrypt, url);
        Api api = retrofit.create(Api.class);
        // Same as the backup post overload: three retries remain after the backup list is used up.
        return ApiAdapter.Builder.anApiAdapter()
                .withApi(api)
                .withBackup(backup)
                .withMap(bundle2Map(bundle))
                .withUrl(url)
                .build()
                .get();
    }

    public Observable<JSONObject> get(String url, Bundle bundle, boolean isEncrypt, int retryTimes) {
        Retrofit retrofit = getRetrofit(isEncrypt, url);
        Api api = retrofit.create(Api.class);
        return ApiAdapter.Builder.anApiAdapter()
                .withApi(api)
                .withRetryTimes(retryTimes)
                .withMap(bundle2Map(bundle))
                .withUrl(url)
                .build()
                .get();
    }

    public Observable<JSONObject> get(String url, Bundle bundle, boolean isEncrypt) {
        return get(url, bundle, isEncrypt, 0);
    }

    public Observable<JSONObject> get(String url, Bundle bundle) {
        // Defaults to the encrypted Retrofit and no retries.
        return get(url, bundle, true, 0);
    }

    /**
     * bundle 转 map
     */
    private HashMap<String, String> bundle2Map(Bundle bundle) {
        // A null or empty bundle yields null rather than an empty map.
        if (bundle == null || bundle.size() <= 0) {
            return null;
        } else {
            Set<String> keySet = bundle.keySet();
            HashMap<String, String> map = new HashMap<>();
            for (String key : keySet) {
                // Bundle.getString gives null for missing or non-String values, so those are sent
                // as empty strings, e.g. {a: "1", b: 5} becomes {a="1", b=""}.
                map.put(key, bundle.getString(key) == null ? "" : bundle.getString(key));
            }
            return map;
        }
    }

    public void refreshApi() {
        // Clearing both caches makes the next get or post ask SDKWrapper for new Retrofit
        // instances built with that call's url.
        encrptRetrofit = null;
        retrofit = null;
    }

    /**
     * url matters only while the cache for that flag is empty; later calls with another url reuse
     * the instance built for the first one.
     */
    private static Retrofit getRetrofit(boolean isEncrypt, String url) {
        if (isEncrypt) {
            if (encrptRetrofit == null) {
                encrptRetrofit = SDKWrapper.getInstance().getRetrofit(true, url);
            }
            return encrptRetrofit;
        } else {
            if (retrofit == null) {
                retrofit = SDKWrapper.getInstance().getRetrofit(false, url);
            }
            return retrofit;
        }
    }

    private static Retrofit getPostRetrofit(String url, Bundle bundle) {
        return SDKWrapper.getInstance().getPostRetrofit(url, bundle);
    }


    interface Api {
        @POST
        Observable<JsonObject> post(@Url String url, @QueryMap HashMap<String, String> map);

        @GET
        Observable<JsonObject> get(@Url String url, @QueryMap HashMap<String, String> map);
    }
}
