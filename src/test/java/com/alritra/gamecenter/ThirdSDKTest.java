/*
 * Drives the game's third-party plug-ins end to end under Robolectric. setUp creates a real
 * AppActivity and initialises the SDK against the local game server, and each test calls an entry
 * point and reads what reaches the game, either through callbacks or through the scripts
 * CocosJavascriptJavaBridge records. The sub-login and exit tests undo their probe registrations
 * in finally by registering null under the same name. For asynchronous replies, waitScript keeps
 * draining the main looper and uses since to tell new scripts from ones seen before.
 */
package com.alritra.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alritra.gamecenter.android.third.ISUtil;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.YiDunZhiWenSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExLoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeMoreSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.cocos.game.AppActivity;
import com.cocos.game.BridgeJS;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.vendor.signin.VendorSignIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.GameServer;

/**
 * The plug-ins as the game reaches them: BridgeJS → AloneHelper → SDKAPI → EventBus →
 * ThirdSDKWrapper → plug-in → vendor stand-in → SDK server stand-in → and.SDK.* scripts.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdSDKTest {
    /**
     * Kept so the lifecycle test can drive the same activity through pause, stop, restart, resume
     * and a new intent.
     */
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        // The server starts first because initSDK is given its URL; idle then runs whatever setup
        // posted to the main looper.
        GameServer.start();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        BridgeJS.initSDK("{\"server\":\"" + GameServer.url() + "\"}");
        idle();
    }

    @Test
    public void listedPluginsLoadWithTheirRoles() {
        assertNotNull(PaySDKs.get().getSDK("weixin"));
        assertNotNull(PaySDKs.get().getSDK("ali.cn.app"));
        // YiDunZhiWenSDK starts the fingerprint on the activity's create
        assertNotNull(YiDunZhiWenSDK.getYiDunZhiWen());
        assertTrue(ThirdSDKManager.getIns().validateSdkName("mi"));
        // listed but without a class here: no login way may be offered for it
        ThirdSDKManager.getIns().attachSdk(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(), "360");
        assertFalse(ThirdSDKManager.getIns().validateSdkName("360"));
    }

    @Test
    public void subLoginTypeIsMatchedByName() {
        final LoginConfig.SdkInfo sub = new LoginConfig.SdkInfo();
        sub.name = "huawei5";
        // Registers a sub-login provider under mi whose only entry is named huawei5;
        // validateSubLoginType matches the requested type against these names.
        ExLoginSDKs.get().regist("mi", new SDKExLogin() {
            @Override
            public ArrayList<LoginConfig.SdkInfo> getExLoginType() {
                return new ArrayList<>(Arrays.asList(sub));
            }
        });
        try {
            assertTrue(ThirdSDKManager.getIns().validateSubLoginType("mi", "huawei5"));
            assertFalse(ThirdSDKManager.getIns().validateSubLoginType("mi", "vivo"));
        } finally {
            // Registering null removes the override, so other tests see mi as before.
            ExLoginSDKs.get().regist("mi", null);
        }
    }

    @Test
    public void channelLoginsEndWithTheServersUser() throws Exception {
        String[] entries = {"loginByXiaoMi", "loginByHuawei", "loginByOPPO", "loginByVIVO", "loginByHonor"};
        List<String> users = new ArrayList<>();
        for (String entry : entries) {
            // Snapshot of the recorded scripts, so waitScript only considers scripts produced by
            // this login.
            List<String> before = CocosJavascriptJavaBridge.scripts();
            // Each entry is a static no-argument method of BridgeJS, called by reflection so that
            // one loop covers all five channels.
            BridgeJS.class.getMethod(entry).invoke(null);
            // The argument of and.SDK.onLoginResult is the user as JSON.
            JSONObject user = new JSONObject(args(waitScript(before, "and.SDK.onLoginResult(")));
            assertTrue(entry, user.optLong("userId") > 0);
            // each vendor's player is an account of its own
            assertFalse(entry, users.contains(user.optString("userId")));
            users.add(user.optString("userId"));
        }
    }

    @Test
    public void cancelledChannelLoginGivesTheFailurePayload() throws Exception {
        VendorSignIn.get("honor").setUserCancels(true);
        try {
            List<String> before = CocosJavascriptJavaBridge.scripts();
            BridgeJS.loginByHonor();
            JSONObject payload = new JSONObject(args(waitScript(before, "and.SDK.onLoginResult(")));
            // A cancelled sign-in still reaches the game, with code -1 and user id 0.
            assertEquals(-1, payload.getInt("code"));
            assertEquals(0, payload.getInt("userId"));
        } finally {
            // Reset in finally so a failed assertion does not leave honor cancelling later logins.
            VendorSignIn.get("honor").setUserCancels(false);
        }
    }

    @Test
    public void logoutSignsTheChannelOut() {
        List<String> before = CocosJavascriptJavaBridge.scripts();
        BridgeJS.loginByVIVO();
        // Logout is only started after the login has reached the game, so there is a vivo session
        // to close.
        waitScript(before, "and.SDK.onLoginResult(");
        assertTrue(VendorSignIn.get("vivo").isSignedIn());
        before = CocosJavascriptJavaBridge.scripts();
        BridgeJS.logoutAccount();
        waitScript(before, "and.SDK.onLoginOut(");
        assertFalse(VendorSignIn.get("vivo").isSignedIn());
    }

    @Test
    public void exitTellsEveryPluginAndGivesTheGameZero() {
        final List<String> exited = new ArrayList<>();
        // The probe records which exit overload is called: "exit" for the plain one, "asked" for
        // the one given login data.
        DestroySDKs.get().regist("probe", new SDKDestroy() {
            @Override
            public void onActivityDestroy(Activity activity) {
            }

            @Override
            public void exit() {
                exited.add("exit");
            }

            @Override
            public void exit(LoginEventData.Login data) {
                exited.add("asked");
            }
        });
        final List<Integer> codes = new ArrayList<>();
        try {
            // alritra_third_exit names the SDK's own exit: no channel asks, all are closed
            SDKAPI.getIns().exit(new SDKCallBack.Exit() {
                @Override
                public void callback(int code) {
                    codes.add(code);
                }
            });
            // Runs the exit work posted to the main looper before the probe is removed and the
            // lists are checked.
            idle();
        } finally {
            DestroySDKs.get().regist("probe", null);
        }
        // Only the plain exit ran, once, and the game's callback got code 0 exactly once.
        assertEquals(Arrays.asList("exit"), exited);
        assertEquals(Arrays.asList(0), codes);
    }

    @Test
    public void thirdExtendReachesTheExtendPlugins() {
        final List<String> oaid = new ArrayList<>();
        SDKAPI.getIns().thirdExtend("getOaid", new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String msg) {
                oaid.add(code + ":" + msg);
            }
        });
        final List<String> fp = new ArrayList<>();
        SDKAPI.getIns().thirdExtend("GET_FINGERPOINT_ID", new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String msg) {
                fp.add(code + ":" + msg);
            }
        });
        // Drains the main looper so answers posted there arrive before the lists are checked.
        idle();
        // one answer each, from the plug-in that serves the command: no OAID service on this
        // device; the fingerprint SDK could not start (its NetEase settings are hidden)
        assertEquals(Arrays.asList("1:"), oaid);
        assertEquals(Arrays.asList("7000005:"), fp);
    }

    @Test
    public void fingerPointInfoAnswersFromYiDunZhiWen() {
        final List<Integer> codes = new ArrayList<>();
        SDKAPI.getIns().getFingerPointInfo(new SDKCallBack.FingerPointInfo() {
            @Override
            public void onFingerPointInfo(int code, String json, String msg) {
                codes.add(code);
            }
        });
        // Asserted without idling, so the answer must come during the call itself; the code is the
        // same one GET_FINGERPOINT_ID gives.
        assertEquals(Arrays.asList(7000005), codes);
    }

    @Test
    public void registeredPluginsGetEveryLifecycleEvent() {
        final List<String> events = new ArrayList<>();
        // One object implements both lifecycle interfaces and is registered in both registries, so
        // every event lands in one ordered list.
        class Probe implements SDKLife, SDKLifeMore {
            public void onResume(Activity a) { events.add("resume"); }
            public void onPause(Activity a) { events.add("pause"); }
            public void onActivityResult(GameEventData.ActivityResult r) { events.add("result"); }
            public void onNewIntent(Intent i) { events.add("intent"); }
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
            public void onRestart() { events.add("restart"); }
        }
        Probe probe = new Probe();
        LifeSDKs.get().regist("probe", probe);
        LifeMoreSDKs.get().regist("probe", probe);
        controller.pause().stop().restart().resume().newIntent(new Intent());
        idle();
        // Restarting an activity runs onRestart and then onStart, so "start" follows "restart";
        // "intent" is last because newIntent is the final call in the chain.
        assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "intent"), events);
    }

    @Test
    public void textHiddenInABitmapReadsBackWholeAndPixelOneKeepsItsColour() throws Exception {
        // "abcde" needs 12 pixels: a 3x3 bitmap must grow, a 4x4 one holds it as it is
        Bitmap small = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        // A round trip through hideTextToBmp and retrieveFromBmp must give back the whole text.
        assertEquals("abcde", ISUtil.retrieveFromBmp(ISUtil.hideTextToBmp(small, "abcde")));
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        bmp.setPixel(1, 0, Color.BLUE);
        // Reads pixel (1,0) of the returned bitmap, the one set to blue on a red background.
        int pixel1 = ISUtil.hideTextToBmp(bmp, "abcde").getPixel(1, 0);
        // Its red and blue components are still those of pure blue after the text is hidden.
        assertEquals(0, Color.red(pixel1));
        assertEquals(255, Color.blue(pixel1));
    }

    private static void idle() {
        // Runs every task queued on Robolectric's main looper; without this they stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The argument of and.SDK.x(arg); */
    private static String args(String script) {
        // Takes the text from the first '(' to the last ')':
        // "and.SDK.onLoginResult({"userId":5});" gives {"userId":5}, and any parentheses inside
        // the argument survive.
        return script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
    }

    /** The first script starting with prefix that came after the scripts in before. */
    private static String waitScript(List<String> before, String prefix) {
        // Polls for up to 15 seconds, draining the main looper on each round because replies are
        // posted there, and sleeping 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (String s : since(before)) {
                if (s.startsWith(prefix)) {
                    return s;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws, so the return after it is never reached.
        fail("no " + prefix + " after " + before);
        return null;
    }

    /** The engine stand-in keeps the last 50 scripts: new ones follow the overlap with before. */
    private static List<String> since(List<String> before) {
        List<String> after = CocosJavascriptJavaBridge.scripts();
        // Finds the largest k where the first k current scripts equal the last k scripts in
        // before; older scripts drop off the front of the 50-script list, so everything after that
        // overlap is new. For example, before [a,b,c] and now [b,c,d] give k=2 and return [d]. At
        // k=0 both sublists are empty and equal, which gives all current scripts.
        for (int k = Math.min(before.size(), after.size()); k >= 0; k--) {
            if (after.subList(0, k).equals(before.subList(before.size() - k, before.size()))) {
                return after.subList(k, after.size());
            }
        }
        return after;
    }
}
