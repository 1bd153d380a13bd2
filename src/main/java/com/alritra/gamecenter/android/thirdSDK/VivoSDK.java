/*
 * Channel login plug-in for the vivo client id, registered on creation.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.AlriTraClientID;

public class VivoSDK extends ChannelLoginSDK {
    public VivoSDK() {
        super(AlriTraClientID.vivo);
    }
}
