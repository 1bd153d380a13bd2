/*
 * Tracks open SDK screens so they can all be closed at once; every method locks the instance.
 */
package com.alritra.gamesdk.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own screens that are open, oldest first.
 */
public class ActivityStack {
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return Holder.INS;
    }

    public synchronized void push(Activity activity) {
        // Pushing an activity already held is ignored, so each appears once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void pop(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishAll() {
        // Works on a copy and clears first, so pop calls made while activities finish do not touch
        // the list being walked; newest screens finish first, and ones already finishing are
        // skipped.
        List<Activity> open = new ArrayList<>(activities);
        activities.clear();
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).isFinishing()) {
                open.get(i).finish();
            }
        }
    }

    private static final class Holder {
        private static final ActivityStack INS = new ActivityStack();
    }
}
