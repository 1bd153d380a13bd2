/*
 * Runnable that performs one lookup through IdProviderClient.fetchIdResult on whatever thread runs
 * it, discarding the result and any exception.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;

public class ProviderQueryTask implements Runnable {
    public final Context context;

    public ProviderQueryTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            IdProviderClient.fetchIdResult(context);
        } catch (Exception ignored) {
        }
    }
}
