/*
 * Exchange notice built on the pay-success layout. bindView sizes it, finds its views, hides the
 * content line, formats the product name into the sdk_pay_exchange_tip string for the tips line,
 * and starts loading the product icon. Its submit button only dismisses, and the listener reaches
 * only the close button.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraPayExchangeDialog extends AlriTraDialog {
	private String proName;
	private String icon;
	
	private int width = 0;
	private int height = 0;
	private TextView content = null;
	private TextView tips = null;
	private TextView title = null;
	private TextView submit = null;
	private ImageView logo = null;
	private SDKDialog.Base listener = null;

	public AlriTraPayExchangeDialog(Context context, String proName, String icon, int theme) {
		super(context, theme);
		this.proName = proName;
		this.icon = icon;
	}
	
	private AlriTraPayExchangeDialog(Context context) {
		super(context);
	}

	private AlriTraPayExchangeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_pay_success_dialog"), null);
	}

	@Override
	protected void bindView() {
		SDKLog.i("AlriTraPayExchangeDialog");
		width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success");
		height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_normal");
		setSize(width, height);

		// The listener's current value is passed here, so setListener must be called before
		// bindView for the close button to receive it.
		bindCloseBtn(this, "sdk_image_close", listener);
		logo = (ImageView) findViewById("goods_logo");
		content = (TextView) findViewById("content");
		tips = (TextView) findViewById("tips");
		title = (TextView) findViewById("title");
		submit = (TextView) findViewById("submit");
		setClickListener(submit);
		
		String submitTxt = getString("sdk_submit");
		title.setText(getString("sdk_pay_exchange_title"));
		content.setVisibility(View.GONE);
		tips.setVisibility(View.VISIBLE);
		// proName is substituted into the format string read from resources; for example, a tip
		// containing one %s with proName "Gold" shows Gold in its place.
		tips.setText(String.format(getString("sdk_pay_exchange_tip"), proName));
		submit.setText(submitTxt);
		loadIcon(icon);
	}
	
	private void loadIcon(String icon) {
		// No load starts for a null or empty icon, so goods_logo keeps whatever image the layout
		// gives it; otherwise AsyncImageLoader fills logo later.
		if (!TextUtils.isEmpty(icon)) {
			AsyncImageLoader.getInstance().load(logo, icon);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == getId("submit")) {
			dismiss();
		}
	}
	
	public void setListener(SDKDialog.Base listener) {
		this.listener = listener;
	}
	
	private String getString (String name) {
		return ResourceUtil.getString(getContext(), name);
	}
	
	
}
