/*
 * Drives the password-reset screen: a prefilled account may arrive in the intent's "clickData"
 * extra, and the phone and new password are kept in a LoginClick object that is updated and
 * checked as the user types. A "set_password" SMS code is requested on demand. On submit, once the
 * local checks pass, the code and new password are sent to set the password; on success the same
 * data is used for a normal login and the returned token goes to LoginManager. initViews must run
 * before the listeners or submit, because it creates loginData.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.PwdResetResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class ResetPwdPresenter {
    /**
     * Extra key under which the launching screen passes a serialized LoginClick.
     */
    private final static String KEY_CLICK_DATA= "clickData";
    private AlriTraResetPwdAct activity;

    /**
     * Stays null until initViews runs; every input handler dereferences it.
     */
    private ViewEventData.LoginClick loginData = null;
    private Subscription codeSubscription = null;


    /**
     * 基础构造
     */
    public ResetPwdPresenter(AlriTraResetPwdAct activity) {
        this.activity = activity;
    }


    /**
     * 初始化视图
     */
    public void initViews() {
        activity.setDefault();

        Bundle bundle = activity.getIntent().getExtras();

        // If the extra is present but holds null, the fallback below still creates a fresh object.
        if(bundle != null && bundle.containsKey(KEY_CLICK_DATA)){
            loginData = (ViewEventData.LoginClick) bundle.getSerializable(KEY_CLICK_DATA);
        }

        if(loginData == null){
            loginData = new ViewEventData.LoginClick();
        }

        // Only a non-empty passed-in account is shown as a fixed value; otherwise the user types
        // the account.
        if(!TextUtils.isEmpty(loginData.account)){
            activity.setStaticAccount(loginData.account);
        }

    }

    /**
     * 密码框输入文本监听
     */
    public void onPwdTextChange(Editable editable) {
        // Trimmed before the check; validatePwd(false) only marks the field, with no toast while
        // typing.
        loginData.password = editable.toString().trim();
        validatePwd(false);

    }

    /**
     * 账号输入框文本监听
     */
    public void onAccountTextChange(Editable editable) {
        loginData.account = editable.toString().trim();
        validateAcc(false);
    }


    /**
     * 验证手机号码格式
     *
     * @param needToast 验证失败时是否弹出
     */
    public boolean validateAcc(boolean needToast) {
        boolean success = SDKValid.validatePho(loginData.account);

        if (success) {
            activity.setAccountDefault();
        } else {
            activity.setAccountError();
            if (needToast) {
                SDKToast.Toast(activity.getString("sdk_input_error_00"));
            }

        }
        return success;
    }

    /**
     * 验证密码格式
     *
     * @param needToast 验证失败时是否弹出
     */
    public boolean validatePwd(boolean needToast) {
        // Follows the same pattern as validateAcc, but toasts the sdk_input_error_01 message on
        // failure.
        boolean success = SDKValid.validatePwd(loginData.password);

        if (success) {
            activity.setPwdDefault();
        } else {
            activity.setPwdError();
            if (needToast) {
                SDKToast.Toast(activity.getString("sdk_input_error_01"));
            }

        }
        return success;
    }

    /**
     * 获取验证码
     *
     */
    public void requestVerifyCode() {

        // Set on every request so the code is issued for setting a password; because loginData is
        // shared, the value stays on it for later calls too.
        loginData.typeVerifyCode = "set_password";
        codeSubscription = LoginNetMsgCenter.getInstance().requestVerifyCode(activity, loginData).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                if (!SDKWrapper.getInstance().handledNetworkError(e) && !SDKWrapper.getInstance().handledCaptchaError(e)) {
                    SDKToast.Toast(e.getMessage());
                }
                // The code button is reset after any failure so the user can request a new code.
                activity.resetSmsCodeBtn();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                VerifyCodeModel result = new Gson().fromJson(jsonObject.toString(), VerifyCodeModel.class);
                onGetCode(result);

            }
        });


    }

    /**
     * 提交按钮
     */
    public void onSubmitClick(String code) {
        loginData.smsCode = code;
        // && short-circuits, so if the phone is invalid the password is not checked and only the
        // phone toast appears.
        if (validateAcc(true) && validatePwd(true)) {
            if (!TextUtils.isEmpty(loginData.smsCode)) {
                //检验验证码
                {

                    // Passed empty; the request fields come from loginData.
                    HashMap<String, String> param = new HashMap<>();
                    LoginNetMsgCenter.getInstance().setPwdByVerifyCode(activity, loginData, param).subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e(e.getLocalizedMessage(), e);
                            // Only the network handler is consulted here, so captcha errors from
                            // this call are toasted.
                            if (!SDKWrapper.getInstance().handledNetworkError(e)) {
                                SDKToast.Toast(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            SDKLog.i("JSON", jsonObject.toString());
                            PwdResetResult pwdResetResult = new Gson().fromJson(jsonObject.toString(), PwdResetResult.class);

                            // On code 0, login() signs in with the same account and the new
                            // password, so the user is not asked to log in again.
                            if (pwdResetResult.getResult().getCode() == 0 ){
                                login();

                            }else { // 重设失败
                                SDKToast.Toast(pwdResetResult.getResult().getInfo());

                            }

                        }
                    });


                }
            } else {
                SDKToast.Toast("请输入验证码");
            }
        }
    }

    public void onGetCode(VerifyCodeModel verifyCodeModel) {
        if (verifyCodeModel == null) {
            return;
        }

        if (verifyCodeModel.getResult().getCode() == 0) {

            String mobile = verifyCodeModel.getResult().getMobile();

            // The success toast appears only when the echoed mobile matches the current account.
            if (!TextUtils.isEmpty(mobile) && mobile.equals(loginData.account)) {
                SDKToast.Toast(verifyCodeModel.getResult().getInfo());
            }
        } else {
            activity.resetSmsCodeBtn();
            SDKToast.Toast(verifyCodeModel.getResult().getInfo());
        }

    }

    /**
     * 修改密码后的登录
     */
    public void login() {
        // loginNormal emits an already parsed TokenResult, unlike the raw JSONObject the other
        // calls emit.
        LoginNetMsgCenter.getInstance().loginNormal(activity, loginData).subscribe(new Subscriber<TokenResult>() {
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
            public void onNext(TokenResult tokenResult) {
                // A non-zero code shows the server's info and stops, so the token login runs only
                // on success.
                if (tokenResult.getCode() != 0) {

                    SDKToast.Toast(tokenResult.getInfo());
                    return;
                } // 成功！

                LoginManager.getInstance().loginByToken(activity,tokenResult.token);

            }
        });
    }



    public void free() {
        // A pending verify-code request would reach the activity after it is dropped.
        if (codeSubscription != null) {
            // Cancelling stops a late verify-code callback from reaching the activity after it is
            // released.
            codeSubscription.unsubscribe();
        }
        activity = null;
    }


}
