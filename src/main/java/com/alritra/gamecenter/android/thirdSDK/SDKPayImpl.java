package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * Kept in PaySDKs under the pay type it serves.
 */
public interface SDKPayImpl {
    /**
     * Pays the order; paid goes on to QueryOrder, unpaid to ActionRecord.cancelOrder.
     */
    void order(PayEventData.PayData data);
}
