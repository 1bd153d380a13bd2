/*
 * Results of DeviceInfo.getDeviceId, delivered in the order GAID, OAID, device id.
 */
package com.alritra.component.listener;

public interface UniqueIdListener {

    void onDeviceId(String id);

    void onGAID(boolean enable, String id);

    void onOAIDAvalid(boolean enableOAID, String oaid, String region, String idCCode);
}
