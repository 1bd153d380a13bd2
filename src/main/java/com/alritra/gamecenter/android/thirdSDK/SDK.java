package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A plug-in; ThirdSDKManager creates it by reflection (public no-arg constructor), and it registers
 * its roles in the registries of thirdSDK.manager when created.
 */
public interface SDK {
    void onAttachBaseContext(Context context, Application application);

    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);

    void onConfigurationChanged(Configuration newConfig);
}
