package com.alritra.gamesdk.login.model.data;

import java.util.ArrayList;

/**
 * The login ways and switches the server gives for this app (LoginConfigResult).
 */
public class LoginConfig {
    public boolean local;
    public boolean snsIdVisible;
    public boolean account;
    public boolean single;
    public String tips;
    public String forceLogin;
    /**
     * Starts as an empty list instead of null.
     */
    public ArrayList<SdkInfo> sdks = new ArrayList<>();

    public static class SdkInfo {
        public String name;
        public String label;
        public boolean force;
    }
}
