package com.alritra.gamecenter.android.third;

import android.os.Environment;

import java.io.File;

/**
 * Path checks for EagleEye; they run in its static initialiser, so they never throw.
 */
public class FileUtil {

    /**
     * "1" when the path exists, otherwise "0".
     */
    public static String checkPath(String path) {
        try {
            // Null or empty gives "0" without touching the file system; a thrown exception also
            // gives "0".
            return path != null && path.length() > 0 && new File(path).exists() ? "1" : "0";
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * The external storage root followed by sub.
     */
    public static String getSdCardPath(String sub) {
        try {
            return Environment.getExternalStorageDirectory().getPath() + File.separator + sub;
        } catch (Exception e) {
            // Falls back to sub alone, a relative path.
            return sub;
        }
    }
}
