package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamecenter.android.third.YiDunZhiWen;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamesdk.api.AlriTraClientID;
import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * Starts the device fingerprint on the first activity (YiDunZhiWen needs a Looper thread) and
 * serves its GET_FINGERPOINT_ID command.
 */
public class YiDunZhiWenSDK implements SDK, SDKExtend {
    /**
     * Static so other code reaches it through getYiDunZhiWen without the plug-in instance.
     */
    private static YiDunZhiWen yiDunZhiWen;

    public YiDunZhiWenSDK() {
        ExtendSDKs.get().regist(AlriTraClientID.yidunzhiwen, this);
    }

    /**
     * The fingerprint started by the plug-in, or null before the first activity.
     */
    public static YiDunZhiWen getYiDunZhiWen() {
        return yiDunZhiWen;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Only the first activity starts it; later activities reuse that one.
        if (yiDunZhiWen == null) {
            yiDunZhiWen = new YiDunZhiWen();
            yiDunZhiWen.init(activity);
        }
    }

    @Override
    public void command(LoginEventData.Login data) {
        // Commands that come before the first activity are dropped unanswered.
        if (yiDunZhiWen != null) {
            yiDunZhiWen.command(data);
        }
    }
}
