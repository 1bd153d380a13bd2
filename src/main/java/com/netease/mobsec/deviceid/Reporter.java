package com.netease.mobsec.deviceid;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Loads a native library, installing it from the APK when the system cannot find it.
 */
public class Reporter {

    public final HttpClient client;
    public final ResourceExtractor extractor;

    public Reporter(HttpClient client, ResourceExtractor extractor) {
        this.client = client;
        this.extractor = extractor;
    }

    /**
     * Throws when the library cannot be loaded; onLoaded (may be null) runs after a load.
     */
    public void report(Context context, String library, String version, Runnable onLoaded) {
        if (context == null || TextUtils.isEmpty(library)) {
            throw new IllegalArgumentException("no context or library name");
        }
        try {
            client.loadLibrary(library);
        } catch (UnsatisfiedLinkError e) {
            String fileName = client.mapLibraryName(library) + (TextUtils.isEmpty(version) ? "" : "." + version);
            File file = new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
            if (!file.exists()) {
                extractor.extractEntry(context, client.supportedAbis(), client.mapLibraryName(library), file, this);
            }
            try {
                client.loadPath(file.getAbsolutePath());
            } catch (UnsatisfiedLinkError e2) {
                // callers catch Exception
                throw new IllegalStateException(e2);
            }
        }
        if (onLoaded != null) {
            onLoaded.run();
        }
    }
}
