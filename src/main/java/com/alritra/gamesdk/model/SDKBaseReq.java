/*
 * Abstract base for request objects that carries a pass-through extra data string and a callback
 * listener whose type T each subclass chooses.
 */
package com.alritra.gamesdk.model;

/**
 * 封装基础返回参数,让所有继承SDKBaseReq的子类只关注自己所关注的业务数据,省去其他无关返回参数
 */

public abstract class SDKBaseReq<T> {
    // 游戏开发商可以通过此字段原样接收CP传过来的透传字段
    private String extraData;
    private T callBackListener;

    public SDKBaseReq() {
    }

    /**
     * Either value may be null; neither this constructor nor the setters check anything.
     */
    public SDKBaseReq(String extraData, T callBackListener) {
        this.extraData = extraData;
        this.callBackListener = callBackListener;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setCallBackListener(T callBackListener) {
        this.callBackListener = callBackListener;
    }

    public T getCallBackListener() {
        return callBackListener;
    }
}
