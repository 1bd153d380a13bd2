/*
 * One shared registry of SDKExitGame plug-ins, created on the first get call and reused after
 * that; getAll just hands back the base SDKs result.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExitGame;

import java.util.List;

public class ExitGameSDKs extends SDKs<SDKExitGame> {

    private static ExitGameSDKs instance = null;

    public static ExitGameSDKs get(){
        if(instance == null){
            instance = new ExitGameSDKs();
        }
        return instance;
    }

    private ExitGameSDKs(){
    }

    @Override
    public List<SDKExitGame> getAll(){
        return super.getAll();

    }
}
