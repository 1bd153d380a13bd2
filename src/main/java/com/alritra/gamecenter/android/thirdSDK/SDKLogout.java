/*
 * Logout role, registered in LogoutSDKs under the plug-in's login type.
 */
package com.alritra.gamecenter.android.thirdSDK;

public interface SDKLogout {
    void logout();
}
