/*
 * Turns a third-party identity and an optional token into an SDK login. A direct-login request is
 * handed straight back to its LoginEventData. Otherwise, a SnsCallbackHook registered in
 * SDKCallBacks receives the identity once and is then cleared. Without a hook, the identity,
 * device data and extras go to the SDK server's processSnsId endpoint while a loading dialog
 * shows. The server's reply or error goes first to the caller's listener, and LoginManager takes
 * over when there is no listener or the listener returns 18. Each stage sends a login tracking
 * event with the channel type, the calling method name and the track id.
 */
package com.alritra.gamesdk.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrivik.log.ebarton.EventType;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginCode;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.GAUtil;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKSnsLogin {
    /**
     * The loading dialog is reused across requests; loadingAct records which activity it was built
     * for, so showLoading can build a new one when the game activity changes.
     */
    private Dialog loading = null;
    private Activity loadingAct = null;

    private static SDKSnsLogin snsLogin;

    /**
     * Creates the single instance lazily on the first call; init has an empty body.
     */
    public static SDKSnsLogin getIns() {
        if (snsLogin == null) {
            snsLogin = new SDKSnsLogin();
            snsLogin.init();
        }
        return snsLogin;
    }

    private void init() {

    }

    /**
     * These overloads fill in defaults and delegate to the five-argument form. A null token leaves
     * snsToken out of the server request, extras default to an empty Bundle, the listener defaults
     * to null, and loginData defaults to a plain LoginEventData.Login.
     */
    public void snsLogin(String indentity, String token, SDKCallBack.Sns listener) {
        snsLogin(indentity, token, new Bundle(), listener, new LoginEventData.Login());
    }

    public void snsLogin(String indentity, String token) {
        snsLogin(indentity, token, new Bundle(), null, new LoginEventData.Login());
    }

    public void snsLogin(String indentity, SDKCallBack.Sns listener) {
        snsLogin(indentity, null, new Bundle(), listener, new LoginEventData.Login());
    }

    public void snsLogin(String indentity) {
        snsLogin(indentity, null, new Bundle(), null, new LoginEventData.Login());
    }

    /**
     * Same as the next overload, with the listener and extras in the other order.
     */
    public void snsLogin(String indentity, String token, SDKCallBack.Sns listener,
                         Bundle extras) {
        snsLogin(indentity, token, extras, listener, new LoginEventData.Login());
    }

    public void snsLogin(String indentity, String token,
                         Bundle extras, SDKCallBack.Sns listener) {
        snsLogin(indentity, token, extras, listener, new LoginEventData.Login());
    }

    public void snsLogin(final String indentity,
                        final String token,
                        final Bundle extras,
                        final SDKCallBack.Sns listener,
                        final  LoginEventData.Login loginData) {
        // A direct-login request skips the hook, the tracking and the server request; its own
        // onGetSnsIdSuc receives all four values.
        if (loginData instanceof  LoginEventData.SDKDirectlyLogin) {
            ((LoginEventData.SDKDirectlyLogin)loginData).onGetSnsIdSuc(indentity,token,extras,listener);
            return;
        }
        String loginTrackId = "";
        // The track id is used only when loginData carries a non-empty sdk_login_track_id entry;
        // otherwise it stays empty in every event and request below.
        if (loginData != null && loginData.extras != null && loginData.extras.containsKey("sdk_login_track_id") && !TextUtils.isEmpty(loginData.extras.get("sdk_login_track_id"))) {
            loginTrackId = loginData.extras.get("sdk_login_track_id");
        }
        // loginTrackId is reassigned above, so the anonymous Subscriber can capture only this
        // final copy.
        final String endLoginTrackId = loginTrackId;

        // The method name at index 2 of the current thread's stack is reported as
        // sdk_interface_type in every tracking event of this call. It is read here, on the calling
        // thread, because the Subscriber callbacks run later on the main thread.
        final StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        final String methodName = stacks[2].getMethodName();


        SnsCallbackHook hook = SDKCallBacks.getIns().getSnsCallbackHook();
        // When a hook is registered, the identity goes only to the hook and no server request is
        // made. The hook receives the track id in a fresh ids map, and the listener as its merge
        // argument.
        if (hook != null) {
            //获取渠道用户信息success
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_succ",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", loginData == null ? "" : loginData.sdkName)
                            .append("sdk_login_track_id", endLoginTrackId)
                            .append("sdk_interface_type", methodName)
                            .append("sdk_event_type", "normal"));
            HashMap<String, String> ids = new HashMap<String, String>();
            ids.put("sdk_login_track_id", loginTrackId);
            // getSnsInfo has its answer: later logins go their own way
            SDKCallBacks.getIns().setSnsCallbackHook(null);
            hook.snsLogin(indentity, token, ids, extras, listener);
        } else {
            // Without a hook, the server decides the login; params carry the device data, the
            // encoded identity, the token and the extras.
            Bundle params = new Bundle();
            generateProcessSnsParameter(params, extras, token, indentity, loginTrackId,loginData == null ? "" : loginData.sdkName);

            //使用渠道的用户信息向登录服务器发出请求
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                    GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginData,
                            SDKParamsBuilder.newInstance()), loginData)
                            .append("sdk_login_channel_type", loginData == null ? "" : loginData.sdkName)
                            .append("sdk_interface_type", methodName)
                            .append("sdk_login_track_id", endLoginTrackId)
                            .append("sdk_event_type", "normal"));

            // The path is appended directly to the server root taken from SDKWrapper.
            String url = SDKWrapper.getInstance().getServer() + "open/v3/user/processSnsId";
            // In RxJava 1 the subscribeOn nearest the source wins, so the request runs on the io
            // scheduler. The later mainThread subscribeOn makes doOnSubscribe, and so showLoading,
            // run on the main thread, and results are observed on the main thread.
            ApiHelper.getInstance().get(url, params, true, null)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoading();

                        }
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        // The failure is tracked and the dialog closed first, then the wrapper's
                        // network and captcha handlers run, and only after that is the listener or
                        // LoginManager told.
                        @Override
                        public void onError(Throwable e) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                    GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginData,
                                            SDKParamsBuilder.newInstance()), loginData)
                                            .append("sdk_login_channel_type", loginData == null ? "" : loginData.sdkName)
                                            .append("sdk_error_msg", e.getMessage())
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", endLoginTrackId)
                                            .append("sdk_event_type", "abnormal"));

                            dismissLoading();
                            SDKWrapper.getInstance().handledNetworkError(e);
                            SDKWrapper.getInstance().handledCaptchaError(e);
                            // A captcha error keeps its own code for both the listener and
                            // LoginManager. Any other error reaches the listener as code 1 with
                            // e.toString(), but reaches LoginManager as LOGIN_CODE_NETERROR. If
                            // the listener returns anything but 18, LoginManager is not called.
                            if (listener != null) {
                                if (e instanceof YiDunCaptchaError) {
                                    YiDunCaptchaError captchaError = (YiDunCaptchaError) e;
                                    int ret = listener.callback(captchaError.getCode(),e.getMessage());
                                    if (ret == 18) {
                                        LoginManager.getInstance().loginFailed(captchaError.getCode(),e.getMessage(),loginData);
                                    }
                                } else if (listener.callback(1, e.toString()) == 18) {
                                    LoginManager.getInstance().loginFailed(LoginCode.LOGIN_CODE_NETERROR, e.toString(), loginData);
                                }
                            } else {
                                // With no listener, LoginManager handles every failure, and it
                                // gets e.getMessage() rather than e.toString().
                                int code = e instanceof YiDunCaptchaError ? ((YiDunCaptchaError) e).getCode() : LoginCode.LOGIN_CODE_NETERROR;
                                LoginManager.getInstance().loginFailed(code, e.getMessage(), loginData);
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // The dialog is closed before any parsing, so it is already hidden
                            // whichever branch follows.
                            dismissLoading();
                            if (jsonObject != null) {
                                LoginResult loginResult = new LoginResult().parse(jsonObject);
                                String result = loginResult.getJson();
                                int code = loginResult.getCode();
                                // Only the tracking event depends on the code; a non-zero code
                                // still goes below to the listener or LoginManager as the full
                                // result JSON.
                                if (code==0) {
                                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                            GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginData,
                                                    SDKParamsBuilder.newInstance()), loginData)
                                                    .append("sdk_login_channel_type", loginData == null ? "" : loginData.sdkName)
                                                    .append("sdk_interface_type", methodName)
                                                    .append("sdk_login_track_id", endLoginTrackId)
                                                    .append("sdk_event_type", "normal"));
                                } else {
                                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                            GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginData,
                                                    SDKParamsBuilder.newInstance()), loginData)
                                                    .append("sdk_login_channel_type", loginData == null ? "" : loginData.sdkName)
                                                    .append("sdk_error_code", String.valueOf(loginResult.getCode()))
                                                    .append("sdk_error_msg", loginResult.getInfo())
                                                    .append("sdk_interface_type", methodName)
                                                    .append("sdk_login_track_id", endLoginTrackId)
                                                    .append("sdk_event_type", "abnormal"));
                                }
                                if (listener != null) {
                                    // a return value of 18 hands the result back to the SDK's own handling
                                    int retValue = listener.callback(loginResult.getCode(),result);
                                    if (retValue == 18) {
                                        LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(),result, null, loginData);
                                    }
                                } else {
                                    // Without a listener, LoginManager parses every non-null
                                    // reply, whatever its code.
                                    LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), result, null, loginData);
                                }
                            } else {
                                // A null reply closes the dialog and is tracked as a failure, but
                                // neither the listener nor LoginManager is called.
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                        GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginData,
                                                SDKParamsBuilder.newInstance()), loginData)
                                                .append("sdk_login_channel_type", loginData == null ? "" : loginData.sdkName)
                                                .append("sdk_error_msg", "result is null")
                                                .append("sdk_error_code", "defualt_params")
                                                .append("sdk_interface_type", methodName)
                                                .append("sdk_login_track_id", endLoginTrackId)
                                                .append("sdk_event_type", "abnormal"));
                            }
                        }
                    });
        }
    }

    /**
     * Public and static, holding no instance state. The identity is sent only after
     * desEncodeString; the token is sent as given, and only when non-null. Extras are copied last,
     * so an extras key such as appId replaces the value set above, and a non-string extra becomes
     * null through Bundle.getString.
     */
    public static void generateProcessSnsParameter(Bundle params, Bundle extras, String token, String indentity,String trackId,String channelType) {
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo()
                .getDevice());// deviceid
        params.putString("mac", AlriTraUtil.getEncryptMac());// mac
        params.putString("imei", AlriTraUtil.getIMEI());// 硬件imei或者udid
        params.putString("androidId", AlriTraUtil.getAndroidId());// 安卓id
        params.putString("snsId", AlriTraUtil.desEncodeString(indentity));// 第三方id
        params.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo()
                .getPhoneType());
        params.putString("iccid", AlriTraUtil.getICCID());
        params.putString("imsi", AlriTraUtil.getIMSI());
        params.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo()
                .getDeviceName());
        // svninfo and ty_bindmobile are always sent as empty strings.
        params.putString("svninfo", "");
        params.putString("ty_uid", SDKWrapper.getInstance().getUid());
        params.putString("ty_bindmobile", "");
        params.putString("uuid_v4", CMacAddr2.getins().getUuid());
        params.putString("packageName", SDKWrapper.getInstance()
                .getPackageName());
        params.putString("imei1", AlriTraUtil.getIMEI1());
        params.putString("imei2", AlriTraUtil.getIMEI2());
        params.putString("sdk_login_track_id", trackId);
        params.putString("sdk_c_login_channel_type", channelType);
        if (token != null)
            params.putString("snsToken", token);
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.putString(key, extras.getString(key));
            }
        }

    }

    /**
     * A new dialog comes from DialogFactory when none exists or when the current game activity is
     * not, by reference, the one it was built for; that branch makes no show call of its own. An
     * existing dialog is shown only if it is hidden, so repeated calls do not show it twice.
     */
    private void showLoading() {
        // a dialog of an earlier game activity cannot show again
        if (loading == null || loadingAct != SDKWrapper.getInstance().getAct()) {
            loadingAct = SDKWrapper.getInstance().getAct();
            loading = DialogFactory.loading();
        } else {
            if (!loading.isShowing()) {
                loading.show();
            }
        }
    }

    /**
     * Hiding leaves both the dialog and loadingAct in place for showLoading to reuse.
     */
    private void dismissLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
        }
    }
}
