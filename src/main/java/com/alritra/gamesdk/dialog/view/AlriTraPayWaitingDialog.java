/*
 * Fills a pay-waiting layout with a title, the product name and a message, sizes it from dimension
 * resources and ties its close button to the listener. DialogFactory builds it on the game's
 * activity and sets the listener before showing it.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * Shown while an order's result is still undetermined: the goods, a title and a message.
 */
public class AlriTraPayWaitingDialog extends AlriTraDialog {

	private final ProductInfo productInfo;
	private final String titleText;
	private final String contentText;
	/**
	 * Null until setListener; bindCloseBtn receives the value held when bindView runs, so a
	 * listener set after that does not reach the close button.
	 */
	private SDKDialog.Base listener = null;

	public AlriTraPayWaitingDialog(Context context, ProductInfo productInfo, String title, String content, int theme) {
		super(context, theme);
		this.productInfo = productInfo;
		this.titleText = title;
		this.contentText = content;
	}

	@Override
	protected View getContentView() {
		return getLayoutInflater().inflate(getLayoutId("sdk_pay_waiting_dialog"), null);
	}

	@Override
	protected void bindView() {
		// The width reuses the success dialog's dimension and the height the one-button one.
		setSize(ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success"),
				ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_one_btn"));
		bindCloseBtn(this, "sdk_image_close", listener);
		TextView title = (TextView) findViewById("title");
		TextView goods = (TextView) findViewById("goods");
		TextView content = (TextView) findViewById("content");
		// A null or empty title falls back to the sdk_pay_waiting_title string; a null productInfo
		// shows no goods name and null content shows empty text.
		title.setText(TextUtils.isEmpty(titleText) ? ResourceUtil.getString(getContext(), "sdk_pay_waiting_title") : titleText);
		goods.setText(productInfo == null ? "" : productInfo.prodName);
		content.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
	}

	public void setListener(SDKDialog.Base listener) {
		this.listener = listener;
	}
}
