/*
 * Robolectric tests that drive the pay flow through the JavaScript bridge and SDKAPI against the
 * local GameServer, set up with PayRoutes. They check which scripts reach JavaScript, what orders
 * the server records or cancels, which dialogs and toasts appear, and what the pay callback
 * receives. Scripts are found by prefix, and each match is added to the identity set seen, so a
 * later lookup only finds newer scripts; setUp seeds seen with every script emitted so far. The
 * await helper runs the main looper and sleeps until a condition holds or 15 seconds pass.
 * VendorBilling stubs decide whether the user pays, and tearDown turns the two the tests enable
 * back off.
 */
package com.alritra.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.view.AlriTraCardPayDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayFailedDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayWaitingDialog;
import com.alritra.gamesdk.dialog.view.CardLevel;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;
import com.alritra.gamesdk.util.QueryOrder;
import com.cocos.game.AppActivity;
import com.cocos.game.BridgeJS;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.vendor.billing.VendorBilling;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.GameServer;
import host.PayRoutes;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private static final String UID = "10001";
    /**
     * Compares by reference rather than equals, so a later script with the same text as an earlier
     * one still counts as new.
     */
    private final Set<String> seen = Collections.newSetFromMap(new IdentityHashMap<String, Boolean>());
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Stores each result as "code msg"; tests later cut off the first two characters to get the
     * JSON, which only works for one-character codes such as 0.
     */
    private final SDKCallBack.Pay pay = (code, msg) -> results.add(code + " " + msg);
    private AppActivity activity;

    @Before
    public void setUp() {
        GameServer.start();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The config JSON points the SDK at the local server; idling the main looper afterwards
        // runs the init work posted there before the uid is set.
        BridgeJS.initSDK("{\"server\":\"" + GameServer.url() + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        SDKWrapper.getInstance().setUid(UID);
        // Marks every script emitted during setup as seen, so script and assertNoScript only match
        // output produced by the test itself.
        seen.addAll(CocosJavascriptJavaBridge.scripts());
    }

    @After
    public void tearDown() {
        VendorBilling.get("weixin").setUserPays(false);
        VendorBilling.get("ali.cn.app").setUserPays(false);
    }

    @Test
    public void payTypesOfTheProductGoToJs() {
        BridgeJS.getPayReq("1001", "6", "60钻石", "60", "", "game-1");
        // The product has two pay types, so JavaScript is asked to choose; the object maps each
        // position, starting at "1", to a type name.
        assertEquals("and.SDK.onSelectPayType({\"1\":\"weixin\",\"2\":\"ali.cn.app\"});", script("and.SDK.onSelectPayType("));
    }

    @Test
    public void oneTypePaysAtOnceAndAnUnpaidOrderIsCancelled() {
        // Registers a product with a single pay type; with only one choice the SDK pays at once
        // and never sends a select script.
        PayRoutes.product("2001", "月卡", "30", "weixin");
        BridgeJS.getPayReq("2001", "30", "月卡", "1", "", "game-2");
        // The stub user does not pay, so the response is a cancellation and the order is then
        // cancelled on the server.
        assertEquals("and.SDK.onPayResponse(\"cancelled by user\");", script("and.SDK.onPayResponse("));
        await(() -> PayRoutes.isCancelled(PayRoutes.lastOrder()));
        assertEquals("weixin", PayRoutes.lastOrderParams().get("chargeType"));
        // Orders from getPayReq carry track ids starting with N, unlike the P and C prefixes
        // checked in the later tests.
        assertTrue(PayRoutes.lastOrderParams().get("sdk_order_track_id").startsWith("N"));
        assertNoScript("and.SDK.onSelectPayType(");
    }

    @Test
    public void aPaidOrderIsConfirmedWithItsDetails() throws Exception {
        VendorBilling.get("ali.cn.app").setUserPays(true);
        BridgeJS.getPayReq("1001", "6", "60钻石", "60", "", "game-3");
        // Waits until the choice is offered and marks it seen before answering it with setPayType.
        script("and.SDK.onSelectPayType(");
        BridgeJS.setPayType("ali.cn.app");
        JSONObject result = response().getJSONObject("result");
        assertEquals(0, result.getInt("code"));
        JSONObject memo = result.getJSONObject("consumemo");
        assertEquals(PayRoutes.lastOrder(), memo.getString("orderId"));
        assertEquals("game-3", memo.getString("appInfo"));
        assertEquals("1001", memo.getString("prodId"));
        assertEquals("6", memo.getString("prodPrice"));
        assertEquals("ali.cn.app", memo.getString("payType"));
    }

    @Test
    public void aChargeErrorGivesJsNoPayTypesAndDropsTheEarlierChoice() {
        BridgeJS.getPayReq("1001", "6", "60钻石", "60", "", "game-4a");
        script("and.SDK.onSelectPayType(");
        // A product id the server does not know makes the charge fail, which shows the toast
        // checked on the next line.
        BridgeJS.getPayReq("9999", "6", "无此商品", "1", "", "game-4");
        await(() -> "获取支付方式失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNoScript("and.SDK.onSelectPayType(");
        // The earlier request's choice was dropped by the failure, so choosing a type now only
        // shows a pay failure toast and sends JavaScript no response.
        BridgeJS.setPayType("weixin");
        assertEquals("支付失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNoScript("and.SDK.onPayResponse(");
    }

    @Test
    public void aFailedOrderOffersAnotherWay() throws Exception {
        PayEventData.PayData data = chargedData("1001", "game-5");
        assertEquals(2, data.productInfo.types.size());
        // Pays with the first of the two types; the stub does not pay, so the first result is a
        // cancellation.
        SDKAPI.getIns().payNew(data, data.productInfo.types.get(0), pay);
        await(() -> results.contains("-1 cancelled by user"));
        String first = data.orderInfo.platformOrderId;
        await(() -> PayRoutes.isCancelled(first));

        // A late status check of the cancelled order: the server says it failed.
        new QueryOrder().queryOrderStatus(data);
        // The status check adds a second result, whose code 1 comes from the server reporting the
        // cancelled order as failed.
        await(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("1 "));
        AlriTraPayFailedDialog dialog = shown(AlriTraPayFailedDialog.class);
        TextView submit = (TextView) dialog.findViewById("submit");
        assertEquals("换种方式支付", submit.getText().toString());

        // The retry button switches to the other pay type and creates a new order, which that stub
        // also leaves unpaid.
        submit.performClick();
        await(() -> results.size() == 3);
        assertEquals("-1 cancelled by user", results.get(2));
        assertEquals("ali.cn.app", data.payType.paytype);
        assertFalse(first.equals(data.orderInfo.platformOrderId));
        assertEquals("ali.cn.app", PayRoutes.lastOrderParams().get("chargeType"));
    }

    @Test
    public void aPendingOrderShowsTheWaitingDialogUntilPaid() throws Exception {
        PayEventData.PayData data = openOrder("game-6");

        new QueryOrder().queryOrderStatus(data);
        Dialog waiting = shown(AlriTraPayWaitingDialog.class);
        VendorBilling unionpay = VendorBilling.get("unionpay");
        unionpay.setUserPays(true);
        // Pays the open order straight through the stub, outside the SDK; the poll started above
        // then sees it paid, reports code 0 and closes the waiting dialog.
        unionpay.pay(data.orderInfo.platformOrderId, "12", (code, msg) -> { });
        await(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("0 "));
        assertFalse(waiting.isShowing());
        unionpay.setUserPays(false);
    }

    @Test
    public void payTypeFromStringResolvesJunnetCard() {
        assertEquals(PayTypeEnum.CAT_JUNNET_CARD, PayTypeEnum.fromString(PayTypeEnum.CAT_JUNNET_CARD.name()));
    }

    @Test
    public void aTimedOutPollClosesTheWaitingDialog() throws Exception {
        PayEventData.PayData data = openOrder("game-7");

        QueryOrder query = new QueryOrder();
        // A short polling limit lets the still-unpaid order end its poll, and close the dialog,
        // within await's 15-second window.
        query.setMaxtime(1500);
        query.queryOrderStatus(data);
        Dialog waiting = shown(AlriTraPayWaitingDialog.class);
        await(() -> !waiting.isShowing());
    }

    @Test
    public void olderPayEntriesOrderWithTheirTypeAndTrackId() throws Exception {
        VendorBilling.get("weixin").setUserPays(true);
        SDKAPI.getIns().pay("weixin", "60钻石", "钻石", 6, pay, "1001");
        await(() -> !results.isEmpty());
        // substring(2) drops the "0 " prefix that the pay lambda added, leaving the JSON message.
        JSONObject memo = new JSONObject(results.get(0).substring(2)).getJSONObject("result").getJSONObject("consumemo");
        assertEquals("1001", memo.getString("prodId"));
        assertEquals("weixin", memo.getString("payType"));
        Map<String, String> order = PayRoutes.lastOrderParams();
        // The older pay entry uses its own interface type and track prefix P, and sends no
        // mustcharge field.
        assertEquals("pay_no_check_user_2", order.get("sdk_interface_type"));
        assertTrue(order.get("sdk_order_track_id").startsWith("P"));
        assertNull(order.get("mustcharge"));
    }

    @Test
    public void consumeDiamondSpendsHeldDiamondsElseChargesThem() throws Exception {
        // Gives the user 10 diamonds; the product costs 6, so the first purchase spends held
        // diamonds and leaves 10 - 6 = 4.
        PayRoutes.setDiamonds(UID, "10");
        SDKAPI.getIns().consumeDiamond("weixin", "60钻石", "钻石", pay, "1001");
        await(() -> results.size() == 1);
        assertEquals("4", new JSONObject(results.get(0).substring(2)).getJSONObject("result").getString("leftCoin"));
        assertEquals("4", PayRoutes.diamonds(UID));

        String before = PayRoutes.lastOrder();
        // With 4 diamonds left, fewer than the 6 needed, the SDK charges instead: a new order with
        // mustcharge 1 and track prefix C, and the balance stays 4 because that payment is
        // cancelled.
        SDKAPI.getIns().consumeDiamond("weixin", "60钻石", "钻石", pay, "1001");
        await(() -> results.size() == 2);
        assertEquals("-1 cancelled by user", results.get(1));
        assertFalse(PayRoutes.lastOrder().equals(before));
        assertEquals("1", PayRoutes.lastOrderParams().get("mustcharge"));
        assertTrue(PayRoutes.lastOrderParams().get("sdk_order_track_id").startsWith("C"));
        assertEquals("4", PayRoutes.diamonds(UID));
    }

    @Test
    public void aFailedStatusReplyIsReportedOnceAndPollingStops() throws Exception {
        // Hand-built data with only the fields the status query reads, and an order id the server
        // does not know.
        PayEventData.PayData data = new PayEventData.PayData();
        data.payReq = new PayEventData.PayReq();
        data.payReq.extra = new HashMap<>();
        data.payReq.pay = pay;
        data.productInfo = new ProductInfo();
        data.orderInfo = new OrderInfo();
        data.orderInfo.platformOrderId = "no-such-order";
        data.orderInfo.chargeType = "weixin";
        new QueryOrder().queryOrderStatus(data);
        await(() -> !results.isEmpty());
        // Keeps the looper running for three more seconds, so any further polling would add a
        // result; exactly one must be present.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(1, results.size());
        assertTrue(results.get(0).contains("订单不存在"));
    }

    @Test
    public void cardLevelInflatesOnceAndDisablesSmallerCards() {
        PayEventData.PayData data = new PayEventData.PayData();
        data.productInfo = new ProductInfo();
        data.productInfo.prodPrice = "30";
        // A product price of 30 should select the 30 card and disable the smaller 10 card.
        AlriTraCardPayDialog dialog = new AlriTraCardPayDialog(activity, data, 0);
        dialog.show();
        CardLevel level = (CardLevel) dialog.findViewById("card_level");
        // A single child shows the card layout was inflated only once.
        assertEquals(1, level.getChildCount());
        assertFalse(level.findViewById(id("level_10")).isEnabled());
        assertTrue(level.findViewById(id("level_30")).isSelected());
        assertEquals(30, level.getCurrentLevel());
    }

    /** An order that no pay SDK serves, so it stays open, with the game on top for the waiting dialog. */
    private PayEventData.PayData openOrder(String gameOrder) throws Exception {
        // A product whose only type has no stubbed pay SDK, so payNew reports that the type does
        // not exist and the order stays unpaid.
        PayRoutes.product("3001", "礼包", "12", "unionpay");
        PayEventData.PayData data = chargedData("3001", gameOrder);
        SDKAPI.getIns().payNew(data, data.productInfo.types.get(0), pay);
        await(() -> results.contains("-1 pay type [unionpay] not exist"));
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = activity.getComponentName();
        // Gives the ActivityManager shadow one running task whose top activity is the test
        // activity.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        return data;
    }

    private PayEventData.PayData chargedData(String prodId, String appInfo) throws Exception {
        PayEventData.PayReq req = new PayEventData.PayReq();
        req.prodId = prodId;
        req.appInfo = appInfo;
        req.extra = new HashMap<>();
        // A one-element array lets the callback lambda store the reply, which must be effectively
        // final to capture.
        String[] reply = new String[1];
        SDKAPI.getIns().charge(req, (code, msg) -> reply[0] = msg);
        await(() -> reply[0] != null);
        PayEventData.PayData data = new PayEventData.PayData();
        data.payReq = req;
        // Parses the charge reply into product info; assertNotNull fails the test if the reply
        // carried none.
        data.productInfo = new ProductInfoResult().parse(reply[0]).productInfo;
        assertNotNull(data.productInfo);
        return data;
    }

    private JSONObject response() throws Exception {
        String js = script("and.SDK.onPayResponse(");
        // Strips the prefix and the trailing ");" (two characters), leaving only the JSON
        // argument.
        return new JSONObject(js.substring("and.SDK.onPayResponse(".length(), js.length() - 2));
    }

    /**
     * Waits for the first unseen script with the prefix, marks it seen and returns it; fails after
     * 15 seconds if none appears.
     */
    private String script(String prefix) {
        String[] found = new String[1];
        await(() -> {
            for (String s : CocosJavascriptJavaBridge.scripts()) {
                if (!seen.contains(s) && s.startsWith(prefix)) {
                    seen.add(s);
                    found[0] = s;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Unlike script, this does not wait: after one idle pass it fails, with the offending script
     * as the message, if any unseen script has the prefix.
     */
    private void assertNoScript(String prefix) {
        idle();
        for (String s : CocosJavascriptJavaBridge.scripts()) {
            assertFalse(s, !seen.contains(s) && s.startsWith(prefix));
        }
    }

    /**
     * Waits until a dialog of the given class is showing and returns it; a dialog that was shown
     * and then closed does not match.
     */
    private <T extends Dialog> T shown(Class<T> type) {
        Object[] found = new Object[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    private int id(String name) {
        // Looks up a view id by resource name; getIdentifier returns 0 for an unknown name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Runs the tasks queued on the main looper, then sleeps 20 ms so background threads such as
     * HTTP calls can post more work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls the condition, idling between checks, and fails with "timed out" once 15 seconds pass.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
        }
    }
}
