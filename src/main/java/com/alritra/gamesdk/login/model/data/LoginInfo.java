/*
 * Public string fields for the user in a login reply. LocalLoginData.fromLoginInfo reads userId,
 * userName, mobile and token from it.
 */
package com.alritra.gamesdk.login.model.data;

import java.io.Serializable;

/**
 * The user of a login reply's "result" object.
 */
public class LoginInfo implements Serializable {
    public String userId;
    public String token;
    public String authorCode;
    public String userName;
    public String snsPic;
    public String purl;
    public String isCreate;
    public String mobile;
    public String snsId;
    public String jwttoken;
}
