package com.alritra.gamesdk.exception;

import org.json.JSONObject;

/**
 * A reply asking for a YiDun check (11394 captcha, 11978 live detection), or a failed check.
 */
public class YiDunCaptchaError extends Exception {

    /**
     * The reply's code, e.g. 11394 or 11978.
     */
    private final int code;
    /**
     * Null when the two-argument constructor was used.
     */
    private final JSONObject extraData;

    public YiDunCaptchaError(int code, String message, JSONObject extraData) {
        super(message);
        this.code = code;
        this.extraData = extraData;
    }

    public YiDunCaptchaError(int code, String message) {
        this(code, message, null);
    }

    public int getCode() {
        return code;
    }

    public JSONObject getExtraData() {
        return extraData;
    }
}
