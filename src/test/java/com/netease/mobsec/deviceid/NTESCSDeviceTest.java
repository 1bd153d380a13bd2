/*
 * Checks the device-id SDK's failure paths without a network peer or native code. It covers initV2
 * argument checks, getToken before init in both sync and callback forms, token fetches that end
 * before any request, and library loading for blank or missing names. It also covers extracting a
 * library from a hand-built APK zip and readAllBytes on a stream that always fails. The expected
 * numeric codes are taken as the SDK returns them.
 */
package com.netease.mobsec.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

import com.netease.mobsec.xs.network.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTESCSDeviceTest {

    /**
     * Exactly 32 characters. The tests pass 31 (substring(1)) and 33 (appending "0") to show that
     * both lengths get 1007.
     */
    private static final String ID32 = "0123456789abcdef0123456789abcdef";

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initV2ChecksArgumentsThenStopsAtBlankProcessName() {
        NTESCSDevice device = NTESCSDevice.get();
        assertEquals(1007, device.initV2(null, ID32));
        assertEquals(1007, device.initV2(ctx, null));
        assertEquals(1007, device.initV2(ctx, ID32.substring(1)));
        assertEquals(1007, device.initV2(ctx, ID32 + "0", "s", new NTESCSConfig()));
        // the process name is read from a blanked file path / class name: not the main process
        assertEquals(1008, device.initV2(ctx, ID32, "channel_info", new NTESCSConfig()));
    }

    @Test
    public void getTokenBeforeInitAnswers1003() {
        NTESCSDevice device = NTESCSDevice.get();
        assertEquals(1003, device.getToken().getCode());
        final Result[] got = new Result[1];
        device.getToken(new NECallback() {
            @Override
            public void onResult(Result result) {
                got[0] = result;
            }
        });
        assertEquals(1003, got[0].getCode());
        try {
            device.getToken((NECallback) null);
            fail("null callback accepted");
        } catch (NEDeviceErrorException expected) {
        }
    }

    @Test
    public void tokenRequestEndsInTheCodesOwnErrors() {
        // The client points at loopback port 9 with a 1000 ms timeout; both fetches are expected
        // to return an error code instead of a reply.
        NetworkClient client = new NetworkClient(ctx, "http://127.0.0.1:9/", 1000);
        // no body without an app id
        assertEquals(1000, client.fetchToken("", "", "", "", true, false, false, false, true).getCode());
        // Called with the context before the second fetch, which differs from the first only in
        // passing ID32 as the third argument.
        com.netease.mobsec.xs.poly.a.e6615a3e4d79(ctx);
        // the accepted URL schemes are blank: even a loopback URL is refused
        assertEquals(1003, client.fetchToken("", "", ID32, "", true, false, false, false, true).getCode());
    }

    @Test
    public void libraryLoadFailsForBlankOrMissingLibrary() {
        NativeLibraryLoader loader = new NativeLibraryLoader(new SystemLibraryLoader(), new ApkLibraryExtractor());
        try {
            loader.loadLibrary(ctx, "", null, null);
            fail("blank library name accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            loader.loadLibrary(ctx, "missing_lib", null, null);
            fail("missing library loaded");
        } catch (MissingLibraryException expected) {
        }
    }

    @Test
    public void libraryCopyThatNeverSucceedsThrows() throws Exception {
        // Builds a tiny APK zip holding one 3-byte entry at "/x86/libx.so" to extract from.
        File apk = new File(ctx.getCacheDir(), "app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("/x86/libx.so"));
            zip.write(new byte[] {1, 2, 3});
        }
        // A copy of the real ApplicationInfo is changed and served only through the wrapper
        // context, so the application's own info keeps its source path.
        final ApplicationInfo info = new ApplicationInfo(ctx.getApplicationInfo());
        info.sourceDir = apk.getPath();
        Context apkCtx = new ContextWrapper(ctx) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                return info;
            }
        };
        ApkLibraryExtractor extractor = new ApkLibraryExtractor();
        NativeLibraryLoader loader = new NativeLibraryLoader(new SystemLibraryLoader(), extractor);
        File lib = new File(ctx.getCacheDir(), "libx.so");
        // With ABI list {"x86"}, the entry is expected to be copied whole, all 3 bytes.
        extractor.extractEntry(apkCtx, new String[] {"x86"}, "libx.so", lib, loader);
        assertEquals(3, Files.readAllBytes(lib.toPath()).length);
        // the destination's folder is missing: every copy attempt fails
        File noDir = new File(ctx.getCacheDir(), "none/libx.so");
        try {
            extractor.extractEntry(apkCtx, new String[] {"x86"}, "libx.so", noDir, loader);
            fail("failed copy taken for extracted");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void readAllBytesAnswersNullOnReadError() {
        // Every read throws, so readAllBytes must answer null instead of throwing.
        assertNull(DeviceIdentity.readAllBytes(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read error");
            }
        }));
    }
}
