/*
 * Polls the server for the status of a paid order and turns each answer into pay callbacks,
 * dialogs and tracked events. queryOrderStatus first calls init to reset the order id, pay type,
 * counter, interval and start time from the pay data. It then either answers the caller at once
 * with the JSON from getCPJson, or starts an Rx interval stream that runs doQuery on each tick.
 * Each reply goes to parseQueryInfo, which hands success, failure and pending states to
 * queryResult; its true result ends the stream through takeUntil. abortQuery stops the stream and
 * closes the waiting dialog, and setMaxtime changes the limit parseQueryInfo checks on every
 * reply.
 */
package com.alritra.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.OnErrorFailedException;
import rx.functions.Func1;

public class QueryOrder {
	/**
	 * Platform order id sent with each query; init takes it from orderInfo, or sets it empty when
	 * the pay data has no orderInfo.
	 */
	private String mOrderId = "";
	/**
	 * Number of queries made; init resets it to 0 and doQuery increments it before each request,
	 * so the first request counts as 1.
	 */
	private int querynums = 1;
	/**
	 * Seconds between polls: init picks 2 on Wi-Fi and 1 otherwise, and doQuery doubles the field
	 * after every tenth query.
	 */
	private int interval = 2;
	/**
	 * Moment polling began, reset by init; parseQueryInfo measures elapsed time from here against
	 * maxtime.
	 */
	private long start = System.currentTimeMillis();
	/**
	 * Polling limit in milliseconds, 600 000 (ten minutes) unless setMaxtime gives a positive
	 * value.
	 */
	private long maxtime = 600 * 1000;
	private String mPayType = "";
	/**
	 * Pay data from the last queryOrderStatus call; getCPJson, parseQueryInfo and queryResult read
	 * it for callbacks and tracking.
	 */
	private PayEventData.PayData payData = null;
	/**
	 * Created by queryResult on a pending reply to the first query; dismissed on success, non-bug
	 * failure, timeout or abortQuery.
	 */
	private Dialog waitingDialog = null;
	private OrderListener orderListener = null;
	/**
	 * Subscription of the polling stream, kept so abortQuery can unsubscribe it.
	 */
	private Subscription query = null;

