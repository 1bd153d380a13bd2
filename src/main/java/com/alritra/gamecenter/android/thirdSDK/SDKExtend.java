package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * Registered in ExtendSDKs under the name whose commands it serves.
 */
public interface SDKExtend {
    /**
     * Reads data.thirdExtendInfo and answers data.extend (0 = ok); commands it does not serve are
     * left unanswered, since an empty sdkName sends them to every extend plug-in.
     */
    void command(LoginEventData.Login data);
}
