/*
 * One row of the payment-type list: it inflates its own layout, and setPayTypeData fills the icon,
 * name, tip line and an optional highlighted text from a PayType. The icon is looked up by a
 * resource name built from the pay type id, with a default drawable as fallback. A positive bonus
 * replaces the plain tip with a formatted bonus tip shown in green.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;

public class PayTypeButton extends RelativeLayout{
	private TextView specialText = null,
					 paytypeName = null,
					 paytypeTips = null;
	private ImageView payTypeIcon = null;
	
	private PayType payType = null;
	private Context context;

	/**
	 * These are static, so each init overwrites them for every instance; only setPayTypeTips reads
	 * them.
	 */
	private static int GREEN;
	private static int GRAY;
	
	static final String SDK_PAY_ICON_PERFIX = "sdk_pay_type_icon_",
						SDK_PAY_ICON_DEFAULT = "sdk_pay_type_item_default";
	
	public PayTypeButton(Context context, AttributeSet attrs) {
		super(context,attrs);		
		init(context);
	}

	public PayTypeButton(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// In the layout editor nothing is inflated, so every view field stays null.
		if(isInEditMode()){
			return;
		}
		this.context = context;
		GREEN = getResources().getColor(ResourceUtil.getColorId(getContext(), "sdk_button_green"));
		GRAY = getResources().getColor(ResourceUtil.getColorId(getContext(), "sdk_text_grey"));
		View parent = View.inflate(context, ResourceUtil.getLayoutId(context, "sdk_pay_type_item"),this);
		specialText = (TextView)findViewById(getId("pay_type_special"));
		paytypeName = (TextView)parent.findViewById(getId("pay_type_name"));
		paytypeTips = (TextView)parent.findViewById(getId("pay_type_tips"));
		payTypeIcon = (ImageView)parent.findViewById(getId("pay_type_icon"));		
		// The highlighted text stays hidden until setSpecialText receives non-empty text.
		specialText.setVisibility(GONE);
	}
	
	private void setPayTypeTips(String tips,boolean isGreen){
		if(TextUtils.isEmpty(tips) || paytypeTips == null){
			paytypeTips.setText("");
			return;
		}
		paytypeTips.setTextColor(isGreen ? GREEN : GRAY);
		paytypeTips.setText(tips);
	}
	
	private void setPayTypeName(String name){
		if(TextUtils.isEmpty(name) || paytypeName == null){
			paytypeName.setText("");
			return;
		}
		paytypeName.setText(name);
	}
	
	private void setSpecialText(String text){
		if(TextUtils.isEmpty(text) || paytypeName == null){
			specialText.setVisibility(GONE);
		}else{
			specialText.setText(text);
			specialText.setVisibility(VISIBLE);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void setPayTypeIcon(String payTypeId){
		if(TextUtils.isEmpty(payTypeId) || payTypeIcon == null){
			return;
		}
		
		// Resource names use lower case and underscores, so an id such as "Pay.Card" becomes
		// sdk_pay_type_icon_pay_card.
		payTypeId = payTypeId.toLowerCase().replace(".", "_");
		String name;		
		name = SDK_PAY_ICON_PERFIX+payTypeId;
		int drawableId = ResourceUtil.getDrawableId(context, name);
		// A positive id counts as found; otherwise the default item drawable is shown.
		if(drawableId > 0){
			payTypeIcon.setImageDrawable(getResources().getDrawable(drawableId));
		}else{
			payTypeIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(context, SDK_PAY_ICON_DEFAULT)));
		}
	}
	
	public void setPayTypeData(PayType payType){
		if(payType == null){
			return;
		}
		this.payType = payType;
		setPayTypeIcon(payType.paytype);
		// A missing name falls back to the raw pay type id followed by a marker saying no payment
		// name is configured.
		setPayTypeName(TextUtils.isEmpty(payType.name) ? payType.paytype + "[未配置支付名称]" : payType.name);
		
		// A positive bonus wins over payType.tips and is shown green; otherwise the tips are shown
		// grey, or cleared when empty.
		String bonusTips = getExtraTip(payType.bonus);
		if(!TextUtils.isEmpty(bonusTips)){
			setPayTypeTips(bonusTips, true);
		}else{
			setPayTypeTips(payType.tips, false);
		}
		setSpecialText(payType.specialTips);
	}
	
	private String getExtraTip(int bonus){
		if(bonus > 0){
			SDKWrapper wrapper = SDKWrapper.getInstance();
			// The bonus is passed as a string, so the wrapper's format text must use %s; for
			// example, a bonus of 20 fills in "20".
			return String.format(wrapper.getStringData("sdk_pay_type_extra_tip"), String.valueOf(bonus));
		}else{
			return null;
		}
	}

	private int getId(String id){
		return ResourceUtil.getId(context, id);
	}
}
