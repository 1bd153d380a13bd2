/*
 * Declares the SDK server's user endpoints as Retrofit GET calls, each returning an RxJava
 * Observable of the raw Gson JsonObject reply, which callers parse themselves. Every call carries
 * appId and clientId as query parameters and merges the extra map into the query string. The
 * request only goes out when the Observable is subscribed, and again for each further
 * subscription. Retrofit leaves out a @Query whose value is null, but rejects a null extra map or
 * a null key or value inside it.
 */
package com.alritra.gamesdk.login.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Login, account and bind calls of the SDK server; paths are relative to SDKWrapper.getServer().
 */
public interface LoginService {

    /**
     * Sends account, type and mobileArea as given; sendCodeV6 is the variant of this call without
     * type.
     */
    @GET("open/v3/user/sendCode")
    Observable<JsonObject> sendCode(@Query("account") String account,
                                    @Query("type") String type,
                                    @Query("mobileArea") String mobileArea,
                                    @Query("appId") String appId,
                                    @Query("clientId") String clientId,
                                    @QueryMap HashMap<String, String> extra);

    /**
     * Sends account with the smsCode to be checked; like every value here, the code travels in the
     * URL query.
     */
    @GET("open/v3/user/checkCode")
    Observable<JsonObject> checkCode(@Query("account") String account,
                                     @Query("smsCode") String smsCode,
                                     @Query("appId") String appId,
                                     @Query("clientId") String clientId,
                                     @QueryMap HashMap<String, String> extra);

    /**
     * Password login: account and password go in the query string of a GET, as every parameter in
     * this interface does.
     */
    @GET("open/v3/user/login")
    Observable<JsonObject> login(@Query("account") String account,
                                 @Query("password") String password,
                                 @Query("appId") String appId,
                                 @Query("clientId") String clientId,
                                 @QueryMap HashMap<String, String> extra);

    /**
     * Takes both smsCode and password in a single request, so no separate checkCode call is needed
     * before it.
     */
    @GET("open/v3/user/setPassword")
    Observable<JsonObject> setPassword(@Query("account") String account,
                                       @Query("smsCode") String smsCode,
                                       @Query("password") String password,
                                       @Query("appId") String appId,
                                       @Query("clientId") String clientId,
                                       @QueryMap HashMap<String, String> extra);

    /**
     * Sends mobile, userId and password together in one request.
     */
    @GET("open/v3/user/bindTyIdCode")
    Observable<JsonObject> bindTyIdCode(@Query("mobile") String mobile,
                                        @Query("userId") String userId,
                                        @Query("password") String password,
                                        @Query("appId") String appId,
                                        @Query("clientId") String clientId,
                                        @QueryMap HashMap<String, String> extra);

    /**
     * Logs in with a token alone, with no account or password.
     */
    @GET("open/v3/user/loginByToken")
    Observable<JsonObject> loginByToken(@Query("token") String token,
                                        @Query("appId") String appId,
                                        @Query("clientId") String clientId,
                                        @QueryMap HashMap<String, String> extra);

    /**
     * Sends phone and userId together for the check.
     */
    @GET("open/v3/user/accountCheck")
    Observable<JsonObject> accountCheck(@Query("phone") String phone,
                                        @Query("userId") String userId,
                                        @Query("appId") String appId,
                                        @Query("clientId") String clientId,
                                        @QueryMap HashMap<String, String> extra);

    /**
     * Carries only the app identity and extra, with no user field at all.
     */
    @GET("open/v3/user/loginConfig")
    Observable<JsonObject> loginConfig(@Query("appId") String appId,
                                       @Query("clientId") String clientId,
                                       @QueryMap HashMap<String, String> extra);

    /**
     * Carries mobile with its smsCode, plus both userId and token of the current user.
     */
    @GET("open/v3/user/bindMobile")
    Observable<JsonObject> bindMobile(@Query("mobile") String mobile,
                                      @Query("smsCode") String smsCode,
                                      @Query("userId") String userId,
                                      @Query("token") String token,
                                      @Query("appId") String appId,
                                      @Query("clientId") String clientId,
                                      @QueryMap HashMap<String, String> extra);

    /**
     * Keyed by token only, with no mobile or userId.
     */
    @GET("open/v3/user/isBindMobile")
    Observable<JsonObject> isBindMobile(@Query("token") String token,
                                        @Query("appId") String appId,
                                        @Query("clientId") String clientId,
                                        @QueryMap HashMap<String, String> extra);

    /**
     * Same path name as sendCode under v6, with no type parameter.
     */
    @GET("open/v6/user/sendCode")
    Observable<JsonObject> sendCodeV6(@Query("account") String account,
                                      @Query("mobileArea") String mobileArea,
                                      @Query("appId") String appId,
                                      @Query("clientId") String clientId,
                                      @QueryMap HashMap<String, String> extra);

    /**
     * Pairs snsId and snsToken with the userId they are bound to.
     */
    @GET("open/v3/user/bindSnsId")
    Observable<JsonObject> bindSnsId(@Query("snsId") String snsId,
                                     @Query("snsToken") String snsToken,
                                     @Query("userId") String userId,
                                     @Query("appId") String appId,
                                     @Query("clientId") String clientId,
                                     @QueryMap HashMap<String, String> extra);

    /**
     * Sends the snsId and snsToken pair without any userId.
     */
    @GET("open/v3/user/checkSnsId")
    Observable<JsonObject> checkSnsId(@Query("snsId") String snsId,
                                      @Query("snsToken") String snsToken,
                                      @Query("appId") String appId,
                                      @Query("clientId") String clientId,
                                      @QueryMap HashMap<String, String> extra);
}
