/*
 * Channel login plug-in for the mi client id, registered on creation.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.AlriTraClientID;

public class XiaomiSDK extends ChannelLoginSDK {
    public XiaomiSDK() {
        super(AlriTraClientID.mi);
    }
}
