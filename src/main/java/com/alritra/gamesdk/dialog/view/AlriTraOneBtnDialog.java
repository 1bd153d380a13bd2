/*
 * Single-button message dialog sized from two dimension resources. bindView looks up the title,
 * content and submit views, then refreshView fills them from the constructor texts, falling back
 * to the sdk_title and sdk_submit strings and an empty body.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraOneBtnDialog extends AlriTraDialog {

	private String titleText = null;
	private String contentText = null;
	private String btnText = null;
	private SDKDialog.One listener = null;
	
	private TextView title = null;
	private TextView content = null;
	private TextView submit = null;
	
	/**
	 * Pixel size read from resources in bindView and handed to setSize.
	 */
	int width = 0;
	int height = 0;
	
	public AlriTraOneBtnDialog(Context context, String title, String content, String btn, int theme) {
		super(context, theme);
		this.titleText = title;
		this.contentText = content;
		this.btnText = btn;
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_dialog_one_btn"), null);
	}

	@Override
	protected void bindView() {
		width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success");
		height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_one_btn");
		setSize(width, height);

		// The listener's current value is passed here, so setListener must be called before
		// bindView for the close button to receive it.
		bindCloseBtn(this, "sdk_image_close", listener);
		title = (TextView) findViewById("title");
		content = (TextView) findViewById("content");
		submit = (TextView) findViewById("submit");
		setClickListener(submit);
		refreshView();
	}
	
	private void refreshView () {
		if (title != null) {
			title.setText(TextUtils.isEmpty(titleText) ? ResourceUtil.getString(getContext(), "sdk_title") : titleText);
		}
		if (content != null) {
			content.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
		}
		if (submit != null) {
			submit.setText(TextUtils.isEmpty(btnText) ? ResourceUtil.getString(getContext(), "sdk_submit") : btnText);
		}
	}
	
	public void setListener (SDKDialog.One listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Without a listener the submit click just dismisses; with one, this method leaves
		// dismissal to the listener.
		if (v.getId() == getId("submit")) {
			if (listener != null) {
				listener.onButtonClick(this);
			} else {
				dismiss();
			}
		} 
	}
}
