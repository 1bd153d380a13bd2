/*
 * Checks three SDK behaviours. SDKCallBacks calls each login listener once, however often it or a
 * new object of the same anonymous class is registered. SDKWrapper.handledNetworkError tells I/O
 * failures from other exceptions and shows a toast for them. UserSourceHelper records decide an
 * account's source and whether it is listed.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alritra.gamesdk.login.UserSourceHelper;
import com.alritra.gamesdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKAPITest {

    @Test
    public void aCallerThatRegistersAgainHearsEachResultOnce() {
        final List<String> heard = new ArrayList<>();
        SDKCallBack.Login register = new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                heard.add("register " + code);
            }
        };
        SDKCallBack.Login game = gameListener(heard);
        SDKCallBacks.getIns().addLoginListener(game);
        SDKCallBacks.getIns().addLoginListener(game);
        // The same game listener is added twice, a different listener once, and then a new game
        // listener. Only two calls are expected, so listeners of the same class count once.
        SDKCallBacks.getIns().addLoginListener(register);
        // the game registers a new instance of its listener, as AloneHelper.init does each time
        SDKCallBacks.getIns().addLoginListener(gameListener(heard));
        SDKCallBacks.getIns().onLoginResult(3, "{}");
        assertEquals(2, heard.size());
        assertTrue(heard.contains("game 3") && heard.contains("register 3"));
    }

    /**
     * Each call returns a new object of one anonymous class, which is what the de-duplication
     * above is checked against.
     */
    private static SDKCallBack.Login gameListener(final List<String> heard) {
        return new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                heard.add("game " + code);
            }
        };
    }

    @Test
    public void onlyConnectionFailuresCountAsHandledNetworkErrors() {
        SDKWrapper w = SDKWrapper.getInstance();
        // A non-I/O exception returns false.
        assertFalse(w.handledNetworkError(new IllegalStateException("bad json")));
        assertTrue(w.handledNetworkError(new ConnectException("refused")));
        // The main looper is idled so that any posted toast has shown before the latest toast text
        // is compared with the ty_sdk_net_error_0 resource.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResourceUtil.getString(RuntimeEnvironment.getApplication(), "ty_sdk_net_error_0"),
                ShadowToast.getTextOfLatestToast());
        // A plain IOException counts as handled too, not only ConnectException.
        assertTrue(w.handledNetworkError(new IOException("reset")));
    }

    @Test
    public void theLoginTypeOfAnAccountDecidesItsSourceAndWhetherItIsListed() {
        // Each write must be committed. A tyGuest account is listed and an mi account is not,
        // while an id with no record at all is still listed.
        UserSourceHelper.write("70001", "tyGuest").commit();
        UserSourceHelper.write("70002", "mi").commit();
        assertEquals("tyGuest", LightModeHelper.getInstance().getTyUidSource("70001"));
        assertTrue(UserSourceHelper.visible("70001"));
        assertFalse(UserSourceHelper.visible("70002"));
        assertTrue(UserSourceHelper.visible("70003"));
    }
}
