package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;

/**
 * Keyed by the server's pay type ("weixin", "ali.cn.app"), the PayType.paytype of an order.
 */
public class PaySDKs extends SDKs<SDKPayImpl> {

    /**
     * Holder creates the single instance lazily on first get.
     */
    public static PaySDKs get(){
        return Holder.ins;
    }

    private static class Holder{
        private static final PaySDKs ins = new PaySDKs();
    }

    private PaySDKs(){}
}
