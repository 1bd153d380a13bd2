/*
 * Singleton registry of extend plug-ins, keyed by extend name and created on the first get.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

public class ExtendSDKs extends SDKs<SDKExtend> {

    public static ExtendSDKs get(){
        return Holder.ins;
    }

    private static class Holder{
        private static final ExtendSDKs ins = new ExtendSDKs();
    }

    private ExtendSDKs(){}
}
