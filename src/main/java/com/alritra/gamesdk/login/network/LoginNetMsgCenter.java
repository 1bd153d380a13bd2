/*
 * Wraps the login endpoints of a Retrofit LoginService built from SDKWrapper's Retrofit, one
 * method per request. Each call sends the app id and client id, plus parameters added by
 * Http.addCommonParames and then converted by Util.getRetrofitAcceptableMap. Each then composes a
 * JSON transformer that shows a loading dialog on the given Context, or none when the Context is
 * null. init builds the service on the first getInstance, and refreshApi rebuilds it so later
 * calls use SDKWrapper's current Retrofit. Most methods return the JSONObject for the caller to
 * parse; loginNormal maps it to a TokenResult.
 */
package com.alritra.gamesdk.login.network;

import android.content.Context;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * getInstance is not synchronized, as PayNetMsgCenter: first reached from the main thread. A
 * Context given to a call is the one the loading dialog shows on; null means no dialog.
 */
public class LoginNetMsgCenter {
    /**
     * The wrapper instance is fetched once at construction, while its Retrofit is asked for again
     * on each init.
     */
    private final SDKWrapper sdkWrapper = SDKWrapper.getInstance();
    /**
     * Set lazily by getInstance and never cleared.
     */
    private static LoginNetMsgCenter ins;
    private LoginService loginService;

    public static LoginNetMsgCenter getInstance() {
        if (null == ins) {
            // init runs right after construction, so loginService is set before the instance is
            // handed out.
            ins = new LoginNetMsgCenter();
            ins.init();
        }
        return ins;
    }

    public void init() {
        loginService = sdkWrapper.getRetrofit().create(LoginService.class);
    }

    /**
     * 重新创建api, after SDKWrapper's server changed
     */
    public void refreshApi() {
        init();
    }

    private Observable.Transformer<JsonObject, JSONObject> transformer(Context context) {
        // A null context picks getJsonTransformer(false); a non-null one picks
        // getJsonTransformer(context).
        return context == null ? TyTransformer.getJsonTransformer(false) : TyTransformer.getJsonTransformer(context);
    }

    private HashMap<String, String> extra(HashMap<String, String> extra) {
        // A null map becomes a new empty one before the common parameters are added, so callers
        // may pass null; a non-null map goes to addCommonParames itself.
        return Util.getRetrofitAcceptableMap(Http.addCommonParames(extra == null ? new HashMap<String, String>() : extra));
    }

    /**
     * 获取验证码, of the type in loginClick.typeVerifyCode
     */
    public Observable<JSONObject> requestVerifyCode(Context context, ViewEventData.LoginClick loginClick) {
        // Delegates with no area code, using the LoginClick's account as the phone and its
        // typeVerifyCode as the type.
        return requestVerifyCode(context, loginClick.account, loginClick.typeVerifyCode, null);
    }

    public Observable<JSONObject> requestVerifyCode(Context context, String account, String type, String mobileArea) {
        // mobileArea may be null, which is what the other callers in this document pass.
        return loginService.sendCode(account, type, mobileArea, sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(context));
    }

    public Observable<JSONObject> requestV6VerifyCode(Context context, String mobile, String mobileArea) {
        return loginService.sendCodeV6(mobile, mobileArea, sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(context));
    }

    /**
     * 校验短信验证码; the reply carries the token of the phone's account (created when new)
     */
    public Observable<JSONObject> checkSmsVerifyCode(Context context, ViewEventData.LoginClick loginClick) {
        return loginService.checkCode(loginClick.account, loginClick.smsCode, sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(context));
    }

    /**
     * 账号密码登录
     */
    public Observable<TokenResult> loginNormal(Context context, ViewEventData.LoginClick loginClick) {
        return loginService.login(loginClick.account, loginClick.password, sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(context))
                .map(new Func1<JSONObject, TokenResult>() {
                    @Override
                    public TokenResult call(JSONObject jsonObject) {
                        // Each JSONObject is turned back into text and parsed into a TokenResult,
                        // which reads result.token.
                        return new TokenResult().parse(jsonObject.toString());
                    }
                });
    }

    public Observable<JSONObject> setPwdByVerifyCode(Context context, ViewEventData.LoginClick loginClick, HashMap<String, String> extra) {
        // The caller's extra map also goes through the common parameters; the other requests send
        // only the common ones.
        return loginService.setPassword(loginClick.account, loginClick.smsCode, loginClick.password,
                sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(extra))
                .compose(transformer(context));
    }

    public Observable<JSONObject> requestBindTyIDCode(Context context, String mobile, String userId, String pwd) {
        return loginService.bindTyIdCode(mobile, userId, pwd, sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(context));
    }

    /**
     * token登录, the reply is a full login reply (LoginResult)
     */
    public Observable<JSONObject> loginByToken(Context context, String token) {
        return loginService.loginByToken(token, sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(context));
    }

    /**
     * No Context is taken, so this call, getLoginConfig, bindSnsId and checkSnsId all run without
     * a dialog.
     */
    public Observable<JSONObject> accountInfoCheck(String phone, String userId) {
        return loginService.accountCheck(phone, userId, sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(null));
    }

    public Observable<JSONObject> getLoginConfig() {
        return loginService.loginConfig(sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(null));
    }

    /**
     * 绑定手机号; the reply is a full login reply of the bound user
     */
    public Observable<JSONObject> bindMobile(Context context, String mobile, String smsCode, String userId) {
        // Unlike the other calls, this one sends SDKWrapper's current token rather than a token
        // taken as a parameter.
        return loginService.bindMobile(mobile, smsCode, userId, sdkWrapper.getToken(), sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(context));
    }

    public Observable<JSONObject> checkUserIsBindMobile(Context context, String token) {
        // The token is a parameter here, not SDKWrapper's current one, so the check applies to
        // whichever token the caller passes.
        return loginService.isBindMobile(token, sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(context));
    }

    /**
     * snsId is the encoded "type:id", as processSnsId sends it
     */
    public Observable<JSONObject> bindSnsId(String snsId, String snsToken, String userId) {
        return loginService.bindSnsId(snsId, snsToken, userId, sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(null));
    }

    /**
     * Sends the same snsId and snsToken pair as bindSnsId, but with no user id.
     */
    public Observable<JSONObject> checkSnsId(String snsId, String snsToken) {
        return loginService.checkSnsId(snsId, snsToken, sdkWrapper.getAppId(), sdkWrapper.getClientId(), extra(null))
                .compose(transformer(null));
    }
}
