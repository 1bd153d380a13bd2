/*
 * Singleton registry of SDKPlugin plug-ins; the Holder class builds it lazily on the first get.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPlugin;

public class PluginSDKs extends SDKs<SDKPlugin> {

    public static PluginSDKs get(){
        return Holder.ins;
    }

    private static class Holder{
        private static final PluginSDKs ins = new PluginSDKs();
    }

    private PluginSDKs(){}
}
