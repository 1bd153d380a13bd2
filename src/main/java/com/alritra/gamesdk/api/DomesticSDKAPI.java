/*
 * Implements the game-facing login, account and payment entry points. Each one records a tracking
 * event, registers the caller's listener with SDKCallBacks, and forwards to the LoginManager
 * singleton or to the pay routine inherited from SDKAPI. The factory it supplies makes login
 * managers of the DomesticLoginManager kind. Listeners are always registered before the login,
 * bind or switch flow is started. Each pay overload fixes the product type to CHARGE_DIRECT and
 * writes its own sdk_interface_type value into the tracking map, so the reports tell the overloads
 * apart.
 */
package com.alritra.gamesdk.api;

import android.text.TextUtils;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.DomesticLoginManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

/**
 * 面向游戏方发布的接口类
 */
public class DomesticSDKAPI extends SDKAPI implements ISDKAPI {

    @Override
    public ManagerFactory factory() {
        return new ManagerFactory() {
            @Override
            public LoginManager create() {
                return new DomesticLoginManager();
            }
        };
    }

    // 显示本地账号列表
    @Override
    public void showLocalAccount(final SDKCallBack.Login callBack) {
        // Records an sdk_c_verify event carrying the method name and line number read from frame
        // index 2 of the current thread's stack trace. The stack is captured twice, once for each
        // field.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("show local account.");
        // Registered before the account list is shown, so the listener is already in SDKCallBacks
        // when that flow starts.
        SDKCallBacks.getIns().addLoginListener(callBack);
        LoginManager.getInstance().showLocalAccount(SDKWrapper.getInstance().getContext());
    }

    @Override
    public void login(SDKCallBack.Login callBack) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(callBack);
        // Same as the two-argument overload with isAutoLogin fixed to false.
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), false);
        SDKLog.i("login end");
    }

    @Override
    public void login(boolean isAutoLogin, SDKCallBack.Login callBack) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(callBack);
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), isAutoLogin);
        SDKLog.i("login end");
    }

    /**
     * 强制用户绑定手机号
     */
    @Override
    public void bindAccountByMobile(final SDKCallBack.Login callBack) {
        SDKCallBacks.getIns().addLoginListener(callBack);
        // A null or empty uid, checked with TextUtils.isEmpty, selects the no-argument bind
        // screen. Otherwise the bind screen gets true and the uid, read again from SDKWrapper.
        String uid = SDKWrapper.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            LoginManager.getInstance().showBindActivity(true, SDKWrapper.getInstance().getUid());
        } else {
            LoginManager.getInstance().showBindActivity();
        }
        // Unlike the other entry points, the tracking event here is sent after the bind screen is
        // requested.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    @Override
    public void switchAccount(final SDKCallBack.Login loginListener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        SDKLog.i("switchAccount");
        // Clears any SNS callback hook left by an earlier flow before the listener is added and
        // the switch starts.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().switchAccount();
    }

    @Override
    public void switchAccount(String sdkName, final SDKCallBack.Login loginListener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // sdkName is only logged; the switch itself is the same as the one-argument overload.
        SDKLog.i("switchAccount sdkName=" + sdkName);

        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().switchAccount();
    }

    @Override
    public void pay(String type, String productName, String productDesc, SDKCallBack.Pay pay, String productId) {
        // Builds a fresh map tagged pay_no_check_user_1. No platform price is given, so -1 is
        // passed as the platform price.
        HashMap<String, String> trackParams = new HashMap<String, String>();
        trackParams.put("sdk_interface_type", "pay_no_check_user_1");
        pay(type, productName, productDesc, PayEventData.ProductType.CHARGE_DIRECT, productId, -1, pay, trackParams);
    }

    @Override
    public void pay(String type, String productName, String productDesc, int platformProductPrice, SDKCallBack.Pay pay, String productId) {
        HashMap<String, String> trackParams = new HashMap<String, String>();
        trackParams.put("sdk_interface_type", "pay_no_check_user_2");
        pay(type, productName, productDesc, PayEventData.ProductType.CHARGE_DIRECT, productId, platformProductPrice, pay, trackParams);
    }

    @Override
    public void pay(String type, String productName, String productDesc, int platformProductPrice, SDKCallBack.Pay pay, String productId, HashMap<String, String> trackParams) {
        // A null map is replaced so the tag can be written. A caller's own map has any existing
        // sdk_interface_type entry overwritten with pay_no_check_user_3, because put replaces the
        // existing value.
        if (trackParams == null) {
            trackParams = new HashMap<String, String>();
        }
        trackParams.put("sdk_interface_type", "pay_no_check_user_3");
        pay(type, productName, productDesc, PayEventData.ProductType.CHARGE_DIRECT, productId, platformProductPrice, pay, trackParams);
    }

    @Override
    public void pay(String type, String productName, String productDesc, String productPrice, String appCallback, SDKCallBack.Pay pay) {
        // Tagged pay_check_user_1, with -1 passed as the platform price.
        HashMap<String, String> trackParams = new HashMap<String, String>();
        trackParams.put("sdk_interface_type", "pay_check_user_1");
        // These check_user overloads pass productPrice and appCallback rather than a productId.
        pay(type, productName, productDesc, PayEventData.ProductType.CHARGE_DIRECT, productPrice, -1, appCallback, pay, trackParams);
    }

    @Override
    public void pay(String type, String productName, String productDesc, String productPrice, int platformProductPrice, String appCallback, SDKCallBack.Pay pay) {
        // Follows the same route as the previous overload, passing the caller's platform price
        // through and tagging the map pay_check_user_2.
        HashMap<String, String> trackParams = new HashMap<String, String>();
        trackParams.put("sdk_interface_type", "pay_check_user_2");
        pay(type, productName, productDesc, PayEventData.ProductType.CHARGE_DIRECT, productPrice, platformProductPrice, appCallback, pay, trackParams);
    }
}
