/*
 * Looks resources up by name at runtime, with each typed getter passing a fixed resource type such
 * as "layout" or "dimen" to one private lookup.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * Resource ids by name in the app package; 0 when absent.
 */
public class ResourceUtil {

    /**
     * The lookup searches only the calling context's own package name, so a resource declared
     * under a different package is reported as 0 here.
     */
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    /**
     * The dimension in pixels, 0 when absent.
     */
    public static int getDimens(Context context, String name) {
        int id = get(context, name, "dimen");
        // Testing for 0 first keeps an absent name from reaching getDimensionPixelSize, which
        // would throw for id 0; the result is the dimension converted to whole pixels.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Throws Resources.NotFoundException when absent.
     */
    public static String getString(Context context, String name) {
        // There is no zero check here, so a missing name passes id 0 straight to getString.
        return context.getResources().getString(get(context, name, "string"));
    }
}
