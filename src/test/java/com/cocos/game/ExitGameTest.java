/*
 * Launches the app, runs initSDK, then installs AppStart's exit trap and calls exitGameProgram.
 * The trapped exit(0) must surface as an Exit somewhere in the thrown cause chain, and the
 * activity must be finishing. The trap is removed and the exit subscription restored before the
 * asserts. A later SDKAPI exit then checks that the callback still fires with code 0.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKWrapper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventConsts;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import host.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ExitGameTest {

    @Test
    public void exitEndsTheGameThroughThePlugInsExitPath() throws Exception {
        GameServer.start();
        AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
        BridgeJS.initSDK("{\"server\":\"" + GameServer.url() + "\"}");
        AppStart.settle();
        AppStart.ExitTrap.install();
        // Stays null if nothing is thrown, which the first assert then reports as exit not
        // reached.
        AppStart.ExitTrap.Exit exit = null;
        try {
            BridgeJS.exitGameProgram("{}");
            AppStart.settle();
        } catch (Throwable t) {
            // find walks the cause chain, so an Exit wrapped by the SDK's own exception handling
            // is still found.
            exit = AppStart.ExitTrap.find(t);
        } finally {
            // The security manager is removed in finally, so even a failed run leaves later tests
            // able to exit normally.
            System.setSecurityManager(null);
            resubscribeExit();
        }
        assertNotNull("System.exit was not reached", exit);
        assertEquals(Integer.valueOf(0), AppStart.ExitTrap.first);
        assertTrue(act.isFinishing());

        // Later exits in this JVM still reach the game, once.
        final List<Integer> codes = new ArrayList<>();
        SDKAPI.getIns().exit(new SDKCallBack.Exit() {
            @Override
            public void callback(int code) {
                codes.add(code);
            }
        });
        AppStart.settle();
        // List.of(0) also fails if the callback ran a second time or with another code.
        assertEquals(List.of(0), codes);
    }

    /**
     * The trap's throw ends ThirdSDKWrapper's THIRD_SDK_EXIT subscription (it runs inside it);
     * the tests after this one in the same JVM get a new one.
     */
    private static void resubscribeExit() throws Exception {
        // callExit is private, so it is fetched by reflection and made accessible once, outside
        // the handler.
        final Method callExit = ThirdSDKWrapper.class.getDeclaredMethod("callExit", LoginEventData.Login.class);
        callExit.setAccessible(true);
        EventBus.subscribe(EventConsts.THIRD_SDK_EXIT, new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login data) {
                try {
                    callExit.invoke(ThirdSDKWrapper.get(), data);
                } catch (Exception e) {
                    // Reflection failures are checked exceptions that call cannot throw, so they
                    // are rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
