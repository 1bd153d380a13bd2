/*
 * Sends the encoded third-party token, with device and user identifiers, to the SDK server's
 * sync/third endpoint. The outcome reaches a SyncThird listener as code 0 or 1. A reusable loading
 * dialog shows while the request is in flight and hides when a reply or error arrives.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.AlriTraUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKSyncThird {
	private Dialog loading = null;
	private static SDKSyncThird syncThird;

	public static SDKSyncThird getIns() {
		if (syncThird == null) {
			syncThird = new SDKSyncThird();
			syncThird.init();
		}
		return syncThird;
	}

	private void init() {
	}

	public void syncThird(String snsToken, Bundle extras,
			SDKCallBack.SyncThird listener) {
		Bundle params = new Bundle();
		params.putString("appId", SDKWrapper.getInstance().getAppId());
		params.putString("imei", AlriTraUtil.getIMEI());
		params.putString("imsi", AlriTraUtil.getIMSI());
		params.putString("androidId", AlriTraUtil.getAndroidId());
		params.putString("mac", AlriTraUtil.getEncryptMac());
		// uuid
		params.putString("uuid",CMacAddr2.getins().getUuid());
		// 第三方的token
		params.putString("snsId", AlriTraUtil.desEncodeString(snsToken));
		params.putString("clientId", SDKWrapper.getInstance().getClientId());
		// uid
		params.putString("userId", SDKWrapper.getInstance().getUid());
		// Extras are copied after the fixed fields, so an extras key such as userId replaces the
		// SDK's own value; a non-string value is sent as null through Bundle.getString.
		if (extras != null) {
			for (String key : extras.keySet()) {
				params.putString(key, extras.getString(key));
			}
		}
		String root = SDKWrapper.getInstance().getServer();

		String url = root + "open/v6/user/update/sync/third";
		// The first subscribeOn puts the request on the io scheduler, and the second puts
		// doOnSubscribe, and so showLoading, on the main thread.
		ApiHelper.getInstance().get(url, params, true, null)
				.subscribeOn(Schedulers.io())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						showLoading();

					}
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						dismissLoading();
						SDKWrapper.getInstance().handledNetworkError(e);
						// Every error reaches the listener as code 1 with e.toString(), after the
						// wrapper's network handling.
						if (listener != null) {
							listener.callback(1, e.toString());
						}
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dismissLoading();
						if(jsonObject!=null) {
							if(listener!=null) {
								// Server code 0 maps to 0; any other code, a missing code or a
								// parse failure maps to 1. The listener always gets the whole
								// reply, so {"result":{"code":7}} gives callback(1, that text). A
								// null reply produces no callback.
								if(jsonObject.has("result")) {
									try {
										JSONObject result = jsonObject.getJSONObject("result");
										if(result.has("code")) {
											int code = result.getInt("code");
											listener.callback(code == 0 ? 0 : 1, jsonObject.toString());
										}else {
											listener.callback(1,jsonObject.toString());
										}
									} catch (JSONException e) {
										listener.callback(1,jsonObject.toString());
										e.printStackTrace();
									}

								} else{
									listener.callback(1,jsonObject.toString());
								}
							}
						}
					}
				});
	}

	private void dismissLoading() {
		if (loading != null) {
			if(loading.isShowing()) {
				loading.dismiss();
			}
		}
	}

	/**
	 * A new dialog is made only when none exists; unlike in SDKSnsLogin, it is never rebuilt for a
	 * new activity.
	 */
	private void showLoading() {
		if (loading == null) {
			loading = DialogFactory.loading();
		} else {
			if(!loading.isShowing()){
				loading.show();
			}
		}
	}
}
