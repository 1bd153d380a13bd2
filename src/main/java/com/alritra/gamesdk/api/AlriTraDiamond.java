/*
 * Exposes a singleton with diamond and purchase entry points, each of which sends one sdk_c_verify
 * tracking event through GASDKMnanger, whatever arguments it is given. The event carries the class
 * label plus a method name and line number read from the current thread's stack trace. Callers
 * reach the instance through getIns, which creates it on first use. The only state kept is the
 * pay-view flag set by setCanShowPayView. The two nested interfaces define the callback shapes
 * these methods accept.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

/**
 * 各接口只上报调用的方法名和行号
 */
public class AlriTraDiamond {

    /**
     * Starts false, so canShowPayView reports false until setCanShowPayView(true) is called on the
     * shared instance.
     */
    private boolean canShowPayView = false; // 是否显示充值按钮
    /**
     * Created on the first getIns call and then reused for as long as the class stays loaded.
     */
    private static AlriTraDiamond ins;

    private AlriTraDiamond() {

    }

    /**
     * Returns the same instance on every call after the first; the private constructor keeps other
     * code from creating more.
     */
    public static AlriTraDiamond getIns() {
        if (ins == null) {
            ins = new AlriTraDiamond();
        }
        return ins;
    }

    public void setCanShowPayView(boolean show) {
        this.canShowPayView = show;
    }

    /**
     * @return 显示充值按钮
     */
    public boolean canShowPayView() {
        return  canShowPayView;
    }

    /**
     * Both stack-trace reads take frame index 2, and which frame that is depends on the runtime's
     * stack layout. Moving this block into a shared helper would add a frame and change the method
     * and line that get reported.
     */
    public void requestDiamondList(final DiamondCallback callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_event_tips",
                                "AlriTraDiamond")
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line",
                                String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Sends the same event as requestDiamondList; only the reported method name and line differ.
     */
    public void pay(String id, String name, String price, SDKCallBack.Pay callBack) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_event_tips",
                                "AlriTraDiamond")
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line",
                                String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public void buyDanJiProds(String id, String name, String price, DanjiPurchaseListener callBack) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_event_tips",
                                "AlriTraDiamond")
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line",
                                String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * The three buyCoinDirect overloads report the same method name, so only the line number in
     * the event tells them apart.
     */
    public void buyCoinDirect(String productid, String productName, String price,
                              String diamondCount, String appInfo, SDKCallBack.Pay callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_event_tips",
                                "AlriTraDiamond")
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line",
                                String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public void buyCoinDirect(String productid, String productName,
                              String price, String diamondCount, String appInfo, String clientInfo,
                              SDKCallBack.Pay callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_event_tips",
                                "AlriTraDiamond")
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line",
                                String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public void consumeDiamond(String productid, String productName,
                               String price, String diamondCount, String appInfo, SDKCallBack.Pay callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_event_tips",
                                "AlriTraDiamond")
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line",
                                String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * As with buyCoinDirect, the two payDiamond overloads can be told apart in the event only by
     * line number.
     */
    public void payDiamond(String productid, String productName,
                           String price, String diamondCount, String appInfo, SDKCallBack.Pay callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_event_tips",
                                "AlriTraDiamond")
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line",
                                String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public void payDiamond(String productid, String productName,
                           String price, String diamondCount, String appInfo, boolean bagpay, SDKCallBack.Pay callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_event_tips",
                                "AlriTraDiamond")
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line",
                                String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    public void buyCoinDirect(String productid, String productName,
                              String price, String diamondCount, SDKCallBack.Pay callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify",
                SDKParamsBuilder.newInstance()
                        .append("sdk_event_tips",
                                "AlriTraDiamond")
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_code_line",
                                String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * Callback shape for a diamond-list request, with a count and a message for both success and
     * failure.
     */
    public interface DiamondCallback {
        public void onSuccess(int count, String msg);

        public void onFailure(int count, String msg);
    }

    /**
     * 单机渠道购买商品回调接口
     */
    public interface DanjiPurchaseListener {
        /**
         * Success and cancel receive an order ID, while failure receives only a message.
         */
        void onSuccess(String orderId);
        void onCancel(String orderId);
        void onFail(String message);
    }
}
