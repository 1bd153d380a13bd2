/*
 * Drives the SMS-code login screen, keeping the typed phone number, SMS code and request type in
 * one LoginClick object that is passed to each network call. The number is re-checked on every
 * keystroke; the login click checks it again with a toast, then sends the code to the server and
 * hands any returned token to LoginManager. Launch extras may carry stored local login data and a
 * flag that hides the password-login entry; initViews reads them and onDataSaved writes them back.
 * free cancels the pending verify-code request and clears the activity reference, so it must be
 * the last call.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class LoginPresenter {
    private static final String LOCAL_LOGIN_DATA = "local_login_data";
    private static final String HIDE_PWD_LOGIN = "hide_pwd_login";
    private AlriTraLoginAct activity;
    /**
     * Shared input state: account, smsCode and typeVerifyCode are written here before the network
     * calls read them.
     */
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();
    /**
     * Local login data from the launch extras; when non-null, back presses go to the activity and
     * the password screen receives it.
     */
    private LocalLoginDataWrapper data = null;
    private boolean hidePwd = false;
    private Subscription codeSubscription = null;

    public LoginPresenter(AlriTraLoginAct activity) {
        this.activity = activity;
    }

    /**
     * Saves data and hidePwd together, and only when data is non-null. The typed account is saved
     * under "phone" only when it is non-empty.
     */
    public void onDataSaved(Bundle outState) {
        if (data != null) {
            outState.putSerializable(LOCAL_LOGIN_DATA, data);
            outState.putBoolean(HIDE_PWD_LOGIN, hidePwd);
        }
        if (!TextUtils.isEmpty(loginData.account)) {
            outState.putString("phone", loginData.account);
        }
    }

    public void onAccountTextChanged(Editable s) {
        // Trimmed so surrounding spaces do not fail phone validation. The check runs without a
        // toast, so typing only switches the field style.
        loginData.account = s.toString().trim();
        validateAcc(false);
    }

    /**
     * Returns SDKValid.validatePho's verdict and sets the normal or error field style to match.
     * The toast shows only when showToast is true, as it is on the login click.
     */
    public boolean validateAcc(boolean showToast) {
        boolean isValidate = SDKValid.validatePho(loginData.account);
        if (isValidate) {
            activity.showAccountNomalStyle();
        } else {
            activity.showAccountErrorStyle();
            if (showToast) {
                SDKToast.Toast(activity.getString("sdk_input_error_00"));
            }
        }
        return isValidate;
    }

    /**
     * The code is stored before any check. An invalid number stops here with a toast from
     * validateAcc. An empty code gets a prompt toast, and only a non-empty code reaches the server
     * check.
     */
    public void onLoginClick(String smscode) {
        loginData.smsCode = smscode;
        if (validateAcc(true)) {
            if (!TextUtils.isEmpty(loginData.smsCode)) {
                validateSMSCode();
            } else {
                SDKToast.Toast("请输入验证码");
            }
        }
    }

    /**
     * Extras are optional; absent keys leave data null and hidePwd false.
     */
    public void initViews(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey(LOCAL_LOGIN_DATA)) {
                data = (LocalLoginDataWrapper) extras.getSerializable(LOCAL_LOGIN_DATA);
            }

            if (extras.containsKey(HIDE_PWD_LOGIN)) {
                hidePwd = extras.getBoolean(HIDE_PWD_LOGIN);
            }
        }

        LoginConfig login = SDKWrapper.getInstance().getLoginConfig();
        // With no config, or with account login off, the password entry is always hidden; hidePwd
        // only counts when account login is on.
        if (login == null || !login.account) {
            activity.hidePwdLogin();
        } else {
            if (!hidePwd) {
                activity.showPwdLogin();
            } else {
                activity.hidePwdLogin();
            }
        }
    }

    public void onPwdLoginClick() {
        AlriTraPwdLoginAct.start(activity, data);
    }

    public void requestVerifyCode() {
        // The request type is set on the shared loginData right before it is sent with the
        // request.
        loginData.typeVerifyCode = "register";
        codeSubscription = LoginNetMsgCenter.getInstance()
                .requestVerifyCode(activity, loginData)
                .subscribe(
                        new Subscriber<JSONObject>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SDKLog.e(e.getLocalizedMessage(), e);
                                // Errors that SDKWrapper handles as network or captcha errors get
                                // no toast here; any other error shows its message. The code
                                // button is reset on every error.
                                if (!SDKWrapper.getInstance().handledNetworkError(e) && !SDKWrapper.getInstance().handledCaptchaError(e)) {
                                    SDKToast.Toast(e.getMessage());
                                }
                                activity.resetCodeBtn();
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                Gson gson = new Gson();
                                // The JSON is re-serialised and parsed by Gson into
                                // VerifyCodeModel.
                                VerifyCodeModel model = gson.fromJson(jsonObject.toString(),
                                        VerifyCodeModel.class);
                                onGetCode(model);
                            }
                        });
    }

    /**
     * A null model is ignored. Code 0 toasts the info only if the returned mobile equals the
     * current account, so a number changed since the request gets no toast. Any other code resets
     * the code button and toasts the info.
     */
    public void onGetCode(VerifyCodeModel model) {
        if (model == null) {
            return;
        }
        if (model.getResult().getCode() == 0) {
            String mobile = model.getResult().getMobile();
            if (!TextUtils.isEmpty(mobile) && mobile.equals(loginData.account)) {
                SDKToast.Toast(model.getResult().getInfo());
            }
        } else {
            activity.resetCodeBtn();
            SDKToast.Toast(model.getResult().getInfo());
        }
    }

    public void validateSMSCode() {
        LoginNetMsgCenter.getInstance()
                .checkSmsVerifyCode(activity, loginData)
                .subscribe(
                        new Subscriber<JSONObject>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                SDKLog.e(e.getLocalizedMessage(), e);
                                if (!SDKWrapper.getInstance().handledNetworkError(e) && !SDKWrapper.getInstance().handledCaptchaError(e)) {
                                    SDKToast.Toast(e.getMessage());
                                }
                            }


                            @Override
                            public void onNext(JSONObject jsonObject) {
                                SDKLog.d("JSON====>" + jsonObject.toString());
                                // A code of 0 with a non-empty token publishes the raw JSON as
                                // REGISTER_SUCCESS_DATA and only then logs in by token. A code of
                                // 0 with an empty token does nothing, and any other code shows a
                                // long toast.
                                TokenResult result = new TokenResult().parse(jsonObject.toString());
                                if (result.getCode() == 0) {
                                    String token = result.token;
                                    if (!TextUtils.isEmpty(token)) {
                                        EventBus.publish("REGISTER_SUCCESS_DATA",
                                                jsonObject);
                                        LoginManager.getInstance().loginByToken(activity, token);
                                    }
                                } else {
                                    SDKToast.Toast(result.getInfo(), Toast.LENGTH_LONG);
                                }
                            }
                        });
    }

    /**
     * Cancels a pending verify-code request, whose callbacks reach the activity, then drops the
     * activity reference.
     */
    public void free() {
        if (codeSubscription != null) {
            codeSubscription.unsubscribe();
        }
        activity = null;
    }

    /**
     * With local data the activity handles the back press itself; without it the login is reported
     * as failed with a cancel message.
     */
    public void onBackPressed() {
        if (data != null) {
            activity.holdBackPressedEvent();
        } else {
            LoginManager.getInstance().loginFailed("登录取消");
        }
    }
}
