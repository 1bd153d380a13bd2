package com.alritra.pushbase.third;

import android.app.Activity;

/**
 * Told of the host Activity's onCreate through PushLifeCycle.
 */
public interface SDKCreate {

    /**
     * Receives the host Activity itself, not the application context.
     */
    void onCreate(Activity activity);
}
