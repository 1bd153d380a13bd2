/*
 * Declares the payment server's HTTP calls for Retrofit. Each method becomes a GET request whose
 * query string is built from the annotated arguments, and it returns an RxJava 1 Observable of the
 * Gson JsonObject body that performs the request when subscribed. Arguments map to query names by
 * their annotation, not by position or parameter name. Retrofit leaves out a @Query whose value is
 * null and rejects a null @QueryMap or a null value inside one.
 */
package com.alritra.gamesdk.pay.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DiamondService {

    /**
     * A leading slash makes Retrofit resolve the path from the host root, dropping any path part
     * of the base URL. Paths without it are appended to the base URL's path. The prodOrderId query
     * carries the argument named appInfo. Entries in extra are added after the fixed queries, so a
     * repeated key is sent twice rather than replacing the fixed one.
     */
    @GET("/open/v4/pay/charge")
    Observable<JsonObject> getPaytype(
            @Query("prodId") String prodId,
            @Query("prodName") String prodName,
            @Query("userId") String userId,
            @Query("appId") String appId,
            @Query("gameId") String gameId,
            @Query("prodCount") String prodCount,
            @Query("prodOrderId") String appInfo,
            @Query("clientId") String clientId,
            @Query("tyPackageName") String tyPackageName,
            @Query("tyGameName") String tyGameName,
            @Query("tySubGameName") String tySubGameName,
            @Query("tyChannelName") String tyChannelName,
            @Query("tyVersionName") String tyVersionName,
            @QueryMap HashMap<String, String> extra
    );

    /**
     * This path has no leading slash, as with cancelorder below, so it resolves under the base
     * URL's path.
     */
    @GET("open/v3/pay/querystatus")
    Observable<JsonObject> queryOrder(
            @Query("platformOrderId") String platformOrderId,
            @Query("userId") String userId,
            @Query("authorCode") String authorCode,
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("payType") String payType,
            @Query("querynums") String querynums,
            @QueryMap HashMap<String, String> extra);

    @GET("open/v3/pay/cancelorder")
    Observable<JsonObject> cancelOrder(
            @Query("authorCode") String authorCode,
            @Query("userId") String userId,
            @Query("clientId") String clientId,
            @Query("appId") String appId,
            @Query("platformOrderId") String platformOrderId,
            @Query("payType") String payType,
            @Query("errInfo") String errInfo,
            @Query("reason") String reason,
            @QueryMap HashMap<String, String> extra);

    @GET("/open/v3/pay/buyDiamond")
    Observable<JsonObject> buyDiamond(
            @Query("userId") String userId,
            @Query("authorCode") String authCode,
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("diamondId") String diamondId,
            @Query("diamondCount") String diamondCount,
            @Query("diamondName") String diamondName,
            @Query("diamondPrice") String diamondPrice);

    /**
     * payInfo is marked encoded, so Retrofit inserts it exactly as given without percent-encoding,
     * and the caller must pass an already encoded value. Every other argument is encoded by
     * Retrofit.
     */
    @GET("open/v3/pay/consume")
    Observable<JsonObject> buyCoinDirect(@Query("userId") String userId, @Query("appId") String appId, @Query("authorCode") String authCode, @Query("clientId") String clientId,
            @Query("appInfo") String appInfo, @Query("prodId") String prodId, @Query("prodName") String prodName, @Query("prodCount") String prodCount, @Query("prodPrice") String prodPrice,
            @Query("prodOrderId") String prodOrderId, @Query("mustcharge") String mustcharge, @Query(value = "payInfo", encoded = true) String payInfo);

    @GET("/open/v3/pay/diamondlist")
    Observable<JsonObject> getDiamondList(
            @Query("userId") String userId,
            @Query("authorCode") String authCode,
            @Query("appId") String appId,
            @Query("clientId") String clientId);

    /**
     * Shares the open/v3/pay/request path with cardPay. The two differ only in which queries they
     * send, alongside the platform order id and charge type; cardPay adds the four card_ fields.
     */
    @GET("open/v3/pay/request")
    Observable<JsonObject> alipay_360(
            @Query("userId") String userId,
            @Query("platformOrderId") String platformOrderId,
            @Query("authorCode") String authCode,
            @Query("chargeType") String chargeType,
            @Query("appId") String appId,
            @Query("clientId") String clientId);

    @GET("open/v3/pay/request")
    Observable<JsonObject> cardPay(@Query("card_amount") String cardAmount, @Query("card_number") String cardNumber,
                                   @Query("card_pwd") String cardPwd, @Query("card_code") String cardCode,
                                   @Query("platformOrderId") String platformOrderId,
                                   @Query("chargeType") String chargeType,

                                   @Query("authorCode") String authorCode,
                                   @Query("userId") String userId,
                                   @Query("appId") String appId,
                                   @Query("clientId") String clientId
    );

    /**
     * Requests an order for one product and charge type. The ty queries and extra follow the same
     * pattern as getPaytype.
     */
    @GET("/open/v4/pay/order")
    Observable<JsonObject> getOrderInfo(@Query("prodId") String prodId, @Query("chargeType") String chargeType,
                                        @Query("userId") String userId, @Query("appId") String appId,
                                        @Query("gameId") String gameId,
                                        @Query("clientId") String clientId, @Query("tyPackageName") String tyPackageName,
                                        @Query("tyGameName") String tyGameName, @Query("tySubGameName") String tySubGameName,
                                        @Query("tyChannelName") String tyChannelName,
                                        @Query("tyVersionName") String tyVersionName,
                                        @QueryMap HashMap<String, String> extra);

    /**
     * This path differs from buyCoinDirect's open/v3/pay/consume in version and leading slash.
     * Values such as prodCount reach the server only through extra.
     */
    @GET("/open/v4/pay/consume")
    Observable<JsonObject> consumeDiamond( @Query("userId") String userId,
                                         @Query("appId") String appId, @Query("gameId") String gameId,
                                         @Query("tyGameName") String tyGameName, @Query("prodId") String prodId,
                                         @Query("clientId") String clientId,
                                         @QueryMap HashMap<String, String> extra);

}
