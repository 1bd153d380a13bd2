// Stand-in for the NetEase device SDK's result type (com.netease.mobsec.xs.network.Result), which no registry serves.
package com.netease.mobsec.xs.network;

public class Result {

    private final int code;
    private final String token;

    public Result(int code, String token) {
        this.code = code;
        this.token = token;
    }

    public static Result error(int code) {
        return new Result(code, "");
    }

    public static Result fromCode(int code) {
        return new Result(code, "");
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", token=" + token + "}";
    }
}
