/*
 * Singleton registry of destroy-role plug-ins; the holder class creates it on the first get,
 * thread-safely.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

public class DestroySDKs extends SDKs<SDKDestroy> {

    public static DestroySDKs get(){
        return Holder.ins;
    }

    private static class Holder{
        private static final DestroySDKs ins = new DestroySDKs();
    }

    private DestroySDKs(){}
}
