/*
 * Parses an order status reply: ResultBase reads code and info, and parseResult copies the nested
 * queryInfo fields into a new QueryInfo.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.QueryInfo;

import org.json.JSONObject;

/**
 * The querystatus reply: {"result":{"code","info","queryInfo":{"action","info","content"}}}.
 */
public class OrderQueryResult extends ResultBase<OrderQueryResult> {
    public QueryInfo queryInfo;

    @Override
    protected void parseResult(JSONObject result) {
        JSONObject query = result.optJSONObject("queryInfo");
        // Without queryInfo the field stays null; a key missing inside it reads as "", the
        // optString default.
        if (query != null) {
            queryInfo = new QueryInfo();
            queryInfo.action = query.optString("action");
            queryInfo.info = query.optString("info");
            queryInfo.content = query.optString("content");
        }
    }
}
