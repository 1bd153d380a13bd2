/*
 * Drives a payment in stages: charge fetches a product's pay types, order asks the platform for an
 * order, and the order reply is published on the EventBus under an event name. payData carries the
 * request, the chosen type and the product, and after order also the reply and the parsed
 * OrderInfo. The game's pay callback is stored on payReq and in SDKCallBacks before each order.
 * Failures reach that callback as code 1 with a JSON text, unless payFailed retries with another
 * pay type.
 */
package com.alritra.gamesdk.pay;

import com.alritra.gamesdk.api.ISDKAPI;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Runs a payment: pay types of a product (charge), the platform order, then the pay SDK of the
 * chosen type through THIRD_SDK_ORDER_NEW (payNew) or THIRD_SDK_ORDER (the older entries).
 */
public class PayManager {
    private static PayManager ins;

    /**
     * Created on the first call; every caller afterwards shares the one instance.
     */
    public static PayManager getIns() {
        if (null == ins) {
            ins = new PayManager();
        }
        return ins;
    }

    /**
     * Calls back (0, reply) with the product and its store_payment, or (code, info).
     */
    public void charge(PayEventData.PayReq req, final SDKCallBack.Base1 listener) {
        PayNetMsgCenter.getIns().charge(req, false).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
                // A transport error reports -1 with the message, or "null" when the exception has
                // none.
                listener.callback(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(JSONObject json) {
                JSONObject result = json.optJSONObject("result");
                // A reply without result counts as code -1 and passes the whole JSON, as code 0
                // does; any other code passes only result.info, e.g.
                // {"result":{"code":5,"info":"x"}} calls back (5, "x").
                int code = result == null ? -1 : result.optInt("code", -1);
                listener.callback(code, code == 0 ? json.toString() : result == null ? json.toString() : result.optString("info"));
            }
        });
    }

    public void payNew(PayEventData.PayData payData, PayType payType, SDKCallBack.Pay pay) {
        payData.payType = payType;
        // Creating extra here lets both the put below and the track id put in order succeed when
        // the caller supplied no map.
        if (payData.payReq.extra == null) {
            payData.payReq.extra = new HashMap<String, String>();
        }
        payData.payReq.extra.put("sdk_interface_type", "new_pay");
        // A fresh extraMap drops whatever an earlier attempt left on this payData, which payFailed
        // reuses.
        payData.extraMap = new HashMap<String, String>();
        order(payData, pay, ISDKAPI.NEW_PAY_TRACK_ID_TYPE, "THIRD_SDK_ORDER_NEW");
    }

    /**
     * A failed order: with several pay types the next one is tried ("another way"), otherwise the
     * game gets code 1.
     */
    public void payFailed(PayEventData.PayData payData, String msg) {
        ArrayList<PayType> types = payData.productInfo == null ? null : payData.productInfo.types;
        if (types != null && types.size() > 1) {
            // E.g. types [A,B,C] with current C: index 2, next (2+1)%3 = 0, so A is tried; a type
            // not in the list gives index -1 and starts at the first. The retry uses the callback
            // that order stored on payReq.
            int index = types.indexOf(payData.payType);
            payNew(payData, types.get((index + 1) % types.size()), payData.payReq.pay);
        } else {
            payData.payReq.pay.callback(1, msg);
        }
    }

    /**
     * The older entries by product id; a platformPrice of -1 means none.
     */
    public void pay(String type, String productName, String productDesc, PayEventData.ProductType productType, String productId, int platformPrice, SDKCallBack.Pay pay, HashMap<String, String> trackParams) {
        // A null productPrice makes the private pay fall back to platformPrice, and appCallback ""
        // gives an empty appInfo.
        pay(type, productName, productDesc, productType, productId, null, platformPrice, "", pay, trackParams);
    }

    /**
     * The older entries by price, with the game's appCallback kept as the order's appInfo.
     */
    public void pay(String type, String productName, String productDesc, PayEventData.ProductType productType, String productPrice, int platformPrice, String appCallback, SDKCallBack.Pay pay, HashMap<String, String> trackParams) {
        // productPrice, when not null, wins over platformPrice; productId stays null.
        pay(type, productName, productDesc, productType, null, productPrice, platformPrice, appCallback, pay, trackParams);
    }

    private void pay(String type, String productName, String productDesc, PayEventData.ProductType productType, String productId,
                     String productPrice, int platformPrice, String appCallback, final SDKCallBack.Pay pay, HashMap<String, String> trackParams) {
        final PayEventData.PayData payData = new PayEventData.PayData();
        PayEventData.PayReq req = new PayEventData.PayReq();
        req.prodId = productId;
        req.prodName = productName;
        // E.g. productPrice "6" gives "6"; null with platformPrice 600 gives "600"; null with -1
        // gives null, and prodPrice is then left out of extra.
        req.prodPrice = productPrice != null ? productPrice : platformPrice >= 0 ? String.valueOf(platformPrice) : null;
        req.prodCount = "1";
        req.appInfo = appCallback == null ? "" : appCallback;
        req.productType = productType;
        // The caller's trackParams map itself becomes extra and is written into below and in
        // order, so the caller sees those entries afterwards.
        req.extra = trackParams == null ? new HashMap<String, String>() : trackParams;
        payData.payReq = req;

        PayType payType = new PayType();
        payType.paytype = type;
        payData.payType = payType;
        ProductInfo productInfo = new ProductInfo();
        productInfo.prodId = productId;
        productInfo.prodName = productName;
        productInfo.prodPrice = req.prodPrice;
        productInfo.prodCount = req.prodCount;
        productInfo.appInfo = req.appInfo;
        // A one-entry types list makes payFailed report the failure instead of trying another
        // type.
        productInfo.types = new ArrayList<PayType>();
        productInfo.types.add(payType);
        payData.productInfo = productInfo;

        // Without a product id the server prices the order from these.
        putIfSet(req.extra, "prodName", productName);
        putIfSet(req.extra, "prodPrice", req.prodPrice);
        putIfSet(req.extra, "prodDesc", productDesc);
        payData.extraMap = new HashMap<String, String>();

        // Every product type other than CONSUME_DIAMOND goes straight to an order.
        if (productType != PayEventData.ProductType.CONSUME_DIAMOND) {
            order(payData, pay, ISDKAPI.PAY_TRACK_ID_TYPE, "THIRD_SDK_ORDER");
            return;
        }
        // Diamonds the user holds pay first; when they do not suffice the order charges them.
        payData.payReq.pay = pay;
        // Set here as well as in order, because a successful consume calls back without ever
        // reaching order.
        SDKCallBacks.getIns().setPayCallBack(pay);
        PayNetMsgCenter.getIns().consume(req).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
                pay.callback(1, errorJson(e));
            }

            @Override
            public void onNext(JSONObject json) {
                JSONObject result = json.optJSONObject("result");
                // Every reply other than code 0, not only a short balance, falls through to an
                // order tracked with the consume track type.
                if (result != null && result.optInt("code", -1) == 0) {
                    pay.callback(0, json.toString());
                } else {
                    order(payData, pay, ISDKAPI.CONSUME_TRACK_ID_TYPE, "THIRD_SDK_ORDER");
                }
            }
        });
    }

    /**
     * Fills what the pay SDKs and QueryOrder read, gets the platform order, keeps its reply in
     * payData.obj and hands payData to the pay SDK of its type.
     */
    private void order(final PayEventData.PayData payData, final SDKCallBack.Pay pay, String trackType, final String event) {
        payData.payReq.pay = pay;
        SDKCallBacks.getIns().setPayCallBack(pay);
        // Each order gets a new track id, replacing the previous one in extra when payFailed
        // retries.
        payData.payReq.extra.put("sdk_order_track_id", SDKAPI.newTrackId(trackType));
        PayNetMsgCenter.getIns().getOrderInfo(payData).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
                pay.callback(1, errorJson(e));
            }

            @Override
            public void onNext(JSONObject json) {
                JSONObject result = json.optJSONObject("result");
                // Here the game sees code 1 with the whole reply text, unlike charge, which passes
                // on the server's own code.
                if (result == null || result.optInt("code", -1) != 0) {
                    SDKLog.e("order failed: " + json);
                    pay.callback(1, json.toString());
                    return;
                }
                payData.obj = json;
                payData.orderInfo = Util.fromJson(result.toString(), OrderInfo.class);
                // chargeData is assigned afterwards as the org.json object itself, taken straight
                // from result.
                payData.orderInfo.chargeData = result.optJSONObject("chargeData");
                // Published last, so payData already holds obj and orderInfo when the event is
                // handled.
                EventBus.publish(event, payData);
            }
        });
    }

    private static void putIfSet(HashMap<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Error text for the pay callback, e.g. {"reason":"-1","info":"timeout"}; key order follows
     * HashMap, not insertion order.
     */
    private static String errorJson(Throwable e) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("reason", "-1");
        map.put("info", String.valueOf(e.getMessage()));
        return new JSONObject(map).toString();
    }
}
