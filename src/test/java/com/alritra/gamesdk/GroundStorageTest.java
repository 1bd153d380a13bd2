package com.alritra.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.IsolationLocalKVReader;
import com.alritra.gamesdk.data.LocalKVReader;
import com.alritra.gamesdk.util.AlriTraUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Native DES, the encrypted KV store and the migration into it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroundStorageTest {

    @Before
    public void setUp() throws Exception {
        SDKWrapper.getInstance().setContext(RuntimeEnvironment.getApplication());
        // the shared reader keeps the folder of the test that made it
        Field f = LocalKVReader.class.getDeclaredField("reader");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void desStringsRoundTrip() {
        String plain = "{\"uid\":\"42\",\"name\":\"玩家\"}";
        String enc = AlriTraUtil.desEncodeString(plain);
        assertNotEquals(plain, enc);
        assertFalse(enc.contains("42"));
        assertEquals(plain, AlriTraUtil.desDecodeString(enc));
        // text that is not Base64 comes back as it is
        assertEquals("mail@host", AlriTraUtil.desDecodeString("mail@host"));
    }

    @Test
    public void isolatedValueIsStoredEncryptedAndReadsBack() throws Exception {
        new IsolationLocalKVReader("ground_iso").write("token", "tok-123456").commit();

        File dir = new File(SDKWrapper.getInstance().getDBFolderPath(RuntimeEnvironment.getApplication()));
        for (File file : dir.listFiles()) {
            assertFalse(file.getName().contains("ground_iso"));
            assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("tok-123456"));
        }
        assertEquals("tok-123456", new IsolationLocalKVReader("ground_iso").read("token"));
    }

    @Test
    public void oldValuesMigrateOnce() throws Exception {
        LocalKVReader old = LocalKVReader.getInstance();
        old.get("ground_orig").write("account", "alice").commit();
        old.getJson().put("coins", 5);
        old.commit();
        // a missing file reads empty, not as the file read before
        assertNull(old.get("ground_none").read("account"));

        IsolationLocalKVReader moved = IsolationLocalKVReader.fromLocalKVReader(old, "ground_new", "ground_orig");
        assertEquals("alice", moved.read("account"));
        assertEquals("5", moved.read("coins"));

        old.get("ground_orig").write("account", "bob").commit();
        moved = IsolationLocalKVReader.fromLocalKVReader(old, "ground_new", "ground_orig");
        assertEquals("alice", moved.read("account"));
    }
}
