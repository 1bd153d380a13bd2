package com.alritra.gamesdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.api.AlriTraClientID;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The domestic build: the SDK's own login ways screen, phone and password logins, bind mobile.
 */
public class DomesticLoginManager extends LoginManager {

    /**
     * An automatic login uses the newest local account that still has a token; otherwise the
     * login ways screen opens, after the login config when it is not there yet.
     */
    @Override
    public void login(Context context, boolean isAutoLogin) {
        // read afresh: a logout refreshes the list only later, on the main looper
        ArrayList<LocalLoginDataWrapper> accounts = LocalDataManager.getIns().getLocalList();
        // Index 0 counts as the newest; a null or empty list means no account.
        LocalLoginDataWrapper last = accounts == null || accounts.isEmpty() ? null : accounts.get(0);
        // An automatic login with no stored token falls through to the login ways screen, like a
        // manual one.
        if (isAutoLogin && last != null && !TextUtils.isEmpty(last.getToken())) {
            SDKLog.i("auto login by local token");
            loginByToken(context, last.getToken());
        } else if (SDKWrapper.getInstance().getLoginConfig() != null) {
            showLoginWays(context);
        } else {
            fetchLoginConfig(context);
        }
    }

    @Override
    protected void showLoginWays(Context context) {
        AlriTraPreLoginAct.start(screenContext(context));
    }

    @Override
    public void showLocalAccount(Context context) {
        AlriTraSwitchAccount.start(screenContext(context));
    }

    @Override
    public void showBindActivity() {
        showBindActivity(true, null);
    }

    @Override
    public void showBindActivity(boolean canFinish, String uid) {
        // SDKWrapper's context may be the application context; screenContext swaps in the game's
        // activity when there is one.
        AlriTraBindMobAct.start(screenContext(SDKWrapper.getInstance().getContext()), canFinish, uid);
    }

    /**
     * A channel login switches in its own plug-in; the SDK's own accounts get the switch screen.
     */
    @Override
    public void switchAccount() {
        String type = getLastLoginType();
        // tyAccount is the SDK's own type; a type with no plug-in in LoginSDKs gets the switch
        // screen as well.
        if (!TextUtils.isEmpty(type) && !AlriTraClientID.tyAccount.equals(type) && LoginSDKs.get().getSDK(type) != null) {
            LoginEventData.Login data = new LoginEventData.Login();
            data.sdkName = type;
            data.context = screenContext(SDKWrapper.getInstance().getContext());
            data.extras = new HashMap<>();
            EventBus.publish("THIRD_SWITCH_ACCOUNT", data);
        } else {
            AlriTraLogoutAct.start(screenContext(SDKWrapper.getInstance().getContext()), LocalDataManager.getIns().getLastLoginInfo());
        }
    }
}
