/*
 * Drives SDKAPI's login calls end to end against the GameServer that LoginHarness.startGame brings
 * up in setUp. It covers password login after setting a password by SMS, refusal of an empty phone
 * and of a wrong code, binding a phone to a Huawei-channel account, and the v6 code request.
 * Replies arrive asynchronously, so each test stores the callback's code or data in an atomic and
 * blocks in waitFor. SMS codes are read back with LoginRoutes.lastCode.
 */
package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.cocos.game.BridgeJS;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    @Before
    public void setUp() {
        startGame();
    }

    /**
     * Waits for the latest login code and accepts only a failure; 0 is success and 3 is logged
     * out, so neither may be returned.
     */
    private static int failureOf(Results r) {
        int code = r.await();
        assertNotEquals(0, code);
        assertNotEquals(3, code);
        return code;
    }

    @Test
    public void passwordLogin() throws Exception {
        String phone = newPhone();
        LoginByTokenTest.smsAccount(phone);
        // -99 marks "no reply yet", so any real code, success or failure, ends the wait.
        AtomicInteger sent = new AtomicInteger(-99);
        SDKAPI.getIns().requestLoginVerifyCode(phone, (code, data, msg) -> sent.set(code));
        waitFor(() -> sent.get() != -99);
        ViewEventData.LoginClick reset = new ViewEventData.LoginClick();
        reset.account = phone;
        reset.smsCode = LoginRoutes.lastCode(phone);
        reset.password = "pass1234";
        AtomicReference<JSONObject> done = new AtomicReference<>();
        // Sets the password through LoginNetMsgCenter directly, using the code just issued; the
        // test only waits for a reply and does not check its content.
        LoginNetMsgCenter.getInstance().setPwdByVerifyCode(null, reset, null).subscribe(done::set);
        waitFor(() -> done.get() != null);

        Results bad = new Results();
        // A password with one extra character must fail before the correct one succeeds.
        SDKAPI.getIns().loginByPwd(phone, "pass12345", bad);
        failureOf(bad);
        Results r = new Results();
        SDKAPI.getIns().loginByPwd(phone, "pass1234", r);
        assertEquals(0, r.await());
        // The success message is the server reply, and its result.mobile must be the phone that
        // logged in.
        assertEquals(phone, new JSONObject(r.msg()).getJSONObject("result").getString("mobile"));
    }

    @Test
    public void verifyCodeLoginRefusesBadPhoneAndWrongCode() {
        AtomicInteger sent = new AtomicInteger(-99);
        // An empty phone must still produce a callback, and with a nonzero code.
        SDKAPI.getIns().requestLoginVerifyCode("", (code, data, msg) -> sent.set(code));
        waitFor(() -> sent.get() != -99);
        assertNotEquals(0, sent.get());

        String phone = newPhone();
        sent.set(-99);
        SDKAPI.getIns().requestLoginVerifyCode(phone, (code, data, msg) -> sent.set(code));
        waitFor(() -> sent.get() != -99);
        Results r = new Results();
        // Appending a digit to the issued code makes it wrong.
        SDKAPI.getIns().loginByVerifyCode(phone, LoginRoutes.lastCode(phone) + "0", r);
        failureOf(r);
    }

    @Test
    public void bindByVerifyCodeThenCheckIsBound() throws Exception {
        Results r = new Results();
        // The listener is registered before the bridge's Huawei login, so it receives that login's
        // code 0.
        SDKCallBacks.getIns().addLoginListener(r);
        BridgeJS.loginByHuawei();
        assertEquals(0, r.await());
        String token = SDKWrapper.getInstance().getToken();

        AtomicReference<JSONObject> before = new AtomicReference<>();
        SDKAPI.getIns().checkUserIsBindMobile(token, (code, data, msg) -> before.set(data));
        waitFor(() -> before.get() != null);
        // A new channel account starts unbound.
        assertEquals(false, before.get().getJSONObject("result").getBoolean("isBind"));

        String phone = newPhone();
        AtomicInteger sent = new AtomicInteger(-99);
        SDKAPI.getIns().requestBindVerifyCode(phone, "86", (code, data, msg) -> sent.set(code));
        waitFor(() -> sent.get() != -99);
        assertEquals(0, sent.get());
        // await returns the latest code once any exists, so the old 0 is cleared to make it wait
        // for the bind result.
        r.codes.clear();
        SDKAPI.getIns().bindByVerifyCode(phone, LoginRoutes.lastCode(phone), r);
        assertEquals(0, r.await());

        AtomicReference<JSONObject> after = new AtomicReference<>();
        SDKAPI.getIns().checkUserIsBindMobile(SDKWrapper.getInstance().getToken(), (code, data, msg) -> after.set(data));
        waitFor(() -> after.get() != null);
        assertEquals(phone, after.get().getJSONObject("result").getString("mobile"));
    }

    @Test
    public void v6CodeAndLoginTypes() {
        String phone = newPhone();
        AtomicInteger sent = new AtomicInteger(-99);
        // This callback takes only a code and a message, and a successful request must also leave
        // a code in LoginRoutes for the phone.
        SDKAPI.getIns().getV6VerfyCode(phone, "86", (code, msg) -> sent.set(code));
        waitFor(() -> sent.get() != -99);
        assertEquals(0, sent.get());
        assertNotNull(LoginRoutes.lastCode(phone));
        // The listed login types must include both tyAccount and mi.
        assertTrue(SDKAPI.getIns().getRegistLoginTypes().contains("tyAccount"));
        assertTrue(SDKAPI.getIns().getRegistLoginTypes().contains("mi"));
    }
}
