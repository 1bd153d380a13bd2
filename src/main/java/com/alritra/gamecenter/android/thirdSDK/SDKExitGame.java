package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.v2.ExitCallback;

/**
 * Unlike SDKDestroy.exit(data), this answers through ExitCallback, not a numeric code.
 */
public interface SDKExitGame {
    /**
     * Shows the vendor's exit UI and answers onUserConfirmExit or onUserCancelExit.
     */
    void exitGame(ExitCallback callback);
}
