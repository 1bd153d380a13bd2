/*
 * Builds each SDK dialog on a window context, applies the theme named by THEME from that same
 * context, attaches the caller's listener and shows it before returning, so callers only keep the
 * returned Dialog to dismiss it later. Loading and one-button dialogs accept any context and fall
 * back to the game's activity through window(). The two pay dialogs take no context and always use
 * the game's activity held by SDKWrapper. The protocol dialog uses the activity it is given as it
 * is.
 */
package com.alritra.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.view.AlriTraLoadingDialog;
import com.alritra.gamesdk.dialog.view.AlriTraOneBtnDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayFailedDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayWaitingDialog;
import com.alritra.gamesdk.dialog.view.AlriTraProtocolDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * Builds the SDK dialogs and shows them. A dialog needs an activity window, so a context that
 * is not an activity gives way to the game's activity.
 */
public class DialogFactory {

    /**
     * Style resource name, looked up through ResourceUtil.getStyleId each time a dialog is built.
     */
    private static final String THEME = "sdk_dialog_theme";

    /**
     * An activity is returned unchanged; any other context, such as the application context, is
     * replaced by the game's activity from SDKWrapper.
     */
    private static Context window(Context context) {
        return context instanceof Activity ? context : SDKWrapper.getInstance().getAct();
    }

    private static int theme(Context context) {
        return ResourceUtil.getStyleId(context, THEME);
    }

    /**
     * Shortcut that goes straight to the game's activity.
     */
    public static Dialog loading() {
        return loading(SDKWrapper.getInstance().getAct());
    }

    public static Dialog loading(Context context) {
        Context c = window(context);
        AlriTraLoadingDialog dialog = new AlriTraLoadingDialog(c, null, null, true, theme(c));
        dialog.show();
        return dialog;
    }

    public static Dialog createOneButtonDialog(Context context, String content, SDKDialog.One listener) {
        Context c = window(context);
        // Only the content text is set; the two other text slots stay null.
        AlriTraOneBtnDialog dialog = new AlriTraOneBtnDialog(c, null, content, null, theme(c));
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    public static Dialog createPayFailDialog(PayEventData.PayData payData, String title, String content,
                                             boolean showBtn, SDKDialog.Fail listener) {
        // No context parameter: always the game's activity held by SDKWrapper.
        Context c = SDKWrapper.getInstance().getAct();
        AlriTraPayFailedDialog dialog = new AlriTraPayFailedDialog(c, payData, title, content, showBtn, theme(c));
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    public static Dialog createPayWaitingDialog(ProductInfo productInfo, String title, String content,
                                                SDKDialog.Base listener) {
        Context c = SDKWrapper.getInstance().getAct();
        AlriTraPayWaitingDialog dialog = new AlriTraPayWaitingDialog(c, productInfo, title, content, theme(c));
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    public static Dialog createProtocolDialog(Activity activity, String url, SDKDialog.Base listener) {
        // The activity is used directly, without the window() fallback, and the theme comes from
        // it.
        AlriTraProtocolDialog dialog = new AlriTraProtocolDialog(activity, url, theme(activity));
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }
}
