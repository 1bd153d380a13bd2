/*
 * Gives one shared registry of UpushSDK implementations. The registry is created the first time
 * the nested holder is used, and each implementation registers itself under a name.
 */
package com.alritra.growsdk.third.manager;

import com.alritra.growsdk.third.UpushSDK;
import com.alritra.pushbase.third.manager.SDKRegister;

/**
 * UPush SDK的注册器
 */
public class UpushSDKRegister extends SDKRegister<UpushSDK> {

    public static UpushSDKRegister getInstance() {
        return Holder.holder;
    }

    public static class Holder {
        private static final UpushSDKRegister holder = new UpushSDKRegister();
    }
}
