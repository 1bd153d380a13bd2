/*
 * Public entry point of the push library, handed out as PushInterface. Each method checks its
 * argument and forwards to the SDKManager singleton. SDKManager expects a call order:
 * applicationCreate first, so SDKs are instantiated and register themselves; then init; then
 * setMessageHanlder, which needs the params stored by init. init and setMessageHanlder stop on
 * null input. setUserId and applicationCreate only log the problem and still forward.
 */
package com.alritra.pushbase;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alritra.pushbase.callback.IPushMessageCallback;
import com.alritra.pushbase.manager.SDKManager;
import com.alritra.pushbase.params.PushParams;
import com.alritra.pushbase.util.LogUtils;

/**
 * 要使用push SDk,请先调用setUserId,如果不调用，会设置一个默认ID
 * 使用FireBasePush需要在有android Activity的Class中，重写onNewIntent(intent)其中调用PushLifeCycle.getIns().onNewIntent(intent)
 */
public class PushSDKManager extends PushImp {

    private PushSDKManager() {

    }

    /**
     * The return type is the interface, so callers see only the PushInterface methods.
     */
    public static PushInterface getInstance() {
        return Holder.ins;
    }

    @Override
    public void init(Context context, PushParams pushParams) {
        if (context == null) {
            LogUtils.e("The context you set is null. Please check context ");
            return;
        }
        if (pushParams == null) {
            LogUtils.e("The pushParams you set is null. Please check pushParams ");
            return;
        }
        SDKManager.getInstance().init(context, pushParams);
        LogUtils.i("Push sdk init params is " + pushParams.toString());
    }

    @Override
    public void setUserId(String userId) {
        // An empty or null id is still forwarded. SDKManager substitutes its default id only for
        // the analytics user id.
        if (TextUtils.isEmpty(userId)) {
            LogUtils.e("The value you set is null or \"\". Please check userId ");
        }
        SDKManager.getInstance().setUserId(userId);
    }

    @Override
    public void setMessageHanlder(IPushMessageCallback callback) {
        if (callback == null) {
            LogUtils.e("The value you set is null. Please check callback ");
            return;
        }
        SDKManager.getInstance().setMessageHanlder(callback);
    }

    @Override
    public void applicationCreate(Application app) {
        // A null app is still passed on. SDKManager.onApplicationCreate catches any exception
        // raised inside it and only prints it.
        if (app == null) {
            LogUtils.e("The value you set is null. Please check application ");
        }
        SDKManager.getInstance().onApplicationCreate(app);
    }

    private static class Holder {
        private static final PushSDKManager ins = new PushSDKManager();
    }

}
