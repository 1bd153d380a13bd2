/*
 * Backs the logout screen. initViews reads local login data from the launch intent to fill a tip
 * with the formatted phone and id. It shows the change-password entry only when the login config
 * exists with account login on. The change-password click forwards the stored phone, if any, to
 * the reset-password screen, and the logout click calls the SDK logout and closes the activity.
 * free clears the activity reference, so it must be the last call.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.Util;

public class LogoutPresenter {
    private static final String LOGIN_DATA_MODEL = "login_data_model";
    private AlriTraLogoutAct activity;
    private LocalLoginDataWrapper data = null;

    public LogoutPresenter(AlriTraLogoutAct activity) {
        this.activity = activity;
    }

    public void free() {
        activity = null;
    }

    public void initViews() {
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null && extras.containsKey(LOGIN_DATA_MODEL)) {
            data = (LocalLoginDataWrapper) extras.getSerializable(LOGIN_DATA_MODEL);
        }

        if (data != null) {
            // The tip resource takes two arguments in order: the formatted phone, then the id.
            String tips = String.format(activity.getString("sdk_logout_tip01"),
                    Util.formatPhoneNumber(data.getPhone()), data.getId());
            activity.setTip(tips);
        }
        LoginConfig login = SDKWrapper.getInstance().getLoginConfig();
        if (login != null && login.account) {
            activity.showChangePwd(true);
        } else {
            activity.showChangePwd(false);
        }
    }

    public void onChangePwdClick() {
        // Stays null when no phone is stored, so the reset screen is started with null.
        ViewEventData.LoginClick loginData = null;
        if (data != null && !TextUtils.isEmpty(data.getPhone())) {
            loginData = new ViewEventData.LoginClick();
            loginData.account = data.getPhone();
        }
        AlriTraResetPwdAct.start(activity, loginData);
    }

    public void onLogoutClick() {
        SDKAPI.getIns().logout();
        activity.finish();
    }
}
