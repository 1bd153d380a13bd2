/*
 * Xiaomi channel implementation of UpushSDK. onApplicationCreate obtains the XiaomiUPush singleton
 * and registers this object in UpushSDKRegister under its fully qualified class name.
 * channelRegist then forwards channel registration to that singleton.
 */
package com.alritra.growsdk.thirdSDK;

import android.app.Application;
import android.content.Context;

import com.alritra.gamecenter.android.third.params.UpushParams;
import com.alritra.growsdk.third.UpushSDK;
import com.alritra.growsdk.third.XiaomiUPush;
import com.alritra.growsdk.third.manager.UpushSDKRegister;
import com.alritra.pushbase.params.PushParams;

public class XiaomiUpushSDK implements UpushSDK {

    private XiaomiUPush xiaomiUPush;

    @Override
    public void channelRegist(Context context, UpushParams upushParams) {
        // xiaomiUPush is assigned only in onApplicationCreate, which must have run before this
        // call.
        xiaomiUPush.registerChannelUpush(context, upushParams);
    }

    @Override
    public void onApplicationCreate(Application context) {
        xiaomiUPush = XiaomiUPush.getIns();
        UpushSDKRegister.getInstance().regist(getClass().getName(), this);
    }

    @Override
    public void regist(Context context, PushParams pushParams) {

    }

    @Override
    public void unRegist(Context context) {

    }
}
