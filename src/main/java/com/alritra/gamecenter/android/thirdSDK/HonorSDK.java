/*
 * Channel login plug-in for the honor client id, registered on creation.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.AlriTraClientID;

public class HonorSDK extends ChannelLoginSDK {
    public HonorSDK() {
        super(AlriTraClientID.honor);
    }
}
