package com.alritra.gamesdk.login.model.data;

import java.io.Serializable;

/**
 * One entry of a login reply's "userList": another account bound to the same phone.
 */
public class ServerUserInfo implements Serializable {
    public String id;
    public String name;
    public String phone;
    /**
     * May be null or empty. LocalLoginData.fromServerUserInfo then uses the current time.
     */
    public String time;

    @Override
    public String toString() {
        return "ServerUserInfo{id=" + id + ", name=" + name + ", phone=" + phone + ", time=" + time + "}";
    }
}
