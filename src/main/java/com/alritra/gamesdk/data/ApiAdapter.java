/*
 * Wraps one Retrofit GET or POST call in an RxJava 1 Observable that runs on the io scheduler,
 * delivers on the Android main thread, converts Gson results to org.json objects and drops any
 * that fail to convert. Builder fills the fields once; post() and get() then read url, backup and
 * retryTimes, which their retry predicates change as they go, so the remaining retries and the
 * current url are shared by every subscription to one adapter. get() also passes the stream
 * through TyTransformer's verify step and never retries a YiDunCaptchaError.
 */
package com.alritra.gamesdk.data;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ApiAdapter {
    private ApiHelper.Api api;
    private HashMap<String, String> map;
    private String url;
    /**
     * Fallback urls, taken from the end by the retry predicates; it is the same list the caller
     * passed to the builder, so retries remove entries from it.
     */
    private List<String> backup;
    /**
     * Retries left once backup urls are used up; decremented in place and never reset.
     */
    private int retryTimes;

    private ApiAdapter() {
    }

    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = Util.getRetrofitAcceptableMap(map);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApi(ApiHelper.Api api) {
        this.api = api;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public Observable<JSONObject> post() {
        // Fails at once with a NullPointerException carrying this message when the builder got no
        // Api.
        Objects.requireNonNull(api, "create GameUtilService failed");
        HashMap<String, String> map = this.map;
        // postBuild never sets a map, so adapters built that way send an empty query map.
        if (map == null) {
            map = new HashMap<>();
        }
        final HashMap<String, String> query = map;

        // deferred, so that a retry sends to the backup url it has just set
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return api.post(url, query);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject jsonObject) {
                        return jsonConvert(jsonObject);
                    }
                })
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                })
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        // The attempt count is ignored. Trace with backup [a, b] and retryTimes 3:
                        // the first failure switches url to b, the second to a, the next three
                        // resend to a while retryTimes falls to 0, and the sixth failure reaches
                        // the subscriber.
                        if (backup != null && backup.size() > 0) {
                            url = backup.remove(backup.size() - 1);
                            SDKLog.e("retry post backup urls:[" + url + "]");
                            return true;
                        } else if (retryTimes > 0) {
                            retryTimes--;
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    public Observable<JSONObject> get() {
        Objects.requireNonNull(api, "create GameUtilService failed");
        HashMap<String, String> map = this.map;
        if (map == null) {
            map = new HashMap<>();
        }
        final HashMap<String, String> query = map;
        // Deferred like post(), so a retry reaches the newly chosen backup url.
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return api.get(url, query);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject jsonObject) {
                        return jsonConvert(jsonObject);
                    }
                })
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                })
                .compose(TyTransformer.ydVerifyTransformer(map))
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        // Captcha errors bypass both the backup list and retryTimes and go
                        // straight to the subscriber.
                        if (throwable instanceof YiDunCaptchaError) {
                            return false;
                        } else if (backup != null && backup.size() > 0) {
                            url = backup.remove(backup.size() - 1);
                            SDKLog.e("retry get backup urls:[" + url + "]");
                            return true;
                        } else if (retryTimes > 0) {
                            retryTimes--;
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    /**
     * Converts by serialising the Gson tree to text and reparsing it with org.json; a null input
     * or a JSONException yields null, which both streams filter out.
     */
    private synchronized JSONObject jsonConvert(JsonObject jsonObj) {
        if (jsonObj != null) {
            try {
                return new JSONObject(jsonObj.toString());
            } catch (JSONException e) {
                SDKLog.e(e.toString(), e);
                return null;
            }
        } else {
            return null;
        }
    }

    public final static class Builder {
        private HashMap<String, String> map;
        private String url;
        private List<String> backup;
        private ApiHelper.Api api;
        /**
         * Used when withRetryTimes is not called, as in ApiHelper's backup-list overloads.
         */
        private int retryTimes = 3;

        private Builder() {
        }

        public static Builder anApiAdapter() {
            return new Builder();
        }

        public Builder withMap(HashMap<String, String> map) {
            this.map = map;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withBackup(List<String> backup) {
            this.backup = backup;
            return this;
        }

        public Builder withApi(ApiHelper.Api api) {
            this.api = api;
            return this;
        }

        public ApiAdapter build() {
            // Common parameters are merged in here, then setMap passes the result through
            // Util.getRetrofitAcceptableMap.
            map = Http.addCommonParames(map);
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setMap(map);
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        /**
         * Skips the map and the common parameters, so withMap has no effect here; the adapter's
         * map stays null and post() sends an empty query.
         */
        public ApiAdapter postBuild() {
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        public Builder withRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }
    }
}
