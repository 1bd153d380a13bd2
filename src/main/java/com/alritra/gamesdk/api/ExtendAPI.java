package com.alritra.gamesdk.api;

import android.app.Activity;

import com.alritra.gamesdk.model.QueryAllProductDetailsParams;

import org.json.JSONObject;

/**
 * sdk 拓展 api
 */
public interface ExtendAPI {

    /**
     * Result callback for extension calls; code is one of the constants below.
     */
    interface ExtendCallBack<T> {
        int CODE_SUCC         = 0;
        int CODE_FAIL         = -1;
        /**
         * Not set by ExtendAPIImpl.
         */
        int CODE_MISS_EXTEND  = -2;

        void onResult(int code, T data, String msg);
    }

    /**
     * 获取内购商品信息
     *
     * @param params   请求参数
     * @param callBack 返回结果
     */
    void queryAllProductDetailsAsync(
            QueryAllProductDetailsParams params,
            ExtendCallBack<String> callBack);

    /**
     * 获取字节openid, 字节授权token
     */
    void getTiktokOpenExtraInfo(ExtendCallBack<String> callBack);

    /**
     * 用系统浏览器等打开指定地址
     *
     * @param uri 要打开的地址
     */
    void jumpSpecialUrl(Activity activity, String uri);

    /**
     * 功能：上报事件
     * name:事件名称
     * param:上报参数
     */
    void onEvent(String name, JSONObject param);

    /**
     * 功能：配置登录方式
     * flag:配置标识
     */
    void configLoginWay(String flag);

    // api内部错误码
    int CODE_QUERY_ALL_PRODUCT_DETAIL_GET_BILLING_CODE_FAIL = 1;
    /**
     * Error codes local to the extension api, separate from the ExtendCallBack result codes.
     */
    int CODE_QUERY_ALL_PRODUCT_DETAIL_GET_PRODUCT_DETAIL_FAIL = 2;

}
