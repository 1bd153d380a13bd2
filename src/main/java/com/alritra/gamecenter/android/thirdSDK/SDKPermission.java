/*
 * Role for plug-ins that receive the activity's permission request results.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.GameEventData;

public interface SDKPermission {
    void onRequestPermissionsResult(GameEventData.ActivityPermissonResult data);
}
