/*
 * Holds the four values the SDK needs at start-up (an Activity, an app id, a client id and a
 * server address) and validates them. The nested Builder collects the values, copies them into a
 * new instance through the setters and then runs check(), so build() either returns a filled
 * instance or throws.
 */
package com.alritra.gamesdk.model;

import android.app.Activity;
import android.text.TextUtils;

public class InitParam {
    private Activity act;
    private Integer appId;
    private String clientId;
    private String server;

    public Activity getAct() {
        return act;
    }

    public void setAct(Activity act) {
        this.act = act;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Tests the fields in a fixed order (activity, app id, client id, server) and throws
     * IllegalArgumentException for the first one that fails. TextUtils.isEmpty rejects both null
     * and "". For example, a null activity together with an empty server reports only the
     * activity. Values set later through the setters are not rechecked.
     */
    public void check() throws Exception {
        if (getAct() == null) {
            throw new IllegalArgumentException("act must not be null");
        } else if (getAppId() == null) {
            throw new IllegalArgumentException("appId must not be null");
        } else if (TextUtils.isEmpty(getClientId())) {
            throw new IllegalArgumentException("clientId must not be empty");
        } else if (TextUtils.isEmpty(getServer())) {
            throw new IllegalArgumentException("server must not be empty");
        }
    }

    public static final class Builder {
        private Activity act;
        private Integer appId;
        private String clientId;
        private String server;

        public Builder() {
        }

        public Builder withActivity(Activity act) {
            this.act = act;
            return this;
        }

        public Builder withAppId(Integer appId) {
            this.appId = appId;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            this.server = serverUrl;
            return this;
        }

        public InitParam build() throws Exception {
            InitParam initParam = new InitParam();
            initParam.setAct(act);
            initParam.setAppId(appId);
            initParam.setClientId(clientId);
            initParam.setServer(server);
            // Validation runs after every value has been copied, so a failure throws before the
            // caller ever gets the new instance.
            initParam.check();
            return initParam;
        }
    }
}
