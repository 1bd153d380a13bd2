/*
 * Retrofit calls to a full URL given per call; map entries become query parameters, for the POST
 * as well, and the reply is parsed as a Gson JsonObject.
 */
package com.alritra.gamesdk.gameutil;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Requests to a full URL (Util.sendMsg), as ApiHelper.Api sends them.
 */
public interface GameUtilService {

    @GET
    Observable<JsonObject> sendMsg(@Url String url, @QueryMap HashMap<String, String> map);

    @POST
    Observable<JsonObject> sendMsgPost(@Url String url, @QueryMap HashMap<String, String> map);
}
