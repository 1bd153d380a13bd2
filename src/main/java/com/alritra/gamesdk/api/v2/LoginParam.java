/*
 * Value object passed with a login request, carrying one optional extra-info string; instances
 * come only from Builder because the constructor is private and there is no setter.
 */
package com.alritra.gamesdk.api.v2;

public class LoginParam {

    private String extraInfo;

    private LoginParam() {
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String extraInfo;

        public Builder withExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        /**
         * extraInfo stays null when withExtraInfo was never called.
         */
        public LoginParam build() {
            LoginParam param = new LoginParam();
            param.extraInfo = extraInfo;
            return param;
        }
    }
}
