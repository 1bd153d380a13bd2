package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A plug-in; ThirdSDKManager creates it by reflection (public no-arg constructor), and it registers
 * its roles in the registries of thirdSDK.manager when created. The lifecycle hooks do nothing
 * unless a plug-in overrides them.
 */
public interface SDK {
    default void onAttachBaseContext(Context context, Application application) {
    }

    default void onApplicationCreate(Application application) {
    }

    /**
     * May run for several activities; YiDunZhiWenSDK keeps only the first.
     */
    default void onActivityCreate(Activity activity) {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }
}
