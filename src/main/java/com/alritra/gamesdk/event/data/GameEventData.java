/*
 * Carries the onActivityResult and onRequestPermissionsResult arguments as public fields, one
 * holder class for each callback.
 */
package com.alritra.gamesdk.event.data;

import android.content.Intent;

/**
 * Activity callbacks handed to the plug-ins over EventBus.
 */
public class GameEventData {

    public static class ActivityResult {
        public int requestCode;
        public int resultCode;
        public Intent data;
    }

    /**
     * permissions and grantResults are matched by index.
     */
    public static class ActivityPermissonResult {
        public int requestCode;
        public String[] permissions;
        public int[] grantResults;
    }
}
