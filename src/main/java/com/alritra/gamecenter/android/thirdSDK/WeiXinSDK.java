/*
 * Pay channel registered in PaySDKs under the Weixin client id as pay type.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.AlriTraClientID;

public class WeiXinSDK extends ChannelPaySDK {
    public WeiXinSDK() {
        super(AlriTraClientID.Weixin);
    }
}
