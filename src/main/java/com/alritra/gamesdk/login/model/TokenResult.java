package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * A reply that carries a login token in result.token.
 */
public class TokenResult extends ResultBase<TokenResult> {
    public String token;

    @Override
    protected void parseResult(JSONObject jsonObject) {
        // optString gives "" when the token is absent, never null.
        token = jsonObject.optString("token");
    }
}
