/*
 * Holds the settings one analytics instance is created from, filled only through Builder. build()
 * returns the same object the builder writes into, so a with-call after build changes the built
 * configuration. Fields not set stay null; GASDKAPI falls back to GASDKManager's context and skips
 * the URL step when those are null.
 */
package com.calrivik.log.builder;

import android.content.Context;

import com.calrivik.log.ebarton.BaseUrl;

public class GAConfiguration {
    private Context context;
    private BaseUrl baseUrl;
    private String projectId;
    private String clientId;
    private String gameId;

    /**
     * Private so that a configuration can only come from the Builder.
     */
    private GAConfiguration() {
    }

    public Context getContext() {
        return context;
    }

    public BaseUrl getBaseUrl() {
        return baseUrl;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGameId() {
        return gameId;
    }

    public static final class Builder {
        /**
         * Created once per builder, so two build() calls on one builder return the same object.
         */
        private final GAConfiguration conf = new GAConfiguration();

        public Builder() {
        }

        public Builder withContext(Context val) {
            conf.context = val;
            return this;
        }

        public Builder withBaseUrl(BaseUrl val) {
            conf.baseUrl = val;
            return this;
        }

        public Builder withProjectId(String val) {
            conf.projectId = val;
            return this;
        }

        public Builder withClientId(String val) {
            conf.clientId = val;
            return this;
        }

        public Builder withGameId(String val) {
            conf.gameId = val;
            return this;
        }

        public GAConfiguration build() {
            return conf;
        }
    }
}
