package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKWrapper;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.GameServer;

/**
 * The start: the server stand-in, the app with AppActivity launched, then the JS layer's calls
 * played from a file (-Dstart.file, one `methodName arg1 arg2 …` per line) against BridgeJS.
 * Arguments split at spaces; "quoted text" is one argument; an argument starting with { or [
 * takes the rest of the line; $SERVER is the server stand-in's URL, $TOKEN the token of the last
 * login (SDKWrapper.getToken). `#` starts a comment;
 * `@grant` grants the app's runtime permissions (the player tapping "allow").
 * Not a *Test: run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Before the app is created: analytics and push-token uploads go to the server stand-in. */
    @BeforeClass
    public static void pointUploadsHere() {
        // @BeforeClass runs before Robolectric creates the application, which is when these
        // properties have to be set.
        System.setProperty("ga.server.url", GameServer.url());
        System.setProperty("push.token.url", "http://127.0.0.1:" + GameServer.port());
    }

    @Test
    public void play() throws Throwable {
        String file = System.getProperty("start.file", "start/example.txt");
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        GameServer.start();
        System.out.println("server stand-in at " + GameServer.url());
        // From here on, System.exit from the app throws ExitTrap.Exit instead of ending the JVM.
        ExitTrap.install();
        try {
            run(lines);
        } finally {
            // Removing the manager succeeds only because ExitTrap allows every permission. Without
            // this, a later exit in the same JVM would still be trapped.
            System.setSecurityManager(null);
        }
    }

    private static void run(List<String> lines) throws Throwable {
        Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        System.out.println("app up: " + AppActivity.Instance.getClass().getName());
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                if (line.equals("@grant")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    // The token is read again for each line, so $TOKEN follows the latest login.
                    // Before any login it becomes empty.
                    String token = SDKWrapper.getInstance().getToken();
                    Object result = call(line.replace("$SERVER", GameServer.url())
                            .replace("$TOKEN", token == null ? "" : token));
                    if (result != null) {
                        System.out.println("< " + result);
                    }
                }
                // Settling after every line lets asynchronous results and scripts finish before
                // the next call.
                settle();
            } catch (Throwable t) {
                // An exit may reach here wrapped inside other exceptions, so the cause chain is
                // searched. Any other failure ends the run.
                ExitTrap.Exit e = ExitTrap.find(t);
                if (e == null) {
                    throw t;
                }
                settleQuietly();
                // The first status is reported rather than e.status, because later exits come from
                // crash handlers.
                System.out.println("exit(" + ExitTrap.first + ")");
                return;
            }
        }
    }

    /** Calls BridgeJS's static method of that name, as the engine's JS bridge does. */
    static Object call(String line) throws Exception {
        List<String> parts = split(line);
        String name = parts.remove(0);
        // The first public static method whose name and argument count both match is chosen.
        // Overloads with the same count are not told apart.
        for (Method m : BridgeJS.class.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == parts.size()) {
                Object[] args = new Object[parts.size()];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < args.length; i++) {
                    args[i] = convert(parts.get(i), types[i]);
                }
                try {
                    return m.invoke(null, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // The method's own exception is rethrown unwrapped, so an ExitTrap.Exit keeps
                    // its type for run().
                    if (e.getCause() instanceof Exception) {
                        throw (Exception) e.getCause();
                    }
                    throw (Error) e.getCause();
                }
            }
        }
        throw new IllegalArgumentException("BridgeJS has no static " + name + " with " + parts.size() + " arguments");
    }

    /**
     * Only these primitives are parsed. Every other parameter type receives the text unchanged. A
     * bad number throws NumberFormatException.
     */
    private static Object convert(String s, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(s);
        } else if (type == long.class) {
            return Long.parseLong(s);
        } else if (type == boolean.class) {
            // Any text other than "true" (in any case) gives false.
            return Boolean.parseBoolean(s);
        } else if (type == double.class) {
            return Double.parseDouble(s);
        } else if (type == float.class) {
            return Float.parseFloat(s);
        }
        return s;
    }

    /**
     * Example: `initSDK {"server":"a b"}` gives ["initSDK", "{\"server\":\"a b\"}"], and `copyText
     * "invite 8K2Q"` gives ["copyText", "invite 8K2Q"]. A quote counts only at the start of an
     * argument.
     */
    static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
            } else if (c == '{' || c == '[') {
                out.add(line.substring(i).trim());
                break;
            } else if (c == '"') {
                int end = line.indexOf('"', i + 1);
                // An unclosed quote takes the rest of the line, and i then passes the end, which
                // stops the loop.
                end = end < 0 ? line.length() : end;
                out.add(line.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = i;
                while (end < line.length() && line.charAt(end) != ' ' && line.charAt(end) != '\t') {
                    end++;
                }
                out.add(line.substring(i, end));
                i = end;
            }
        }
        return out;
    }

    /**
     * Lets the main looper, the background threads and the game thread run until nothing has
     * happened for a while (or 15 s pass).
     */
    static void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        int seen = CocosJavascriptJavaBridge.total();
        // Settling requires 8 rounds in a row, at least 400 ms, with an idle main looper and no
        // new JS script. Any activity resets the count.
        while (quiet < 8 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            drainGameThread();
            Thread.sleep(50);
            int now = CocosJavascriptJavaBridge.total();
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle && now == seen ? quiet + 1 : 0;
            seen = now;
        }
    }

    private static void settleQuietly() {
        try {
            settle();
        } catch (Throwable ignored) {
            // the app has ended
        }
    }

    /**
     * A task queued behind the game thread's pending work shows when that work has run. A stuck
     * game thread costs up to 5 s per round rather than failing.
     */
    static void drainGameThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        CocosHelper.runOnGameThread(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    /** Stops System.exit so the run can report it (a SecurityManager still does so on Java 17). */
    static final class ExitTrap extends SecurityManager {
        static final class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                super("exit(" + status + ")");
                this.status = status;
            }
        }

        static Exit find(Throwable t) {
            for (; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    return (Exit) t;
                }
            }
            return null;
        }

        static void install() {
            first = null;
            // An existing ExitTrap is reused instead of being stacked. first is still reset on
            // every install.
            if (!(System.getSecurityManager() instanceof ExitTrap)) {
                System.setSecurityManager(new ExitTrap());
            }
        }

        /** The status of the first exit call since install(): later ones come from crash handlers. */
        static volatile Integer first;

        @Override
        public void checkExit(int status) {
            if (first == null) {
                first = status;
            }
            // Every exit call throws, including the later ones, so no exit can end the JVM.
            throw new Exit(status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }
}
