package com.alritra.gamecenter.android.thirdSDK;

import android.app.Application;

/**
 * Kept in PluginSDKs; see onPluginCreate for the start-up rule.
 */
public interface SDKPlugin {
    /**
     * @return true when this process belongs to the plug-in and the app should not start further
     */
    boolean onPluginCreate(Application application);
}
