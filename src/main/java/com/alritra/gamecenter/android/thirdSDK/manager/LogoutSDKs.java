/*
 * One shared registry of SDKLogout plug-ins, created on the first get call and reused on every
 * later call.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogout;

public class LogoutSDKs extends SDKs<SDKLogout> {

    private static LogoutSDKs instance = null;

    public static LogoutSDKs get(){
        if(instance == null){
            instance = new LogoutSDKs();
        }
        return instance;
    }

    private LogoutSDKs(){}
}
