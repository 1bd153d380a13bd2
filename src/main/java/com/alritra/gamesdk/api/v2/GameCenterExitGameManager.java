/*
 * Routes an exit request to the third-party SDK named by the alritra_third_exit setting, looked up
 * in ExitGameSDKs. When that lookup yields no SDK, the caller is told through the callback that no
 * exit confirmation UI exists and must provide its own.
 */
package com.alritra.gamesdk.api.v2;

import com.alritra.gamecenter.android.thirdSDK.SDKExitGame;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitGameSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 退出管理类
 */
public class GameCenterExitGameManager {

    private static volatile GameCenterExitGameManager sIns;

    /**
     * The volatile field plus the second null check inside the lock ensure one instance is created
     * and other threads see it fully built.
     */
    public static GameCenterExitGameManager getInstance() {
        if (sIns == null) {
            synchronized (GameCenterExitGameManager.class) {
                if (sIns == null) {
                    sIns = new GameCenterExitGameManager();
                }
            }
        }
        return sIns;
    }

    public void exitGame(ExitParam param, ExitCallback exitCallback) {
        // 调用到sdk
        String exitSdk = getExitGameSDK();
        SDKLog.d("GameCenterExitGameManager, exitGame, exitSdk:" + exitSdk + ", callback:" + exitCallback);

        SDKExitGame exitGameSDK = ExitGameSDKs.get().getSDK(exitSdk);
        // exitCallback is called directly on the fallback path, so it must be non-null when no SDK
        // is found.
        if (exitGameSDK != null) {
            exitGameSDK.exitGame(exitCallback);
        } else {
            // 没有sdk提供退出UI，通知cp
            exitCallback.onSDKWithoutExitConfirmUI();
        }
        SDKLog.d("GameCenterExitGameManager, exitGame, end");
    }

    public String getExitGameSDK() {
        // The setting value is the key used for the ExitGameSDKs lookup in exitGame.
        return ThirdSDKManager.getString("alritra_third_exit");
    }

}
