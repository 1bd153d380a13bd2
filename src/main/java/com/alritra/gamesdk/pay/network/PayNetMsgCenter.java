/*
 * Builds the payment requests for the current user. It creates a DiamondService from the SDK's
 * Retrofit instance, fills in ids plus package, game, channel and version values from SDKWrapper,
 * and turns each server reply into an Observable of org.json JSONObject through TyTransformer.
 * Values cached by initBaseParams stay as they were until refreshApi() runs. charge, consume and
 * getOrderInfo use the cached appId and clientId, whereas queryOrder and cancelOrder read them
 * from SDKWrapper on each call.
 */
package com.alritra.gamesdk.pay.network;

import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.Http;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;

public class PayNetMsgCenter {
    private final SDKWrapper sdkWrapper = SDKWrapper.getInstance();
    private static PayNetMsgCenter ins;
    private DiamondService diamondService;
    private String tyPackageName;
    private String tyGameName;
    private String tySubGameName;
    private String tyChannelName;
    private String tyVersionName;

    private String clientId;
    private String appId;

    /**
     * The first call also runs init(), so SDKWrapper must already provide its Retrofit instance
     * and base values by then.
     */
    public static PayNetMsgCenter getIns() {
        if (null == ins) {
            ins = new PayNetMsgCenter();
            ins.init();
        }
        return ins;
    }

    public void init() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();
    }

    /**
     * 重新创建api并刷新基础参数
     */
    public void refreshApi() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();
    }

    private void initBaseParams() {
        tyPackageName = SDKWrapper.getInstance().getPackageName();
        tyGameName = SDKWrapper.getInstance().getGameName();
        tySubGameName = SDKWrapper.getInstance().getSubGameName();
        tyChannelName = SDKWrapper.getInstance().getChannelName();
        tyVersionName = SDKWrapper.getInstance().getVersionName();

        appId = SDKWrapper.getInstance().getAppId();
        clientId = SDKWrapper.getInstance().getClientId();
    }

    private String getUID() {
        return SDKWrapper.getInstance().getUid();
    }


    /**
     * 查询订单状态
     */
    public Observable<JSONObject> queryOrder(String platformOrderId, String payType, HashMap<String, String> extra) {
        // Sends querynums as the fixed string "1", along with the current user id and auth code.
        return diamondService.queryOrder(platformOrderId, getUID(), sdkWrapper.getAuthCode(), sdkWrapper.getAppId(),
                sdkWrapper.getClientId(), payType, "1", Http.addCommonParames(extra))
                .compose(TyTransformer.getJsonTransformer(false));
    }

    /**
     * 取消订单
     */
    public Observable<JSONObject> cancelOrder(PayEventData.ChargeCancel chargeCancel, HashMap<String, String> extra) {
        return diamondService.cancelOrder(sdkWrapper.getAuthCode(), getUID(), sdkWrapper.getClientId(),
                sdkWrapper.getAppId(), chargeCancel.orderId, chargeCancel.payType,
                chargeCancel.errInfo, chargeCancel.reson, Http.addCommonParames(extra))
                .compose(TyTransformer.getJsonTransformer(false));
    }

    /**
     * 获取支付方式
     */
    public Observable<JSONObject> charge(PayEventData.PayReq payReq, boolean payDiamond) {
        // An appId entry in payReq.extra overrides the cached app id for this request only. For
        // example, extra {appId: "42"} sends appId=42, while a missing or empty entry falls back
        // to this.appId.
        String appIdFromPayReq = getAppIdFromPayReq(payReq);
        String appId = TextUtils.isEmpty(appIdFromPayReq) ? this.appId : appIdFromPayReq;
        return diamondService.getPaytype(payReq.prodId, payReq.prodName,
                getUID(), appId, payReq.gameId, payReq.prodCount,
                payReq.appInfo, this.clientId, this.tyPackageName,
                this.tyGameName, this.tySubGameName,
                this.tyChannelName, this.tyVersionName, Http.addCommonParames(payReq.extra))
                .compose(TyTransformer.getJsonTransformer(payDiamond));
    }


    public Observable<JSONObject> consume(PayEventData.PayReq payReq) {
        // Writes straight into payReq.extra, so that map must not be null, and the caller's map
        // keeps these four keys afterwards.
        HashMap<String, String> paramters = payReq.extra;
        paramters.put("prodCount", payReq.prodCount);
        paramters.put("prodOrderId", payReq.appInfo);
        paramters.put("tySubGameName", this.tySubGameName);
        paramters.put("tyVersionName", this.tyVersionName);

        String appIdFromPayReq = getAppIdFromPayReq(payReq);
        String appId = TextUtils.isEmpty(appIdFromPayReq) ? this.appId : appIdFromPayReq;
        return diamondService.consumeDiamond(getUID(), appId, payReq.gameId,
                this.tyGameName, payReq.prodId, this.clientId, Http.addCommonParames(paramters))
                .compose(TyTransformer.getJsonTransformer());
    }

    public Observable<JSONObject> getOrderInfo(PayEventData.PayData payData) {
        // Builds on payData.extraMap in place, and order matters. mustcharge and prodOrderId are
        // set first, then every payReq.extra entry is copied over, so a payReq.extra key with the
        // same name replaces them.
        HashMap<String, String> paramters = payData.extraMap;
        if (payData.payReq.productType == PayEventData.ProductType.CONSUME_DIAMOND) {
            paramters.put("mustcharge", "1");
        }
        paramters.put("prodOrderId", payData.payReq.appInfo);
        HashMap<String, String> payReqParams = payData.payReq.extra;
        if (payReqParams != null && !payReqParams.isEmpty()) {
            for (Map.Entry<String, String> entry : payReqParams.entrySet()) {
                paramters.put(entry.getKey(), entry.getValue());
            }
        }
        String appIdFromPayReq = getAppIdFromPayReq(payData.payReq);
        String appId = TextUtils.isEmpty(appIdFromPayReq) ? this.appId : appIdFromPayReq;
        return diamondService.getOrderInfo(payData.productInfo.prodId, payData.payType.paytype,
                getUID(), appId, payData.payReq.gameId, this.clientId, this.tyPackageName,
                this.tyGameName, this.tySubGameName, this.tyChannelName, this.tyVersionName,
                Http.addCommonParames(paramters))
                .compose(TyTransformer.getJsonTransformer(true,
                        SDKWrapper.getInstance().getContext(), 10));
    }

    /**
     * Returns "" rather than null when payReq, its extra map or the appId entry is missing or
     * empty, so callers need only the TextUtils.isEmpty test.
     */
    private String getAppIdFromPayReq(PayEventData.PayReq payReq) {
        if (payReq != null
                && payReq.extra != null
                && !TextUtils.isEmpty(payReq.extra.get("appId"))) {
            return payReq.extra.get("appId");
        }
        return "";
    }
}
