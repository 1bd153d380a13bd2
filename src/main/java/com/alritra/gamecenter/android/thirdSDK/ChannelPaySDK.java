/*
 * Pays an order through VendorBilling for one pay type, and registers itself in PaySDKs on
 * creation.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.vendor.billing.VendorBilling;

/**
 * A vendor pay channel, registered under the server's pay type.
 */
public abstract class ChannelPaySDK implements SDK, SDKPayImpl {
    private final String payType;

    protected ChannelPaySDK(String payType) {
        this.payType = payType;
        PaySDKs.get().regist(payType, this);
    }

    @Override
    public void order(final PayEventData.PayData data) {
        // Without orderInfo the order id is empty and the amount falls back to the request's
        // prodPrice; otherwise chargeTotal is charged.
        final String orderId = data.orderInfo == null ? "" : data.orderInfo.platformOrderId;
        String amount = data.orderInfo == null ? data.payReq.prodPrice : data.orderInfo.chargeTotal;
        VendorBilling.get(payType).pay(orderId, amount, new VendorBilling.Callback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == VendorBilling.PAID) {
                    // Only PAID goes on to QueryOrder for the order's status.
                    new QueryOrder().queryOrderStatus(data);
                } else {
                    // Any other code cancels the order with the vendor's message.
                    ActionRecord.cancelOrder(orderId, payType, msg, ActionRecord.CANCEL, data);
                }
            }
        });
    }
}
