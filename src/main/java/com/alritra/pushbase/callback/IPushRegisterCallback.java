/*
 * Reports the result of obtaining a regid: the id, or an error code and text.
 */
package com.alritra.pushbase.callback;

/**
 * regid获取完成回调
 */
public interface IPushRegisterCallback {

    void onSuccess(String regid);

    void onFailure(int errorCode, String errorString);

}
