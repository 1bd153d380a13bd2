/*
 * Drives AlriTraBindMobAct. initViews reads the can_finish and KEY_BIND_ID extras, falls back to
 * the logged-in uid, and sets up the title, listeners, tip and button. The typed phone is kept in
 * account by onAccountTextChanged and checked by validateAcc, which also sets the field's error
 * look. onSmsCodeClick asks for a "bind" code for that phone, and onSubmitClick hands phone, code
 * and target id to LoginManager.bindMobile. onBackPress closes the screen only when can_finish was
 * true or absent.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Presenter for the bind-mobile screen: the phone of the user KEY_BIND_ID (else the logged-in
 * user) is bound with an SMS code; the bound user's login then reaches the login listeners.
 */
public class BindMobilePresenter {
    /**
     * initViews reads the first two keys from the Intent extras; onDataSave writes the phone under
     * the third.
     */
    private static final String KEY_CAN_FINISH = "can_finish";
    private static final String KEY_BIND_ID = "KEY_BIND_ID";
    private static final String KEY_PHONE = "phone";

    private AlriTraBindMobAct activity;
    /**
     * Starts as empty rather than null, so validation and the save check see an empty phone before
     * any edit.
     */
    private String account = "";
    private String bindId = null;
    /**
     * Defaults to true: with no extras or no can_finish key, back closes the screen.
     */
    private boolean canFinish = true;

    public BindMobilePresenter(AlriTraBindMobAct activity) {
        this.activity = activity;
    }

    /**
     * An empty phone is not saved, and nothing in this class reads the saved phone back.
     */
    public void onDataSave(Bundle outState) {
        if (!TextUtils.isEmpty(account)) {
            outState.putString(KEY_PHONE, account);
        }
    }

    public void initViews() {
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            // The default argument keeps true when the key is missing.
            canFinish = extras.getBoolean(KEY_CAN_FINISH, true);
            bindId = extras.getString(KEY_BIND_ID);
        }
        // An empty or missing id falls back to the current uid from SDKWrapper. That uid may
        // itself be null, hence the null guard in the tip below.
        if (TextUtils.isEmpty(bindId)) {
            bindId = SDKWrapper.getInstance().getUid();
        }
        activity.initTitle();
        activity.setListeners();
        activity.showBind();
        // The id fills the sdk_bind_tip format; a null id is shown as empty text rather than
        // "null".
        activity.showTipText(String.format(activity.getString("sdk_bind_tip"), bindId == null ? "" : bindId));
        activity.setSubmitText(activity.getString("sdk_bind_submit"));
    }

    public void onAccountTextChanged(Editable s) {
        // Stores the trimmed text and validates it without a toast, so typing only changes the
        // field's look.
        account = s.toString().trim();
        validateAcc(false);
    }

    public boolean validateAcc(boolean showToast) {
        // A valid phone clears the error mark; an invalid one sets it and, when showToast is true,
        // also shows the sdk_input_error_00 toast.
        boolean isValidate = SDKValid.validatePho(account);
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

    public void onSmsCodeClick() {
        // Sends code type "bind" with no area code. Passing the activity as context means a
        // loading dialog shows.
        LoginNetMsgCenter.getInstance().requestVerifyCode(activity, account, "bind", null)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        // The error is toasted only if neither the network handler nor the captcha
                        // handler took it; the code button is reset either way.
                        if (!SDKWrapper.getInstance().handledNetworkError(e) && !SDKWrapper.getInstance().handledCaptchaError(e)) {
                            SDKToast.Toast(e.getMessage());
                        }
                        activity.resetCodeBtn();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Gson maps the reply onto the result code/info shape. A non-zero code
                        // resets the button, and the info text is toasted in every case.
                        VerifyCodeModel model = new Gson().fromJson(jsonObject.toString(), VerifyCodeModel.class);
                        if (model.getResult().getCode() != 0) {
                            activity.resetCodeBtn();
                        }
                        SDKToast.Toast(model.getResult().getInfo());
                    }
                });
    }

    public void onSubmitClick(String code) {
        // The phone is checked first (with toast), then whether a code was given; either failure
        // returns before any request is made.
        if (!validateAcc(true)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            SDKToast.Toast("请输入验证码");
            return;
        }
        // The callback only toasts msg; inside it, the int named code hides the method's SMS code
        // parameter.
        LoginManager.getInstance().bindMobile(activity, account, code, bindId, new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String msg) {
                SDKToast.Toast(msg);
            }
        });
    }

    /**
     * Back closes the screen only when it may be closed (can_finish).
     */
    public void onBackPress() {
        // When false, back is ignored.
        if (canFinish) {
            activity.finish();
        }
    }
}
