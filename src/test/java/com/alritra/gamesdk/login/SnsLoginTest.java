/*
 * Robolectric tests that drive the SDK's login-by-identity flows after LoginHarness.startGame.
 * They cover logging in with an identity string, fetching identity info by type, checking that
 * info and binding it to an existing user, and how the hook installed by getSnsInfo ends. Each
 * test registers a listener (a LoginHarness Results or a lambda), fires an asynchronous call and
 * blocks in await or waitFor until the callback has answered. The @After step clears the hook on
 * the shared SDKCallBacks singleton so it cannot carry into the next test.
 */
package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.vendor.signin.VendorSignIn;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnsLoginTest {

    @Before
    public void setUp() {
        startGame();
    }

    @After
    public void clearSnsHook() {
        // SDKCallBacks is a process-wide singleton, so a hook left set by one test would still be
        // installed when the next test runs.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
    }

    private static String userId(Results r) throws Exception {
        // Reads result.userId from the JSON message the listener last received; a message of any
        // other shape makes this throw and fails the test.
        return new JSONObject(r.msg()).getJSONObject("result").getString("userId");
    }

    @Test
    public void processSnsIdLogsTheSameIdentityIntoTheSameUser() throws Exception {
        Results r = new Results();
        SDKCallBacks.getIns().addLoginListener(r);
        SDKSnsLogin.getIns().snsLogin("mi:player-1", "vendor-token");
        assertEquals(0, r.await());
        String first = userId(r);
        // Emptied so that the next await and userId check concern the second login rather than the
        // first.
        r.codes.clear();
        // Same identity with a different token: the assertion below expects the same userId, so
        // the user is matched by identity and not by token.
        SDKSnsLogin.getIns().snsLogin("mi:player-1", "vendor-token-2");
        assertEquals(0, r.await());
        assertEquals(first, userId(r));
    }

    /** With no listener, a failed request used to tell the game nothing. */
    @Test
    public void unreachableServerEndsInTheFailurePayload() {
        String server = SDKWrapper.getInstance().getServer();
        Results r = new Results();
        SDKCallBacks.getIns().addLoginListener(r);
        // Nothing listens on loopback port 1, so the request fails to connect; the finally block
        // restores the server so later tests in this process still reach it.
        SDKWrapper.getInstance().setServer("http://127.0.0.1:1/");
        try {
            SDKSnsLogin.getIns().snsLogin("mi:player-2", "t");
            int code = r.await();
            assertNotEquals(0, code);
            assertNotEquals(3, code);
        } finally {
            SDKWrapper.getInstance().setServer(server);
        }
    }

    @Test
    public void snsInfoLogsInChecksAndBinds() throws Exception {
        AtomicReference<SnsInfo> mi = new AtomicReference<>();
        SDKAPI.getIns().getSnsInfo("mi", (code, info, msg) -> mi.set(info));
        // waitFor keeps polling until getSnsInfo's callback has stored a non-null info.
        waitFor(() -> mi.get() != null);
        assertTrue(mi.get().indentity.startsWith("mi:"));

        Results r = new Results();
        SDKAPI.getIns().loginBySnsInfo(mi.get(), r);
        assertEquals(0, r.await());
        String uid = userId(r);

        // -99 is a sentinel for "no callback yet"; it is reset before each reuse so every wait
        // sees only the next answer.
        AtomicInteger checked = new AtomicInteger(-99);
        SDKAPI.getIns().checkSnsInfo(mi.get(), (code, msg) -> checked.set(code));
        waitFor(() -> checked.get() != -99);
        assertEquals(0, checked.get());

        AtomicReference<SnsInfo> hw = new AtomicReference<>();
        SDKAPI.getIns().getSnsInfo("huawei5", (code, info, msg) -> hw.set(info));
        waitFor(() -> hw.get() != null);
        checked.set(-99);
        SDKAPI.getIns().checkSnsInfo(hw.get(), (code, msg) -> checked.set(code));
        waitFor(() -> checked.get() != -99);
        // The second identity has not been attached to any user yet, so checking it must give a
        // nonzero code.
        assertNotEquals("not bound yet", 0, checked.get());

        AtomicInteger bound = new AtomicInteger(-99);
        // Attaches the second identity to uid from the first login; the same check then returns 0.
        SDKAPI.getIns().bindBySnsId(hw.get(), uid, (code, msg) -> bound.set(code));
        waitFor(() -> bound.get() != -99);
        assertEquals(0, bound.get());
        checked.set(-99);
        SDKAPI.getIns().checkSnsInfo(hw.get(), (code, msg) -> checked.set(code));
        waitFor(() -> checked.get() != -99);
        assertEquals(0, checked.get());
    }

    /** Once getSnsInfo has its answer, success or failure, later logins reach their own listeners. */
    @Test
    public void snsInfoHookEndsWithItsAnswer() {
        AtomicInteger answers = new AtomicInteger();
        SDKAPI.getIns().getSnsInfo("vivo", (code, info, msg) -> answers.incrementAndGet());
        waitFor(() -> answers.get() == 1);
        Results honor = new Results();
        SDKAPI.getIns().loginByType("honor", honor);
        assertEquals(0, honor.await());

        // The stub is looked up by name and shared, so cancelling is undone in finally; with it
        // set, the second getSnsInfo ends in a failure answer.
        VendorSignIn.get("vivo").setUserCancels(true);
        try {
            SDKAPI.getIns().getSnsInfo("vivo", (code, info, msg) -> answers.incrementAndGet());
            waitFor(() -> answers.get() == 2);
        } finally {
            VendorSignIn.get("vivo").setUserCancels(false);
        }
        Results bad = new Results();
        // A failing password login must reach its own listener bad, and answers staying at 2 shows
        // neither getSnsInfo callback ran again.
        SDKAPI.getIns().loginByPwd(newPhone(), "wrong-password", bad);
        assertNotEquals(0, bad.await());
        assertEquals(2, answers.get());
    }
}
