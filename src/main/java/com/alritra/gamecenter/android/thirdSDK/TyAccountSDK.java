/*
 * Registers the SDK's own account login and opens AlriTraLoginAct for both login and switch.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.api.AlriTraClientID;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;

/**
 * The SDK's own phone login, one of the ways on the login screen.
 */
public class TyAccountSDK implements SDK, SDKLogin {

    public TyAccountSDK() {
        LoginSDKs.get().regist(AlriTraClientID.tyAccount, this);
    }

    @Override
    public void login(LoginEventData.Login data) {
        // Uses data.context as given, with no SDKWrapper fallback.
        AlriTraLoginAct.start(data.context, false);
    }

    @Override
    public void switchLogin(LoginEventData.Login data) {
        // Switching reopens the same login screen.
        login(data);
    }
}
