/*
 * Base class for message handlers. It implements onMessageComplete as a log line with the channel
 * type and leaves receive and click to subclasses.
 */
package com.alritra.pushbase.callback;

import com.alritra.pushbase.params.PushEnum;
import com.alritra.pushbase.util.LogUtils;

/**
 * 推送的消息回调基类，onMessageComplete默认只输出日志
 */
public abstract class PushMessageCallback implements IPushMessageCallback {

    @Override
    public void onMessageComplete(PushEnum push) {
        LogUtils.i("onMessageComplete" + push.getType());
    }
}
