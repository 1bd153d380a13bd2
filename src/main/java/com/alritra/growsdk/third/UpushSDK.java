/*
 * Contract for a push channel that receives UPush's Umeng parameters in channelRegist.
 */
package com.alritra.growsdk.third;

import android.content.Context;

import com.alritra.gamecenter.android.third.params.UpushParams;
import com.alritra.pushbase.third.SDK;

public interface UpushSDK extends SDK {
    void channelRegist(Context context, UpushParams upushParams);
}
