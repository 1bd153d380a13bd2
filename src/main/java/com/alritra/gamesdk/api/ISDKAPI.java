/*
 * Declares the full game-facing SDK surface: initialisation and server settings, login, binding
 * and account switching, device queries, payment and diamond consumption, and exit. It also covers
 * forwarding of Application and Activity lifecycle callbacks and a JSON-based extension channel.
 * Most results come back through listener types nested in SDKCallBack rather than return values; a
 * few members, such as getRegistLoginTypes and getExtendAPI, return a value directly.
 * DomesticSDKAPI implements the login, bind, switch and pay members. getExtendAPI exposes the
 * ExtendAPI operations that ExtendAPIImpl routes through thirdExtend.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.model.InitParam;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.pay.model.PayType;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public interface ISDKAPI {

    /**
     * Deprecated positional form. The InitParam overload below groups the settings into one object
     * and declares throws Exception.
     */
    @Deprecated
    void init(Activity activity, int gameId, String gameKey, String queueName);

    /**
     * Declared to throw Exception, so callers must catch initialisation failures or propagate
     * them.
     */
    void init(InitParam params) throws Exception;

    void lightModeEnable();

    /**
     * 设置服务器当前请求的语言
     *
     * @param serverLanguage api请求中的语言参数
     */
    void setServerLanguage(ServerLangEnum serverLanguage);

    /**
     * 获取服务器当前请求的语言
     */
    ServerLangEnum getCurrentServerLanguage();

    /**
     * 更新当前 sdk 运行的服务器地址
     *
     * @param serverUrl api请求中的服务器地址
     */
    void updateServer(String serverUrl);

    /**
     * 按指定登录方式登录
     *
     * @param loginType 登录方式
     */
    void loginByType(String loginType, SDKCallBack.Login loginListener);

    void showLocalAccount(SDKCallBack.Login loginListener);

    void loginByPwd(String alritraId, String pwd, SDKCallBack.Login loginListener);

    void loginByPwd(String alritraId, String pwd, SDKCallBack.Login loginListener, Activity mActivity);

    /**
     * DomesticSDKAPI registers the listener with SDKCallBacks and starts a LoginManager login with
     * auto-login off.
     */
    void login(SDKCallBack.Login loginListener);

    /**
     * DomesticSDKAPI passes isAutoLogin straight to LoginManager.login.
     */
    void login(boolean isAutoLogin, SDKCallBack.Login loginListener);

    void requestLoginVerifyCode(String mobile, SDKCallBack<JSONObject> loginListener);

    void requestLoginVerifyCode(String mobile, SDKCallBack<JSONObject> loginListener, Activity mActivity);

    void loginByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login loginListener);

    void loginByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login loginListener, Activity mActivity);

    void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login loginListener);

    void loginByToken(String uid, SDKCallBack.Login loginListener);

    void logout();

    void logout(boolean restartGame);

    /**
     * DomesticSDKAPI opens the bind screen, passing the current uid when one is set.
     */
    void bindAccountByMobile(final SDKCallBack.Login loginListener);

    /**
     * Takes a mobileArea besides the number, unlike requestLoginVerifyCode.
     */
    void requestBindVerifyCode(String mobile, String mobileArea, SDKCallBack<JSONObject> loginListener);

    void requestBindVerifyCode(String mobile, String mobileArea, SDKCallBack<JSONObject> loginListener, Activity mActivity);

    void bindByVerifyCode(String mobile, String verifyCode, final SDKCallBack.Login loginListener);

    void bindByVerifyCode(String mobile, String verifyCode, final SDKCallBack.Login loginListener, Activity mActivity);

    void checkUserIsBindMobile(String token, SDKCallBack<JSONObject> loginListener);

    void checkUserIsBindMobile(String token, SDKCallBack<JSONObject> loginListener, Activity mActivity);

    void getV6VerfyCode(String mobile, String mobileArea, SDKCallBack.Base1 Listener);

    void bindBySnsId(final SnsInfo snsInfo, String uid, SDKCallBack.Base1 loginListener);

    void checkSnsInfo(SnsInfo snsInfo, SDKCallBack.Base1 loginListener);

    /**
     * DomesticSDKAPI clears the SNS callback hook before registering the listener and switching.
     */
    void switchAccount(final SDKCallBack.Login loginListener);

    /**
     * DomesticSDKAPI only logs sdkName; the switch is the same as in the one-argument form.
     */
    void switchAccount(String sdkName, final SDKCallBack.Login loginListener);

    /**
     * 获取所有注册的登录方式
     */
    List<String> getRegistLoginTypes();

    /**
     * The two device id overloads differ only in listener type: a DeviceInfo callback or the
     * generic Base1.
     */
    void getDeviceId(SDKCallBack.DeviceInfo callBack);

    void getDeviceId(SDKCallBack.Base1 callBack);

    /**
     * The five consumeDiamond overloads take the same parameter lists as the five pay overloads,
     * one for one.
     */
    void consumeDiamond(final String type, final String productName, final String productDesc, final String productPrice, final String appCallback, SDKCallBack.Pay pay);

    void consumeDiamond(final String type, final String productName, final String productDesc, final String productPrice, final int platformPrice, final String appCallback, SDKCallBack.Pay pay);

    void consumeDiamond(final String type, final String productName, final String productDesc, final SDKCallBack.Pay pay, final String productId);

    void consumeDiamond(final String type, final String productName, final String productDesc, final int platformPrice, final SDKCallBack.Pay pay, final String productId);

    void consumeDiamond(final String type, final String productName, final String productDesc, final int platformPrice, final SDKCallBack.Pay pay, final String productId, final HashMap<String, String> trackParams);

    void charge(PayEventData.PayReq req, SDKCallBack.Base1 Listener);

    /**
     * 历史支付接口
     */
    void pay(final String type, final String productName, final String productDesc, final String productPrice, final String appCallback,
                    SDKCallBack.Pay pay);

    /**
     * 历史支付接口
     */
    void pay(final String type, final String productName, final String productDesc, final String productPrice, final int platformPrice,
                    final String appCallback, SDKCallBack.Pay pay);

    /**
     * 历史支付接口
     */
    void pay(final String type, final String productName, final String productDesc, final SDKCallBack.Pay pay, final String productId);

    /**
     * 历史支付接口
     */
    void pay(final String type, final String productName, final String productDesc, final int platformPrice, final SDKCallBack.Pay pay, final String productId);

    /**
     * 历史支付接口
     */
    void pay(final String type, final String productName, final String productDesc, final int platformPrice, final SDKCallBack.Pay pay, final String productId, final HashMap<String, String> trackParams);

    /**
     * 按指定支付方式发起支付
     */
    void payNew(PayEventData.PayData param, final PayType payType, final SDKCallBack.Pay pay);

    void getFingerPointInfo(SDKCallBack.FingerPointInfo callBack);

    void checkDevice(SDKCallBack.Base1 Listener);

    void getSnsInfo(final String type, SDKCallBack<SnsInfo> loginListener);

    void thirdLogin(Context context, String loginType);

    void exit(final String exitMsg, final SDKCallBack.Exit exitListener);

    void exit(final SDKCallBack.Exit exitListener);

    void finalExit(String exitMsg);

    /**
     * Unlike the other lifecycle hooks, this one returns a boolean.
     */
    boolean onPluginCreate(final Application application);

    void onApplicationCreate(final Application application);

    void onAttachBaseContext(Context ctx, final Application application) ;

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onLauncherActivityCreate(Activity activity);

    void onLauncherResume(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onLauncherNewIntent(Intent intent);

    void onActivityRestart(Activity activity);

    /**
     * These hooks mirror the parameter lists of the same-named Activity callbacks, such as
     * onActivityResult with a request code, result code and data intent, and
     * onRequestPermissionsResult.
     */
    void onActivityResult(int Requestcode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed(Activity activity);

    void onActivitySaveInstanceState(Bundle savedInstanceState);

    void onActivityRestoreInstanceState(Bundle savedInstanceState);

    void getLiveDetectInfo(final SDKCallBack.LiveDetectInfo liveDetectInfo, JSONObject value);

    /**
     * ExtendAPIImpl passes a JSON string whose action field names the operation, and treats a
     * result of 0 in the Extend callback as success.
     */
    void thirdExtend(String paramJson, SDKCallBack.Extend Listener);

    /**
     * Gives access to the extension operations declared in ExtendAPI.
     */
    ExtendAPI getExtendAPI();

    /**
     * TYPE_TRACK_ID_TYPE and PAY_TRACK_ID_TYPE hold the same value, so the value alone cannot tell
     * them apart.
     */
    String TYPE_TRACK_ID_TYPE = "P";

    /**
     * Interface fields are implicitly public, static and final, so these are compile-time
     * constants.
     */
    String CONSUME_TRACK_ID_TYPE = "C";

    String PAY_TRACK_ID_TYPE = "P";

    String NEW_PAY_TRACK_ID_TYPE = "N";

    String IDENTITY_TRACK_ID_TYPE = "I";

}
