/*
 * Realm row for one remembered account, keyed by id, holding name, phone, optional password and
 * token, the time as text, and a few other fields. fromLoginInfo builds a row from a login reply's
 * user, keeping its token and stamping the current time. fromServerUserInfo builds a row from a
 * userList entry, which has no token, and keeps the server time when one is given.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A locally remembered account (Realm row, keyed by id); "time" is epoch ms as text, newest first.
 */
public class LocalLoginData extends RealmObject {
    /**
     * As the primary key, id must be unique among stored rows.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String phone;
    private String pwd;
    private String token;
    private String time;
    private String coins;
    private String juan;
    /**
     * Stays at Java's default of false unless setOldData is called; neither factory sets it.
     */
    private boolean oldData;

    /**
     * Copies id, name, phone and token from the login user; pwd, coins and juan stay null. time is
     * String.valueOf(System.currentTimeMillis()).
     */
    public static LocalLoginData fromLoginInfo(LoginInfo info) {
        LocalLoginData data = new LocalLoginData();
        data.id = info.userId;
        data.name = info.userName;
        data.phone = info.mobile;
        data.token = info.token;
        data.time = String.valueOf(System.currentTimeMillis());
        return data;
    }

    public static LocalLoginData fromServerUserInfo(ServerUserInfo info) {
        LocalLoginData data = new LocalLoginData();
        data.id = info.id;
        data.name = info.name;
        data.phone = info.phone;
        // A null or empty server time falls back to the current ms; otherwise the server text is
        // kept as is, without parsing. The token stays null.
        data.time = info.time == null || info.time.isEmpty() ? String.valueOf(System.currentTimeMillis()) : info.time;
        return data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getJuan() {
        return juan;
    }

    public void setJuan(String juan) {
        this.juan = juan;
    }

    public boolean isOldData() {
        return oldData;
    }

    public void setOldData(boolean oldData) {
        this.oldData = oldData;
    }
}
