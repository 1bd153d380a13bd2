/*
 * Signs the player in through VendorSignIn for one login type and hands the result to the SDK's
 * sns login. The constructor registers the object as login, logout and destroy plug-in under that
 * type, so a subclass only passes its type. A switch signs the vendor out first, and exit always
 * lets the game quit.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LogoutSDKs;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LoginCode;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;
import com.vendor.signin.VendorSignIn;

/**
 * A channel login: the vendor signs the player in, and the account goes to the SDK server as the
 * sns id "type:openId" with the vendor's token.
 */
public abstract class ChannelLoginSDK implements SDK, SDKLogin, SDKLogout, SDKDestroy {
    private final String type;

    protected ChannelLoginSDK(String type) {
        this.type = type;
        LoginSDKs.get().regist(type, this);
        LogoutSDKs.get().regist(type, this);
        DestroySDKs.get().regist(type, this);
    }

    @Override
    public void login(final LoginEventData.Login data) {
        // Falls back to the SDKWrapper context when the event brings none.
        Context context = data.context != null ? data.context : SDKWrapper.getInstance().getContext();
        VendorSignIn.get(type).signIn(context, new VendorSignIn.Callback() {
            @Override
            public void onResult(int code, String openId, String token) {
                if (code == VendorSignIn.OK) {
                    // For example type "mi" and openId "42" give the sns id "mi:42"; the Bundle is
                    // empty and the fourth argument null.
                    SDKSnsLogin.getIns().snsLogin(type + ":" + openId, token, new Bundle(), null, data);
                } else {
                    // Every code other than OK, errors included, is reported as a cancel.
                    LoginManager.getInstance().loginFailed(LoginCode.LOGIN_CODE_CANCEL, type + " sign-in cancelled", data);
                }
            }
        });
    }

    @Override
    public void switchLogin(LoginEventData.Login data) {
        // The vendor session is ended first so login starts from signed out.
        VendorSignIn.get(type).signOut();
        login(data);
    }

    @Override
    public void logout() {
        VendorSignIn.get(type).signOut();
    }

    /**
     * The vendor has no exit dialog of its own, so the game's exit stands.
     */
    @Override
    public void exit(LoginEventData.Login data) {
        data.exit.callback(0);
    }

    @Override
    public void exit() {
        SDKLog.i(type + " exit");
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }
}
