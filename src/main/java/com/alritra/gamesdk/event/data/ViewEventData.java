/*
 * Holds what a login screen entered; LoginManager fills account with password for password logins,
 * or account with smsCode for code logins.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import java.io.Serializable;

/**
 * What the login screens hand their presenters.
 */
public class ViewEventData {

    public static class LoginClick implements Serializable {
        public String account;
        public String password;
        public String smsCode;
        public String typeVerifyCode;
        public LocalLoginDataWrapper localLoginData;
    }
}
