/*
 * Reports a failed or cancelled payment. Each cancelOrder overload builds a ChargeCancel record,
 * asks PayNetMsgCenter to cancel the order on the server through an rx subscription, and then, if
 * a pay callback is registered, passes the game a result code and message. Reason code CANCEL
 * becomes callback code -1 and every other reason becomes 1. When SDKWrapper reports isForCP, the
 * message is replaced by a JSON object holding the reason and the error text. The five-argument
 * overload also sends GASDK tracking events around the server call and before the callback, and it
 * skips the server call for pay types that isPaybaceFromClient accepts.
 */
package com.alritra.gamesdk.util;

import com.calrivik.log.ebarton.EventType;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

public class ActionRecord {
    public static final String PAY_EVENT_SUCESS = "支付成功";
    public static final String PAY_EVENT_CANCEL = "支付取消";
    public static final String PAY_EVENT_FAILED = "支付失败";
    /**
     * Reason codes passed as reasonCode. Only CANCEL changes the callback code; SMS_FAILED and
     * SMS_TIMEOUT fall to the default branch just like FAILED.
     */
    public static final int CANCEL = 1;
    public static final int FAILED = 0;
    public static final int SMS_FAILED = 2;
    public static final int SMS_TIMEOUT = 3;

    /**
     * The server reply is only logged. Its outcome does not change what the game callback below
     * receives, which comes from the local reason code and error text alone.
     */
    public static void cancelOrder(final String platformorderId, String paytype, String errInfo, int reasonCode) {
        PayEventData.ChargeCancel cancelData = new PayEventData.ChargeCancel();
        cancelData.orderId = platformorderId;
        cancelData.payType = paytype;
        cancelData.errInfo = errInfo;
        cancelData.reson = reasonCode + "";
        // The request extras start empty and carry whatever Http.addCommonParames adds to them.
        HashMap<String, String> extra = new HashMap<String, String>();
        PayNetMsgCenter.getIns().cancelOrder(cancelData, Http.addCommonParames(extra))
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cancel request is only logged; the game callback below still
                        // runs.
                        SDKLog.e(e.getMessage(), e);

                    }

