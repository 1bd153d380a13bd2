/*
 * Payment-success dialog whose texts depend on a type chosen with setType. bindView sizes the
 * window, binds its views and, for TYPE_NORMAL, TYPE_EXTRA or TYPE_EXCHANGE, sets the title,
 * content, tips and button text from string resources. Submit clicks go to an SDKDialog.One
 * listener.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraPaySuccessDialog extends AlriTraDialog {
	/**
	 * Values for setType. bindView reads type once, so setType must be called before bindView to
	 * change what is shown.
	 */
	public static final int TYPE_NORMAL= 0;
	public static final int TYPE_EXTRA = 1;
	public static final int TYPE_EXCHANGE = 2;
	
	private int width = 0;
	private int height = 0;
	private String contentText = null;
	private String tipText = null;
	/**
	 * Defaults to TYPE_NORMAL, so without setType the dialog shows only the title and the submit
	 * button.
	 */
	private int type = TYPE_NORMAL;
	
	private TextView content = null;
	private TextView tips = null;
	private TextView title = null;
	private TextView submit = null;
	private ImageView logo = null;
	private SDKDialog.One listener = null;

	public AlriTraPaySuccessDialog(Context context, int theme) {
		super(context, theme);
	}
	
	private AlriTraPaySuccessDialog(Context context) {
		this(context, 0);
	}

	private AlriTraPaySuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_pay_success_dialog"), null);
	}

	@Override
	protected void bindView() {
		SDKLog.i("AlriTraPaySuccessDialog");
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
        // Any other type value matches no case and leaves every text as inflated; TYPE_EXCHANGE
        // sets no title, so the layout's title text remains.
        switch (type) {
        case TYPE_NORMAL:
        	title.setText(getString("sdk_pay_success_title"));
        	submit.setText(submitTxt);
        	content.setVisibility(View.GONE);
        	tips.setVisibility(View.GONE);
        	break;
        case TYPE_EXTRA:
        	title.setText(getString("sdk_pay_exchange_title"));
        	content.setVisibility(View.VISIBLE);
        	content.setText(getString("sdk_pay_extra_content"));
        	tips.setVisibility(View.VISIBLE);
        	tips.setText(getString("sdk_pay_extra_tip"));
        	submit.setText(ResourceUtil.getString(getContext(), "sdk_pay_extra_exchange"));
        	break;
        case TYPE_EXCHANGE:
        	content.setVisibility(View.GONE);
        	tips.setVisibility(View.VISIBLE);
        	tips.setText(getString("sdk_pay_exchange_tip"));
        	submit.setText(submitTxt);
        	break;
        }
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// With no listener a submit click does nothing in this method; the dialog is not dismissed
		// here in either case.
		if (v.getId() == getId("submit")) {
			if (listener != null) {
				listener.onButtonClick(this);
			}
		} 
	}
	
	public void setContent(String content) {
		this.contentText = content;
	}
	
	public void setTips(String tips) {
		this.tipText = tips;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setListener(SDKDialog.One listener) {
		this.listener = listener;
	}
	
	private String getString (String name) {
		return ResourceUtil.getString(getContext(), name);
	}
}
