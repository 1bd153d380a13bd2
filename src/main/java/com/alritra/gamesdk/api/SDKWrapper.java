/*
 * Holds the SDK's runtime state as a singleton: context and activity, app, client and user ids,
 * server root, device ids, settings and common query parameters. Most setters just store a value.
 * The exception is setServer, which adds a trailing slash and drops the cached Retrofit client so
 * getRetrofit rebuilds it on the next call. Every network client comes from build(). Its
 * interceptor adds the common parameters to each request's query, and for Bundle clients it
 * replaces the body of each POST with a form. Channel names and the forced login type are parsed
 * from clientId on every call. The error helpers show a toast only when a context and a message
 * both exist.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.IDMappingManager;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runtime state of the SDK: context, activity, ids, server, network clients and settings.
 */
public class SDKWrapper {
    private Context context;
    private Activity act;
    private String appId;
    private String clientId;
    private String gameId;
    private String cloudId;
    private String server;
    private String uid;
    private String authCode;
    private String token;
    private String deviceId;
    private String oaid;
    private String gaid;
    private boolean useGAID4UUID;
    private boolean forCP;
    /**
     * ZH_CN until setServerLanguage changes it.
     */
    private ServerLangEnum serverLanguage = ServerLangEnum.ZH_CN;
    private LoginConfig loginConfig;
    private final PhoneInfo phoneInfo = new PhoneInfo();
    /**
     * A concurrent map, because the interceptor may read it on network threads while callers add
     * entries.
     */
    private final Map<String, String> commonParams = new ConcurrentHashMap<>();
    /**
     * Null until getRetrofit builds it; setServer resets it to null under the same lock.
     */
    private Retrofit retrofit;

