/*
 * Shows a toast from any thread by taking the SDK wrapper's context and posting the show call to
 * the main looper.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * Toasts on the main thread with the SDK context; duration 1 is long.
 */
public class SDKToast {

    public static void Toast(String msg) {
        Toast(msg, android.widget.Toast.LENGTH_SHORT);
    }

    public static void Toast(final String msg, final int duration) {
        final Context context = SDKWrapper.getInstance().getContext();
        // Without a context nothing can be shown, so the message only goes to the log.
        if (context == null) {
            SDKLog.e("toast without context: " + msg);
            return;
        }
        // Posting to the main looper lets worker threads call this; the method returns before the
        // toast appears.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
