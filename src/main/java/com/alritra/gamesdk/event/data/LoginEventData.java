/*
 * Holds login request data: Login bundles callbacks, context and channel details, SNSLogin carries
 * a social id with its callback, and SDKDirectlyLogin wraps an existing Login whose fields it
 * copies so the sdk name can be swapped while the source stays reachable.
 */
package com.alritra.gamesdk.event.data;

import android.content.Context;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

public class LoginEventData {

    public static class Login {
        public String sdkName;
        public String internalChannelName;
        public SDKCallBack.Exit exit;
        public SDKCallBack.Login login;
        public SDKCallBack.Extend extend;
        public Context context;
        public String thirdExtendInfo;
        public boolean refresh;
        public HashMap<String, String> extras;
    }

    public static class SNSLogin {
        public String snsID;
        public String snsOthers;
        public SDKCallBack.Login snsLoginCallback;
    }

    public abstract static class SDKDirectlyLogin extends Login {

        public String mOriginalSdkName;
        private final Login mOriginalLogin;

        public SDKDirectlyLogin(Login login) {
            super();
            this.mOriginalLogin = login;
            this.mOriginalSdkName = login.sdkName;
            // copy shares references, so the callbacks, context and extras map are the same
            // objects as in the source Login.
            copy(login);
        }

        private void copy(Login source) {
            this.sdkName = source.sdkName;
            this.internalChannelName = source.internalChannelName;
            this.login = source.login;
            this.exit = source.exit;
            this.extend = source.extend;
            this.thirdExtendInfo = source.thirdExtendInfo;
            this.context = source.context;
            this.refresh = source.refresh;
            this.extras = source.extras;
        }

        /**
         * Changes only this copy's sdkName; mOriginalSdkName and getOriginalLogin keep the name
         * the wrapped Login had.
         */
        public void setProxySdkName(String sdkName) {
            this.sdkName = sdkName;
        }

        public Login getOriginalLogin() {
            return mOriginalLogin;
        }

        public abstract void onGetSnsIdFail(int errorCode, String message);

        public abstract void onGetSnsIdSuc(String userId, String token, Bundle extras,
                                           SDKCallBack.Sns callback);

        /**
         * Empty by default, so subclasses override it only if they need the token.
         */
        public void onGetToken(String token) {

        }
    }
}
