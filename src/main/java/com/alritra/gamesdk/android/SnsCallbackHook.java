package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/**
 * Sns login data return config
 */
public interface SnsCallbackHook {
    /**
     * Gets the channel identity in place of a server login. From SDKSnsLogin, ids holds the login
     * track id.
     */
    void snsLogin(String identity, String token, HashMap<String, String> ids, Bundle extras, SDKCallBack.Sns merge);

    /**
     *Provide an error code or error message with authorization information failure
     * 提供授权信息失败的错误码或者错误信息
     * @param errorCode
     * @param errorMsg
     */
    void getSnsInfoFailed(int errorCode, String errorMsg);
}
