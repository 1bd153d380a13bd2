/*
 * Further activity lifecycle hooks: new intents, start, stop and restart.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.content.Intent;

public interface SDKLifeMore {
    void onNewIntent(Intent intent);

    void onStart();

    void onStop();

    void onRestart();
}
