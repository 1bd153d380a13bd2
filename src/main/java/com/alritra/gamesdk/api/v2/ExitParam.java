/*
 * Value object passed with an exit request, carrying one optional extra-info string; instances
 * come only from Builder because the constructor is private and there is no setter.
 */
package com.alritra.gamesdk.api.v2;

public class ExitParam {
    private String extraInfo;

    private ExitParam() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getExtraInfo() {
        return extraInfo;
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
        public ExitParam build() {
            ExitParam exitParam = new ExitParam();
            exitParam.extraInfo = extraInfo;
            return exitParam;
        }
    }
}
