package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.ninestudio.csapp.mi.R;
import com.alritra.pushbase.manager.SDKManager;
import com.alritra.pushbase.params.PushEnum;
import com.calrivik.log.adapter.DbAdapter;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import host.GameServer;

/** BridgeJS's static methods, called by name as the game's JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJSTest {
    private AppActivity act;
    private int seen;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        act = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppStart.settle();
        seen = CocosJavascriptJavaBridge.total();
    }

    /**
     * Takes the last (total - seen) entries of the script list; for example, with 12 scripts
     * listed, a total of 12 and seen 10, it returns entries 10 and 11.
     */
    private List<String> newScripts() {
        List<String> all = CocosJavascriptJavaBridge.scripts();
        return all.subList(all.size() - (CocosJavascriptJavaBridge.total() - seen), all.size());
    }

    private void initSdk() throws Exception {
        BridgeJS.initSDK("{\"server\":\"" + GameServer.url() + "\",\"version\":\"6.5.0\"}");
        AppStart.settle();
    }

    @Test
    public void startLoadsThePlugInsAndShowsTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals(act, AppActivity.Instance);
        List<String> configured = Arrays.asList(act.getString(R.string.alritra_all_sdk).split(","));
        assertTrue(SDKAPI.getIns().getRegistLoginTypes().containsAll(Arrays.asList("mi", "huawei5", "nearme", "vivo", "honor")));
        assertTrue(com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager.getIns().getSdkNames().containsAll(configured));
    }

    @Test
    public void agreeingToPrivacyStartsPush() throws Exception {
        BridgeJS.onAgreePrivicy();
        AppStart.settle();
        assertEquals(PushEnum.UPUSH, SDKManager.getInstance().getPushParams().getPush());
        assertEquals(act.getString(R.string.growsdk_anroid_push_projectId), SDKManager.getInstance().getPushParams().getProjectId());
    }

    @Test
    public void initSdkTakesTheServerFromGameInfoAndFetchesTheLoginConfig() throws Exception {
        initSdk();
        SDKWrapper w = SDKWrapper.getInstance();
        assertEquals(GameServer.url(), w.getServer());
        assertEquals(act.getString(R.string.alritra_appId), w.getAppId());
        assertEquals(act.getString(R.string.ty_intClientId), w.getClientId());
        assertEquals(act, w.getAct());
        assertNotNull(w.getLoginConfig());
        // Bugly is up: its log keeps the line for crash reports.
        BridgeJS.nativeLog("game", "boss 3 beaten");
    }

    @Test
    public void initSdkWithoutServerIsRefusedAndLogged() throws Exception {
        String before = SDKWrapper.getInstance().getServer();
        BridgeJS.initSDK("{\"version\":\"6.5.0\"}");
        AppStart.settle();
        assertEquals(before, SDKWrapper.getInstance().getServer());
        // With |=, the check passes if any log line under that tag holds the message.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("initTYSDK")) {
            logged |= item.msg.contains("server must not be empty");
        }
        assertTrue(logged);
        assertFalse(act.isFinishing());
    }

    @Test
    public void checkPermissionRefusedSendsTheLoginFailure() throws Exception {
        assertEquals(0, BridgeJS.checkPermission());
        AppStart.settle();
        assertEquals(Arrays.asList("and.SDK.onLoginResult({\"code\":-1,\"userId\":0});"), newScripts());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seen = CocosJavascriptJavaBridge.total();
        assertEquals(1, BridgeJS.checkPermission());
        AppStart.settle();
        assertTrue(newScripts().isEmpty());
    }

    @Test
    public void systemInfoAndClientIdGoToTheGame() throws Exception {
        BridgeJS.getSystemInfo();
        AppStart.settle();
        String js = newScripts().get(0);
        assertTrue(js, js.startsWith("and.SDK.onGetSystemInfo(") && js.endsWith(");"));
        JSONObject info = new JSONObject(js.substring("and.SDK.onGetSystemInfo(".length(), js.length() - 2));
        assertEquals("41", info.getString("appVersion"));
        assertEquals("false", info.getString("isDebug"));
        assertEquals(act.getString(R.string.ty_intClientId), BridgeJS.getNativeClientID());
    }

    @Test
    public void copyTextFillsTheClipboard() throws Exception {
        initSdk();
        BridgeJS.copyText("invite 8K2Q");
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite 8K2Q", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nativeGaStoresEventsWithValuesAsStrings() throws Exception {
        BridgeJS.initNativeGA("android", "mi", "6.5.0");
        BridgeJS.nativeGA("c_open_ui", "{\"lv\":3,\"vip\":true,\"o\":{\"a\":1}}");
        AppStart.settle();
        String[] rows = DbAdapter.getInstance().generateDataString("events", 1000);
        JSONArray events = new JSONArray(URLDecoder.decode(rows[1].substring("data_list=".length()), "UTF-8"));
        JSONObject open = null;
        boolean started = false;
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            started |= "c_native_start".equals(e.getString("event"));
            if ("c_open_ui".equals(e.getString("event"))) {
                open = e.getJSONObject("properties");
            }
        }
        assertTrue(started);
        assertEquals("3", open.get("lv"));
        assertEquals("true", open.get("vip"));
        assertEquals("{\"a\":1}", open.get("o"));
    }

    @Test
    public void playVibrateVibrates() {
        BridgeJS.playVibrate(200);
        Vibrator v = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(v).isVibrating());
        assertEquals(200, shadowOf(v).getMilliseconds());
    }
}
