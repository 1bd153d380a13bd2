/*
 * Gives the app one device id that stays in shared preferences once made. A worker thread fetches
 * the GAID, then the OAID, and reports each to the listener. Under a lock it then takes the stored
 * dvid or, when none is stored, the first valid of GAID, OAID and a random UUID, and commits it.
 * The shared DeviceGenerateRecorder is told each lookup's start, end and timeout, and which source
 * made the id.
 */
package com.alritra.component.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alritra.component.listener.UniqueIdListener;
import com.alritra.component.oaid.Oaid;
import com.alritra.component.oaid.OaidHelper;
import com.alritra.component.util.DeviceGenerateRecorder;
import com.netease.mobsec.deviceid.DeviceIdentity;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The device id ("dvid"): made once from the GAID, else the OAID, else a random UUID, then kept.
 */
public class DeviceInfo {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DeviceInfo sIns;
    private static final String SP_NAME = "alritra_device_info";
    private static final String KEY_DVID = "dvid";
    private static final long GAID_TIMEOUT_MS = 2000L;
    private static final long OAID_TIMEOUT_MS = 3000L;

    /**
     * Set by init on the caller's thread and read on the worker thread, hence volatile.
     */
    private volatile Context mContext;
    private final DeviceGenerateRecorder mRecorder = new DeviceGenerateRecorder();

    private DeviceInfo() {

    }

    public static DeviceInfo getInstance() {
        if (sIns == null) {
            synchronized (DeviceInfo.class) {
                if (sIns == null) {
                    sIns = new DeviceInfo();
                }
            }
        }
        return sIns;
    }

    /**
     * Must come before getDeviceId; without a context the id is neither read nor kept.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Answers on a worker thread: onGAID always, then onOAIDAvalid, then onDeviceId.
     */
    public void getDeviceId(final UniqueIdListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadIds(listener);
            }
        }, "DeviceInfo").start();
    }

    private void loadIds(UniqueIdListener listener) {
        final Context ctx = mContext;

        mRecorder.markGetGAIDStart();
        String gaid = null;
        boolean gaidTimeout = false;
        try {
            gaid = DeviceIdentity.fetchRemoteIds(ctx, GAID_TIMEOUT_MS).oaid;
        } catch (Exception e) {
            // Any failure leaves gaid null, so it counts as invalid below; only a TimeoutException
            // is recorded as a timeout.
            gaidTimeout = e instanceof TimeoutException;
        }
        mRecorder.markGetGAIDEnd(gaidTimeout);
        boolean gaidOk = isValidId(gaid);
        listener.onGAID(gaidOk, gaidOk ? gaid : "");

        // One-element arrays let the callback, which may run on another thread, hand back its
        // results; the latch makes this thread wait for it.
        final String[] oaid = {""};
        final boolean[] support = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        mRecorder.markGetOAIDStart();
        new OaidHelper(new Oaid.AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean supported, String id, String vaid, String aaid, String msg) {
                support[0] = supported;
                oaid[0] = id;
                if (!supported) {
                    mRecorder.markGetOAIDErrorMsg(msg);
                }
                latch.countDown();
            }
        }, ctx).loadOaid(ctx);
        boolean oaidTimeout = false;
        try {
            // await returns false when 3000 ms pass without a callback; an interrupt leaves
            // oaidTimeout false.
            oaidTimeout = !latch.await(OAID_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
        }
        mRecorder.markGetOAIDEnd(oaidTimeout);
        boolean oaidOk = !oaidTimeout && support[0] && isValidId(oaid[0]);
        // An invalid OAID is recorded only when the device claimed support.
        if (support[0] && !oaidOk) {
            mRecorder.markGetInvalidOaid(oaid[0]);
        }
        listener.onOAIDAvalid(oaidOk, oaidOk ? oaid[0] : "", "", "");

        String id;
        // The lock makes the read, the choice and the commit one step, so two concurrent calls end
        // with the same stored id.
        synchronized (this) {
            SharedPreferences sp = ctx == null ? null : ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            id = sp == null ? "" : sp.getString(KEY_DVID, "");
            if (TextUtils.isEmpty(id)) {
                // GAID wins over OAID, and a UUID is used only when neither is valid; without a
                // context nothing is stored, so each call makes a new id.
                if (gaidOk) {
                    id = gaid;
                    mRecorder.markDvidGenerateType(DeviceGenerateRecorder.S_DVID_GENERATE_BY_GAID);
                } else if (oaidOk) {
                    id = oaid[0];
                    mRecorder.markDvidGenerateType(DeviceGenerateRecorder.S_DVID_GENERATE_BY_OAID);
                } else {
                    id = UUID.randomUUID().toString();
                    mRecorder.markDvidGenerateType(DeviceGenerateRecorder.S_DVID_GENERATE_BY_LOCAL_UUID);
                }
                if (sp != null) {
                    sp.edit().putString(KEY_DVID, id).commit();
                }
            }
        }
        listener.onDeviceId(id);
    }

    // limited ids come back as zeros
    private static boolean isValidId(String id) {
        // Example: "00000000-0000-0000-0000-000000000000" is empty once zeros and dashes are
        // removed, so it is invalid; null and empty are invalid too.
        return !TextUtils.isEmpty(id) && !id.replace("0", "").replace("-", "").isEmpty();
    }
}
