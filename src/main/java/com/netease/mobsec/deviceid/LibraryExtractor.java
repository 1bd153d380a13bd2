package com.netease.mobsec.deviceid;

import android.content.Context;

import java.io.File;

/**
 * Copies a native library for one of the given ABIs out of the APK to a file.
 */
public interface LibraryExtractor {

    /**
     * Failures are reported by throwing. loader is the NativeLibraryLoader that asks for the copy.
     */
    void extractEntry(Context context, String[] abis, String library, File destination, NativeLibraryLoader loader);
}
