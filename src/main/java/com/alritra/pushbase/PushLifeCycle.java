/*
 * Singleton that passes Activity events to the SDKs that have registered for them. onCreate hands
 * the Activity to each SDKCreate in OnCreateRegister. onNewIntent hands the Intent to each
 * SDKOnNewIntent in OnNewIntentRegister. A null argument is logged and dropped. Only SDKs
 * registered before the call receive the event; UPushSDK, for example, registers during its
 * onApplicationCreate.
 */
package com.alritra.pushbase;

import android.app.Activity;
import android.content.Intent;

import com.alritra.pushbase.third.SDKCreate;
import com.alritra.pushbase.third.SDKOnNewIntent;
import com.alritra.pushbase.third.manager.OnCreateRegister;
import com.alritra.pushbase.third.manager.OnNewIntentRegister;
import com.alritra.pushbase.util.LogUtils;

import java.util.List;

public class PushLifeCycle {
    /**
     * The private constructor leaves getIns as the only way to obtain an instance.
     */
    private PushLifeCycle(){

    }

    public static PushLifeCycle getIns(){
        return PushLifeCycle.Holder.ins;
    }

    public void onCreate(Activity activity){
        if(activity == null){
            LogUtils.e("The value you set is null. Please check activity ");
            return;
        }
        List<SDKCreate> sdkList = OnCreateRegister.getIns().getAllSDK();
        for(SDKCreate sdk: sdkList){
            sdk.onCreate(activity);
        }
    }

    public void onNewIntent(Intent intent){
        if(intent == null){
            LogUtils.e("The value you set is null. Please check intent ");
            return;
        }
        List<SDKOnNewIntent> sdkList = OnNewIntentRegister.getIns().getAllSDK();
        for(SDKOnNewIntent sdk: sdkList){
            sdk.onNewIntent(intent);
        }
    }

    private static class Holder{
        private static final PushLifeCycle ins = new PushLifeCycle();
    }

}
