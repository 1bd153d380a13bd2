/*
 * Maps result onto a ProductInfo with Util.fromJson, then rebuilds its types from the
 * store_payment array, one PayType per entry.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The charge reply: the product's fields in result, its pay types in result.store_payment.
 */
public class ProductInfoResult extends ResultBase<ProductInfoResult> {
    public ProductInfo productInfo;

    @Override
    protected void parseResult(JSONObject result) {
        productInfo = Util.fromJson(result.toString(), ProductInfo.class);
        // types is replaced by a new list, so it is empty rather than null when store_payment is
        // missing.
        productInfo.types = new ArrayList<PayType>();
        JSONArray array = result.optJSONArray("store_payment");
        for (int i = 0; array != null && i < array.length(); i++) {
            productInfo.types.add(Util.fromJson(array.optJSONObject(i).toString(), PayType.class));
        }
    }
}
