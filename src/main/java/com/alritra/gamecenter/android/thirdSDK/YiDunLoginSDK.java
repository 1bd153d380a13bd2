/*
 * Channel login plug-in for the yidunlogin client id, registered on creation.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.AlriTraClientID;

public class YiDunLoginSDK extends ChannelLoginSDK {
    public YiDunLoginSDK() {
        super(AlriTraClientID.yidunlogin);
    }
}
