/*
 * Singleton registry of final-exit plug-ins, made lazily and thread-safely by the JVM when Holder
 * is first loaded.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKFinalExit;

public class FinalExitSDKs extends SDKs<SDKFinalExit> {

    public static FinalExitSDKs get(){
        return Holder.ins;
    }

    private static class Holder{
        private static final FinalExitSDKs ins = new FinalExitSDKs();
    }

    private FinalExitSDKs(){}
}
