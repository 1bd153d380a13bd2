/*
 * Payment-failure dialog that plugs into the AlriTraPayDialog shell. Its sub layout is inflated
 * into the shell's container, then onSubViewCreated sizes the window, binds the close, title, tip
 * and submit views, and calls refreshView. refreshView fills the shell's goods name and price from
 * payData and labels the submit button by how many pay types the product offers. onClick uses the
 * same count to choose between dismissing and asking the listener.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

public class AlriTraPayFailedDialog extends AlriTraPayDialog {

	private TextView failedTip = null;
	private TextView submit = null;
	private TextView title = null;
	private SDKDialog.Fail listener = null;
	
	private int width = 0;
	private int height = 0;
	private PayEventData.PayData payData = null;
	
	private String titleText = null;
	private String contentText = null;
	private String btnText = null;
	private boolean showBtn;

	public AlriTraPayFailedDialog(Context context, PayEventData.PayData data, String title, String content, boolean showBtn, int theme) {
		super(context, theme);
		this.payData = data;
		this.titleText = title;
		this.contentText = content;
		this.showBtn = showBtn;
	}
	
	private AlriTraPayFailedDialog(Context context) {
		super(context);
	}

	private AlriTraPayFailedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected View onCreateSubView(LayoutInflater inflater, RelativeLayout container) {
		// With a non-null container, inflate attaches the layout to it and returns the container
		// itself, so the sub view that findViewById searches is the whole sdk_sub_container.
		return inflater.inflate(getLayoutId("sdk_pay_failed_dialog"), container);
	}

	@Override
	protected void onSubViewCreated(View subView) {
		SDKLog.i("AlriTraPayFailedDialog");
		width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");
		height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_normal");
		setSize(width, height);

		bindCloseBtn(this, "sdk_image_close", listener);
		failedTip = (TextView) findViewById("failed_tip");
		title = (TextView) findViewById("title");
		submit = (TextView) findViewById("submit");
		// A hidden button also gets no click listener, so it can never reach onClick.
		if (showBtn) {
			setClickListener(submit);
			submit.setVisibility(View.VISIBLE);
		} else {
			submit.setVisibility(View.GONE);
		}
		refreshView();
	}
	
	private void refreshView () {
		if (failedTip != null) {
			failedTip.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
		}
		if (title != null) {
			title.setText(TextUtils.isEmpty(titleText) ? 
					ResourceUtil.getString(getContext(), "sdk_pay_failed_title") : titleText);
		}
		if (payData != null && payData.productInfo != null) {
			setGoodsName(payData.productInfo.prodName);
			setGoodsPrice(payData.productInfo.prodPrice);
			if (submit != null) {
				ArrayList<PayType> types = payData.productInfo.types;
				// One pay type labels the button sdk_submit; two or more label it btnText if that
				// is non-empty, otherwise sdk_pay_dialog_another_way; no pay types also gives
				// sdk_submit. Without payData or productInfo the button keeps its layout text.
				if (types != null && types.size() > 0) {
					if (types.size() == 1) {
						submit.setText(ResourceUtil.getString(getContext(), "sdk_submit"));
					} else {
						submit.setText(TextUtils.isEmpty(btnText) ? ResourceUtil.getString(
								getContext(), "sdk_pay_dialog_another_way") : btnText);
					}
				} else {
					submit.setText(ResourceUtil.getString(getContext(), "sdk_submit"));
				}
			}
		}
	}
	
	public SDKDialog.Fail getListener() {
		return listener;
	}

	public void setListener(SDKDialog.Fail listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == getId("submit")) {
			// With no payData or product info the click does nothing. Zero or one pay type
			// dismisses. Two or more call the listener without dismissing, so if no listener is
			// set the dialog stays open.
			if (payData == null || payData.productInfo == null) {
				return;
			}
			ArrayList<PayType> types = payData.productInfo.types;
			if (types == null || types.size() <= 0) {
				dismiss();
			} else {
				if (types.size() == 1) {
					dismiss();
				} else {
					if (listener != null) {
						listener.onButtonClick(this);
					}
				}
			}
		}
	}
}
