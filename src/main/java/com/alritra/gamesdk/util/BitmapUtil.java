/*
 * Both decoders make two passes: a bounds-only decode fills outWidth and outHeight, sampleSize
 * picks a power-of-two step from them, and the second pass decodes at that step.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images scaled down so that neither side exceeds MAX_SIDE; null when they don't decode.
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 512;

    public static Bitmap zipBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * name is a drawable resource name.
     */
    public static Bitmap zipBitmap(Context context, String name) {
        int id = ResourceUtil.getDrawableId(context, name);
        if (id == 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, opts);
        opts.inSampleSize = sampleSize(opts);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), id, opts);
    }

    private static int sampleSize(BitmapFactory.Options opts) {
        int size = 1;
        // E.g. 2000x1000: 2000/1 and 2000/2 exceed 512 but 2000/4 = 500 does not, so the step is 4
        // and the result about 500x250. Integer division lets 1025/2 = 512 pass. A failed bounds
        // pass leaves sizes of -1, giving 1.
        while (opts.outWidth / size > MAX_SIDE || opts.outHeight / size > MAX_SIDE) {
            size *= 2;
        }
        return size;
    }
}
