/*
 * Drives the register screen: the typed phone number is kept in a shared LoginClick object and
 * checked on each change, a "register" SMS code is requested on demand, and on submit the entered
 * code is sent for checking. When that check returns a non-empty token, the raw response is
 * published on the event bus and LoginManager logs in with the token. Network errors are logged
 * and toasted unless the SDK wrapper's network or captcha handlers report them handled. free()
 * cancels a pending verify-code request and drops the activity, so it should be the last call.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class RegistPresenter {
    /**
     * Request state built from the inputs: account from the text listener, typeVerifyCode when a
     * code is requested, smsCode on submit; the same object is passed to each network call.
     */
    private ViewEventData.LoginClick loginData;
    private AlriTraRegistAct activity;
    /**
     * Nothing assigns it, so onGetSmsCodeClick always takes the register verify-code branch.
     */
    private LocalLoginDataWrapper data = null;
    /**
     * Only requestVerifyCode sets this, and each call replaces the previous handle, so free() can
     * cancel only the latest code request.
     */
    private Subscription codeSubscription = null;


    public RegistPresenter(AlriTraRegistAct activity){
        loginData = new ViewEventData.LoginClick();
        this.activity = activity;
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        activity.setDefaultState();
        activity.initTitle();
        // The submit label is a string resource looked up by name through the activity.
        activity.setSubmitText(activity.getString("sdk_regist_and_login"));


    }



    /**
     * 账号输入框文本监听
     */
    public void onAccountTextChanged(Editable editable) {
        // Trimmed so surrounding spaces don't fail the phone check; validateAcc(false) only marks
        // the field while typing, with no toast.
        loginData.account = editable.toString().trim();
        validateAcc(false);
    }

    // 获取验证码并验证
    public void onGetSmsCodeClick() {
        // An id of "0" counts as no bound identity, just like a null or empty id.
        if(data != null && !TextUtils.isEmpty(data.getId()) && !data.getId().equals("0")){
            data.setPhone(loginData.account);
            requestBindTyIDCode(loginData.account,data.getId(),data.getPwd());
        }else {
            loginData.typeVerifyCode = "register";
            requestVerifyCode();
        }
    }

    public void requestBindTyIDCode(String account,String id,String pwd){
        // The subscription is not stored, so free() cannot cancel it, and the server's info text
        // is toasted whatever result code comes back.
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(activity, account,id,pwd).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                // A toast appears only when neither the network nor the captcha handler claims the
                // error, so a handled error is not reported twice.
                if (!SDKWrapper.getInstance().handledNetworkError(e) && !SDKWrapper.getInstance().handledCaptchaError(e)) {
                    SDKToast.Toast(e.getMessage());
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i("JSON====>" + jsonObject.toString());
                TokenResult result = new TokenResult().parse(jsonObject.toString());
                SDKToast.Toast(result.getInfo());
            }
        });
    }

    /**
     * 获取验证码
     *
     */
    public void requestVerifyCode() {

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
                // The code button is reset on every failure so the user can ask for a code again.
                activity.resetCodeBtn();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Gson maps the JSON onto VerifyCodeModel, whose nested result holds code, mobile
                // and info.
                VerifyCodeModel result = new Gson().fromJson(jsonObject.toString(), VerifyCodeModel.class);
                onGetCode(result);
            }
        });


    }

    public void onGetCode(VerifyCodeModel verifyCodeModel) {
        if (verifyCodeModel == null) {
            return;
        }

        // Code 0 is success, and the info toast shows only if the server echoes the current
        // account: account "A" with mobile "A" toasts, while mobile "B" or an empty mobile stays
        // silent.
        if (verifyCodeModel.getResult().getCode() == 0) {

            String mobile = verifyCodeModel.getResult().getMobile();

            if (!TextUtils.isEmpty(mobile) && mobile.equals(loginData.account)) {
                SDKToast.Toast(verifyCodeModel.getResult().getInfo());
            }
        } else {
            // On failure the button is reset and the server's message is shown.
            activity.resetCodeBtn();
            SDKToast.Toast(verifyCodeModel.getResult().getInfo());
        }

    }


    /**
     * 验证手机号码格式
     *
     * @param needToast 验证失败时是否弹出
     */
    public boolean validateAcc(boolean needToast) {
        // The boolean is returned so onSubmitClick can gate on it; needToast is true only when the
        // check comes from submit.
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
     * 校验短信验证码
     */
    public void validateSMSCode() {
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity, loginData).subscribe(new Subscriber<JSONObject>() {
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
                TokenResult result = new TokenResult().parse(jsonObject.toString());
                // A non-zero code means the SMS code was rejected; the message is shown long and
                // no login is tried.
                if (result.getCode() != 0) {//码错误
                    SDKToast.Toast(result.getInfo(), Toast.LENGTH_LONG);
                    return;
                } // 注册成功,临时获取
                String token = result.token;

                // A code of 0 with an empty token ends here without a toast or a login.
                if (!TextUtils.isEmpty(token)) {

                    // Listeners get the full registration JSON, not just the token, before the
                    // token login starts.
                    EventBus.publish("REGISTER_SUCCESS_DATA",jsonObject);

                    LoginManager.getInstance().loginByToken(activity, token);


                }


            }
        });
    }

    /**
     * 提交登录
     */
    public void onSubmitClick(String code) {
        // The code is stored before validation, so loginData holds the latest input even when the
        // phone check fails.
        loginData.smsCode = code;

        // The phone is checked first, with a toast on failure; the SMS code is only tested for
        // emptiness here, and the server does the real check.
        if (validateAcc(true)) {
            if (!TextUtils.isEmpty(loginData.smsCode)) {
                validateSMSCode();

            } else {
                SDKToast.Toast("请输入验证码");
            }
        }
    }


    public void free() {
        // Cancels a pending verify-code request, whose callbacks reach the activity, before
        // dropping it.
        if (codeSubscription != null) {
            codeSubscription.unsubscribe();
        }
        // Once this runs, the presenter no longer holds the activity; later calls that reach the
        // activity would find it null.
        activity = null;
    }


}
