package com.alritra.pushbase;

import android.app.Application;
import android.content.Context;

import com.alritra.pushbase.callback.IPushMessageCallback;
import com.alritra.pushbase.params.PushParams;

/**
 * Public entry point for the host app. Call applicationCreate first, then init, then setUserId and
 * setMessageHanlder.
 */
public interface PushInterface {

    /**
     * init sdk and set params
     * @param context
     * @param pushParams
     */
    void init(Context context, PushParams pushParams);

    /**
     * 设置用户ID
     *
     * @param userId
     */
    void setUserId(String userId);

    /**
     * 设置消息的回调接口
     *
     * @param handler
     */
    void setMessageHanlder(IPushMessageCallback handler);

    /**
     * Instantiates the SDK adapters. Until it runs, no channel is registered for init to reach.
     */
    void applicationCreate(Application app);
}
