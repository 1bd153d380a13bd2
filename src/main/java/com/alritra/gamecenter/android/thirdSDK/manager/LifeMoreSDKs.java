/*
 * Singleton registry of LifeMore plug-ins; the nested Holder class makes it on the first get.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;

public class LifeMoreSDKs extends SDKs<SDKLifeMore> {

    public static LifeMoreSDKs get(){
        return Holder.ins;
    }

    private static class Holder{
        private static final LifeMoreSDKs ins = new LifeMoreSDKs();
    }

    private LifeMoreSDKs(){}
}
