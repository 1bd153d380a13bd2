/*
 * Integer login outcome codes, from -1 for an error to 9 for a user who is not adult, each
 * distinct.
 */
package com.alritra.gamesdk.login;

public interface LoginCode {
    int LOGIN_ERROR = -1;
    int LOGIN_CODE_UNKNOW = 0;
    int LOGIN_CODE_OK = 1;
    int LOGIN_CODE_FAILED = 2;
    int LOGIN_CODE_SINGLE_OK = 3;
    int LOGIN_CODE_LOGOUT = 4;
    int LOGIN_CODE_CANCEL = 5;
    int LOGIN_CODE_NETERROR = 6;
    int LOGIN_CODE_LOGOUT_FAILED = 7;
    int LOGIN_CODE_CANCEL_REAL_NAME = 8;
    int LOGIN_CODE_USER_NOT_ADULT = 9;
}
