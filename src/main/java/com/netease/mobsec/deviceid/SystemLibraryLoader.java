/*
 * Each method forwards unchanged to System or Build, so native loading can be replaced by
 * overriding these instance methods.
 */
package com.netease.mobsec.deviceid;

import android.os.Build;

/**
 * System side of native library loading.
 */
public class SystemLibraryLoader {

    public void loadLibrary(String library) {
        System.loadLibrary(library);
    }

    public void loadPath(String path) {
        System.load(path);
    }

    /**
     * For example, on Android "foo" maps to "libfoo.so".
     */
    public String mapLibraryName(String library) {
        return System.mapLibraryName(library);
    }

    public String[] supportedAbis() {
        return Build.SUPPORTED_ABIS;
    }
}
