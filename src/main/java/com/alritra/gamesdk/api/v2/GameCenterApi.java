/*
 * Singleton front end for game-side calls: login goes to SDKAPI with the SDK name that SDKWrapper
 * forces, exit is handed to GameCenterExitGameManager, and featureDetail reads a string setting
 * from SDKWrapper with a fallback.
 */
package com.alritra.gamesdk.api.v2;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

public class GameCenterApi {

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static final GameCenterApi sIns = new GameCenterApi();

    public static GameCenterApi getInstance() {
        return sIns;
    }

    /**
     * 发起登录
     * @param param 参数
     * @param callback 回调
     */
    public void login(LoginParam param, SDKCallBack.Login callback) {
        SDKLog.i("GameCenterApi,login begin");
        // 登录强制指定的登录sdk
        String sdk = SDKWrapper.getInstance().getForceLoginSDKName();

        SDKAPI.getIns().loginByType(sdk, callback);
        SDKLog.i("GameCenterApi,login end");
    }

    /**
     * 退出游戏
     * @param param 参数
     * @param exitCallback 回调
     */
    public void exitGame(ExitParam param, ExitCallback exitCallback) {
        GameCenterExitGameManager.getInstance().exitGame(param, exitCallback);
    }

    public String featureDetail(String key, String defaultValue) {
        SDKLog.d("featureDetail, feature:" + key + ",defaultValue:" + defaultValue);
        String value = SDKWrapper.getInstance().getStringData(key);
        SDKLog.d("featureDetail, value:" + value);
        // Null and empty stored values both fall back to defaultValue, e.g. a stored "" returns
        // defaultValue, while a stored "0" is returned as is.
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }

}
