package com.netease.mobsec.deviceid;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Loads a native library, installing it from the APK when the system cannot find it.
 */
public class NativeLibraryLoader {

    public final SystemLibraryLoader systemLoader;
    public final LibraryExtractor extractor;

    public NativeLibraryLoader(SystemLibraryLoader systemLoader, LibraryExtractor extractor) {
        this.systemLoader = systemLoader;
        this.extractor = extractor;
    }

    /**
     * Throws when the library cannot be loaded; onLoaded (may be null) runs after a load.
     */
    public void loadLibrary(Context context, String library, String version, Runnable onLoaded) {
        // An empty name is rejected before any load is tried.
        if (context == null || TextUtils.isEmpty(library)) {
            throw new IllegalArgumentException("no context or library name");
        }
        try {
            systemLoader.loadLibrary(library);
        } catch (UnsatisfiedLinkError e) {
            // The version becomes part of the file name. For example, "foo" with version "2" gives
            // "libfoo.so.2" on Android, so each version gets its own file.
            String fileName = systemLoader.mapLibraryName(library) + (TextUtils.isEmpty(version) ? "" : "." + version);
            File file = new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
            // An existing file is loaded as it is, without extracting again.
            if (!file.exists()) {
                extractor.extractEntry(context, systemLoader.supportedAbis(), systemLoader.mapLibraryName(library), file, this);
            }
            try {
                systemLoader.loadPath(file.getAbsolutePath());
            } catch (UnsatisfiedLinkError e2) {
                // callers catch Exception
                throw new IllegalStateException(e2);
            }
        }
        // Runs only after a successful load, by either path.
        if (onLoaded != null) {
            onLoaded.run();
        }
    }
}
