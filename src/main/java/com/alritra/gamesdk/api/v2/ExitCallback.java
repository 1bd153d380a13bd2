/*
 * Receives the outcome of an exit request: user confirmed, user cancelled, or no SDK exit dialog
 * was available.
 */
package com.alritra.gamesdk.api.v2;

public interface ExitCallback {
    /**
     * 用户确认退出
     */
    void onUserConfirmExit();

    /**
     * 用户取消退出，继续游戏
     */
    void onUserCancelExit();

    /**
     * sdk无退出确认UI时调用
     * 当SDK实现了SDKExitGame接口时，这个方法不会被调用
     */
    void onSDKWithoutExitConfirmUI();
}