                    @Override
                    public void onNext(JSONObject obj) {
                        SDKLog.i("cancel order : " + platformorderId);
                    }
                });
        if (SDKCallBacks.getIns().getPayCallBack() != null) {
            int code = 1;
            // Worked example: reasonCode 1 (CANCEL) gives code -1, while 0, 2, 3 or any other
            // value gives 1 through the shared FAILED/default branch.
            switch (reasonCode) {

                case CANCEL:
                    code = -1;
                    break;
                case FAILED:
                default:
                    code = 1;
                    break;

            }

            String info = errInfo;
            if (SDKWrapper.getInstance().isForCP()) {
                // This fallback text is kept only if building the JSON throws. Otherwise it
                // becomes an object whose reason is reasonCode as a string and whose info is
                // errInfo; for example, reasonCode 2 (SMS_FAILED) gives reason "2".
                String exception = "{\"reason\":\"-1\",\"info\":\"exception\"}";
                try {
                    Map<String, String> exMap = new HashMap<String, String>();
                    exMap.put("reason", reasonCode + "");
                    exMap.put("info", errInfo);
                    exception = new JSONObject(exMap).toString();
                } catch (Exception e) {

                }
                info = exception;
            }
            SDKCallBacks.getIns().getPayCallBack().callback(code, info);
        }
    }

    //for  log
    public static void cancelOrder(final String platformorderId, final String paytype, String errInfo, int reasonCode, final PayEventData.PayData payData) {
        // Follows the same flow as the four-argument overload, plus tracking. payData is read at
        // once, and payData.productInfo is dereferenced without a check in every tracking call, so
        // both must be non-null whenever the server call or the callback branch runs.
        PayEventData.ChargeCancel cancelData = new PayEventData.ChargeCancel();
        cancelData.orderId = platformorderId;
        cancelData.payType = paytype;
        cancelData.errInfo = errInfo;
        cancelData.reson = reasonCode + "";
        final PayEventData.PayReq paylog = payData.payReq;
        final ProductInfo product = payData.productInfo;
        // orderTrackId stays empty unless the pay request's extra map carries sdk_order_track_id.
        // Its value is copied into every tracking event below.
        String orderTrackId = "";
        if (paylog != null && paylog.extra != null) {
            if (paylog.extra.containsKey("sdk_order_track_id")) {
                orderTrackId = paylog.extra.get("sdk_order_track_id");
            }
        }
        // The server cancel and its start/fail/succ tracking run only when isPaybaceFromClient is
        // false for this pay type; otherwise the method goes straight to the game callback.
        if (!SDKWrapper.getInstance().isPaybaceFromClient(paytype)) {
            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_notice_pay_status_start",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_product_id", product.prodId)
                            .append("sdk_product_count", String.valueOf(product.prodCount))
                            .append("sdk_product_price", product.prodPrice)
                            .append("sdk_order_id", platformorderId)
                            .append("sdk_pay_type", paytype)
                            .append("sdk_game_order_id", product.appInfo)
                            .append("sdk_order_track_id", orderTrackId)
                            .append("sdk_event_type", "normal")
            );
            // The pay request's own extra map is reused as the request extras when present;
            // otherwise an empty map is used.
            HashMap<String, String> extra = paylog != null ? paylog.extra : new HashMap<String, String>();
            // A final copy is needed because the anonymous Subscriber can capture only final
            // locals, and orderTrackId is reassigned above.
            final String orderTrackIdFinal = orderTrackId;
            PayNetMsgCenter.getIns().cancelOrder(cancelData, Http.addCommonParames(extra))
                    .subscribe(new Subscriber<JSONObject>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The server call failed, so it is tracked as abnormal along with the
                            // exception message.
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_notice_pay_status_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_product_id", product.prodId)
                                            .append("sdk_product_count", String.valueOf(product.prodCount))
                                            .append("sdk_product_price", product.prodPrice)
                                            .append("sdk_order_id", platformorderId)
                                            .append("sdk_pay_type", paytype)
                                            .append("sdk_game_order_id", product.appInfo)
                                            .append("sdk_order_track_id", orderTrackIdFinal)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", e.getMessage())
                            );
                            SDKLog.e(e.getMessage(), e);

                        }

                        @Override
                        public void onNext(JSONObject obj) {
                            // The server replied, so it is tracked as normal, with the whole reply
                            // text and its "code" field; both are empty strings when the reply is
                            // null.
                            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_notice_pay_status_succ",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_product_id", product.prodId)
                                            .append("sdk_product_count", String.valueOf(product.prodCount))
                                            .append("sdk_product_price", product.prodPrice)
                                            .append("sdk_order_id", platformorderId)
                                            .append("sdk_pay_type", paytype)
                                            .append("sdk_game_order_id", product.appInfo)
                                            .append("sdk_order_track_id", orderTrackIdFinal)
                                            .append("sdk_event_type", "normal")
                                            .append("sdk_error_msg", obj != null ? obj.toString() : "")
                                            .append("sdk_error_code", obj != null ? obj.optString("code") : "")
                            );
                            SDKLog.i("cancel order : " + platformorderId);
                        }
                    });
        }
        // The sdk_c_pay_fail event is tracked only when a pay callback is registered. It is sent
        // just before that callback, with the same code and message the game receives.
        if (SDKCallBacks.getIns().getPayCallBack() != null) {
            int code = 1;
            switch (reasonCode) {

                case CANCEL:
                    code = -1;
                    break;
                case FAILED:
                default:
                    code = 1;
                    break;

            }

            String info = errInfo;
            if (SDKWrapper.getInstance().isForCP()) {
                String exception = "{\"reason\":\"-1\",\"info\":\"exception\"}";
                try {
                    Map<String, String> exMap = new HashMap<String, String>();
                    exMap.put("reason", reasonCode + "");
                    exMap.put("info", errInfo);
                    exception = new JSONObject(exMap).toString();
                } catch (Exception e) {

                }
                info = exception;
            }
            // These final copies hold the chosen code and message for the tracking call.
            final int payCode = code;
            final String payMsg = info;

            GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_pay_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_product_id", product.prodId)
                            .append("sdk_product_count", String.valueOf(product.prodCount))
                            .append("sdk_product_price", product.prodPrice)
                            .append("sdk_order_id", platformorderId)
                            .append("sdk_pay_type", paytype)
                            .append("sdk_game_order_id", product.appInfo)
                            .append("sdk_order_track_id", orderTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_code", String.valueOf(payCode))
                            .append("sdk_error_msg", payMsg)
            );
            SDKCallBacks.getIns().getPayCallBack().callback(code, info);
        }
    }
}
