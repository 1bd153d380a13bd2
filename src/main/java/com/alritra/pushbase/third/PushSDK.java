package com.alritra.pushbase.third;

import com.alritra.pushbase.callback.IPushMessageCallback;

/**
 * One push channel, kept in PushSDKRegister under its push name.
 */
public interface PushSDK extends SDK {

    /**
     * Each implementation returns its own fixed name, since PushSDKRegister keeps channels by it.
     */
    String getPushName();

    void setMessageHanlder(IPushMessageCallback pushMessageCallback);

    void setUserId(String userId);
}
