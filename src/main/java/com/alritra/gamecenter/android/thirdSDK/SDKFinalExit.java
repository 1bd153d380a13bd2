/*
 * Role for plug-ins that act on the game's final exit.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

public interface SDKFinalExit {
    void finalExit(LoginEventData.Login data);
}
