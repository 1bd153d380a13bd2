/*
 * Covers token login through BridgeJS. Success reaches the game as an and.SDK.onLoginResult script
 * and is saved by LocalDataManager, and an unknown token gives a fixed failure payload. Logout and
 * LoginManager's recoding of failure codes are covered too. Scripts sent to the game are read from
 * CocosJavascriptJavaBridge, whose total() is taken before each action so that sentSince only
 * looks at later scripts. smsAccount is also used by other test classes to create a logged-in
 * phone account.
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
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.cocos.game.BridgeJS;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class LoginByTokenTest {

    @Before
    public void setUp() {
        startGame();
    }

    /** A phone account through the public SMS calls; returns its login reply's result. */
    static JSONObject smsAccount(String phone) throws Exception {
        // An array cell lets the lambda store the code; -99 means no reply yet.
        final int[] sent = {-99};
        SDKAPI.getIns().requestLoginVerifyCode(phone, (code, data, msg) -> sent[0] = code);
        waitFor(() -> sent[0] != -99);
        assertEquals(0, sent[0]);
        Results r = new Results();
        SDKAPI.getIns().loginByVerifyCode(phone, LoginRoutes.lastCode(phone), r);
        assertEquals(0, r.await());
        // The returned result object carries at least userId and token, which the callers use.
        return new JSONObject(r.msg()).getJSONObject("result");
    }

    @Test
    public void tokenLoginTellsTheGameAndSavesTheAccount() throws Exception {
        JSONObject user = smsAccount(newPhone());
        // Matching the quoted userId field picks this login's script out of any sent earlier.
        String mark = "\"userId\":\"" + user.getString("userId") + "\"";
        int before = CocosJavascriptJavaBridge.total();
        BridgeJS.loginByToken(user.getString("token"));
        waitFor(() -> sentSince(before, mark));
        // The regex strips the and.SDK.onLoginResult( prefix and the trailing ");", leaving only
        // the JSON argument.
        JSONObject js = new JSONObject(lastScript("and.SDK.onLoginResult(").replaceAll("^and\\.SDK\\.onLoginResult\\((.*)\\);$", "$1"));
        assertEquals(user.getString("userId"), js.getString("userId"));
        assertTrue(js.getString("token").length() > 0);
        LocalLoginDataWrapper saved = LocalDataManager.getIns().getUserInfoWrapperById(user.getString("userId"));
        assertNotNull(saved);
        // The token the game received must equal the saved one, not just be non-empty.
        assertEquals(js.getString("token"), saved.getToken());
    }

    @Test
    public void unknownTokenGivesTheFailurePayload() {
        // The exact script is expected: code -1 and a numeric userId of 0.
        String failure = "and.SDK.onLoginResult({\"code\":-1,\"userId\":0});";
        int before = CocosJavascriptJavaBridge.total();
        BridgeJS.loginByToken("no-such-token");
        waitFor(() -> sentSince(before, failure));
    }

    @Test
    public void logoutTellsTheGameClearsTokensKeepsAccounts() throws Exception {
        JSONObject user = smsAccount(newPhone());
        Results r = new Results();
        SDKCallBacks.getIns().addLoginListener(r);
        BridgeJS.loginByToken(user.getString("token"));
        // Waits for the token login, then clears its code so the next await returns the logout's
        // code.
        r.await();
        r.codes.clear();
        int before = CocosJavascriptJavaBridge.total();
        BridgeJS.logoutAccount();
        // 3 is the logged-out code.
        assertEquals(3, r.await());
        waitFor(() -> sentSince(before, "and.SDK.onLoginOut("));
        LocalLoginDataWrapper kept = LocalDataManager.getIns().getUserInfoWrapperById(user.getString("userId"));
        assertNotNull(kept);
        // Logout blanks the token both in the saved record and in SDKWrapper, while the account
        // record itself stays.
        assertEquals("", kept.getToken());
        assertEquals("", SDKWrapper.getInstance().getToken());
    }

    /** A server code that reads as "logged out" (3) must reach the game as a failure. */
    @Test
    public void failureCodesNeverReadAsLoggedInOrOut() {
        Results r = new Results();
        SDKCallBacks.getIns().addLoginListener(r);
        // loginFailed is given 3 and 0, the codes for logged out and success; the listener must
        // receive something other than each.
        LoginManager.getInstance().loginFailed(3, "x", null);
        LoginManager.getInstance().loginFailed(0, "y", null);
        waitFor(() -> r.codes.size() == 2);
        assertNotEquals(3, (int) r.codes.get(0));
        assertNotEquals(0, (int) r.codes.get(1));
        // singleLogin then delivers 0 as the third code.
        LoginManager.getInstance().singleLogin();
        waitFor(() -> r.codes.size() == 3);
        assertEquals(0, (int) r.codes.get(2));
    }
}
