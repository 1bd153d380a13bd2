/*
 * Checks that OaidHelper asks the getter registered with OaidGetterManager and passes its answer
 * on to the updater, and that it answers by itself when no getter is registered.
 */
package com.alritra.component.oaid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OaidGetterManagerTest {

    private final StringBuilder got = new StringBuilder();

    private final Oaid.AppIdsUpdater updater = new Oaid.AppIdsUpdater() {
        @Override
        public void onIdsAvalid(boolean support, String oaid, String vaid, String aaid, String msg) {
            // All five callback values are joined with '|', so a single string comparison checks
            // every field.
            got.append(support).append('|').append(oaid).append('|').append(vaid).append('|').append(aaid).append('|').append(msg);
        }
    };

    @Before
    public void noGetterYet() {
        // Clearing the singleton's getter makes the first call in the test see no getter.
        OaidGetterManager.getInstance().setOaidGetter(null);
    }

    @Test
    public void answersThroughRegisteredGetterElseNotSupported() {
        Context ctx = RuntimeEnvironment.getApplication();
        new OaidHelper(updater, ctx).loadOaid(ctx);
        // With no getter, the answer is not supported, three empty ids and a fixed message.
        assertEquals("false||||not contains oaidGetter", got.toString());

        got.setLength(0);
        OaidGetterManager.getInstance().setOaidGetter(new IOaidGetter() {
            @Override
            public void getOaid(Context context, Oaid.AppIdsUpdater appIdsUpdater) {
                // Folding the package name into the answer shows that the context given to
                // loadOaid reaches the getter.
                appIdsUpdater.onIdsAvalid(true, "oaid-" + context.getPackageName(), "v", "a", "ok");
            }
        });
        new OaidHelper(updater, ctx).loadOaid(ctx);
        assertEquals("true|oaid-" + ctx.getPackageName() + "|v|a|ok", got.toString());
    }
}
