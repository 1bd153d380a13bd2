/*
 * Singleton registry of login plug-ins keyed by login type, built on the first get.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

public class LoginSDKs extends SDKs<SDKLogin> {

    public static LoginSDKs get(){
        return Holder.ins;
    }

    private static class Holder{
        private static final LoginSDKs ins = new LoginSDKs();
    }

    private LoginSDKs(){}
}
