/*
 * Implements the game-facing ISDKAPI by routing each call. Lifecycle, third-party login, exit and
 * extend requests become EventBus events, account calls go to LoginManager, and payment calls go
 * to PayManager. Shared runtime state lives in the SDKWrapper singleton. onAttachBaseContext and
 * onApplicationCreate fill in its context, and init(InitParam) then stores the activity, ids and
 * server before starting the data, network and plug-in layers. getIns always creates a
 * DomesticSDKAPI, and subclasses must supply factory().
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.third.YiDunZhiWen;
import com.alritra.gamecenter.android.thirdSDK.YiDunZhiWenSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKWrapper;
import com.alritra.gamesdk.android.GetSnsInfoImp;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventConsts;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.model.InitParam;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Base of the game-facing API: lifecycle and plug-in events go over EventBus to ThirdSDKWrapper,
 * login to LoginManager, pay to PayManager.
 */
public abstract class SDKAPI implements ISDKAPI {
    /**
     * Created lazily by getIns; every read and write goes through that synchronized method.
     */
    private static SDKAPI ins;

    /**
     * Synchronized so that two threads making the first call together still get a single instance.
     */
    public static synchronized SDKAPI getIns() {
        if (ins == null) {
            ins = new DomesticSDKAPI();
        }
        return ins;
    }

    public abstract ManagerFactory factory();

    public boolean isOverSea() {
        return false;
    }

    /**
     * Prefixes type to a random UUID with its four dashes removed, so the prefix is followed by 32
     * hex characters. For example, "login" gives "login" plus 32 hex characters, and every call
     * gives a new id.
     */
    public static String newTrackId(String type) {
        return type + UUID.randomUUID().toString().replace("-", "");
    }

    private static SDKWrapper wrapper() {
        return SDKWrapper.getInstance();
    }

    // ---- start-up

