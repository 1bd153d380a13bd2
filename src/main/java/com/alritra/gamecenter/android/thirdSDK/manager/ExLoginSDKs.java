/*
 * One shared registry of SDKExLogin plug-ins, built when get first touches the Holder class.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExLogin;

public class ExLoginSDKs extends SDKs<SDKExLogin> {

    public static ExLoginSDKs get(){
        return Holder.ins;
    }

    private static class Holder{
        private static final ExLoginSDKs ins = new ExLoginSDKs();
    }

    private ExLoginSDKs(){}
}
