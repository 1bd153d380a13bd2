/*
 * Abstract base for OAID loaders: a subclass starts a load from a Context and reports the ids
 * through its AppIdsUpdater callback.
 */
package com.alritra.component.oaid;

import android.content.Context;

public abstract class Oaid {
    abstract void loadOaid(Context context);
    abstract AppIdsUpdater getListener();
    private static String TAG = Oaid.class.getName();
    public interface AppIdsUpdater {
        void onIdsAvalid(boolean support, String oaid, String vaid, String aaid, String msg);

    }

    public Oaid() {
    }

}
