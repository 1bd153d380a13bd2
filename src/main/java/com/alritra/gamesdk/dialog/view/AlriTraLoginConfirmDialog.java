/*
 * Two-button confirmation dialog. bindView sizes it, wires the close, submit and cancel views, and
 * fills their texts, using defaults for empty input. Clicks go to an SDKDialog.Two listener with a
 * button index, or dismiss the dialog when no listener is set.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraLoginConfirmDialog extends AlriTraDialog {
	
	private int width, height;
	private String contentText = null;
	private String leftBtnText = null;
	private String rightBtnText = null;
	private TextView content = null;
	private TextView submit = null;
	private TextView cancel = null;
	private SDKDialog.Two listener = null;
	
	public AlriTraLoginConfirmDialog(Context context, int theme, String content, String leftTxt, String rightTxt) {
		super(context, theme);
		contentText = content;
		leftBtnText = leftTxt;
		rightBtnText = rightTxt;
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_dialog_login_confirm"), null);
	}

	@Override
	protected void bindView() {
		width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success");
		height = WindowManager.LayoutParams.WRAP_CONTENT;
		setSize(width, height);

		// The listener's current value is passed here, so setListener must be called before
		// bindView for the close button to receive it.
		bindCloseBtn(this, "sdk_image_close", listener);
		content = (TextView) findViewById("content");
		submit = (TextView) findViewById("submit");
		cancel = (TextView) findViewById("cancel");
		setClickListener(submit);
		setClickListener(cancel);
		refreshView();
	}
	
	private void refreshView () {
		if (content != null) {
			content.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
		}
		if (submit != null) {
			// The right-hand text labels submit and the left-hand text labels cancel; null or
			// empty text falls back to the sdk_login_new and sdk_login_old strings.
			submit.setText(TextUtils.isEmpty(rightBtnText) ? 
					ResourceUtil.getString(getContext(), "sdk_login_new") : rightBtnText);
		}
		if (cancel != null) {
			cancel.setText(TextUtils.isEmpty(leftBtnText) ? 
					ResourceUtil.getString(getContext(), "sdk_login_old") : leftBtnText);
		}
		
	}
	
	public void setListener (SDKDialog.Two listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == getId("submit")) {
			if (listener != null) {
				// Submit reports button 1 and cancel reports button 0. When a listener is set,
				// this method does not dismiss, so closing the dialog is up to the listener.
				listener.onButtonClick(this, 1);
			} else {
				dismiss();
			}
		} else if (v.getId() == getId("cancel")) {
			if (listener != null) {
				listener.onButtonClick(this, 0);
			} else {
				dismiss();
			}
		}
	}
}
