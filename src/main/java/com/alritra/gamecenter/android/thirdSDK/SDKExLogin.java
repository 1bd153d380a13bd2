package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.login.model.data.LoginConfig;

import java.util.ArrayList;

/**
 * A plug-in offering several login types lists them here.
 */
public interface SDKExLogin {
    /**
     * The sub login types of a plug-in that bundles several; SdkInfo.name is the login type.
     */
    ArrayList<LoginConfig.SdkInfo> getExLoginType();
}
