/*
 * Base for payment dialogs. getContentView inflates the shared sdk_dialog_pay shell and asks the
 * subclass to inflate its part into the sdk_sub_container layout. bindView then finds the goods
 * name, price and services views in the shell and hands the subclass its sub view. The overridden
 * findViewById searches only that sub view, so subclasses cannot reach shell views by name.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AlriTraPayDialog extends AlriTraDialog {
	
	private static final String PRICE_ENDFIX = "元";
	
	private View root = null;
	private RelativeLayout sub = null;
	private View subView = null;
	private TextView goodsName = null;
	private TextView goodsPrice = null;
	private TextView servicesInfo = null;
	
	public AlriTraPayDialog(Context context) {
		super(context);
	}
	
	public AlriTraPayDialog(Context context, int theme) {
		super(context, theme);
	}

	public AlriTraPayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected View getContentView() {
		LayoutInflater inflater = getLayoutInflater();
		root = inflater.inflate(getLayoutId("sdk_dialog_pay"), null);
		sub = (RelativeLayout) root.findViewById(getId("sdk_sub_container"));
		subView = onCreateSubView(inflater, sub);
		return root;
	}
	
	@Override
	protected void bindView() {
		// Relies on getContentView having run first, because root is set only there. Shell views
		// are looked up on root directly, because findViewById(String) is limited to the sub view.
		goodsName = (TextView) root.findViewById(getId("sdk_text_goods_name"));
		goodsPrice = (TextView) root.findViewById(getId("sdk_text_goods_price"));
		servicesInfo = (TextView) root.findViewById(getId("sdk_text_services"));
		onSubViewCreated(subView);
	}
	
	@Override
	public View findViewById (String name) {
		if (subView!= null) {
			return subView.findViewById(getId(name));
		}
		return null;
	}
	
	protected abstract View onCreateSubView(LayoutInflater inflater, RelativeLayout container);
	
	protected abstract void onSubViewCreated(View subView);
	
	/**
	 * Like the other two setters, this does nothing until bindView has found its view.
	 */
	public void setGoodsName(String goodsName) {
		if (this.goodsName != null) {
			this.goodsName.setText(goodsName);
		}
	}
	
	public void setGoodsPrice(String goodsPrice) {
		if (this.goodsPrice != null) {
			// Appends PRICE_ENDFIX to the given text, so "6" shows as 6 followed by that suffix;
			// by Java string concatenation a null price shows as the text null before it.
			this.goodsPrice.setText(goodsPrice + PRICE_ENDFIX);
		}
	}
	
	public void setServicesInfo(String servicesInfo) {
		if (this.servicesInfo != null) {
			this.servicesInfo.setText(servicesInfo);
		}
	}
}
