/*
 * Drives the account-and-password login screen, keeping the account, the password and any local
 * login data passed in the intent in one LoginClick object. Both fields are validated on each text
 * change, which only switches the field styles, and again with toasts on the login click. Only
 * when both pass is loginNormal called, and a non-empty token with result code 0 goes to
 * LoginManager. With local data present, the screen shows a tip with the stored id and sets the
 * stored phone as the account, and forgot-password forwards the data. free clears the activity
 * reference, so it must be the last call.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import rx.Subscriber;

public class PwdLoginPresenter {
    private static final String LOCAL_LOGIN_DATA = "local_login_data";
    private AlriTraPwdLoginAct activity;
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();

    public PwdLoginPresenter(AlriTraPwdLoginAct activity) {
        this.activity = activity;
    }

    public void initViews() {
        activity.initTitle();
        // Title and default field state are set before the extras are read, so a missing extra
        // leaves a plain screen.
        activity.setDefaultState();
        final Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(LOCAL_LOGIN_DATA)) {
                loginData.localLoginData = (LocalLoginDataWrapper)
                        extras.getSerializable(LOCAL_LOGIN_DATA);
            }
        }

        if (loginData.localLoginData != null) {
            // The tip resource takes the stored id as its only argument.
            String tip = String.format(activity.getString("sdk_login_tips_01"),
                    loginData.localLoginData.getId());
            activity.showTip(tip);
            activity.setStaticAccount(loginData.localLoginData.getPhone());
        } else {
            activity.hideTip();
        }
    }

    public void onAccountTextChanged(Editable s) {
        loginData.account = s.toString().trim();
        validateAcc(false);
    }

    public void onPwdTextChanged(Editable s) {
        // Trimmed, so leading and trailing spaces are neither validated nor sent.
        loginData.password = s.toString().trim();
        validatePwd(false);
    }

    public boolean validateAcc(boolean showToast) {
        boolean isValidate = SDKValid.validatePho(loginData.account);
        if (isValidate) {
            activity.setAccountDefault();
        } else {
            activity.setAccountError();
            if (showToast) {
                SDKToast.Toast(activity.getString("sdk_input_error_00"));
            }
        }
        return isValidate;
    }

    /**
     * Uses SDKValid.validatePwdSimple and mirrors validateAcc: it sets the field style and toasts
     * only when showToast is true.
     */
    public boolean validatePwd(boolean showToast) {
        boolean isValidate = SDKValid.validatePwdSimple(loginData.password);
        if (isValidate) {
            activity.setPwdDefault();
        } else {
            activity.setPwdError();
            if (showToast) {
                SDKToast.Toast(activity.getString("sdk_input_error_03"));
            }
        }
        return isValidate;
    }

    public void onRegistClick() {
        AlriTraRegistAct.start(activity);
    }

    public void onForgotPwdClick() {
        // The whole loginData, with the typed account and password, is forwarded only when local
        // data came in the intent; otherwise the reset screen starts with no data.
        if (loginData != null && loginData.localLoginData != null) {
            AlriTraResetPwdAct.start(activity, loginData);
        } else {
            AlriTraResetPwdAct.start(activity);
        }
    }

    public void loginClick() {
        // The && short-circuits, so an invalid account skips the password check. Only one toast
        // shows, and the password field keeps its style.
        if (validateAcc(true) && validatePwd(true)) {
            LoginNetMsgCenter.getInstance()
                    .loginNormal(activity, loginData)
                    .subscribe(new Subscriber<TokenResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e(e.getMessage(), e);
                            // Errors that SDKWrapper handles as network or captcha errors get no
                            // toast here; any other error shows its message.
                            if (!SDKWrapper.getInstance().handledNetworkError(e) && !SDKWrapper.getInstance().handledCaptchaError(e)) {
                                SDKToast.Toast(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(final TokenResult tokenResult) {
                            // Both a non-empty token and code 0 are required; anything else shows
                            // the server's info as a toast.
                            if (!TextUtils.isEmpty(tokenResult.token) && tokenResult.getCode() == 0) {
                                LoginManager.getInstance().loginByToken(activity, tokenResult.token);
                            } else {
                                SDKToast.Toast(tokenResult.getInfo());
                            }
                        }
                    });
        }
    }

    public void free() {
        activity = null;
    }
}
