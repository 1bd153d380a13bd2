/*
 * Card payment dialog: it sizes itself for the screen orientation, shows the product name and
 * price, lets the user type a card number and password, and lets the user pick a face value in a
 * CardLevel whose minimum is the product price. It reports the user's choice through an
 * SDKDialog.Card listener. Text watchers copy each trimmed entry into one CardInfo as it is typed,
 * so getCardInfo only has to add the selected amount. Submitting reports code 1 only when both
 * fields are non-empty, and the other-way button reports -1.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.CardInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

public class AlriTraCardPayDialog extends AlriTraPayDialog {
	private ProductInfo productInfo = null;
	private PayEventData.PayData payData = null;
	private SDKDialog.Card listener = null;
	private CardLevel cardLevel = null;
	private EditText number = null,password = null; 
	private TextView anotherWay = null,submit = null;
	private CardInfo cardInfo = null;
	private boolean isLandscape;
	private int width = 0, height = 0;
	
	private AlriTraCardPayDialog(Context context) {
		super(context);
		init(context);
	}

	public AlriTraCardPayDialog(Context context,
			PayEventData.PayData payData, int themeId) {
		super(context, themeId);
		this.payData = payData;
		this.productInfo = payData.productInfo;
		cardInfo = new CardInfo();
		init(context);
	}

	private AlriTraCardPayDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * Treats a square or wider display as landscape; only the dialog width chosen in
	 * onSubViewCreated depends on this flag.
	 */
	private void init(Context context){
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		if(dm.widthPixels < dm.heightPixels){
			isLandscape = false;
		}else{
			isLandscape = true;
		}
	}

	@Override
	protected View onCreateSubView(LayoutInflater inflater, RelativeLayout layout) {
		return inflater.inflate(getLayoutId("sdk_card_pay_dialog"), layout);
	}

	@Override
	protected void onSubViewCreated(View sub) {
		SDKLog.i("AlriTraPayTypeDialog");
		
		if(!isLandscape){
			width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_p_width_normal");
		}else{
			width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");
		}
		height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_card");
		setSize(width, height);
		// The close button is wired with the listener held at this moment, so the listener should
		// be set before the sub view is created.
		bindCloseBtn(this, "sdk_image_close",listener);
		// Views must be found before refreshView, which writes into anotherWay and cardLevel.
		findView();
		refreshView();
	}
	
	private void findView() {
		cardLevel = (CardLevel)findViewById("card_level");
		number = (EditText)findViewById("card_number");
		password = (EditText)findViewById("card_password");
		number.clearFocus();
		password.clearFocus();
		number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				cardInfo.account = s.toString().trim();
			}
		});
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				cardInfo.password = s.toString().trim();
			}
		});
		anotherWay = (TextView)findViewById("another_way");
		submit = (TextView)findViewById("submit");
		setClickListener(anotherWay);
		setClickListener(submit);
	}
	
	private void refreshView() {
		if(productInfo != null){
			setGoodsName(productInfo.prodName);
			setGoodsPrice(productInfo.prodPrice);
			// The product price doubles as the minimum card amount, so CardLevel disables every
			// level below it.
			setLevel(productInfo.prodPrice);
			// One payment type hides the switch button and several show it; an empty list or null
			// types leave its layout visibility unchanged.
			if(productInfo.types != null){
				if(productInfo.types.size() == 1){
					anotherWay.setVisibility(View.GONE);
				}else if(productInfo.types.size() > 1){
					anotherWay.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	private void setLevel(String limit) {
		if(cardLevel != null){
			cardLevel.setLimit(limit);
		}
	}

	private boolean validateInput() {
		// TextUtils.isEmpty covers both null, when nothing was typed yet, and a field trimmed to
		// nothing, such as one holding only spaces.
		if(TextUtils.isEmpty(cardInfo.account) || TextUtils.isEmpty(cardInfo.password)){
			SDKToast.Toast(ResourceUtil.getString(getContext(), "sdk_card_input_error"));
			return false;
		}
		return true;
	}
	
	public CardInfo getCardInfo() {
		if(cardLevel != null){
			// The amount is read at call time from the level the user picked; without a CardLevel,
			// amount keeps whatever it held before.
			cardInfo.amount = String.valueOf(cardLevel.getCurrentLevel());
		}
		return cardInfo;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// -1 asks the listener to switch to another payment way, and 1 on a valid submit asks it
		// to pay with getCardInfo; with no listener set, both clicks do nothing beyond the
		// superclass handling.
		if(v.getId() == getId("another_way")){
			if(listener != null){
				listener.onButtonClick(this, -1);
			}
		}else if(v.getId() == getId("submit")){
			if(validateInput()){
				if(listener != null){
					listener.onButtonClick(this, 1);
				}
			}
		}
	}
	
	public void setListener(SDKDialog.Card listener) {
		this.listener = listener;
	}

	public SDKDialog.Card getListener() {
		return listener;
	}
}