    private SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        return Holder.INS;
    }

    public Context getContext() {
        // A context that has been set always wins; the activity's application context is only a
        // fallback.
        if (context == null && act != null) {
            return act.getApplicationContext();
        }
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Activity getAct() {
        return act;
    }

    public void setAct(Activity act) {
        this.act = act;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /** The game id is the app id unless the deprecated init gave one. */
    public String getGameId() {
        // An empty gameId counts as unset, just like null.
        return TextUtils.isEmpty(gameId) ? appId : gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getServer() {
        return server;
    }

    /** Keeps the root URL ending in "/" and drops the clients built for the old one. */
    public synchronized void setServer(String server) {
        if (server != null && !server.endsWith("/")) {
            server = server + "/";
        }
        this.server = server;
        retrofit = null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getGAID() {
        return gaid;
    }

    public void setGAID(String gaid) {
        this.gaid = gaid;
    }

    public boolean enableUseGAID4UUID() {
        return useGAID4UUID;
    }

    public void setUseGAID4UUID(boolean useGAID4UUID) {
        this.useGAID4UUID = useGAID4UUID;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public ServerLangEnum getServerLanguage() {
        return serverLanguage;
    }

    public void setServerLanguage(ServerLangEnum serverLanguage) {
        this.serverLanguage = serverLanguage;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public boolean isForCP() {
        return forCP;
    }

    public void setForCP(boolean forCP) {
        this.forCP = forCP;
    }

    /** Pay types whose SDK reports the result itself are the special ones the plug-ins register. */
    public boolean isPaybaceFromClient(String payType) {
        return payType != null && ThirdSDKManager.getIns().getSpecialPayType().contains(payType);
    }

    /** The first login type of the client id. */
    public String getForceLoginSDKName() {
        // clientId is parsed again on each call. A null clientId, a null array or an empty array
        // all give null.
        String[] types = clientId == null ? null : new AlriTraClientID(clientId).getLoginType();
        return types == null || types.length == 0 ? null : types[0];
    }

    public String getPackageName() {
        Context c = getContext();
        return c == null ? null : c.getPackageName();
    }

    public String getGameName() {
        Context c = getContext();
        // The app label from the manifest, turned into a String with String.valueOf.
        return c == null ? null : String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
    }

    public String getSubGameName() {
        // Null while clientId is unset; otherwise parsed afresh from it on every call.
        return clientId == null ? null : new AlriTraClientID(clientId).getSubChannel();
    }

    public String getChannelName() {
        return clientId == null ? null : new AlriTraClientID(clientId).getMainChannel();
    }

    public String getVersionName() {
        // Any failure gives null, including a null context (through NullPointerException) or a
        // missing package.
        try {
            Context c = getContext();
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** A string resource by name; null when there is none. */
    public String getStringData(String key) {
        Context c = getContext();
        if (c == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // getIdentifier returns 0 when no string resource of that name exists, and that case maps
        // to null.
        int id = c.getResources().getIdentifier(key, "string", c.getPackageName());
        return id == 0 ? null : c.getString(id);
    }

    public String getDBFolderPath(Context ctx) {
        return SDKBufDir.GetAccountDBFile(ctx);
    }

    public void addCommonParams(String key, String value) {
        // Null keys and values are ignored, since a ConcurrentHashMap would reject them; a
        // repeated key overwrites the old value.
        if (key != null && value != null) {
            commonParams.put(key, value);
        }
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    /** Client on the SDK server. */
    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = build(server, null);
        }
        return retrofit;
    }

    /** Client whose base is the scheme, host and port of url (the server when url is empty). */
    public Retrofit getRetrofit(boolean encrypt, String url) {
        // Not cached: every call builds a new client. The flag does not affect the result.
        return build(TextUtils.isEmpty(url) ? server : url, null);
    }

    /** Client that sends bundle as the form body of each POST. */
    public Retrofit getPostRetrofit(String url, Bundle bundle) {
        return build(TextUtils.isEmpty(url) ? server : url, bundle);
    }

    private Retrofit build(String url, final Bundle body) {
        HttpUrl parsed = HttpUrl.parse(url);
        String base = parsed == null ? url : parsed.scheme() + "://" + parsed.host() + ":" + parsed.port() + "/";
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request req = chain.request();
                        // Reads the shared map on each request, so parameters added after the
                        // client was built still apply.
                        if (!commonParams.isEmpty()) {
                            HttpUrl.Builder ub = req.url().newBuilder();
                            for (Map.Entry<String, String> e : commonParams.entrySet()) {
                                // Only missing names are added. For example, a URL with uid=1 and
                                // a common uid=2 keeps uid=1.
                                if (req.url().queryParameter(e.getKey()) == null) {
                                    ub.addQueryParameter(e.getKey(), e.getValue());
                                }
                            }
                            req = req.newBuilder().url(ub.build()).build();
                        }
                        // Only POST requests get the bundle; it replaces the original body
                        // wholesale.
                        if (body != null && "POST".equals(req.method())) {
                            FormBody.Builder fb = new FormBody.Builder();
                            for (String k : body.keySet()) {
                                Object v = body.get(k);
                                // Null values become empty strings, and all other values go
                                // through String.valueOf.
                                fb.add(k, v == null ? "" : String.valueOf(v));
                            }
                            req = req.newBuilder().post(fb.build()).build();
                        }
                        return chain.proceed(req);
                    }
                });
        // IDMappingManager gets the builder after the interceptor is added and before the client
        // is built.
        IDMappingManager.instance().injectOkhttpClientBuilder(builder);
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /** Tells the player about a failed connection; true when the error was one. */
    public boolean handledNetworkError(Throwable e) {
        // Only an IOException counts as a connection failure; anything else returns false for the
        // caller to handle.
        if (!(e instanceof IOException)) {
            return false;
        }
        SDKLog.e("network error: " + e);
        // The text is the string resource ty_sdk_net_error_0; when that resource is missing, the
        // null message means no toast is shown.
        toast(getStringData("ty_sdk_net_error_0"));
        return true;
    }

    /** Tells the player the captcha check failed; true when the error was one. */
    public boolean handledCaptchaError(Throwable e) {
        if (!(e instanceof YiDunCaptchaError)) {
            return false;
        }
        SDKLog.e("captcha error: " + ((YiDunCaptchaError) e).getCode());
        // Shows the captcha error's own message; only the code is logged.
        toast(e.getMessage());
        return true;
    }

    /** Without a context or a message nothing shows. */
    private void toast(String msg) {
        if (getContext() != null && !TextUtils.isEmpty(msg)) {
            SDKToast.Toast(msg);
        }
    }

    /**
     * Creates the instance when getInstance first touches Holder, and class initialisation makes
     * that thread-safe.
     */
    private static final class Holder {
        private static final SDKWrapper INS = new SDKWrapper();
    }
}
