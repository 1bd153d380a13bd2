/*
 * Singleton registry of lifecycle plug-ins, built by the Holder class on the first get.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

public class LifeSDKs extends SDKs<SDKLife> {

    public static LifeSDKs get(){
        return Holder.ins;
    }

    private static class Holder{
        private static final LifeSDKs ins = new LifeSDKs();
    }

    private LifeSDKs(){}
}
