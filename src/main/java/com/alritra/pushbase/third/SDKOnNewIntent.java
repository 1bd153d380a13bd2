package com.alritra.pushbase.third;

import android.content.Intent;

/**
 * Told of the host Activity's onNewIntent through PushLifeCycle.
 */
public interface SDKOnNewIntent {

    /**
     * On the Activity, getIntent() keeps returning the earlier Intent unless it is replaced.
     */
    void onNewIntent(Intent intent);
}
