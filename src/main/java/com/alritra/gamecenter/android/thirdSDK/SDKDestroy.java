package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.LoginEventData;

public interface SDKDestroy {
    /**
     * The activity is being destroyed; keep nothing tied to it afterwards.
     */
    void onActivityDestroy(Activity activity);

    /**
     * Closes the plug-in as the game exits.
     */
    void exit();

    /**
     * Asks the player through the vendor's exit UI, then data.exit.callback: -1 cancel, 0 exit.
     */
    void exit(LoginEventData.Login data);
}
