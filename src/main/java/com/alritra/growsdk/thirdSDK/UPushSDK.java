/*
 * Adapts the UPush singleton to the push base's PushSDK and SDKCreate interfaces.
 * onApplicationCreate fetches the UPush instance and passes the Application to it. It then
 * registers this adapter with PushSDKRegister, under the UPUSH type name, and with
 * OnCreateRegister. Every other method just delegates to the stored UPush instance. This means
 * onApplicationCreate must run before any of them, because the field is null until then.
 */
package com.alritra.growsdk.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alritra.growsdk.third.UPush;
import com.alritra.pushbase.callback.IPushMessageCallback;
import com.alritra.pushbase.params.PushEnum;
import com.alritra.pushbase.params.PushParams;
import com.alritra.pushbase.third.PushSDK;
import com.alritra.pushbase.third.SDKCreate;
import com.alritra.pushbase.third.manager.OnCreateRegister;
import com.alritra.pushbase.third.manager.PushSDKRegister;

public class UPushSDK implements SDKCreate, PushSDK {

    private UPush uPush;
    private final String pushName = PushEnum.UPUSH.getType();

    @Override
    public void regist(Context context, PushParams pushParams) {
        uPush.regist(context, pushParams);
    }

    @Override
    public void unRegist(Context context) {
        uPush.unRegist(context);
    }

    @Override
    public void onApplicationCreate(Application context) {
        uPush = UPush.getIns();
        uPush.onApplicationCreate(context);
        // This puts the adapter in the list that SDKManager's init, setUserId and
        // setMessageHanlder loop over.
        PushSDKRegister.getInstance().regist(pushName, this);
        // PushLifeCycle.onCreate reads this register to forward each Activity creation to onCreate
        // below.
        OnCreateRegister.getIns().regist(this);
    }

    @Override
    public String getPushName() {
        return pushName;
    }

    @Override
    public void setMessageHanlder(IPushMessageCallback pushMessageCallback) {
        uPush.setMessageHandler(pushMessageCallback);
    }

    @Override
    public void setUserId(String userId) {
        uPush.setUserId(userId);
    }

    @Override
    public void onCreate(Activity activity) {
        uPush.onCreate(activity);
    }

}
