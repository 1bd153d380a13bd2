/*
 * Holds payment data: PayReq is the caller's purchase request, PayData joins it with order, card,
 * product and pay type details, ChargeCancel records a cancelled charge, and SDKDirectlyPayData
 * copies a PayData so its pay type can be switched while the source stays reachable.
 */
package com.alritra.gamesdk.event.data;

import android.app.Activity;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.CardInfo;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class PayEventData {

    public static class PayReq {
        // 虚拟商品商品id
        public String prodId;
        // 虚拟商品商品名称
        public String prodName;
        // 虚拟商品价格
        public String prodPrice;
        // 充值的道具数量
        public String prodCount;
        public String gameId;
        public String appInfo;
        public String offerToken;
        public HashMap<String, String> extra;
        // 支付回调
        public SDKCallBack.Pay pay;
        public Activity activity;
        /**
         * Defaults to CHARGE_DIRECT when the caller sets nothing.
         */
        public ProductType productType = ProductType.CHARGE_DIRECT;
    }

    public static class PayData {
        public PayReq payReq;
        public OrderInfo orderInfo;
        public CardInfo cardInfo;
        public ProductInfo productInfo;
        public PayType payType;
        public HashMap<String, String> extraMap;
        public Object obj;
    }

    public static class ChargeCancel {
        public String orderId;
        public String payType;
        public String errInfo;
        public String reson;
    }

    public static class SDKDirectlyPayData extends PayData {

        public final PayData mOriginalPayData;
        public String originalPayType;
        public Object proxyObj;
        public OrderInfo proxyOrderInfo;
        public JSONObject proxyUserInfo;

        public SDKDirectlyPayData(PayData data) {
            super();
            this.mOriginalPayData = data;
            // The copy is shallow: payReq, orderInfo, payType and the rest are the same objects
            // the source holds.
            copy(data);
        }

        private void copy(PayData source) {
            this.payReq = source.payReq;
            this.orderInfo = source.orderInfo;
            this.cardInfo = source.cardInfo;
            this.productInfo = source.productInfo;
            this.payType = source.payType;
            this.extraMap = source.extraMap;
            this.obj = source.obj;
        }

        public void setProxyPayType(String paytype) {
            // Because payType is shared with mOriginalPayData, this change shows there as well;
            // originalPayType keeps the prior value, but a second call overwrites it with the
            // first proxy value. A null payType throws NullPointerException.
            originalPayType = payType.paytype;
            payType.paytype = paytype;
        }
    }

    public enum ProductType {
        CHARGE_DIRECT, CONSUME_DIAMOND, SUBS
    }
}
