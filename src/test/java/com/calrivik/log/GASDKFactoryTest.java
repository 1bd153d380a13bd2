/*
 * Checks the analytics upload path end to end against a local HTTP server that records each
 * request and answers "{}" with a status code taken from a queue. setUp builds an instance through
 * GASDKFactory, points AnalyticsMessages at the server's port and empties the event store. Each
 * test tracks events and waits up to 10 s for an upload on the bodies queue. It then decodes the
 * data_list form field into a JSON array and checks event fields, resending after failed uploads,
 * deletion and the privacy flag. awaitStoreSize then confirms that the rows left the store.
 */
package com.calrivik.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calrivik.log.adapter.DbAdapter;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.logapi.IGASDK;
import com.calrivik.log.manager.GASDKManager;
import com.calrivik.log.message.AnalyticsMessages;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GASDKFactoryTest {
    /**
     * Bound anew for each test and stopped in tearDown, so every test gets its own port.
     */
    private HttpServer server;
    /**
     * Each entry is "METHOD path content-type", a newline, then the raw body; the handler adds it
     * only after the reply is written and closed.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    // reply codes handed out in order; the last one repeats
    private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
    private IGASDK ga;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Integer code = codes.size() > 1 ? codes.poll() : codes.peek();
            byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code == null ? 200 : code, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
            // Recording after the response is closed means that when a test sees a request, its
            // client has already been answered.
            bodies.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body);
        });
        server.start();

        // The application is registered with the factory before the instance is created from a
        // configuration that uses the same context.
        Application app = RuntimeEnvironment.getApplication();
        GASDKFactory.onApplicationCreate(app);
        ga = GASDKFactory.createGASDK(new GAConfiguration.Builder()
                .withContext(app)
                .withBaseUrl(BaseUrl.INTERNAL)
                .withProjectId("p1")
                .withClientId("c1")
                .withGameId("g1")
                .build());
        // The real port is read back from the bound server because it was chosen at bind time.
        AnalyticsMessages.getInstance(app).init("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The store is cleared so that counts in awaitStoreSize and batch contents start without
        // rows from earlier tests.
        DbAdapter.getInstance().deleteAllEvents();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Drops the header line written by the handler, then URL-decodes everything after "data_list="
     * as one JSON array. The body must therefore hold that one field only.
     */
    private static JSONArray events(String request) throws Exception {
        String body = request.substring(request.indexOf('\n') + 1);
        assertTrue(body, body.startsWith("data_list="));
        return new JSONArray(URLDecoder.decode(body.substring("data_list=".length()), "UTF-8"));
    }

    /**
     * Event names in batch order; tests use indexOf on this list both to find an event and to
     * compare the order of two events.
     */
    private static List<String> names(String request) throws Exception {
        JSONArray events = events(request);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            names.add(events.getJSONObject(i).getString("event"));
        }
        return names;
    }

    /**
     * Polls the row count up to 100 times, 50 ms apart (about 5 s). The final assertEquals reports
     * the last count seen if it never matched.
     */
    private static void awaitStoreSize(int size) throws InterruptedException {
        for (int i = 0; i < 100 && DbAdapter.getInstance().cacheItems() != size; i++) {
            Thread.sleep(50);
        }
        assertEquals(size, DbAdapter.getInstance().cacheItems());
    }

    @Test
    public void trackedEventIsPostedAsFormBodyThenRemoved() throws Exception {
        ga.setUserId("u1");
        ga.addCommonParameter("common_k", "common_v");
        ga.track(EventType.PAY, "sdk_c_pay_succ", ParamsBuilder.newInstance().append("a", "1").append("empty", null));

        // A null result means no request arrived within 10 s.
        String request = bodies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no upload", request);
        assertTrue(request, request.startsWith("POST /api/bilog5/ga application/x-www-form-urlencoded\n"));
        // The batch can hold other events, so the pay event is located by name rather than by
        // position.
        JSONObject event = events(request).getJSONObject(names(request).indexOf("sdk_c_pay_succ"));
        assertEquals("u1", event.getString("user_id"));
        assertEquals("p1", event.getString("project_id"));
        assertEquals("pay", event.getString("type"));
        JSONObject props = event.getJSONObject("properties");
        assertEquals("1", props.getString("a"));
        assertEquals("common_v", props.getString("common_k"));
        assertEquals("g1", props.getString("game_id"));
        assertFalse(props.has("empty"));
        // After the upload is answered 200, the uploaded rows are expected to leave the store.
        awaitStoreSize(0);
    }

    @Test
    public void failedUploadKeepsRowsForNextFlush() throws Exception {
        codes.add(404);
        codes.add(200);
        ga.track("first", ParamsBuilder.newInstance());
        assertTrue(names(bodies.poll(10, TimeUnit.SECONDS)).contains("first"));

        ga.track("second", ParamsBuilder.newInstance());
        List<String> names = names(bodies.poll(10, TimeUnit.SECONDS));
        assertTrue(names.toString(), names.contains("first") && names.indexOf("first") < names.indexOf("second"));
        awaitStoreSize(0);
    }

    @Test
    public void deleteAllEmptiesTheStore() throws Exception {
        codes.add(500);
        ga.track("kept", ParamsBuilder.newInstance());
        assertNotNull(bodies.poll(10, TimeUnit.SECONDS));
        assertTrue(DbAdapter.getInstance().cacheItems() > 0);

        ga.deleteAll();
        awaitStoreSize(0);
    }

    @Test
    public void acceptPrivacyReachesFactoryInstances() throws Exception {
        ga.track("before", ParamsBuilder.newInstance());
        GASDKManager.getInstance().acceptPrivacy();
        ga.track("after", ParamsBuilder.newInstance());
        Map<String, String> privacy = new HashMap<>();
        while (privacy.size() < 2) {
            String request = bodies.poll(10, TimeUnit.SECONDS);
            assertNotNull("no upload", request);
            JSONArray batch = events(request);
            for (int i = 0; i < batch.length(); i++) {
                JSONObject e = batch.getJSONObject(i);
                privacy.put(e.getString("event"), e.getJSONObject("properties").getString("sdk_accept_privacy"));
            }
            // Other event names are dropped so that the loop's size check counts only "before" and
            // "after". A later batch repeating a name overwrites its earlier value.
            privacy.keySet().retainAll(Arrays.asList("before", "after"));
        }
        assertEquals("0", privacy.get("before"));
        assertEquals("1", privacy.get("after"));
        awaitStoreSize(0);
    }
}
