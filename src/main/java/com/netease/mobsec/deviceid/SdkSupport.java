/*
 * Runs one-time SDK setup. It registers a display-change listener on its own handler thread,
 * starts two background fetch threads, then records the result of a final setup call. Each step is
 * guarded by its own flag under a class lock, so a repeat call only redoes steps that have not yet
 * succeeded.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.HandlerThread;

public class SdkSupport {
    public static volatile boolean initialized = false;

    public synchronized static boolean initialize(Context context) {
        if (initialized) {
            return true;
        }
        // Registration is skipped once DisplayHelper.listening is set. A failure or a null
        // DisplayManager leaves the flag unset, so the next call tries again.
        synchronized (DisplayHelper.class) {
            if (!DisplayHelper.listening) {
                try {
                    DisplayManager displayManager = (DisplayManager) context.getApplicationContext()
                            .getSystemService(DisplayHelper.decodeString(new char[]{}, ""));
                    if (displayManager != null) {
                        HandlerThread thread = new HandlerThread(DisplayHelper.decodeString(new char[]{}, ""));
                        thread.start();
                        Handler handler = new Handler(thread.getLooper());
                        displayManager.registerDisplayListener(new DisplayHelper.DisplayChangeListener(displayManager), handler);
                        DisplayHelper.listening = true;
                    }
                } catch (Exception e) {
                    // Listener registration is best effort.
                }
            }
        }
        synchronized (IdCache.class) {
            if (IdCache.enabled && !IdCache.fetchStarted) {
                IdCache.fetchStarted = true;
                new Thread(new OaidFetchTask(context)).start();
                new Thread(new VendorIdFetchTask(context)).start();
            }
        }
        // Only a true result makes later calls return early. A false result lets the next call
        // repeat this step, while the earlier steps stay done.
        initialized = com.netease.mobsec.xs.poly.a.e6615a3e4d79(context);
        return initialized;
    }
}
