/*
 * Base for parsed server replies: parse stores the raw text, reads result.code and result.info,
 * then hands the same result object to the subclass. It returns this cast to T so a call chains,
 * e.g. new OrderQueryResult().parse(str).queryInfo.
 */
package com.alritra.gamesdk.model.response;

import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

/**
 * A server reply {"result":{"code":int,"info":str,...}}; subclasses read the rest of result.
 * A reply that does not parse, or has no result, keeps code -1.
 */
public abstract class ResultBase<T> {

    private int code = -1;
    private String info = null;
    private String json = null;

    @SuppressWarnings("unchecked")
    public T parse(String str) {
        json = str;
        try {
            read(new JSONObject(str));
        } catch (Exception e) {
            SDKLog.e("parse reply failed: " + e.getMessage());
            // Text that is not JSON leaves code at -1 and puts the exception message in info, so
            // callers see one failure shape.
            info = e.getMessage();
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T parse(JSONObject jsonObject) {
        json = jsonObject == null ? null : jsonObject.toString();
        // A null object leaves code -1 and json null; this form has no try, so exceptions from
        // parseResult reach the caller.
        if (jsonObject != null) {
            read(jsonObject);
        }
        return (T) this;
    }

    private void read(JSONObject jsonObject) {
        JSONObject result = jsonObject.optJSONObject("result");
        if (result != null) {
            code = result.optInt("code", -1);
            info = result.optString("info", null);
            parseResult(result);
        }
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    /**
     * The reply as received.
     */
    public String getJson() {
        return json;
    }

    protected abstract void parseResult(JSONObject result);
}
