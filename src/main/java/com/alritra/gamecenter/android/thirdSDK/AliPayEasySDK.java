/*
 * Pay channel registered in PaySDKs under the pay type "ali.cn.app".
 */
package com.alritra.gamecenter.android.thirdSDK;

public class AliPayEasySDK extends ChannelPaySDK {
    public AliPayEasySDK() {
        super("ali.cn.app");
    }
}
