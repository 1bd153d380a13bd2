/*
 * Channel login plug-in for the nearme client id, registered on creation.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.AlriTraClientID;

public class OppoSDK extends ChannelLoginSDK {
    public OppoSDK() {
        super(AlriTraClientID.nearme);
    }
}
