/*
 * Serializable snapshot of six fields of a LocalLoginData row. read copies id, name, phone, pwd,
 * token and time, leaving coins, juan and oldData behind. Afterwards only phone can be changed,
 * through setPhone.
 */
package com.alritra.gamesdk.login.model.data;

import com.alritra.gamesdk.login.model.LocalLoginData;

import java.io.Serializable;

/**
 * A detached copy of a LocalLoginData row, so it can travel in Intents and JSON.
 */
public class LocalLoginDataWrapper implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String pwd;
    private String token;
    private String time;

    public void read(LocalLoginData data) {
        id = data.getId();
        name = data.getName();
        phone = data.getPhone();
        pwd = data.getPwd();
        token = data.getToken();
        time = data.getTime();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getToken() {
        return token;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Prints id, name, phone and time; pwd and token are left out of the text.
        return "LocalLoginDataWrapper{id=" + id + ", name=" + name + ", phone=" + phone + ", time=" + time + "}";
    }
}
