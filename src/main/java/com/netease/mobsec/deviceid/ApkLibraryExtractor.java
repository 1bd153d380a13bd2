/*
 * Copies a native library out of the app's installed APK files onto disk, trying the requested
 * ABIs in order. extractEntry asks findEntry for a matching zip entry across the base and split
 * APKs that getApkPaths lists. The returned ZipEntryRef keeps its ZipFile open, and extractEntry
 * closes it once done. When nothing matches, findAvailableAbis reports which ABI folders do hold
 * the library, inside a MissingLibraryException. The copy is retried up to five times and checked
 * by byte count before its permissions are widened.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkLibraryExtractor implements LibraryExtractor {
    /**
     * Rewrites chars in place and returns a String built from them. A char above 0xff is XORed
     * with the low byte of the key char at index i modulo the key length. Any other char goes
     * through byte-wide steps: rotate right by one, add then XOR the index, add 164, rotate right
     * by one, subtract 92, rotate right by three, then XOR with the key byte. For example, 0x03
     * rotated right by one gives 0x81. Any non-empty input needs a non-empty key, since each index
     * is taken modulo its length.
     */
    public static String decodeString(char[] chars, String key) {
        int keyLength = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > '\u00ff') {
                chars[i] = (char) ((c ^ 0xff & key.charAt(i % keyLength)) & 0xffff);
            } else {
                int rotated = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 164 & 0xff;
                int mixed = ((rotated << 7 & 0xff ^ rotated >> 1 & 0xff) & 0xff) - 92 & 0xff;
                chars[i] = (char) (((mixed << 5 & 0xff | mixed >> 3 & 0xff) & 0xff ^ key.charAt(i % keyLength)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Accepts null and swallows the IOException from close, so it can run inside finally blocks
     * without replacing an earlier result or exception.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignore.
            }
        }
    }

    @Override
    public void extractEntry(Context context, String[] abis, String libraryName, File destination, NativeLibraryLoader loader) {
        ZipEntryRef ref = null;
        try {
            // A non-null ref holds an open ZipFile that the outer finally closes on every exit,
            // success included.
            ref = findEntry(context, abis, libraryName, loader);
            if (ref == null) {
                String[] availableAbis;
                try {
                    // A failure while listing ABIs becomes a one-element array holding the
                    // exception text, so the missing-library error is still thrown.
                    availableAbis = findAvailableAbis(context, libraryName);
                } catch (Exception e) {
                    availableAbis = new String[]{e.toString()};
                }
                throw new MissingLibraryException(libraryName, abis, availableAbis);
            }
            int attempt = 0;
            // The post-increment makes this loop run exactly five times, with attempt checked at 0
            // through 4.
            while (attempt++ < 5) {
                // The message is built but not reported anywhere.
                String attemptMsg = decodeString(new char[]{}, "");
                String.format(Locale.US, attemptMsg, libraryName);
                try {
                    // A destination that cannot be created counts as a failed attempt rather than
                    // ending the extraction.
                    if (!destination.exists() && !destination.createNewFile()) {
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                }
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = ref.zipFile.getInputStream(ref.entry);
                    // FileOutputStream truncates the file, so afterwards its length should equal
                    // the bytes written in this attempt alone.
                    outputStream = new FileOutputStream(destination);
                    long written = 0L;
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                        written += read;
                    }
                    outputStream.flush();
                    // The sync forces the bytes to storage before the length check compares them.
                    outputStream.getFD().sync();
                    if (written != destination.length()) {
                        // Incomplete copy, try again.
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                }
                // With ownerOnly false, read and execute are granted to all users, while write
                // stays owner-only.
                destination.setReadable(true, false);
                destination.setExecutable(true, false);
                destination.setWritable(true);
                return;
            }
            // A partial copy would be taken for the library on the next load.
            destination.delete();
            throw new IllegalStateException(decodeString(new char[]{}, ""));
        } finally {
            if (ref != null) {
                try {
                    ZipFile zipFile = ref.zipFile;
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the first hit, searching APKs in getApkPaths order and ABIs in the given order, so
     * an earlier ABI wins within the same APK. Each APK open is tried up to five times, and an APK
     * that never opens is skipped. On a miss that APK's ZipFile is closed here; on a hit it is
     * left open for the caller.
     */
    public final ZipEntryRef findEntry(Context context, String[] abis, String libraryName, NativeLibraryLoader loader) {
        String[] apkPaths = getApkPaths(context);
        for (String apkPath : apkPaths) {
            ZipFile zipFile = null;
            for (int i = 0; i < 5; i++) {
                try {
                    zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                }
            }
            if (zipFile != null) {
                for (int round = 0; round < 5; round++) {
                    for (String abi : abis) {
                        // Entry names use File.separatorChar, which on Android is '/', the
                        // separator that zip paths use.
                        String entryName = decodeString(new char[]{}, "") + File.separatorChar + abi + File.separatorChar + libraryName;
                        String apkLocateMsg = decodeString(new char[]{}, "");
                        if (loader == null) {
                            loader.getClass();
                        }
                        String.format(Locale.US, apkLocateMsg, entryName, apkPath);
                        ZipEntry entry = zipFile.getEntry(entryName);
                        if (entry != null) {
                            return new ZipEntryRef(zipFile, entry);
                        }
                    }
                }
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * On API 21 and later, split APKs are appended after sourceDir, so the base APK is always
     * searched first. Older releases, or apps without splits, get sourceDir alone.
     */
    public final String[] getApkPaths(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();

        if (Build.VERSION.SDK_INT >= 21) {
            String[] splitApkPaths = appInfo.splitSourceDirs;
            if (splitApkPaths != null && splitApkPaths.length != 0) {

                String[] apkPaths = new String[splitApkPaths.length + 1];
                apkPaths[0] = appInfo.sourceDir;
                System.arraycopy(splitApkPaths, 0, apkPaths, 1, splitApkPaths.length);
                return apkPaths;
            }
        }
        return new String[]{appInfo.sourceDir};
    }

    /**
     * Group 1 of the pattern supplies each ABI name. The HashSet drops ABIs repeated across APKs,
     * so the returned order is unspecified. An APK that fails to open is skipped without a retry.
     */
    public final String[] findAvailableAbis(Context context, String libraryName) {
        String regex = decodeString(new char[]{}, "") + File.separatorChar + decodeString(new char[]{}, "") + File.separatorChar + decodeString(new char[]{}, "") + File.separatorChar + libraryName;
        Pattern pattern = Pattern.compile(regex);
        HashSet<String> set = new HashSet<>();
        String[] apkPaths = getApkPaths(context);
        for (String apkPath : apkPaths) {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            } catch (IOException e) {
                // Ignore.
            }
            if (zipFile != null) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    Matcher matcher = pattern.matcher(entries.nextElement().getName());
                    if (matcher.matches()) {
                        set.add(matcher.group(1));
                    }
                }
                closeQuietly(zipFile);
            }
        }
        return set.toArray(new String[set.size()]);
    }

    /**
     * Pairs an entry with the open ZipFile it came from, because the entry is read through that
     * file; whoever receives it must close zipFile.
     */
    public static class ZipEntryRef {
        public ZipEntry entry;
        public ZipFile zipFile;

        public ZipEntryRef(ZipFile zipFile, ZipEntry entry) {
            this.zipFile = zipFile;
            this.entry = entry;
        }
    }
}
