/*
 * Sends a GET to a caller-supplied URL with device, user and app identifiers plus extras, and
 * passes the reply's result object to a GetThirdCommon listener. No loading dialog is used.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.AlriTraUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SDKThirdGetCommon {
	private static SDKThirdGetCommon getCommon;

	public static SDKThirdGetCommon getIns() {
		if (getCommon == null) {
			getCommon = new SDKThirdGetCommon();
		}
		return getCommon;
	}

	/**
	 * The url is used as given, not joined to the SDK server root.
	 */
	public void getCommon(String url,Bundle extras,
						  SDKCallBack.GetThirdCommon listener) {
		Bundle params = new Bundle();
		// Extras go in first, so the fixed fields below replace any extras with the same key; an
		// extras appId, for example, is overwritten by the SDK's app id. Non-string extras become
		// null.
		if (extras != null) {
			for (String key : extras.keySet()) {
				params.putString(key, extras.getString(key));
			}
		}
		params.putString("appId", SDKWrapper.getInstance().getAppId());
		params.putString("imei", AlriTraUtil.getIMEI());
		params.putString("imsi", AlriTraUtil.getIMSI());
		params.putString("androidId", AlriTraUtil.getAndroidId());
		params.putString("mac", AlriTraUtil.getEncryptMac());
		params.putString("uuid",CMacAddr2.getins().getUuid());
		params.putString("clientId", SDKWrapper.getInstance().getClientId());
		// uid
		params.putString("userId", SDKWrapper.getInstance().getUid());
		// app信息
		params.putString("tyPackageName", SDKWrapper.getInstance().getPackageName());
		params.putString("tyGameName", SDKWrapper.getInstance().getGameName());
		params.putString("tySubGameName",SDKWrapper.getInstance().getSubGameName());
		params.putString("tyChannelName",SDKWrapper.getInstance().getChannelName());
		params.putString("tyVersionName",SDKWrapper.getInstance().getVersionName());
		// Unlike the other requests here there is no Schedulers.io() subscribeOn, so subscription
		// happens on the main thread, and any work the source does at subscribe time runs there
		// too.
		ApiHelper.getInstance().get(url, params, true, null)
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						SDKWrapper.getInstance().handledNetworkError(e);
						if (listener != null) {
							listener.callback(1, e.toString());
						}
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						if(jsonObject!=null) {
								if(jsonObject.has("result")) {
									try {
										// Code 0 only means a result object was present; its
										// contents are not checked, so {"result":{"code":5}} still
										// gives callback(0, "{\"code\":5}"). A result that is not
										// a JSON object lands in the catch and gives code 1.
										JSONObject result = jsonObject.getJSONObject("result");
										if (listener != null) {
											listener.callback(0, result.toString());
										}
									} catch (JSONException e) {
										e.printStackTrace();
										if (listener != null) {
											listener.callback(1, e.toString());
										}
									}

								} else{
									if (listener != null) {
										listener.callback(1, "updata sync callbace have no result");
									}
								}
							}else {
							if (listener != null) {
								listener.callback(1, "updata sync callbace is null");
							}
						}
					}
				});
	}
}