    @Override
    public void onAttachBaseContext(Context ctx, Application application) {
        // Only the context is stored here; ThirdSDKManager receives both the context and the
        // application for its own attach step.
        wrapper().setContext(ctx);
        ThirdSDKManager.getIns().onAttachBaseContext(ctx, application);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // The application replaces any context set during attach, before anything below reads
        // SDKWrapper.getContext.
        wrapper().setContext(application);
        DeviceInfo.getInstance().init(application);
        // A second application (tests) must not chain the handler to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != CrashHandler.get()) {
            // Once CrashHandler is installed as the default handler, later application creates
            // skip this init.
            CrashHandler.get().init();
        }
        // EventBus drops what no one hears yet (its replay events aside), so the plug-in side subscribes first.
        ThirdSDKWrapper.get().init();
        // The plug-in manager is initialised after the wrapper subscribes and before
        // APPLICATION_CREATE is published.
        ThirdSDKManager.getIns().init(application);
        // Published last, so every initialisation step above has finished before subscribers run.
        EventBus.publish(EventConsts.APPLICATION_CREATE, application);
    }

    @Override
    public boolean onPluginCreate(Application application) {
        // Returns the plug-in manager's answer unchanged.
        return ThirdSDKManager.getIns().onPluginCreate(application);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);
    }

    @Override
    @Deprecated
    public void init(Activity activity, int gameId, String gameKey, String queueName) {
        // Any failure, including a failed parameter check, is logged and swallowed, so callers of
        // this overload never see an exception.
        try {
            // The server stays the one set before (updateServer).
            init(new InitParam.Builder().withActivity(activity).withAppId(gameId)
                    .withClientId(gameKey).withServerUrl(wrapper().getServer()).build());
        } catch (Exception e) {
            SDKLog.e("init failed: " + e.getMessage(), e);
        }
    }

    @Override
    public void init(InitParam params) throws Exception {
        // check() runs first, so bad parameters throw before any SDK state is changed.
        params.check();
        Activity act = params.getAct();
        SDKWrapper w = wrapper();
        // The activity is stored before the context check. Its application context is used only
        // when no lifecycle call has set a context already.
        w.setAct(act);
        if (w.getContext() == null) {
            w.setContext(act.getApplicationContext());
        }
        // The numeric app id is stored as text; for example, 1001 becomes "1001".
        w.setAppId(String.valueOf(params.getAppId()));
        w.setClientId(params.getClientId());
        // setServer adds a trailing slash when one is missing and discards the cached Retrofit
        // client, so clients built after this point use the new root.
        w.setServer(params.getServer());
        // DataManager and AntiEmulatorUtil receive the context resolved above, so they must stay
        // after the context fallback.
        DataManager.getInstance().init(w.getContext());
        PayNetMsgCenter.getIns().init();
        ApiHelper.getInstance().refreshApi();
        AntiEmulatorUtil.getInstance().init(w.getContext());
        // The plug-ins got a launcher activity in onActivityCreate already.
        if (ThirdSDKManager.getIns().getContext() != act) {
            // Comparing by reference skips a second onActCreate for the same activity.
            ThirdSDKManager.getIns().onActCreate(act);
        }
        ThirdSDKManager.getIns().initAidAndNameSpace();
        // One latch with a count of 1 is handed to both CMacAddr2 and the plug-in manager's
        // device-id step, so a single countDown releases anything waiting on it.
        CountDownLatch uuidLatch = new CountDownLatch(1);
        CMacAddr2.getins().setUuidCounterDown(uuidLatch);
        ThirdSDKManager.getIns().initDeviceUniqueId(uuidLatch);
        // The login config is fetched after the ids, server and device setup are in place.
        LoginManager.getInstance().fetchLoginConfig();
        SDKLog.i("sdk init appId=" + w.getAppId() + " server=" + w.getServer());
    }

    // ---- settings

    @Override
    public void lightModeEnable() {
        // Sets the shared flag; nothing in this API turns it off again.
        LightModeHelper.getInstance().enable();
    }

    @Override
    public void setServerLanguage(ServerLangEnum serverLanguage) {
        wrapper().setServerLanguage(serverLanguage);
    }

    @Override
    public ServerLangEnum getCurrentServerLanguage() {
        return wrapper().getServerLanguage();
    }

    @Override
    public void updateServer(String serverUrl) {
        // The server is stored first, so each refreshApi call that follows sees the new value.
        // LoginNetMsgCenter is refreshed here, although init does not touch it.
        wrapper().setServer(serverUrl);
        ApiHelper.getInstance().refreshApi();
        PayNetMsgCenter.getIns().refreshApi();
        LoginNetMsgCenter.getInstance().refreshApi();
    }

    @Override
    public List<String> getRegistLoginTypes() {
        // Returns whatever list the plug-in manager has registered.
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

    // ---- login

    @Override
    public void loginByType(String loginType, SDKCallBack.Login loginListener) {
        // The listener is registered before the login starts, so a fast result is not missed. A
        // listener of the same class registered earlier is replaced.
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // Prefers the current activity and falls back to the context when init has not stored one
        // yet.
        thirdLogin(wrapper().getAct() != null ? wrapper().getAct() : wrapper().getContext(), loginType);
    }

    @Override
    public void thirdLogin(Context context, String loginType) {
        // A fresh event object is built for every call, so concurrent logins do not share extras.
        LoginEventData.Login login = new LoginEventData.Login();
        login.sdkName = loginType;
        login.context = context;
        login.extras = new HashMap<>();
        // Each login carries its own track id under sdk_login_track_id, made by newTrackId.
        login.extras.put("sdk_login_track_id", newTrackId(IDENTITY_TRACK_ID_TYPE));
        // Nothing here waits for the result; it reaches the listeners registered in SDKCallBacks.
        EventBus.publish(EventConsts.THIRD_LOGIN, login);
    }

    @Override
    public void getSnsInfo(String type, SDKCallBack<SnsInfo> loginListener) {
        // The hook replaces any earlier one before the login starts, so this login's result goes
        // to GetSnsInfoImp for this type and listener.
        SDKCallBacks.getIns().setSnsCallbackHook(new GetSnsInfoImp(type, loginListener));
        thirdLogin(wrapper().getAct(), type);
    }

    @Override
    public void loginByPwd(String alritraId, String pwd, SDKCallBack.Login loginListener) {
        LoginManager.getInstance().loginByPwd(alritraId, pwd, loginListener);
    }

    @Override
    public void loginByPwd(String alritraId, String pwd, SDKCallBack.Login loginListener, Activity mActivity) {
        LoginManager.getInstance().loginByPwd(alritraId, pwd, loginListener, mActivity);
    }

    @Override
    public void requestLoginVerifyCode(String mobile, SDKCallBack<JSONObject> loginListener) {
        LoginManager.getInstance().requestLoginVerifyCode(mobile, loginListener);
    }

    @Override
    public void requestLoginVerifyCode(String mobile, SDKCallBack<JSONObject> loginListener, Activity mActivity) {
        LoginManager.getInstance().requestLoginVerifyCode(mobile, loginListener, mActivity);
    }

    @Override
    public void loginByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login loginListener) {
        LoginManager.getInstance().loginByVerifyCode(mobile, verifyCode, loginListener);
    }

    @Override
    public void loginByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login loginListener, Activity mActivity) {
        LoginManager.getInstance().loginByVerifyCode(mobile, verifyCode, loginListener, mActivity);
    }

    @Override
    public void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login loginListener) {
        LoginManager.getInstance().loginBySnsInfo(snsInfo, loginListener);
    }

    /** uid is really the token the game kept (AloneHelper.loginByToken). */
    @Override
    public void loginByToken(String uid, SDKCallBack.Login loginListener) {
        LoginManager.getInstance().loginByToken(uid, loginListener);
    }

    @Override
    public void logout() {
        // Same as logout(false): the game is not restarted.
        logout(false);
    }

    @Override
    public void logout(boolean restartGame) {
        LoginManager.getInstance().logout(restartGame);
    }

    @Override
    public void requestBindVerifyCode(String mobile, String mobileArea, SDKCallBack<JSONObject> loginListener) {
        LoginManager.getInstance().requestBindVerifyCode(mobile, mobileArea, loginListener);
    }

    @Override
    public void requestBindVerifyCode(String mobile, String mobileArea, SDKCallBack<JSONObject> loginListener, Activity mActivity) {
        LoginManager.getInstance().requestBindVerifyCode(mobile, mobileArea, loginListener, mActivity);
    }

    @Override
    public void bindByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login loginListener) {
        LoginManager.getInstance().bindByVerifyCode(mobile, verifyCode, loginListener);
    }

    @Override
    public void bindByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login loginListener, Activity mActivity) {
        LoginManager.getInstance().bindByVerifyCode(mobile, verifyCode, loginListener, mActivity);
    }

    @Override
    public void checkUserIsBindMobile(String token, SDKCallBack<JSONObject> loginListener) {
        LoginManager.getInstance().checkUserIsBindMobile(token, loginListener);
    }

    @Override
    public void checkUserIsBindMobile(String token, SDKCallBack<JSONObject> loginListener, Activity mActivity) {
        LoginManager.getInstance().checkUserIsBindMobile(token, loginListener, mActivity);
    }

    @Override
    public void getV6VerfyCode(String mobile, String mobileArea, SDKCallBack.Base1 listener) {
        LoginManager.getInstance().getV6VerfyCode(mobile, mobileArea, listener);
    }

    @Override
    public void bindBySnsId(SnsInfo snsInfo, String uid, SDKCallBack.Base1 loginListener) {
        LoginManager.getInstance().bindBySnsId(snsInfo, uid, loginListener);
    }

    @Override
    public void checkSnsInfo(SnsInfo snsInfo, SDKCallBack.Base1 loginListener) {
        LoginManager.getInstance().checkSnsInfo(snsInfo, loginListener);
    }

    // ---- pay

    @Override
    public void charge(PayEventData.PayReq req, SDKCallBack.Base1 listener) {
        PayManager.getIns().charge(req, listener);
    }

    @Override
    public void payNew(PayEventData.PayData param, PayType payType, SDKCallBack.Pay pay) {
        PayManager.getIns().payNew(param, payType, pay);
    }

    public void pay(String type, String productName, String productDesc, PayEventData.ProductType productType,
                    String productId, int platformPrice, SDKCallBack.Pay pay, HashMap<String, String> trackParams) {
        PayManager.getIns().pay(type, productName, productDesc, productType, productId, platformPrice, pay, trackParams);
    }

    public void pay(String type, String productName, String productDesc, PayEventData.ProductType productType,
                    String productPrice, int platformPrice, String appCallback, SDKCallBack.Pay pay, HashMap<String, String> trackParams) {
        PayManager.getIns().pay(type, productName, productDesc, productType, productPrice, platformPrice, appCallback, pay, trackParams);
    }

    @Override
    public void consumeDiamond(String type, String productName, String productDesc, String productPrice, String appCallback, SDKCallBack.Pay pay) {
        // Overloads without a price pass -1 as platformPrice, and every consumeDiamond overload
        // except the last one passes a new empty track map.
        pay(type, productName, productDesc, PayEventData.ProductType.CONSUME_DIAMOND, productPrice, -1, appCallback, pay, new HashMap<String, String>());
    }

    @Override
    public void consumeDiamond(String type, String productName, String productDesc, String productPrice, int platformPrice, String appCallback, SDKCallBack.Pay pay) {
        pay(type, productName, productDesc, PayEventData.ProductType.CONSUME_DIAMOND, productPrice, platformPrice, appCallback, pay, new HashMap<String, String>());
    }

    @Override
    public void consumeDiamond(String type, String productName, String productDesc, SDKCallBack.Pay pay, String productId) {
        // The product id goes to PayManager's id-based pay, not the price-string form used by the
        // overloads above.
        pay(type, productName, productDesc, PayEventData.ProductType.CONSUME_DIAMOND, productId, -1, pay, new HashMap<String, String>());
    }

    @Override
    public void consumeDiamond(String type, String productName, String productDesc, int platformPrice, SDKCallBack.Pay pay, String productId) {
        pay(type, productName, productDesc, PayEventData.ProductType.CONSUME_DIAMOND, productId, platformPrice, pay, new HashMap<String, String>());
    }

    @Override
    public void consumeDiamond(String type, String productName, String productDesc, int platformPrice, SDKCallBack.Pay pay, String productId, HashMap<String, String> trackParams) {
        pay(type, productName, productDesc, PayEventData.ProductType.CONSUME_DIAMOND, productId, platformPrice, pay, trackParams);
    }

    // ---- exit and extend

    @Override
    public void exit(SDKCallBack.Exit exitListener) {
        // Same as exit with no message.
        exit(null, exitListener);
    }

    @Override
    public void exit(String exitMsg, SDKCallBack.Exit exitListener) {
        // A null message is logged as an empty string.
        SDKLog.i("exit " + (exitMsg == null ? "" : exitMsg));
        LoginEventData.Login data = new LoginEventData.Login();
        // sdkName is taken from the string resource named alritra_third_exit, looked up through
        // ThirdSDKManager. The listener rides along so the exit plug-in can report the outcome.
        data.sdkName = ThirdSDKManager.getString("alritra_third_exit");
        data.exit = exitListener;
        data.context = wrapper().getAct();
        EventBus.publish(EventConsts.THIRD_SDK_EXIT, data);
    }

    @Override
    public void finalExit(String exitMsg) {
        // Unlike exit, this sets no sdkName or listener; the message travels in thirdExtendInfo.
        LoginEventData.Login data = new LoginEventData.Login();
        data.thirdExtendInfo = exitMsg;
        data.context = wrapper().getAct();
        EventBus.publish(EventConsts.THIRD_SDK_EXIT_FINALLY, data);
    }

    /** An empty sdkName sends the command to every extend plug-in. */
    @Override
    public void thirdExtend(String paramJson, SDKCallBack.Extend listener) {
        LoginEventData.Login data = new LoginEventData.Login();
        // paramJson is passed on as raw text, and listener receives the reply through data.extend.
        data.thirdExtendInfo = paramJson;
        data.extend = listener;
        data.context = wrapper().getAct();
        EventBus.publish(EventConsts.THIRD_EXTEND_INTERFACE, data);
    }

    @Override
    public ExtendAPI getExtendAPI() {
        return ExtendAPIImpl.getIns();
    }

    @Override
    public void getLiveDetectInfo(final SDKCallBack.LiveDetectInfo liveDetectInfo, JSONObject value) {
        // Answers at once with -1 and publishes nothing when no live-detect plug-in is registered.
        if (ExtendSDKs.get().getSDK(AlriTraClientID.yidunLiveDetect) == null) {
            liveDetectInfo.onLiveDetectInfo(-1, null, "no " + AlriTraClientID.yidunLiveDetect + " sdk");
            return;
        }
        LoginEventData.Login data = new LoginEventData.Login();
        data.sdkName = AlriTraClientID.yidunLiveDetect;
        // A null value sends null, not the text of an empty object.
        data.thirdExtendInfo = value == null ? null : value.toString();
        data.context = wrapper().getAct();
        data.extend = new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String msg) {
                // On code 0, msg is passed as the JSON and the message is empty. Any other code
                // gives null JSON with msg as the message. For example, (0, "{a:1}") becomes (0,
                // "{a:1}", "") and (5, "err") becomes (5, null, "err").
                liveDetectInfo.onLiveDetectInfo(code, code == 0 ? msg : null, code == 0 ? "" : msg);
            }
        };
        EventBus.publish(EventConsts.THIRD_EXTEND_INTERFACE, data);
    }

    @Override
    public void getFingerPointInfo(SDKCallBack.FingerPointInfo callBack) {
        // The fingerprint helper is fetched on every call, so a plug-in registered later is picked
        // up.
        YiDunZhiWen zhiWen = YiDunZhiWenSDK.getYiDunZhiWen();
        // Without the helper, the callback gets 7000003 and an empty JSON object "{}"; otherwise
        // the helper answers the callback itself.
        if (zhiWen == null) {
            callBack.onFingerPointInfo(7000003, new JSONObject().toString(), "no fingerprint sdk");
        } else {
            zhiWen.getYiDunZhiWenInfo(callBack);
        }
    }

    @Override
    public void getDeviceId(SDKCallBack.DeviceInfo callBack) {
        // Each put is inside one try, so an exception logs and leaves only the keys added before
        // it. The callback runs either way.
        String id = wrapper().getDeviceId();
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", id);
            json.put("oaid", wrapper().getOaid());
            json.put("gaid", wrapper().getGAID());
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
        // Code 1 with "device id not ready" when the id is null or empty, otherwise code 0 with an
        // empty message. For example, id "abc" gives 0 and JSON holding deviceId "abc".
        callBack.onDeviceInfo(TextUtils.isEmpty(id) ? 1 : 0, json.toString(), TextUtils.isEmpty(id) ? "device id not ready" : "");
    }

    @Override
    public void getDeviceId(SDKCallBack.Base1 callBack) {
        String id = wrapper().getDeviceId();
        // Same rule as above, but the raw id is passed as msg even when the code is 1.
        callBack.callback(TextUtils.isEmpty(id) ? 1 : 0, id);
    }

    /** Answers the emulator checks' results. */
    @Override
    public void checkDevice(SDKCallBack.Base1 listener) {
        // Always code 0; the anti-emulator map is serialised as a JSON object.
        listener.callback(0, new JSONObject(AntiEmulatorUtil.getInstance().getAntiMap()).toString());
    }

    // ---- activity lifecycle

    @Override
    public void onActivityCreate(Activity activity) {
        // The plug-in manager is told about the activity before ACTIVITY_CREATE is published.
        ThirdSDKManager.getIns().onActCreate(activity);
        EventBus.publish(EventConsts.ACTIVITY_CREATE, activity);
    }

    @Override
    public void onLauncherActivityCreate(Activity activity) {
        EventBus.publish(EventConsts.LAUNCHER_ACTIVITY_CREATE, activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        EventBus.publish(EventConsts.ACTIVITY_START, activity);
    }

    @Override
    public void onActivityRestart(Activity activity) {
        EventBus.publish(EventConsts.ACTIVITY_RESTART, activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        // AlriTraUtil.onResume runs before resume subscribers hear the event.
        AlriTraUtil.onResume();
        EventBus.publish(EventConsts.ACTIVITY_RESUME, activity);
    }

    @Override
    public void onLauncherResume(Activity activity) {
        EventBus.publish(EventConsts.LAUNCHER_RESUME, activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        EventBus.publish(EventConsts.ACTIVITY_PAUSE, activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        EventBus.publish(EventConsts.ACTIVITY_STOP, activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        EventBus.publish(EventConsts.ACTIVITY_DESTROY, activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        EventBus.publish(EventConsts.ACTIVITY_NEW_INTENT, intent);
    }

    @Override
    public void onLauncherNewIntent(Intent intent) {
        EventBus.publish(EventConsts.LAUNCHER_ACTIVITY_NEW_INTENT, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // publish takes a single payload, so the three result values are wrapped in one object.
        GameEventData.ActivityResult result = new GameEventData.ActivityResult();
        result.requestCode = requestCode;
        result.resultCode = resultCode;
        result.data = data;
        EventBus.publish(EventConsts.ACTIVITY_RESULT, result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are published under the PERMISSIONS_PAUSE event id, so subscribers
        // must listen on that id.
        GameEventData.ActivityPermissonResult result = new GameEventData.ActivityPermissonResult();
        result.requestCode = requestCode;
        result.permissions = permissions;
        result.grantResults = grantResults;
        // The arrays are passed by reference, as the activity handed them over.
        EventBus.publish(EventConsts.PERMISSIONS_PAUSE, result);
    }

    @Override
    public void onBackPressed(Activity activity) {
        EventBus.publish(EventConsts.ACTIVITY_BACK_PRESSED, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Bundle savedInstanceState) {
        EventBus.publish(EventConsts.ACTIVITY_SAVEINSTANCE, savedInstanceState);
    }

    @Override
    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {
        EventBus.publish(EventConsts.ACTIVITY_RESTOREINSTANCE, savedInstanceState);
    }
}
