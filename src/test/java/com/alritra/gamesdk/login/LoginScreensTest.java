/*
 * Walks the login screens as a user would: setUp starts the game, and each test follows the
 * activities the SDK opens, typing into and clicking views by id name. It covers the login-way
 * list and SMS login, then registration, password reset and password login. It also covers binding
 * a phone after a channel login, the saved-account list with switch and logout, auto-login with
 * the last token, and a code reply arriving after its screen is destroyed. Errors are checked
 * through the latest toast, and successes through Results and the reply's result object.
 */
package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.cocos.game.AppActivity;
import com.cocos.game.BridgeJS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private AppActivity game;

    @Before
    public void setUp() {
        game = startGame();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginWaysThenSmsLogin() throws Exception {
        Results r = new Results();
        // login opens the login-way screen; the listener only hears a code once a login finishes.
        SDKAPI.getIns().login(r);
        AlriTraPreLoginAct ways = started(AlriTraPreLoginAct.class);
        // Each button's tag names its login type in display order, and the view with id danji must
        // be visible.
        assertEquals("tyAccount", view(ways, "login_btn_0").getTag());
        assertEquals("mi", view(ways, "login_btn_1").getTag());
        assertEquals("huawei5", view(ways, "login_btn_2").getTag());
        assertEquals(View.VISIBLE, view(ways, "danji").getVisibility());
        click(ways, "login_btn_0");
        AlriTraLoginAct sms = started(AlriTraLoginAct.class);

        // Asking for a code with no phone typed must show the sdk_input_error_00 text; settle is
        // used because no reply is awaited.
        click(sms, "get_sms_code");
        settle();
        assertEquals(ways.getString("sdk_input_error_00"), toast());

        String phone = newPhone();
        type(sms, "account", phone);
        String code = codeFor(sms, phone);
        // Appending a 9 makes the code wrong, so the screen must show its error toast and report
        // nothing to the listener.
        type(sms, "sms_code", code + "9");
        click(sms, "login_btn");
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(r.codes.isEmpty());

        type(sms, "sms_code", code);
        click(sms, "login_btn");
        assertEquals(0, r.await());
        assertEquals(phone, new JSONObject(r.msg()).getJSONObject("result").getString("mobile"));
        // A successful login closes both the SMS screen and the login-way screen.
        assertTrue(sms.isFinishing() && ways.isFinishing());
    }

    @Test
    public void registerResetPasswordAndPasswordLogin() throws Exception {
        Results r = new Results();
        SDKCallBacks.getIns().addLoginListener(r);
        // start opens the password screen from the game activity; the regist and forgot_pwd views
        // lead to the other screens.
        AlriTraPwdLoginAct.start(game, null);
        AlriTraPwdLoginAct pwd = started(AlriTraPwdLoginAct.class);
        click(pwd, "regist");
        AlriTraRegistAct regist = started(AlriTraRegistAct.class);
        String phone = newPhone();
        type(regist, "account", phone);
        // Submitting with no code typed must be refused with a toast, which is read after settle.
        click(regist, "submit");
        settle();
        assertEquals("请输入验证码", toast());
        type(regist, "code", codeFor(regist, phone));
        click(regist, "submit");
        // Registration reports success to the listener as a login with code 0.
        assertEquals(0, r.await());

        AlriTraPwdLoginAct.start(game, null);
        pwd = started(AlriTraPwdLoginAct.class);
        click(pwd, "forgot_pwd");
        AlriTraResetPwdAct reset = started(AlriTraResetPwdAct.class);
        type(reset, "account", phone);
        type(reset, "code", codeFor(reset, phone));
        type(reset, "password", "abc123456");
        // Cleared before each submit so that await waits for that submit's own code.
        r.codes.clear();
        click(reset, "submit");
        assertEquals(0, r.await());

        AlriTraPwdLoginAct.start(game, null);
        pwd = started(AlriTraPwdLoginAct.class);
        type(pwd, "account", phone);
        // A wrong password must show the error toast and leave codes empty.
        type(pwd, "password", "abc1234567");
        r.codes.clear();
        click(pwd, "submit");
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertTrue(r.codes.isEmpty());
        type(pwd, "password", "abc123456");
        click(pwd, "submit");
        assertEquals(0, r.await());
    }

    @Test
    public void bindMobileAfterChannelLogin() throws Exception {
        Results r = new Results();
        SDKCallBacks.getIns().addLoginListener(r);
        BridgeJS.loginByXiaoMi();
        assertEquals(0, r.await());
        // A channel account starts with an empty mobile in result.
        assertEquals("", new JSONObject(r.msg()).getJSONObject("result").getString("mobile"));
        r.codes.clear();

        SDKAPI.getIns().bindAccountByMobile(r);
        AlriTraBindMobAct bind = started(AlriTraBindMobAct.class);
        String phone = newPhone();
        type(bind, "account", phone);
        String code = codeFor(bind, phone);
        // A leading 1 makes the code wrong, and the bind screen must stay open for another try.
        type(bind, "sms_code", "1" + code);
        click(bind, "submit");
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(bind.isFinishing());
        type(bind, "sms_code", code);
        click(bind, "submit");
        assertEquals(0, r.await());
        assertEquals(phone, new JSONObject(r.msg()).getJSONObject("result").getString("mobile"));
    }

    @Test
    public void localAccountsSwitchAndLogout() throws Exception {
        String phone = newPhone();
        // Creates a saved account first, so the switch list contains a row for this uid.
        String uid = LoginByTokenTest.smsAccount(phone).getString("userId");

        Results r = new Results();
        SDKAPI.getIns().showLocalAccount(r);
        // Picking the account's row logs in with code 0.
        pick(started(AlriTraSwitchAccount.class), uid);
        assertEquals(0, r.await());

        r.codes.clear();
        SDKAPI.getIns().switchAccount(r);
        AlriTraLogoutAct logout = started(AlriTraLogoutAct.class);
        // The logout screen's tip text contains the current uid.
        assertTrue(((TextView) view(logout, "tip_text")).getText().toString().contains(uid));
        click(logout, "logout");
        assertEquals(3, r.await());

        // After logout, picking the same account opens the password screen with the account's
        // phone filled in.
        SDKAPI.getIns().showLocalAccount(r);
        pick(started(AlriTraSwitchAccount.class), uid);
        AlriTraPwdLoginAct pwd = started(AlriTraPwdLoginAct.class);
        waitFor(() -> phone.equals(((TextView) view(pwd, "account")).getText().toString()));
    }

    @Test
    public void autoLoginUsesTheLastTokenUntilLogout() throws Exception {
        String uid = LoginByTokenTest.smsAccount(newPhone()).getString("userId");
        Results r = new Results();
        // login(true, ...) logs in as the last account without showing a screen and reports that
        // account's userId.
        SDKAPI.getIns().login(true, r);
        assertEquals(0, r.await());
        assertEquals(uid, new JSONObject(r.msg()).getJSONObject("result").getString("userId"));
        // After logout the same call opens the login-way screen instead.
        SDKAPI.getIns().logout();
        SDKAPI.getIns().login(true, r);
        started(AlriTraPreLoginAct.class);
    }

    @Test
    public void codeReplyAfterScreenClosedIsIgnored() {
        List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions raised on this thread, so a late reply that throws on the destroyed
        // screen fails the assertion below.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ActivityController<AlriTraResetPwdAct> screen = Robolectric.buildActivity(AlriTraResetPwdAct.class).setup();
            type(screen.get(), "account", newPhone());
            click(screen.get(), "get_sms_code");
            // The screen is destroyed before the code reply can arrive, and settle then lets that
            // reply be handled.
            screen.pause().stop().destroy();
            settle();
        } finally {
            // Restores the handler even if building or driving the screen throws.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    private static void pick(AlriTraSwitchAccount list, String uid) {
        ListView lv = view(list, "list");
        // Matches on String.valueOf of each adapter item and clicks the first row containing the
        // uid; if none does, it throws AssertionError.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (String.valueOf(lv.getAdapter().getItem(i)).contains(uid)) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("account " + uid + " not listed");
    }
}
