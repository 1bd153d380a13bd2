/*
 * Exercises the SDK's request layer. It covers TokenResult parsing of the server's result
 * envelope, how Http.addCommonParames fills a map, a request without parameters and the backup-URL
 * path of Util.sendMsg against the local game server, the thread pool's concurrency, and
 * AsyncImageLoader with a chunked reply. Asynchronous tests poll with short sleeps, draining the
 * main looper each round, until a reply arrives or the time runs out.
 */
package com.alritra.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.TySdkThreadPool;
import com.alritra.gamesdk.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import host.GameServer;

import static org.robolectric.Shadows.shadowOf;

/** Reply envelopes, the common parameters of every request, and the request, image and thread utilities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    @Before
    public void setUp() {
        // Gives the wrapper singleton the application context, whose package name the
        // common-parameter checks compare against.
        SDKWrapper.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsCodeAndInfoFromResult() {
        // Code, info and other fields are read from the nested result object; here the token comes
        // back as t1.
        TokenResult r = new TokenResult().parse("{\"result\":{\"code\":0,\"info\":\"ok\",\"token\":\"t1\"}}");
        assertEquals(0, r.getCode());
        assertEquals("ok", r.getInfo());
        assertEquals("t1", r.token);

        r = new TokenResult().parse("{\"result\":{\"code\":11,\"info\":\"密码错误\"}}");
        assertEquals(11, r.getCode());
        assertEquals("密码错误", r.getInfo());
    }

    @Test
    public void malformedRepliesAreNotSuccess() {
        // A body that is not JSON gives a non-zero code and keeps the raw text as the reply's JSON
        // string.
        TokenResult r = new TokenResult().parse("<html>502</html>");
        assertNotEquals(0, r.getCode());
        assertEquals("<html>502</html>", r.getJson());
        // the code counts only inside result
        assertNotEquals(0, new TokenResult().parse("{\"code\":0}").getCode());
        assertNotEquals(0, new TokenResult().parse(new JSONObject()).getCode());
    }

    @Test
    public void commonParamsFillTheMapInPlace() {
        // A null map yields a new map that already holds packageName.
        HashMap<String, String> fresh = Http.addCommonParames(null);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), fresh.get("packageName"));

        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", "mine");
        // A given map is filled in place and returned; a value already there, such as deviceId, is
        // kept.
        assertSame(map, Http.addCommonParames(map));
        assertEquals("mine", map.get("deviceId"));
        assertNotNull(map.get("packageName"));
    }

    @Test
    public void requestWithoutParamsCarriesCommonParamsAndTheServerLanguage() throws Exception {
        GameServer.start();
        // JA_JP must reach the server as the language parameter ja_JP.
        SDKAPI.getIns().setServerLanguage(ServerLangEnum.JA_JP);
        final AtomicReference<String> sent = new AtomicReference<>();
        // The route records the two parameters it received, so the test can check what was sent
        // without passing parameters of its own.
        GameServer.route("test/echo", req -> {
            sent.set(req.params.get("packageName") + " " + req.params.get("language"));
            return "{\"result\":{\"code\":0}}";
        });
        final AtomicReference<JSONObject> reply = new AtomicReference<>();
        // Null parameters: the common parameters alone must still be sent.
        ApiHelper.getInstance().get(GameServer.url() + "test/echo", null, true, 0)
                .subscribe(reply::set, Throwable::printStackTrace);
        // Up to 200 rounds of 20 ms, about four seconds, draining the main looper each round.
        for (int i = 0; i < 200 && reply.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(reply.get());
        // Reset before the remaining assertions so a mismatch there does not leave Japanese set
        // for later tests.
        SDKAPI.getIns().setServerLanguage(ServerLangEnum.ZH_CN);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + " ja_JP", sent.get());
        assertTrue(reply.get().has("result"));
    }

    @Test
    public void aFailedPostGoesToItsOnlyBackupAsPost() throws Exception {
        GameServer.start();
        final AtomicReference<String> sent = new AtomicReference<>();
        GameServer.route("test/backup", req -> {
            sent.set(req.method);
            return "{\"result\":{\"code\":0}}";
        });
        final AtomicReference<String> done = new AtomicReference<>();
        // test/missing is not routed here, so the first POST fails and the single backup URL is
        // tried.
        Util.sendMsg(GameServer.url() + "test/missing", new Bundle(), new Util.RequestListener() {
            public void onComplete(String url, String response) {
                done.set(url);
            }

            // The failure callbacks stay empty: only the URL that completed is checked.
            public void onIOException(IOException e) {
            }

            public void onFileNotFoundException(FileNotFoundException e) {
            }

            public void onMalformedURLException(MalformedURLException e) {
            }
        }, new ArrayList<>(Collections.singletonList(GameServer.url() + "test/backup")), "POST");
        for (int i = 0; i < 200 && done.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // onComplete reports the backup URL, and the backup route saw the same POST method.
        assertEquals(GameServer.url() + "test/backup", done.get());
        assertEquals("POST", sent.get());
    }

    @Test
    public void thePoolRunsASecondTaskWhileTheFirstWaits() throws Exception {
        final CountDownLatch second = new CountDownLatch(1);
        final ArrayBlockingQueue<Boolean> firstSaw = new ArrayBlockingQueue<>(1);
        // The first task waits up to five seconds for the second; it records true only if the
        // second task ran in the meantime, which needs at least two threads in the pool.
        TySdkThreadPool.executeTask(() -> {
            try {
                firstSaw.add(second.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                firstSaw.add(false);
            }
        });
        TySdkThreadPool.executeTask(second::countDown);
        // Polled for ten seconds, longer than the first task's five-second wait, so even a false
        // answer arrives before the poll gives up.
        assertEquals(Boolean.TRUE, firstSaw.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void anImageSentWithoutALengthIsShown() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG gives the bytes the local server sends.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        // The loader is set up with the activity, a resource name and the cache directory before
        // loading.
        AsyncImageLoader.getInstance().init(activity, "sdk_dialog_bg", activity.getCacheDir().getPath());
        AsyncImageLoader.getInstance().load(view, "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png");
        // The drawable is cast right away, so the view must already hold a BitmapDrawable; the
        // loop ends once that drawable has a bitmap.
        for (int i = 0; i < 200 && ((BitmapDrawable) view.getDrawable()).getBitmap() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before asserting, so the port is released whatever the result.
        server.stop(0);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
