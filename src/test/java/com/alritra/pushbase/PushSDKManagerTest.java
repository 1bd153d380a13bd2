/*
 * Robolectric tests of the push layer: plugin registration at application create, token reports to
 * a server, message delivery and clicks, and the analytics events these produce. setUp starts a
 * JDK HttpServer on a free loopback port that records every request as a path and body pair. It
 * answers the token report path with reportReply and every other path with "{}". The token report
 * address is passed through a system property, and the analytics uploader is pointed at the same
 * server. Tests poll the recorded requests for up to 10 seconds to find a given token report or
 * analytics event, and start() installs a callback that records received and clicked message
 * bodies.
 */
package com.alritra.pushbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alritra.gamecenter.android.third.PushActivity;
import com.alritra.gamecenter.android.third.params.UpushParams;
import com.alritra.growsdk.third.manager.UpushSDKRegister;
import com.alritra.growsdk.thirdSDK.UPushSDK;
import com.alritra.growsdk.thirdSDK.XiaomiUpushSDK;
import com.alritra.pushbase.callback.IPushMessageCallback;
import com.alritra.pushbase.params.PushEnum;
import com.alritra.pushbase.params.PushParams;
import com.alritra.pushbase.third.manager.OnCreateRegister;
import com.alritra.pushbase.third.manager.PushSDKRegister;
import com.calrivik.log.GASDKFactory;
import com.calrivik.log.ebarton.GAEventKey;
import com.calrivik.log.message.AnalyticsMessages;
import com.sun.net.httpserver.HttpServer;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSDKManagerTest {
    private static final String TOKEN_URL = "push.token.url";
    private static final String REPORT = "/api/push/ga/report_data.json";

    private HttpServer server;
    private final List<String[]> requests = new CopyOnWriteArrayList<>();
    private volatile String reportReply = "{\"code\":0}";
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> clicked = new CopyOnWriteArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One root context catches every path, so both token reports and analytics uploads are
        // recorded.
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new String[]{ex.getRequestURI().getPath(), body});
            // Only the report path gets the changeable reply, so a test can make the token report
            // be refused.
            byte[] reply = (REPORT.equals(ex.getRequestURI().getPath()) ? reportReply : "{}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The token report address is read from this system property; tearDown clears it so it
        // does not leak into other tests.
        System.setProperty(TOKEN_URL, "http://127.0.0.1:" + server.getAddress().getPort());

        app = RuntimeEnvironment.getApplication();
        // a fresh process: no onCreate listeners from an earlier application create
        OnCreateRegister.getIns().getAllSDK().clear();
        // as GameApplication.onCreate does
        GASDKFactory.onApplicationCreate(app);
        PushSDKManager.getInstance().applicationCreate(app);
        // Analytics uploads go to the same loopback server, where assertTracked finds them by
        // path.
        AnalyticsMessages.getInstance(app).init("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(TOKEN_URL);
        // Stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void applicationCreateRegistersThePlugins() {
        Object upush = PushSDKRegister.getInstance().getSDK("upush");
        Object xiaomi = UpushSDKRegister.getInstance().getSDK(XiaomiUpushSDK.class.getName());
        // Calling applicationCreate a second time registers new plugin instances in place of the
        // old ones, as the assertNotSame checks show.
        PushSDKManager.getInstance().applicationCreate(app);

        assertTrue(PushSDKRegister.getInstance().getSDK("upush") instanceof UPushSDK);
        assertNotSame(upush, PushSDKRegister.getInstance().getSDK("upush"));
        assertNotSame(xiaomi, UpushSDKRegister.getInstance().getSDK(XiaomiUpushSDK.class.getName()));
        // setUp cleared the onCreate listeners first, so the UPushSDK at index 0 was added by this
        // test's application create.
        assertTrue(OnCreateRegister.getIns().getAllSDK().get(0) instanceof UPushSDK);
    }

    @Test
    public void registerReportsTheTokenAndLoginReportsItAgain() throws Exception {
        start();
        PushSDKManager.getInstance().setUserId("player-1");
        // The lifecycle onCreate is what this test expects to start registration and send the
        // first token report.
        PushLifeCycle.getIns().onCreate(activity);

        String token = deviceToken();
        Map<String, String> first = report("player-1", token);
        assertEquals("proj-7", first.get("projectId"));
        assertEquals("client-7", first.get("clientId"));
        assertEquals("app-7", first.get("appId"));
        assertEquals("upush", first.get("type"));
        // The reported app key must equal the UMENG_APPKEY string resource of the app.
        assertEquals(app.getString(app.getResources().getIdentifier("UMENG_APPKEY", "string", app.getPackageName())),
                first.get("uPushAppKey"));
        assertTracked("client_push_token_success", "push_channel_token", token);

        // Changing the user id is expected to report the same token again under the new user.
        PushSDKManager.getInstance().setUserId("player-2");
        report("player-2", token);
    }

    @Test
    public void refusedReportTracksTheFailure() throws Exception {
        // A nonzero code with an error text; the failure event must carry that error text.
        reportReply = "{\"code\":3,\"error\":\"unknown project\"}";
        start();
        PushLifeCycle.getIns().onCreate(activity);
        PushSDKManager.getInstance().setUserId("player-3");

        report("player-3", deviceToken());
        assertTracked("client_push_token_fail", "push_token_errmsg", "unknown project");
    }

    @Test
    public void deliveredMessageIsShownAndReachesTheCallbackAndClickIsTracked() throws Exception {
        start();
        PushLifeCycle.getIns().onCreate(activity);
        UMessage msg = new UMessage();
        msg.msg_id = "m-1";
        msg.title = "Gift";
        msg.text = "A gift waits";
        msg.extra = new HashMap<>();
        msg.extra.put("room", "7");

        // Calls the push library's message handler directly, as if a message had arrived; one
        // notification must be posted and the extra map passed on as JSON.
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, msg);
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals("{\"room\":\"7\"}", received.get(0));
        assertTracked("push_receive", "room", "7");

        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        assertEquals("{\"room\":\"7\"}", clicked.get(0));
        assertTracked("push_click", "room", "7");
    }

    @Test
    public void vendorClickIsReplayedAtTheNextCreate() throws Exception {
        start();
        // The body is the JSON a vendor channel delivers on a click; PushActivity is expected to
        // finish at once.
        Intent intent = new Intent(app, PushActivity.class)
                .putExtra("body", "{\"msg_id\":\"m-2\",\"extra\":{\"room\":\"9\"}}");
        PushActivity push = Robolectric.buildActivity(PushActivity.class, intent).create().get();
        assertTrue(push.isFinishing());

        PushLifeCycle.getIns().onCreate(activity);
        // The expected body is the intent's JSON reserialised through JSONObject, not the raw
        // extra string.
        assertEquals(new JSONObject(intent.getStringExtra("body")).toString(), clicked.get(0));
        assertTracked("push_click", "room", "9");
    }

    /** What AppActivity does once the player accepted the privacy terms. */
    private void start() {
        UpushParams upush = new UpushParams().addXiaomi("2882303761517", "5601751736517");
        PushSDKManager.getInstance().init(app, new PushParams.builder()
                .withProject("proj-7").withClientId("client-7").withGameId("game-7").withAppId("app-7")
                .withPush(PushEnum.UPUSH).withPushChannelParams(upush).build());
        // setMessageHanlder is called by its spelling as it stands.
        PushSDKManager.getInstance().setMessageHanlder(new IPushMessageCallback() {
            @Override
            public void onMessageReceive(PushEnum push, String messageBody) {
                received.add(messageBody);
            }

            @Override
            public void onMessageClick(PushEnum push, String messageBody) {
                clicked.add(messageBody);
            }

            @Override
            public void onMessageComplete(PushEnum push) {
            }
        });
    }

    /** The token the push service gives this install. */
    private String deviceToken() {
        String[] token = new String[1];
        PushAgent.getInstance(app).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                token[0] = deviceToken;
            }

            @Override
            public void onFailure(String code, String desc) {
            }
        });
        // Returns only what onSuccess stored during register itself; if the callback has not run
        // by then the result is null.
        return token[0];
    }

    /** The token report for this user and token, as the loopback server received it. */
    private Map<String, String> report(String userId, String token) throws Exception {
        // Polls every 50 ms for up to 10 seconds, rescanning all recorded requests on each pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (String[] r : requests) {
                if (REPORT.equals(r[0])) {
                    Map<String, String> fields = new HashMap<>();
                    // The body is read as form pairs split at the first '='; for example
                    // "userId=player-1&token=t" gives two entries, and values are kept as sent,
                    // not URL-decoded.
                    for (String pair : r[1].split("&")) {
                        int i = pair.indexOf('=');
                        fields.put(pair.substring(0, i), pair.substring(i + 1));
                    }
                    if (userId.equals(fields.get("userId")) && token.equals(fields.get("token"))) {
                        return fields;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no token report for " + userId + " " + token + ": " + requests.size());
    }

    /** An analytics event of that name with that property reached the upload server. */
    private void assertTracked(String name, String key, String value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (String[] r : requests) {
                // An analytics upload body is "data_list=" followed by a URL-encoded JSON array of
                // events.
                if (r[0].endsWith("api/bilog5/ga")) {
                    JSONArray events = new JSONArray(URLDecoder.decode(r[1].substring("data_list=".length()), "UTF-8"));
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject event = events.getJSONObject(i);
                        // An event matches when its name fits and its main properties hold the
                        // value under the key; optString gives "" when the key is absent.
                        if (name.equals(event.getString(GAEventKey.GA_EVENT)) && value.equals(
                                event.getJSONObject(GAEventKey.PropertiesEventKey.GA_PPT_MAIN_KEY).optString(key))) {
                            return;
                        }
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no analytics event " + name + " with " + key + "=" + value);
    }
}
