/*
 * Row of selectable card face values taken from CardInfo.CARD_AMOUNT, each shown by a view named
 * level_ plus its amount. setLimit parses a minimum amount, disables every level below it and
 * selects the first level at or above it. Clicks move the selection, and getCurrentLevel returns
 * the amount at the selected index.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.pay.model.CardInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

public class CardLevel extends LinearLayout implements View.OnClickListener{
	/**
	 * ids[i] holds the resolved view id for LEVELS[i], so index i ties together ids, items and
	 * LEVELS.
	 */
	private int[] ids = new int[LEVELS.length];
	private static final int[] LEVELS = CardInfo.CARD_AMOUNT;
	private static final String ITEM_ID_PERFIX = "level_";
	private ArrayList<TextView> items = null;
	private int currentIndex = 0;
	private String limit;
	public CardLevel(Context context) {
		super(context);
		init();
	}

	public CardLevel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CardLevel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init() {
		inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "sdk_card_pay_level"), this);
		findView();
		refreshView();
	}
	private void findView() {
		items = new ArrayList<TextView>();
        // The inflated layout must hold a TextView for every amount; a missing one makes
        // findViewById return null and setOnClickListener fail.
        for (int i = 0; i < LEVELS.length; i++) {
        	int id = getId(ITEM_ID_PERFIX+LEVELS[i]);
        	ids[i] = id;
        	TextView line = (TextView)findViewById(id);
            line.setOnClickListener(this);
            items.add(line);
        }
    }
	
	private void setDefaultLevel(int index){
		items.get(index).setSelected(true);
		currentIndex = index;
	}
	
	private void refreshView() {
		// Until setLimit supplies a value, limit is null, nothing is enabled or selected here, and
		// currentIndex stays 0.
		if(TextUtils.isEmpty(limit)){
			return;
		}
		// A limit that is not a number throws NumberFormatException. If the amounts were 10, 50
		// and 100 and the limit were "30", level 10 would be disabled and 50 selected. If no
		// amount reaches the limit, none is selected and currentIndex keeps its old value.
		float minAmount = Float.parseFloat(limit);
		int counts = items.size();
		boolean defaultSet = false;
		for (int index = 0; index < counts; index++) {
			items.get(index).setSelected(false);
			if (LEVELS[index] < minAmount) {
				items.get(index).setEnabled(false);
				continue;
			} else {
				items.get(index).setEnabled(true);
				// Only the first enabled level becomes the default; earlier selections were cleared
				// above.
				if(!defaultSet){
					setDefaultLevel(index);
					defaultSet = true;
				}
			}
		}
	}
	
	public int getCurrentLevel() {
		if(currentIndex >= 0 && currentIndex < LEVELS.length){
			return LEVELS[currentIndex]; 
		}
		return LEVELS[0];
	}
	
	private View findViewById(String id) {
		return findViewById(getId(id));
	}

	private int getId(String id) {
		return ResourceUtil.getId(getContext(), id);
	}
	
	public void setLimit(String limit) {
		if(!TextUtils.isEmpty(limit)){
			this.limit = limit;
			refreshView();
		}
	}
	public String getLimit() {
		return limit;
	}
	@Override
	public void onClick(View v) {
		// Disabled levels receive no clicks, so the selection stays among amounts at or above the
		// limit.
		synchronized (v) {
			int length = ids.length;
			for (int i = 0; i < length; i++) {
				if(v.getId() ==  ids[i]){
					SDKLog.i("Card level click : [" + LEVELS[i] + "]");
					currentIndex = i;
					items.get(i).setSelected(true);
				}else{
					items.get(i).setSelected(false);
				}
			}
		}
	}
}
