package com.alritra.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.util.Http;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import host.GameServer;

import static org.robolectric.Shadows.shadowOf;

/** Reply envelopes and the common parameters of every request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroundResultTest {

    @Before
    public void setUp() {
        SDKWrapper.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsCodeAndInfoFromResult() {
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
        TokenResult r = new TokenResult().parse("<html>502</html>");
        assertNotEquals(0, r.getCode());
        assertEquals("<html>502</html>", r.getJson());
        // the code counts only inside result
        assertNotEquals(0, new TokenResult().parse("{\"code\":0}").getCode());
        assertNotEquals(0, new TokenResult().parse(new JSONObject()).getCode());
    }

    @Test
    public void commonParamsFillTheMapInPlace() {
        HashMap<String, String> fresh = Http.addCommonParames(null);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), fresh.get("packageName"));

        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", "mine");
        assertSame(map, Http.addCommonParames(map));
        assertEquals("mine", map.get("deviceId"));
        assertNotNull(map.get("packageName"));
    }

    @Test
    public void requestWithoutParamsCarriesCommonParamsAndTheServerLanguage() throws Exception {
        GameServer.start();
        SDKAPI.getIns().setServerLanguage(ServerLangEnum.JA_JP);
        final AtomicReference<String> sent = new AtomicReference<>();
        GameServer.route("ground/echo", req -> {
            sent.set(req.params.get("packageName") + " " + req.params.get("language"));
            return "{\"result\":{\"code\":0}}";
        });
        final AtomicReference<JSONObject> reply = new AtomicReference<>();
        ApiHelper.getInstance().get(GameServer.url() + "ground/echo", null, true, 0)
                .subscribe(reply::set, Throwable::printStackTrace);
        for (int i = 0; i < 200 && reply.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(reply.get());
        SDKAPI.getIns().setServerLanguage(ServerLangEnum.ZH_CN);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + " ja_JP", sent.get());
        assertTrue(reply.get().has("result"));
    }
}
