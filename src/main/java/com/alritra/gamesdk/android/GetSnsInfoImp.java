/*
 * Adapts a registered SnsCallbackHook to an SDKCallBack<SnsInfo>. It packs a third-party identity,
 * or a failure, into one SnsInfo that is tagged with the type name given at construction.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

public class GetSnsInfoImp implements SnsCallbackHook {
	private String typeName;
	private SDKCallBack<SnsInfo> callback;
	public GetSnsInfoImp(String type, SDKCallBack<SnsInfo> callback){
		this.typeName = type;
		this.callback = callback;
	}

	@Override
	public void snsLogin(String indentity, String token,
			HashMap<String, String> ids,
			Bundle extras, SDKCallBack.Sns merge) {
		if(callback!=null) {
			SnsInfo info = new SnsInfo();
			info.indentity = indentity;
			if (ids == null) {
				ids = new HashMap<String, String>();
			}
			// Writes into the caller's map and replaces any existing snsToken or sdkName entry; a
			// null token is stored as a null value.
			ids.put("snsToken", token);
			ids.put("sdkName", typeName);
			info.ids = ids;
			info.extras = extras;
			// Takes the part before the first colon, so "abc:123" gives "abc"; an identity with no
			// colon is used whole.
			info.snsType = indentity.split(":")[0];
			info.type = typeName;
			SDKLog.i("snslogin callback identity"+info.toString());
			callback.call(0, info, "");
		}
	}

	@Override
	public void getSnsInfoFailed(int code, String msg) {
		SnsInfo info = new SnsInfo();
		info.indentity = "";
		info.ids = new HashMap<String, String>();
		info.extras = new Bundle();
		info.snsType = "";
		info.type = typeName;
		SDKLog.i("getSnsInfoFailed: "+code+" msg= "+msg);
		callback.call(code, info, msg);
	}
}
