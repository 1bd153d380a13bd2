/*
 * Hooks for plug-ins that save and restore state with the activity.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.os.Bundle;

public interface SDKExLifeMore {
    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
