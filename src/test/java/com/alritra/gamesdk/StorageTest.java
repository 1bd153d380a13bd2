/*
 * Tests the SDK's local storage and one network fallback under Robolectric. It covers DES string
 * encoding in AlriTraUtil, the encrypted per-name store IsolationLocalKVReader and its one-time
 * copy from LocalKVReader, and the AlriTraDB accounts table. It also covers DataManager being used
 * again after release, and ApiHelper moving on to a backup URL. setUp gives SDKWrapper this test's
 * application and clears LocalKVReader's static reader before each test. The backup test routes a
 * GameServer path and polls the main looper until the reply is set.
 */
package com.alritra.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.data.IsolationLocalKVReader;
import com.alritra.gamesdk.data.LocalKVReader;
import com.alritra.gamesdk.util.AlriTraDB;
import com.alritra.gamesdk.util.AlriTraUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import host.GameServer;

/** Native DES, the encrypted KV store and the migration into it, the accounts database, the Realm manager, backup URLs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageTest {

    @Before
    public void setUp() throws Exception {
        // Storage paths such as getDBFolderPath are resolved through this context, so it is set
        // before any test touches storage.
        SDKWrapper.getInstance().setContext(RuntimeEnvironment.getApplication());
        // the shared reader keeps the folder of the test that made it
        Field f = LocalKVReader.class.getDeclaredField("reader");
        // The field is static, hence the null receiver in set(null, null).
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void desStringsRoundTrip() {
        // The JSON holds non-ASCII characters as well as digits, so the round trip covers more
        // than plain ASCII.
        String plain = "{\"uid\":\"42\",\"name\":\"玩家\"}";
        String enc = AlriTraUtil.desEncodeString(plain);
        assertNotEquals(plain, enc);
        // Checks that the digits do not survive in the encoded text, not merely that the string
        // changed.
        assertFalse(enc.contains("42"));
        assertEquals(plain, AlriTraUtil.desDecodeString(enc));
        // text that is not Base64 comes back as it is
        assertEquals("mail@host", AlriTraUtil.desDecodeString("mail@host"));
    }

    @Test
    public void isolatedValueIsStoredEncryptedAndReadsBack() throws Exception {
        // The value is read back below through a second, separate instance with the same name, not
        // through the writer.
        new IsolationLocalKVReader("test_iso").write("token", "tok-123456").commit();

        File dir = new File(SDKWrapper.getInstance().getDBFolderPath(RuntimeEnvironment.getApplication()));
        // Every file in the DB folder is checked: neither the store name nor the plain token may
        // appear, so both file names and contents must be encoded.
        for (File file : dir.listFiles()) {
            assertFalse(file.getName().contains("test_iso"));
            assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("tok-123456"));
        }
        assertEquals("tok-123456", new IsolationLocalKVReader("test_iso").read("token"));
    }

    @Test
    public void oldValuesMigrateOnce() throws Exception {
        LocalKVReader old = LocalKVReader.getInstance();
        // Seeds the old store in two ways: a value in the named file via get(...).write, and a
        // top-level key via getJson().put followed by commit.
        old.get("test_orig").write("account", "alice").commit();
        old.getJson().put("coins", 5);
        old.commit();
        // a missing file reads empty, not as the file read before
        assertNull(old.get("test_none").read("account"));

        // Copies from the old file named by the last argument into the new store named by the
        // second; the numeric coins value comes back as the string "5".
        IsolationLocalKVReader moved = IsolationLocalKVReader.fromLocalKVReader(old, "test_new", "test_orig");
        assertEquals("alice", moved.read("account"));
        assertEquals("5", moved.read("coins"));

        // The old value is changed and the migration is run again into the same target, which must
        // still hold the first copy, so the copy happens once per target.
        old.get("test_orig").write("account", "bob").commit();
        moved = IsolationLocalKVReader.fromLocalKVReader(old, "test_new", "test_orig");
        assertEquals("alice", moved.read("account"));
    }

    @Test
    public void accountsDatabaseKeepsEachFieldNewestFirst() throws Exception {
        Field f = AlriTraDB.class.getDeclaredField("ins");
        f.setAccessible(true);
        // Clears the static ins so that getDB does not reuse a database left by another test.
        f.set(null, null);
        AlriTraDB db = AlriTraDB.getDB();
        // doAction takes the action, then id, nickname, jiangquan, coin, password, phone, token
        // and time, in the order the expected arrays below show.
        db.doAction("insert", "7", "ann", "3", "100", "0123", "138", "tok-a", "2000");
        db.doAction("insert", "8", "bob", "1", "300", "pw", "139", "tok-b", "900");
        // A "query" with an existing id updates that row: jiangquan 1 to 2, coin 300 to 500, the
        // token, and time 900 to 10000. With 10000 it now sorts before the row with 2000, whereas
        // its inserted 900 would have put it second.
        db.doAction("query", "8", "bob", "2", "500", "pw", "139", "tok-b2", "10000");
        ArrayList<String[]> all = db.getAll();
        db.closeDB();
        // id, nickname, picUrl, token, password, phone, coin, jiangquan, time
        assertArrayEquals(new String[]{"8", "bob", null, "tok-b2", "pw", "139", "500", "2", "10000"}, all.get(0));
        // Neither call passes a picUrl, so it reads back null.
        assertArrayEquals(new String[]{"7", "ann", null, "tok-a", "0123", "138", "100", "3", "2000"}, all.get(1));
    }

    @Test
    public void dataManagerWorksAgainAfterRelease() {
        DataManager dm = DataManager.getInstance();
        dm.init(RuntimeEnvironment.getApplication());
        dm.release();
        // A second init after release must leave the singleton usable, which execute returning
        // non-null shows; the last release leaves it closed again.
        dm.init(RuntimeEnvironment.getApplication());
        assertNotNull(dm.execute(realm -> { }));
        dm.release();
    }

    @Test
    public void failedRequestGoesToTheBackupUrl() throws Exception {
        // Only the backup path gets a route; test/gone gets none, so the first request fails and
        // ApiHelper has to use the URL from the list.
        GameServer.route("test/backup", req -> "{\"result\":{\"code\":0}}");
        final AtomicReference<JSONObject> reply = new AtomicReference<>();
        ApiHelper.getInstance().get(GameServer.url() + "test/gone", null, true,
                        new ArrayList<>(Collections.singletonList(GameServer.url() + "test/backup")))
                .subscribe(reply::set, Throwable::printStackTrace);
        // Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper each round so
        // that work posted to it runs.
        for (int i = 0; i < 200 && reply.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(reply.get());
    }
}
