package com.alritra.gamesdk.util;

import java.io.File;

public class SDKCopy {

    /**
     * The file's text, null when it cannot be read.
     */
    public static String readFile(File file) {
        // Reads through SDKBufDir by absolute path; a relative file resolves against the process
        // working directory.
        return SDKBufDir.readFile(file.getAbsolutePath());
    }
}
