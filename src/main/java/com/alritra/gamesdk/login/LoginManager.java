/*
 * Drives each login kind through one shared instance: password and SMS-code logins first get a
 * token and then log in with it, while token logins and bind replies go through parseLoginResult,
 * which stores the user, closes the SDK screens and reports success. Failures go through
 * loginFailed, which first serves a waiting getSnsInfo hook. lastLoginType links a login to the
 * later logout and bind calls, and SDKWrapper holds the uid, token and auth code the game reads.
 * Results reach the game through SDKCallBacks' login listeners, which the public entry points
 * register before their request.
 */
package com.alritra.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.android.SnsCallbackHook;
import com.alritra.gamesdk.api.AlriTraClientID;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Runs the SDK's logins and tells the login listeners (SDKCallBacks) the result. The instance
 * comes from SDKAPI's factory; the screens a build shows are its subclass's.
 */
public abstract class LoginManager {
    /**
     * Made once, on the first getInstance, by SDKAPI's factory; the synchronized getter keeps two
     * threads from making two.
     */
    private static LoginManager ins;

    /**
     * The channel or account type of the current login, "" while logged out; set by
     * parseLoginResult, cleared by logout, read by logout and bindMobile.
     */
    private String lastLoginType = "";

    public static synchronized LoginManager getInstance() {
        if (ins == null) {
            ins = SDKAPI.getIns().factory().create();
        }
        return ins;
    }

    public abstract void login(Context context, boolean isAutoLogin);

    public abstract void showLocalAccount(Context context);

    public abstract void showBindActivity();

    public abstract void showBindActivity(boolean canFinish, String uid);

    public abstract void switchAccount();

    /**
     * LoginCode values to the codes the game reads: 0 logged in, 3 logged out, anything else failed.
     */
    static int toGameCode(int loginCode) {
        // A server login and the offline one both read as 0 to the game.
        if (loginCode == LoginCode.LOGIN_CODE_OK || loginCode == LoginCode.LOGIN_CODE_SINGLE_OK) {
            return 0;
        }
        if (loginCode == LoginCode.LOGIN_CODE_LOGOUT) {
            return 3;
        }
        // Any other code passes unchanged.
        return loginCode;
    }

    protected void onLoginResult(int loginCode, String msg) {
        // A null message becomes "" so listeners never get null through this path.
        SDKCallBacks.getIns().onLoginResult(toGameCode(loginCode), msg == null ? "" : msg);
    }

