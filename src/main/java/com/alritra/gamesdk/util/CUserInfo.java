/*
 * Declares the callback for picture uploads and builds a signature from SDK session values.
 * uploadPreHead reports an invalid URL through onUploadFail. getEncrptyCode joins sorted key=value
 * pairs and hashes the encoded result.
 */
package com.alritra.gamesdk.util;

import android.util.Log;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CUserInfo {
	static String TAG = "CUserInfo";
	/**
	 * Receives the upload result: the photo URL on success, or a code and message on failure.
	 */
	public interface IUploadHeadOb{
		void onUploadSucc(String PhotoUrl);
		void onUploadFail(int retCode, String msg);
	}

	public static void uploadLifePic(final String pic, final IUploadHeadOb ob) {

	}

	public static void uploadPreHead(final String Pic, final IUploadHeadOb ob) {
		if(!SDKValid.IsValidString(Pic)){
			Log.e(TAG, "Pic Url is Invalid");
			// ob is dereferenced here, so a null callback throws.
			ob.onUploadFail(-1, "图片URL有误，请重试");
			return ;
		}
	}

	/**
	 * Adds one caller pair to four session fields, replacing a field of the same name, then sorts
	 * the keys and joins them with "&". For key "pic" the order is appId, authorCode, clientId,
	 * pic, userId. The joined string goes through desEncodeString and then MD5Util.MD5.
	 */
	private static String getEncrptyCode(String key, String value){
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", String.valueOf(SDKWrapper.getInstance().getAppId()));
		params.put("clientId", SDKWrapper.getInstance().getClientId());
		params.put("authorCode", SDKWrapper.getInstance().getAuthCode());
		params.put("userId", String.valueOf(SDKWrapper.getInstance().getUid()));
		params.put(key, value);

		StringBuilder sb = new StringBuilder();
		Set<String> confkeys = params.keySet();
		boolean head = true;
		int confkeysize = confkeys.size();
		String[] keys = new String[confkeysize];
		int tmpidx = 0;
		for(String k : confkeys){
			keys[tmpidx] = k;
			tmpidx++;
		}
		Arrays.sort(keys);
		for (int i = 0; i < confkeysize; i++) {
			String k = keys[i];
			// A null value fails instanceof, so its pair is left out instead of being written as
			// "null".
			if(params.get(k) instanceof String){
				if (head){
					head = false;
				} else {
					sb.append("&");
				}
				sb.append(k + "=" + params.get(k));
			}
		}
		SDKLog.d("AlriTra", "加密前 ");
		String encryStr = MD5Util.MD5(AlriTraUtil.desEncodeString(sb.toString()));
		SDKLog.d("AlriTra", "加密后" + encryStr);
		return encryStr;
	}

	public static void uploadHead(final String Pic, final IUploadHeadOb ob) {

	}
}
