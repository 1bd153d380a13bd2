/*
 * Shows the agreement page in a WebView inside a fixed-size dialog with a close button tied to the
 * listener.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * The user agreement: the page at a URL and a close button.
 */
public class AlriTraProtocolDialog extends AlriTraDialog {

	private final String url;
	private SDKDialog.Base listener = null;

	public AlriTraProtocolDialog(Context context, String url, int theme) {
		super(context, theme);
		this.url = url;
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_dialog_protocol"), null);
	}

	@Override
	protected void bindView() {
		setSize(ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success"),
				ResourceUtil.getDimens(getContext(), "sdk_protocol_dialog_height"));
		bindCloseBtn(this, "sdk_image_close", listener);
		WebView web = (WebView) findViewById("webview");
		// A plain WebViewClient keeps pages the WebView navigates to inside it instead of handing
		// them to another app.
		web.setWebViewClient(new WebViewClient());
		// The URL is loaded when the view is bound, not in the constructor.
		web.loadUrl(url);
	}

	public void setListener(SDKDialog.Base listener) {
		this.listener = listener;
	}
}