    /**
     * Builds {"result":{"code":code,"info":info}}; e.g. code 5 and "timeout" give
     * {"result":{"code":5,"info":"timeout"}}; on JSONException it falls back to "{}".
     */
    private static String resultJson(int code, String info) {
        try {
            return new JSONObject().put("result", new JSONObject().put("code", code).put("info", info)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * Refreshes the stored config with no screen; a failure is only logged.
     */
    public void fetchLoginConfig() {
        fetchLoginConfig(null);
    }

    /**
     * Stores the server's login config in SDKWrapper; with a context the login ways screen then
     * opens on it.
     */
    protected void fetchLoginConfig(final Context showWaysOn) {
        LoginNetMsgCenter.getInstance().getLoginConfig().subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e("login config: " + e);
                // With no screen waiting, a network error stays silent; with one, the login fails
                // as a network error.
                if (showWaysOn != null) {
                    loginFailed(LoginCode.LOGIN_CODE_NETERROR, LoginEvent.LOGIN_EVENT_NETERROR, null);
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                LoginConfigResult result = new LoginConfigResult().parse(jsonObject);
                // A failed or empty reply leaves any config stored earlier in place.
                if (result.getCode() == 0 && result.loginConfig != null) {
                    SDKWrapper.getInstance().setLoginConfig(result.loginConfig);
                }
                if (showWaysOn != null) {
                    // Checks the stored config, not this reply: an earlier config still opens the
                    // ways screen when this fetch fails, and only when none exists do the reply's
                    // code and info fail the login.
                    if (SDKWrapper.getInstance().getLoginConfig() != null) {
                        showLoginWays(showWaysOn);
                    } else {
                        loginFailed(result.getCode(), result.getInfo(), null);
                    }
                }
            }
        });
    }

    /**
     * Empty here; a subclass that has a ways screen overrides it.
     */
    protected void showLoginWays(Context context) {
    }

    /** Screens open on the game's activity when the caller gives the application context. */
    protected static Context screenContext(Context context) {
        Activity act = SDKWrapper.getInstance().getAct();
        // Example: given the application context while the game's activity is set, the activity is
        // returned; an activity passed in, or no game activity, returns the context unchanged.
        return context instanceof Activity || act == null ? context : act;
    }

    /**
     * SDKAPI.loginByToken: the token of an earlier login.
     */
    public void loginByToken(String token, SDKCallBack.Login loginListener) {
        // Registered before the request so this login's result reaches it.
        SDKCallBacks.getIns().addLoginListener(loginListener);
        loginByToken(SDKWrapper.getInstance().getContext(), token);
    }

    public void loginByToken(final Context context, String token) {
        SDKLog.i("login by token");
        // The network call gets the context only when it is an activity, null otherwise.
        LoginNetMsgCenter.getInstance().loginByToken(context instanceof Activity ? context : null, token)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error carries the throwable's text as its message.
                        loginFailed(LoginCode.LOGIN_CODE_NETERROR, e.toString(), null);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // No loginData is passed, so parseLoginResult takes the type from the user
                        // id.
                        parseLoginResult(context, jsonObject.toString(), null, null);
                    }
                });
    }

    /**
     * A login reply: code 0 saves the user as a local account, closes the login screens and gives
     * the listeners the reply; anything else is a failure.
     */
    public void parseLoginResult(Context context, String json, Object unused, LoginEventData.Login loginData) {
        LoginResult result = new LoginResult().parse(json);
        // A code 0 reply without user info is still a failure.
        if (result.getCode() != 0 || result.loginInfo == null) {
            loginFailed(result.getCode(), result.getInfo(), loginData);
            return;
        }
        LoginInfo info = result.loginInfo;
        // The plug-in's sdkName wins; otherwise LightModeHelper gives a source for the user id,
        // and an empty result falls back to tyAccount.
        String type = loginData != null && !TextUtils.isEmpty(loginData.sdkName)
                ? loginData.sdkName : LightModeHelper.getInstance().getTyUidSource(info.userId);
        lastLoginType = TextUtils.isEmpty(type) ? AlriTraClientID.tyAccount : type;
        // SDKWrapper is updated before the listeners are told, so a game reading the uid or token
        // in its callback sees the new user.
        SDKWrapper.getInstance().setUid(info.userId);
        SDKWrapper.getInstance().setToken(info.token);
        SDKWrapper.getInstance().setAuthCode(info.authorCode);
        LocalDataManager.getIns().saveLoginInfo(result);
        EventBus.publish("LOGIN_SUCCESS_DATA", info);
        // ActivityStack.finishAll runs before the result goes out.
        ActivityStack.getInstance().finishAll();
        // LOGIN_CODE_OK becomes game code 0, and the listeners get the reply's own JSON.
        onLoginResult(LoginCode.LOGIN_CODE_OK, result.getJson());
    }

    public void loginFailed(String msg) {
        // Goes through onLoginResult and toGameCode, and never through the getSnsInfo hook the
        // three-argument form serves.
        onLoginResult(LoginCode.LOGIN_CODE_FAILED, resultJson(LoginCode.LOGIN_CODE_FAILED, msg));
    }

    /**
     * code is the server's or the plug-in's; one that would read as logged in or out becomes
     * LOGIN_CODE_FAILED. While SDKAPI.getSnsInfo waits, its hook gets the failure, once.
     */
    public void loginFailed(int code, String msg, LoginEventData.Login loginData) {
        SDKLog.e("login failed: " + code + " " + msg);
        // The hook is cleared before it is called, so a later failure, even one raised from inside
        // the hook, goes to the listeners.
        SnsCallbackHook hook = SDKCallBacks.getIns().getSnsCallbackHook();
        if (hook != null) {
            SDKCallBacks.getIns().setSnsCallbackHook(null);
            hook.getSnsInfoFailed(code, msg);
            return;
        }
        // Example: a code 0 reply without user info would read as logged in, so it is reported as
        // LOGIN_CODE_FAILED; code 3 would read as logged out and is changed the same way.
        int gameCode = code == 0 || code == 3 ? LoginCode.LOGIN_CODE_FAILED : code;
        // Calls SDKCallBacks directly, without toGameCode.
        SDKCallBacks.getIns().onLoginResult(gameCode, resultJson(gameCode, msg));
    }

    public String getLastLoginType() {
        return lastLoginType;
    }

    /**
     * cb(0) when userId is the account of that phone.
     */
    public void accountInfoCheck(final SDKCallBack.Base cb, String phone, String userId) {
        // The reply's code, read through TokenResult, is handed to cb as it stands.
        LoginNetMsgCenter.getInstance().accountInfoCheck(phone, userId).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A network error gives LOGIN_ERROR.
                cb.callback(LoginCode.LOGIN_ERROR);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                cb.callback(new TokenResult().parse(jsonObject).getCode());
            }
        });
    }

    /**
     * 单机登录: play offline, with no server user.
     */
    public void singleLogin() {
        // No request is made, and SDKWrapper keeps its uid and token.
        ActivityStack.getInstance().finishAll();
        // LOGIN_CODE_SINGLE_OK maps to game code 0, and the message carries code 0 too.
        onLoginResult(LoginCode.LOGIN_CODE_SINGLE_OK, resultJson(0, LoginEvent.LOGIN_EVENT_SINGLE_OK));
    }

    public void loginByPwd(String alritraId, String pwd, SDKCallBack.Login loginListener) {
        loginByPwd(alritraId, pwd, loginListener, null);
    }

    /**
     * mActivity may be null; loginWithToken then falls back to the application context for the
     * token login.
     */
    public void loginByPwd(String alritraId, String pwd, SDKCallBack.Login loginListener, Activity mActivity) {
        SDKCallBacks.getIns().addLoginListener(loginListener);
        ViewEventData.LoginClick click = new ViewEventData.LoginClick();
        click.account = alritraId;
        click.password = pwd;
        // Two steps: the account and password get a token, and loginWithToken logs in with it.
        loginWithToken(mActivity, LoginNetMsgCenter.getInstance().loginNormal(mActivity, click));
    }

    /**
     * A reply with a token logs in with it; any other reply or a network error fails the login.
     */
    private void loginWithToken(final Context context, Observable<TokenResult> call) {
        call.subscribe(new Subscriber<TokenResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loginFailed(LoginCode.LOGIN_CODE_NETERROR, e.toString(), null);
            }

            @Override
            public void onNext(TokenResult tokenResult) {
                // A code 0 reply with an empty token also fails, with code 0, which loginFailed
                // turns into LOGIN_CODE_FAILED.
                if (tokenResult.getCode() == 0 && !TextUtils.isEmpty(tokenResult.token)) {
                    // A null context becomes the application context, which loginByToken then
                    // keeps from the network call.
                    loginByToken(context == null ? SDKWrapper.getInstance().getContext() : context, tokenResult.token);
                } else {
                    loginFailed(tokenResult.getCode(), tokenResult.getInfo(), null);
                }
            }
        });
    }

    public void requestLoginVerifyCode(String mobile, SDKCallBack<JSONObject> loginListener) {
        requestLoginVerifyCode(mobile, loginListener, null);
    }

    public void requestLoginVerifyCode(String mobile, SDKCallBack<JSONObject> loginListener, Activity mActivity) {
        // Purpose "login" with no area code; the bind code request sends "bind" with an area.
        answer(LoginNetMsgCenter.getInstance().requestVerifyCode(mActivity, mobile, "login", null), loginListener);
    }

    public void loginByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login loginListener) {
        loginByVerifyCode(mobile, verifyCode, loginListener, null);
    }

    public void loginByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login loginListener, Activity mActivity) {
        SDKCallBacks.getIns().addLoginListener(loginListener);
        ViewEventData.LoginClick click = new ViewEventData.LoginClick();
        click.account = mobile;
        click.smsCode = verifyCode;
        // The code check answers with JSON; map parses it into a TokenResult so the same token
        // step as the password login follows.
        loginWithToken(mActivity, LoginNetMsgCenter.getInstance().checkSmsVerifyCode(mActivity, click)
                .map(new Func1<JSONObject, TokenResult>() {
                    @Override
                    public TokenResult call(JSONObject jsonObject) {
                        return new TokenResult().parse(jsonObject);
                    }
                }));
    }

    /**
     * Logs in with what SDKAPI.getSnsInfo gave, through processSnsId like a channel login.
     */
    public void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login loginListener) {
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // the getSnsInfo hook would catch this login again
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        LoginEventData.Login data = new LoginEventData.Login();
        data.sdkName = snsInfo.type;
        data.context = SDKWrapper.getInstance().getContext();
        data.extras = new HashMap<>();
        // Only the tracking id is copied into extras, and only when present.
        if (snsInfo.ids != null && snsInfo.ids.get("sdk_login_track_id") != null) {
            data.extras.put("sdk_login_track_id", snsInfo.ids.get("sdk_login_track_id"));
        }
        // A null ids map gives a null token; the identity is passed as it is, while bindBySnsId
        // and checkSnsInfo pass it through desEncodeString.
        SDKSnsLogin.getIns().snsLogin(snsInfo.indentity, snsInfo.ids == null ? null : snsInfo.ids.get("snsToken"),
                snsInfo.extras, null, data);
    }

    /**
     * Tokens are blanked and accounts kept; the channel's plug-in logs out too. The listeners get
     * 3 with {"code","info","restartGame"}.
     */
    public void logout(final boolean restartGame) {
        SDKLog.i("logout, restartGame=" + restartGame);
        // The plug-ins get THIRD_LOGOUT only when a login recorded a type.
        if (!TextUtils.isEmpty(lastLoginType)) {
            EventBus.publish("THIRD_LOGOUT", lastLoginType);
        }
        LocalDataManager.getIns().logout(new SDKCallBack.Base() {
            @Override
            public void callback(int code) {
                // Cleared only in the callback, so the session values stay until LocalDataManager
                // has finished its logout.
                SDKWrapper.getInstance().setToken("");
                SDKWrapper.getInstance().setAuthCode("");
                SDKWrapper.getInstance().setUid("");
                lastLoginType = "";
                String msg;
                try {
                    msg = new JSONObject().put("code", code).put("info", LoginEvent.LOGIN_EVENT_LOGOUT)
                            .put("restartGame", restartGame).toString();
                } catch (JSONException e) {
                    msg = "{}";
                }
                // LOGIN_CODE_LOGOUT becomes game code 3; e.g. with restartGame true the message is
                // {"code":code,"info":...,"restartGame":true}, code being what LocalDataManager
                // passed.
                onLoginResult(LoginCode.LOGIN_CODE_LOGOUT, msg);
            }
        });
    }

    public void requestBindVerifyCode(String mobile, String mobileArea, SDKCallBack<JSONObject> loginListener) {
        requestBindVerifyCode(mobile, mobileArea, loginListener, null);
    }

    public void requestBindVerifyCode(String mobile, String mobileArea, SDKCallBack<JSONObject> loginListener, Activity mActivity) {
        // Purpose "bind", with the area code.
        answer(LoginNetMsgCenter.getInstance().requestVerifyCode(mActivity, mobile, "bind", mobileArea), loginListener);
    }

    public void bindByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login loginListener) {
        bindByVerifyCode(mobile, verifyCode, loginListener, null);
    }

    public void bindByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login loginListener, Activity mActivity) {
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // Binds to the current login's uid and passes no onFailed, so any failure reaches the
        // login listeners.
        bindMobile(mActivity, mobile, verifyCode, SDKWrapper.getInstance().getUid(), null);
    }

    /**
     * Binds the phone to uid; the reply is the user's login again. A failure goes to onFailed
     * when given (the bind screen stays open), else to the listeners.
     */
    public void bindMobile(final Context context, String mobile, String verifyCode, String uid, final SDKCallBack.Base1 onFailed) {
        LoginNetMsgCenter.getInstance().bindMobile(context, mobile, verifyCode, uid).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A given onFailed takes the error so the bind screen can show it, and no login
                // result goes out.
                if (onFailed != null) {
                    onFailed.callback(LoginCode.LOGIN_CODE_NETERROR, e.toString());
                } else {
                    loginFailed(LoginCode.LOGIN_CODE_NETERROR, e.toString(), null);
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                TokenResult result = new TokenResult().parse(jsonObject);
                // Without onFailed, a nonzero code carries on to parseLoginResult, which reports
                // it through loginFailed.
                if (result.getCode() != 0 && onFailed != null) {
                    onFailed.callback(result.getCode(), result.getInfo());
                    return;
                }
                EventBus.publish("BIND_SUCCESS_DATA", jsonObject);
                LoginEventData.Login data = new LoginEventData.Login();
                // Keeps the current login's type, so the login from the bind reply records the
                // same type.
                data.sdkName = lastLoginType;
                // The bind reply is a login reply, so a success logs the user in again with the
                // bound account.
                parseLoginResult(context, jsonObject.toString(), null, data);
            }
        });
    }

    public void checkUserIsBindMobile(String token, SDKCallBack<JSONObject> loginListener) {
        checkUserIsBindMobile(token, loginListener, null);
    }

    public void checkUserIsBindMobile(String token, SDKCallBack<JSONObject> loginListener, Activity mActivity) {
        answer(LoginNetMsgCenter.getInstance().checkUserIsBindMobile(mActivity, token), loginListener);
    }

    public void getV6VerfyCode(String mobile, String mobileArea, SDKCallBack.Base1 listener) {
        // No context is passed for this code request.
        answer(LoginNetMsgCenter.getInstance().requestV6VerifyCode(null, mobile, mobileArea), listener);
    }

    public void bindBySnsId(SnsInfo snsInfo, String uid, SDKCallBack.Base1 loginListener) {
        // The identity goes through AlriTraUtil.desEncodeString before sending; a null ids map
        // sends a null token.
        answer(LoginNetMsgCenter.getInstance().bindSnsId(AlriTraUtil.desEncodeString(snsInfo.indentity),
                snsInfo.ids == null ? null : snsInfo.ids.get("snsToken"), uid), loginListener);
    }

    public void checkSnsInfo(SnsInfo snsInfo, SDKCallBack.Base1 loginListener) {
        // Same identity and token handling as bindBySnsId, without a uid.
        answer(LoginNetMsgCenter.getInstance().checkSnsId(AlriTraUtil.desEncodeString(snsInfo.indentity),
                snsInfo.ids == null ? null : snsInfo.ids.get("snsToken")), loginListener);
    }

    /** cb(result.code, reply, result.info); a network error gives LOGIN_ERROR and null. */
    private void answer(Observable<JSONObject> call, final SDKCallBack<JSONObject> cb) {
        call.subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                cb.call(LoginCode.LOGIN_ERROR, null, e.toString());
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // The code and info are read through TokenResult whatever the reply's kind.
                TokenResult result = new TokenResult().parse(jsonObject);
                cb.call(result.getCode(), jsonObject, result.getInfo());
            }
        });
    }

    /** cb(result.code, reply); a network error gives LOGIN_ERROR and the error. */
    private void answer(Observable<JSONObject> call, final SDKCallBack.Base1 cb) {
        call.subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                cb.callback(LoginCode.LOGIN_ERROR, e.toString());
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // The second argument is the whole reply as a string.
                cb.callback(new TokenResult().parse(jsonObject).getCode(), jsonObject.toString());
            }
        });
    }
}