	/**
	 * 轮询检测订单状态
	 * 
	 * @param data
	 *            :需要用订单号和支付类型
	 */
	public synchronized void queryOrderStatus(PayEventData.PayData data) {
		// init must come first: getCPJson reads payData and mPayType from it, and null data throws
		// here before any event is published.
		init(data);
        EventBus.publish("CLIENT_PAY_SUCC", data);
		// No polling happens when isForCP is true, the waiting dialog is switched off by config,
		// the order has no orderInfo, or the SDK is in overseas mode; the caller gets callback
		// code 0 straight away.
		if (SDKWrapper.getInstance().isForCP() || "true".equals(ThirdSDKManager.getString("alritra_sdk_disable_waiting_dialog")) || data.orderInfo == null || SDKAPI.getIns().isOverSea()) {
			String cpjson = getCPJson();
			// An empty result means getCPJson already failed and sent callback code 1, so nothing
			// more is reported here.
			if (!TextUtils.isEmpty(cpjson)) {
				if (!PayEventData.ProductType.CONSUME_DIAMOND.equals(data.payReq.productType)) {
					GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_pay_succ", getParamsBuilder(data).append("sdk_event_type","normal"));
				}else{
					GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_diamond_consume_succ", getParamsBuilder(data).append("sdk_event_type","normal"));
				}
				SDKCallBacks.getIns().getPayCallBack().callback(0, cpjson);
			}
			return;
		} else {
			GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_check_pay_status_start", getParamsBuilder(data).append("sdk_event_type","normal"));
            // Declared final so the anonymous Func1 can capture it; without a payReq an empty map
            // is sent instead.
            final HashMap<String, String> extra;
            if(data.payReq != null) {
                extra = data.payReq.extra;
            } else {
                extra = new HashMap<>();
            }
			// The first tick fires at once (delay 0) and later ticks follow every interval
			// seconds, as read when the stream is built; flatMap turns each tick into a server
			// query.
			query = Observable.interval(0, interval, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<JSONObject>>() {
				@Override
				public Observable<JSONObject> call(Long aLong) {
					return doQuery(aLong, mOrderId, mPayType, extra);
				}
			}).takeUntil(new Func1<JSONObject, Boolean>() {
				@Override
				public Boolean call(JSONObject response) {
					return parseQueryInfo(response);
				}
			}).onBackpressureDrop().subscribe(new Subscriber<JSONObject>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					// A stream error ends polling and is only logged; no pay callback is sent from
					// here.
					SDKLog.e(e.getMessage(), e);
				}

				@Override
				public void onNext(JSONObject obj) {
					SDKLog.i("查询订单第:[" + querynums + "]次");
				}
			});
			return;
		}
	}

	/**
	 * Builds {"result":{orderId, userId, prodId, payType, prodPrice}} where orderId holds
	 * payReq.appInfo and prodPrice is orderInfo.chargeTotal, or productInfo.prodPrice without
	 * orderInfo. On JSONException it tracks a failure, sends callback code 1 with a fixed reason
	 * and returns null.
	 */
	private String getCPJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			JSONObject resultJson = new JSONObject();
			resultJson.put("orderId", payData.payReq.appInfo);
			resultJson.put("userId", SDKWrapper.getInstance().getUid() + "");
			resultJson.put("prodId", payData.payReq.prodId);
			resultJson.put("payType", mPayType);
			if (payData.orderInfo != null) {
				resultJson.put("prodPrice", payData.orderInfo.chargeTotal);
			} else {
				resultJson.put("prodPrice", payData.productInfo.prodPrice);
			}
			json.put("result", resultJson);
		} catch (JSONException e) {
			SDKLog.e(e.getLocalizedMessage(), e);
			if (!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
				GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_pay_fail", getParamsBuilder(payData).append("sdk_error_msg","exception").append("sdk_error_code",String.valueOf(1)).append("sdk_event_type","abnormal"));
			}else{
				GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_diamond_consume_fail", getParamsBuilder(payData).append("sdk_error_msg", "exception").append("sdk_error_code",String.valueOf(1)).append("sdk_event_type","abnormal"));
			}
			SDKCallBacks.getIns().getPayCallBack().callback(1, "{\"reason\":\"-1\",\"info\":\"exception\"}");
			return null;
		}
		return json.toString();
	}

	/**
	 * Decides whether polling stops: true ends the stream, false waits for the next tick. The time
	 * limit is checked before the reply is read, so with the default limit a reply 600 001 ms
	 * after init is ignored and callback code -2 is sent instead.
	 */
	private Boolean parseQueryInfo(JSONObject object) {
		long milliSeconds = System.currentTimeMillis() - start;
		if(milliSeconds > maxtime) {
			if (null != waitingDialog && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
			// 应用层接管
			if (null != orderListener) {
				orderListener.onTimeOut(payData);
			}
			GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_check_pay_status_fail", getParamsBuilder(payData).append("sdk_error_code","defualt_params").append("sdk_error_msg","查询订单超时停止").append("sdk_event_type","abnormal"));
			SDKLog.i("查询订单-------超时停止--------");
			if (!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
				GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_pay_fail", getParamsBuilder(payData).append("sdk_error_msg", "查询订单超时停止").append("sdk_error_code",String.valueOf(-2)).append("sdk_event_type","abnormal"));
			}else{
				GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_diamond_consume_fail", getParamsBuilder(payData).append("sdk_error_msg", "查询订单超时停止").append("sdk_error_code",String.valueOf(-2)).append("sdk_event_type","abnormal"));
			}
			// Timeout reaches the caller as code -2 with no message, after the listener and the
			// tracking.
			SDKCallBacks.getIns().getPayCallBack().callback(-2, null);
			return true;
		}
		// The raw reply text is kept so queryResult can enrich it and pass it on to the caller.
		final String orderInfor = object.toString();
		OrderQueryResult orderQueryResult = new OrderQueryResult().parse(orderInfor);
		try {
			// A missing queryInfo or a nonzero code reports failure through queryResult and ends
			// the polling.
			if (orderQueryResult == null ||  orderQueryResult.queryInfo == null || orderQueryResult.getCode() != 0) {
				SDKLog.e(orderQueryResult!=null?orderQueryResult.getInfo():"queryResult is null");
				QueryInfo failInfo = orderQueryResult!=null&&orderQueryResult.queryInfo!=null?orderQueryResult.queryInfo:new QueryInfo();
				// The toast needs a text; a reply without queryInfo gives its own info.
				if (failInfo.info == null) {
					failInfo.info = orderQueryResult!=null?String.valueOf(orderQueryResult.getInfo()):"queryResult is null";
				}
				queryResult(1, orderInfor, failInfo);
				return true;
			}

			// action picks the outcome: success maps to code 0, fail or bug to code 1, and process
			// or any other value to code 2, which keeps polling.
			String action = orderQueryResult.queryInfo.action;
			if("success".equals(action)) {
				GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_check_pay_status_succ", getParamsBuilder(payData).append("sdk_event_type","normal"));
				queryResult(0, orderInfor, orderQueryResult.queryInfo);
			} else if("process".equals(action)){
				queryResult(2, orderInfor, orderQueryResult.queryInfo);
				return false;

			} else if ("bug".equals(action) || "fail".equals(action)){
				GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_check_pay_status_fail", getParamsBuilder(payData).append("sdk_error_msg",orderQueryResult.getInfo()).append("sdk_error_code",String.valueOf(orderQueryResult.getCode())).append("sdk_event_type","abnormal"));
				queryResult(1, orderInfor, orderQueryResult.queryInfo);
			} else {
				//默认为不确定
				queryResult(2, orderInfor, orderQueryResult.queryInfo);
				return false;
			}
		} catch (Exception e) {
			// An exception while handling the reply keeps polling instead of ending it.
			SDKLog.e(e.getLocalizedMessage(), e);
			return false;
		}

		// Only success, fail and bug reach here, so the stream ends.
		return true;
	}

	/**
	 * aLong is only logged; the counter, not the tick number, drives the interval and the
	 * first-query dialog check.
	 */
	private Observable<JSONObject> doQuery(long aLong, String orderId, String payType, HashMap<String, String> extra) {
		if (++querynums % 10 == 0) {// 查询10次，轮询的间隔时间加倍
			// Example from a start of 1: after the 10th query it becomes 2, after the 20th it
			// becomes 4.
			interval *= 2;
		}
		SDKLog.i("try to query order state:[" + aLong + "]");
        // Common parameters are added to the extra map before every request.
        return PayNetMsgCenter.getIns().queryOrder(orderId, payType, Http.addCommonParames(extra));
	}

	/**
	 * Resets all per-order state, so the same instance can start polling for another order.
	 */
	private void init(PayEventData.PayData data) {
		if (data == null) {
			throw new OnErrorFailedException(new NullPointerException("paydata == null"));
		}
		payData = data;
        if(payData.orderInfo != null) {
		    mOrderId = payData.orderInfo.platformOrderId;
            mPayType = payData.orderInfo.chargeType;
        } else {
            mOrderId = "";
            // Without orderInfo the pay type comes from the request's payType.
            mPayType = payData.payType.paytype;
        }

		querynums = 0;
		// Wi-Fi polls every 2 seconds, any other network or no network every second.
		if (isWifi()) {
			interval = 2;
		} else {
			interval = 1;
		}
		// Resetting start makes the time limit count from this call rather than from object
		// creation.
		start = System.currentTimeMillis();
	}

	// 网络状态检测
	private boolean isWifi() {

		// True only when the active network is Wi-Fi; no active network counts as not Wi-Fi.
		ConnectivityManager connectivity = (ConnectivityManager) SDKWrapper.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		} else {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 查询结果
	 * 
	 * @param code
	 *            0表示成功、1表示失败、2表示不确定
	 */
	private void queryResult(int code, String msg, QueryInfo queryInfo) {
		SDKLog.e("queryResult code:[" + code + "]");
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// mode is 0 (legacy) when extra exists and sdk_interface_type is not new_pay, and 1 when
		// extra is null or the type is new_pay; e.g. extra {sdk_interface_type=old} gives 0.
		int mode = 0;
		if (payData.payReq.extra != null && !"new_pay".equals(payData.payReq.extra.get("sdk_interface_type"))) {
			mode = 0;
		} else {
			mode = 1;
		}

		// The enrichment happens inside a try. If payData.obj is not valid JSON or lacks a part,
		// msg goes out unchanged and only the exception is logged.
		try {
			SDKLog.d("orderinfo ===>" + payData.obj.toString());
			JSONObject jsonObj = new JSONObject(payData.obj.toString());
			JSONObject ResultOrderJson = jsonObj.optJSONObject("result");

			// The reply gets a consumemo object under result, built from the order, the product
			// and the leftCoin and consumeCoin of payData.obj's result.
			JSONObject json = new JSONObject(msg);
			JSONObject result = json.optJSONObject("result");
			JSONObject consumeJson = new JSONObject();
			consumeJson.put("orderId",mOrderId);
			consumeJson.put("leftCoin", ResultOrderJson.optString("leftCoin"));
			consumeJson.put("appInfo", payData.orderInfo.appInfo);
			consumeJson.put("appId", SDKWrapper.getInstance().getAppId() + "");
			consumeJson.put("userId", SDKWrapper.getInstance().getUid() + "");
			consumeJson.put("prodCount", payData.orderInfo.diamondCount);
			consumeJson.put("clientId", SDKWrapper.getInstance().getClientId());
			consumeJson.put("prodPrice", payData.orderInfo.chargeTotal);
			consumeJson.put("prodId", payData.productInfo.prodId);
			consumeJson.put("prodName", payData.orderInfo.buttonName);
			consumeJson.put("consuconsumeCoinmeCoin", ResultOrderJson.optString("consumeCoin"));
			consumeJson.put("payType", mPayType);
			consumeJson.put("time", date);
			result.put("consumemo", consumeJson);
			json.put("result", result);
			msg = json.toString();
		} catch (Exception e) {
			SDKLog.e(e.getLocalizedMessage(), e);
		}

		// Success closes the waiting dialog and sends code 0 with the enriched reply to the global
		// pay callback.
		if (code == 0) {
			if (null != waitingDialog && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
			if (!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
				GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_pay_succ", getParamsBuilder(payData).append("sdk_event_type","normal"));
			}else{
				GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_diamond_consume_succ", getParamsBuilder(payData).append("sdk_event_type","normal"));
			}
			SDKCallBacks.getIns().getPayCallBack().callback(0, msg);

		} else if (code == 1) {
			SDKToast.Toast(queryInfo.info);
			// Only the bug action keeps the waiting dialog open and skips both payFailed paths;
			// tracking and payReq.pay.callback below still run for it.
			boolean showFail = !queryInfo.action.equals("bug");
			if(showFail){
				if (null != waitingDialog && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}

				//mode=0旧方式兼容，直接回调payFailed；1按照后端传递的内容进行界面展示，按钮文案，button动作等操作
				if (0 == mode) {
					// In mode 0 payFailed is the only report: the return skips the tracking and
					// the payReq.pay callback below.
					PayManager.getIns().payFailed(payData, msg);
					return;
				} else {
					//最后需要传递cp的字符串
					final String failMsg = msg;
					// Mode 1 shows a dialog with the server's info and content; payFailed runs
					// only when its button is pressed, while closing it does nothing.
					DialogFactory.createPayFailDialog(payData, queryInfo.info, queryInfo.content, showFail, new SDKDialog.Fail() {
						@Override
						public void onClose() {
						}

						@Override
						public void onButtonClick(Dialog dialog) {
							dialog.dismiss();
							PayManager.getIns().payFailed(payData, failMsg);
						}
					});
				}
			}

			if (!PayEventData.ProductType.CONSUME_DIAMOND.equals(payData.payReq.productType)) {
				GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_pay_fail", getParamsBuilder(payData).append("sdk_error_msg",msg).append("sdk_error_code",String.valueOf(1)).append("sdk_event_type","abnormal"));
			}else{
				GASDKMnanger.getGASDK().track(EventType.PAY,"sdk_c_diamond_consume_fail", getParamsBuilder(payData).append("sdk_error_msg",msg).append("sdk_error_code",String.valueOf(1)).append("sdk_event_type","abnormal"));
			}
			// Failure goes to the request's own pay callback, not the global one used for success.
			payData.payReq.pay.callback(1, msg);
		} else if (code == 2) {
			// A dialog is made only for a pending reply to the first query and only when
			// Util.isActivityTop accepts the current activity; later pending replies change
			// nothing.
			if (1 == querynums && Util.isActivityTop(SDKWrapper.getInstance().getAct())){
				waitingDialog = DialogFactory.createPayWaitingDialog(payData.productInfo, queryInfo.info,queryInfo.content,null);
			}
		}
	}

	public void setMaxtime(long maxtime) {
		// Zero or negative values are ignored, leaving the previous limit in place.
		if(0 < maxtime) {
			this.maxtime = maxtime;
			SDKLog.i("set max query order time limit : " + maxtime);
		}
	}

	public void setOrderListener(OrderListener l) {
		orderListener = l;
	}

	/**
	 * Lets the app take over on timeout; onTimeOut gets the pay data before the -2 callback is
	 * sent.
	 */
	public static interface OrderListener {
		public void onTimeOut(PayEventData.PayData data);
	}

	/**
	 * Stops polling without sending any pay callback; calling it again, or before polling started,
	 * changes nothing.
	 */
	public void abortQuery() {
		if (null != waitingDialog && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		if (null != query && !query.isUnsubscribed()) {
			query.unsubscribe();
		}
	}

	private ParamsBuilder getParamsBuilder(PayEventData.PayData data) {
		if (data == null) {
			// Null data gives a builder with no parameters.
			return SDKParamsBuilder.newInstance();
		}
		PayEventData.PayReq payReq = data.payReq;
		ProductInfo productInfo = data.productInfo;
		OrderInfo orderInfo = data.orderInfo;
        // Order fields fall back to empty strings without orderInfo, and the interface type to
        // empty when extra lacks the key.
        String interfaceType = payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_interface_type")?payReq.extra.get("sdk_interface_type"):"";

        String order_track_id = "";
        // A key mapped to null also leaves the track id empty.
        if(payReq != null && payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id") && payReq.extra.get("sdk_order_track_id") != null) {
            order_track_id = payReq.extra.get("sdk_order_track_id");
        }

        return SDKParamsBuilder.newInstance()
                .append("sdk_pay_type", orderInfo != null ? orderInfo.chargeType : "")
                .append("sdk_order_id", orderInfo != null ? orderInfo.platformOrderId : "")
                .append("sdk_product_id", productInfo.prodId)
                .append("sdk_product_count", String.valueOf(productInfo.prodCount))
                .append("sdk_product_price", productInfo.prodPrice)
                .append("sdk_game_order_id", productInfo.appInfo)
                .append("sdk_order_track_id", order_track_id)
                .append("sdk_interface_type", interfaceType);
	}
}
