/*
 * Runs DeviceInfo under Robolectric with a registered OAID getter. Each test asks for a device id
 * through the Answers listener, which records the order of the three callbacks and waits for the
 * last one. One device id is made per stored preferences file and is then returned unchanged, and
 * a new id comes from the OAID only when that OAID is valid. A separate test checks the names
 * getNetworkType gives for the active network.
 */
package com.alritra.component.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.alritra.component.listener.UniqueIdListener;
import com.alritra.component.oaid.IOaidGetter;
import com.alritra.component.oaid.Oaid;
import com.alritra.component.oaid.OaidGetterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().init(ctx);
    }

    @After
    public void tearDown() {
        // The getter lives in a singleton, so it is cleared here or a getter set in one test would
        // answer the next.
        OaidGetterManager.getInstance().setOaidGetter(null);
    }

    /** What one getDeviceId call answered, in order. */
    static class Answers implements UniqueIdListener {
        /**
         * Only onDeviceId counts this down, so await returns once the id has arrived; the GAID and
         * OAID answers must come before it for the order string to match.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final StringBuilder order = new StringBuilder();
        String deviceId;
        boolean gaidEnabled;
        boolean oaidEnabled;
        String oaid;

        @Override
        public void onDeviceId(String id) {
            order.append("id");
            deviceId = id;
            done.countDown();
        }

        @Override
        public void onGAID(boolean enable, String id) {
            order.append("gaid,");
            gaidEnabled = enable;
        }

        @Override
        public void onOAIDAvalid(boolean enableOAID, String oaid, String region, String idCCode) {
            order.append("oaid,");
            oaidEnabled = enableOAID;
            this.oaid = oaid;
        }

        Answers await() throws InterruptedException {
            // A ten-second bound turns a missing answer into a failure instead of a hung test.
            assertTrue("no device id answered", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private static Answers ask() throws InterruptedException {
        Answers a = new Answers();
        DeviceInfo.getInstance().getDeviceId(a);
        return a.await();
    }

    private static void oaidGetter(final boolean support, final String oaid) {
        OaidGetterManager.getInstance().setOaidGetter(new IOaidGetter() {
            @Override
            public void getOaid(Context context, Oaid.AppIdsUpdater updater) {
                // Answers synchronously; the message is empty when supported and "no oaid"
                // otherwise.
                updater.onIdsAvalid(support, oaid, "", "", support ? "" : "no oaid");
            }
        });
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() throws Exception {
        Answers first = ask();
        assertEquals("gaid,oaid,id", first.order.toString());
        assertFalse(first.gaidEnabled);
        assertFalse(first.oaidEnabled);
        // With no OAID getter registered, the id is 36 characters, the length of a hyphenated UUID
        // string.
        assertEquals(36, first.deviceId.length());

        // an OAID that turns up later does not change the kept id
        oaidGetter(true, "a1b2c3d4-0000-4000-8000-000000000001");
        Answers second = ask();
        assertTrue(second.oaidEnabled);
        assertEquals("a1b2c3d4-0000-4000-8000-000000000001", second.oaid);
        assertEquals(first.deviceId, second.deviceId);
    }

    @Test
    public void newDeviceIdComesFromValidOaidOnly() throws Exception {
        oaidGetter(true, "00000000-0000-0000-0000-000000000000");
        Answers zeros = ask();
        // An all-zero OAID is reported as not enabled, with an empty string, and the device id is
        // not taken from it.
        assertFalse(zeros.oaidEnabled);
        assertEquals("", zeros.oaid);
        assertNotEquals("00000000-0000-0000-0000-000000000000", zeros.deviceId);

        // Clearing the stored preferences drops the kept id; without this the next call would
        // return the earlier id, as the first test shows.
        ctx.getSharedPreferences("alritra_device_info", Context.MODE_PRIVATE).edit().clear().commit();
        oaidGetter(true, "f00d-oaid-1");
        assertEquals("f00d-oaid-1", ask().deviceId);
    }

    @Test
    public void networkTypeNamesWifiMobileAndNone() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        org.robolectric.shadows.ShadowConnectivityManager scm = org.robolectric.Shadows.shadowOf(cm);
        // Wi-Fi maps to "wifi", a mobile network of subtype LTE to "4g", and no active network to
        // "none".
        scm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", DeviceUtils.getNetworkType(ctx));
        scm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", DeviceUtils.getNetworkType(ctx));
        scm.setActiveNetworkInfo(null);
        assertEquals("none", DeviceUtils.getNetworkType(ctx));
    }
}
