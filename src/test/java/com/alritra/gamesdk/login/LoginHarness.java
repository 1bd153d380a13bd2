/*
 * Static helpers shared by the login tests. startGame brings up GameServer, AppActivity and
 * BridgeJS.initSDK. The other helpers poll for async results, open the activity the SDK launched
 * next, drive its views by resource name, and search scripts sent through
 * CocosJavascriptJavaBridge. Every wait goes through waitFor, which idles the main looper between
 * checks so callbacks posted there run on the test thread. Results collects login callbacks so a
 * test can await the latest code.
 */
package com.alritra.gamesdk.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.util.ResourceUtil;
import com.cocos.game.AppActivity;
import com.cocos.game.BridgeJS;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.GameServer;
import host.LoginRoutes;

/**
 * Starts the app as the game does (activity up, BridgeJS.initSDK with the server stand-in) and
 * helps the login tests wait for the server's answers.
 */
final class LoginHarness {
    private LoginHarness() {
    }

    static AppActivity startGame() {
        GameServer.start();
        AppActivity act = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The config JSON carries only the server URL, which points the SDK at GameServer.
        BridgeJS.initSDK("{\"server\":\"" + GameServer.url() + "\"}");
        // initSDK finishes asynchronously, and a non-null login config marks it as ready.
        waitFor(() -> SDKWrapper.getInstance().getLoginConfig() != null);
        return act;
    }

    static void waitFor(BooleanSupplier done) {
        // Uses a ten-second wall-clock deadline; each round idles the looper, checks the
        // condition, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is read after idling, so work just posted to the main looper has
            // already run.
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Lets the main looper and the server settle when nothing is expected to arrive. */
    static void settle() {
        // Runs thirty rounds of idle plus a 10 ms sleep, about 300 ms in all, with no condition to
        // stop early.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the SDK started last, created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Class<T> cls) {
        Intent[] next = new Intent[1];
        // The intent that ended the wait is kept through the assignment inside the condition,
        // because getNextStartedActivity removes each intent it returns.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = next[0];
        // Fails with the class that was actually started if it is not the one expected.
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // The activity is built from the SDK's own intent, so its extras reach onCreate.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <V extends View> V view(Activity act, String id) {
        // Ids are looked up by resource name through ResourceUtil, so tests use the names from the
        // layouts.
        return act.findViewById(ResourceUtil.getId(act, id));
    }

    static void type(Activity act, String id, String text) {
        TextView v = view(act, id);
        v.setText(text);
    }

    static void click(Activity act, String id) {
        view(act, id).performClick();
    }

    /** Asks for an SMS code on the screen's code button and reads it from the server stand-in. */
    static String codeFor(Activity act, String phone) {
        click(act, "get_sms_code");
        // The code is read from LoginRoutes, keyed by phone, once the request has reached
        // GameServer.
        waitFor(() -> LoginRoutes.lastCode(phone) != null);
        return LoginRoutes.lastCode(phone);
    }

    static String lastScript(String prefix) {
        List<String> scripts = CocosJavascriptJavaBridge.scripts();
        // Searches from newest to oldest, so the latest matching script wins; returns null when
        // none matches.
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).startsWith(prefix)) {
                return scripts.get(i);
            }
        }
        return null;
    }

    /** True when a script sent after mark (CocosJavascriptJavaBridge.total() then) contains part. */
    static boolean sentSince(int mark, String part) {
        List<String> kept = CocosJavascriptJavaBridge.scripts();
        // total() counts every script ever sent, while scripts() may hold fewer, so the count is
        // capped at the list size. For example, with mark 10, total 14 and a list of 5, the last 4
        // scripts are checked.
        int fresh = Math.min(kept.size(), CocosJavascriptJavaBridge.total() - mark);
        for (String s : kept.subList(kept.size() - fresh, kept.size())) {
            if (s.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static String newPhone() {
        // Builds "13" plus nine zero-padded digits from microseconds mod 10^9, e.g. 1234567 gives
        // 13001234567, so calls at different microseconds get different 11-digit phones.
        return "13" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
    }

    /** A login listener that keeps what it is told. */
    static final class Results implements SDKCallBack.Login {
        /**
         * Copy-on-write lists let callbacks append while a test thread reads them.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final List<String> msgs = new CopyOnWriteArrayList<>();

        @Override
        public void callback(int code, String msg) {
            codes.add(code);
            msgs.add(msg);
        }

        /**
         * Returns the latest code once any has arrived; earlier codes stay in the list, so tests
         * clear codes before waiting for a new one.
         */
        int await() {
            waitFor(() -> !codes.isEmpty());
            return codes.get(codes.size() - 1);
        }

        /**
         * msgs grows in step with codes, so this is the message that belongs to the code await
         * returned.
         */
        String msg() {
            return msgs.get(msgs.size() - 1);
        }
    }
}
