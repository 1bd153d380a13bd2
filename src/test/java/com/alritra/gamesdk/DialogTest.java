/*
 * Checks SDK dialogs under Robolectric with a fresh activity for each test. It covers the loading
 * dialog from DialogFactory, EventBus replay of an event published before subscribing, the error
 * path where TyTransformer replaces its loading dialog with a one-button error dialog, and the
 * button and close callbacks of that dialog.
 */
package com.alritra.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraOneBtnDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventConsts;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.util.ResourceUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/** The loading dialog around a request and the one-button dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogTest {
    private Activity act;

    @Before
    public void setUp() {
        // A fresh activity and its application context are set on the wrapper singleton before
        // each test, so no dialog is built on an activity from an earlier test.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        SDKWrapper.getInstance().setContext(act.getApplicationContext());
        SDKWrapper.getInstance().setAct(act);
    }

    private String text(Dialog d, String id) {
        // Finds the view through its resource name and reads its text; the view must be a
        // TextView.
        return ((TextView) d.findViewById(ResourceUtil.getId(act, id))).getText().toString();
    }

    @Test
    public void loadingShows() {
        // loading() returns a dialog that is already showing and has an ivImage view.
        Dialog d = DialogFactory.loading();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(ResourceUtil.getId(act, "ivImage")));
    }

    @Test
    public void replayEventReachesLateSubscriber() {
        Object app = new Object();
        // Published before anyone subscribes; the late subscriber must still receive it.
        EventBus.publish(EventConsts.APPLICATION_CREATE, app);
        List<Object> got = new ArrayList<>();
        Subscription late = EventBus.subscribe(EventConsts.APPLICATION_CREATE, new EventHandler<Object>() {
            @Override
            public void call(Object data) {
                got.add(data);
            }
        });
        // Drains the main looper in case delivery is posted there; unsubscribing afterwards stops
        // this handler from collecting later publishes.
        shadowOf(Looper.getMainLooper()).idle();
        late.unsubscribe();
        assertTrue(got.contains(app));
    }

    @Test
    public void failedRequestSwapsLoadingForErrorDialog() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        Observable.<JsonObject>error(new IllegalStateException("boom"))
                .compose(TyTransformer.getJsonTransformer(true, act))
                .subscribe(json -> { }, errors::add);
        // Waits up to 100 rounds of 10 ms, draining the main looper each time, until the error
        // reaches the subscriber.
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, errors.size());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlriTraOneBtnDialog);
        assertTrue(d.isShowing());
        // The dialog text is the throwable's toString: class name, then message.
        assertEquals("java.lang.IllegalStateException: boom", text(d, "content"));
        assertEquals("提示", text(d, "title"));
        assertEquals("确定", text(d, "submit"));
        // Exactly one shown dialog is still open, so the loading dialog was dismissed when the
        // error dialog appeared.
        long open = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        assertEquals(1, open);
        // without a listener the button just closes it
        d.findViewById(ResourceUtil.getId(act, "submit")).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void oneButtonCallsBack() {
        final List<String> calls = new ArrayList<>();
        final Dialog[] clicked = new Dialog[1];
        Dialog d = DialogFactory.createOneButtonDialog(act, "网络异常", new SDKDialog.One() {
            @Override
            public void onButtonClick(Dialog dialog) {
                calls.add("button");
                clicked[0] = dialog;
            }

            @Override
            public void onClose() {
                calls.add("close");
            }
        });
        assertTrue(d.isShowing());
        assertEquals("网络异常", text(d, "content"));

        // The button passes the dialog to the listener but leaves it showing; closing is left to
        // the listener.
        d.findViewById(ResourceUtil.getId(act, "submit")).performClick();
        assertSame(d, clicked[0]);
        assertTrue(d.isShowing());
        // The close image fires onClose after the earlier button call and dismisses the dialog.
        d.findViewById(ResourceUtil.getId(act, "sdk_image_close")).performClick();
        assertEquals("[button, close]", calls.toString());
        assertFalse(d.isShowing());
    }
}
