/*
 * Login role of a plug-in, registered in LoginSDKs under its login type.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

public interface SDKLogin {
    void login(LoginEventData.Login data);

    void switchLogin(LoginEventData.Login data);
}
