/*
 * Gson fills Result from the reply's "result" object; result stays null if the reply has no such
 * object. Only getters are exposed, so fields are read-only after parsing.
 */
package com.alritra.gamesdk.login.model;

/**
 * Gson model of {"result":{"code","info","mobile"}}, the reply of a password reset.
 */
public class PwdResetResult {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int code;
        private String info;
        private String mobile;

        public int getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
