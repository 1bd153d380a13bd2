/*
 * Channel login plug-in for the huawei5 client id, registered on creation.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.AlriTraClientID;

public class HuaWeiSDK extends ChannelLoginSDK {
    public HuaWeiSDK() {
        super(AlriTraClientID.huawei5);
    }
}
