/*
 * Receives push events from the channel named by PushEnum: message arrival, user click, and
 * completion.
 */
package com.alritra.pushbase.callback;

import com.alritra.pushbase.params.PushEnum;

/**
 * push的消息接收和点击回调接口
 */
public interface IPushMessageCallback {

    void onMessageReceive(PushEnum push, String messageBody);

    void onMessageClick(PushEnum push, String messageBody);

    void onMessageComplete(PushEnum push);
}
