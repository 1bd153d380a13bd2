/*
 * Payment-type list that first shows at most three visible types plus a footer. Clicking the
 * footer appends every other type, removes the footer and records a cashier fold click event.
 * setData checks each type for an icon resource, refills the adapter, and hides the footer at once
 * when nothing is held back. Row clicks pass the PayType at that adapter position to the
 * PayTypeItemClickListener, which must be set before the user taps, and OnFooterInvisibleListener
 * hears each footer removal.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrivik.log.ebarton.EventType;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.Iterator;

public class PayTypeGroup extends LinearLayout implements AdapterView.OnItemClickListener ,View.OnClickListener {
	/**
	 * The full list last given to setData; the adapter keeps its own list of the types actually
	 * shown.
	 */
	private ArrayList<PayType> data = null;

	private ListView payTypes = null;

	private LinearLayout footer = null;

	private TextView show_all = null;

	private View footerView = null;

	private PayTypeAdapter adapter = null;

	private PayTypeItemClickListener listener = null;

	private OnFooterInvisibleListener footerInvisibleListener = null;

	public PayTypeGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PayTypeGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();

	}

	private void init() {
		if (isInEditMode()) {
			return;
		}
		inflate(getContext(),
				ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_group"), this);
		payTypes = (ListView) findViewById(getId("pay_types"));
		footerView = inflate(
				getContext(),
				ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_group_footer"),
				null);
		footer = (LinearLayout) footerView.findViewById(getId("footer"));
		footer.setOnClickListener(this);

		show_all = (TextView) footerView.findViewById(getId("show_all"));
		// data is still null here, so the adapter starts with an empty list, which
		// refreshViewState and the footer click fill later.
		adapter = new PayTypeAdapter(getVisibleTypes(data));

		// The footer is added as not selectable, so footer taps reach onClick through the footer
		// view and never onItemClick.
		payTypes.addFooterView(footerView, null, false);// 首次显示三个
		payTypes.setAdapter(adapter);
		payTypes.setOnItemClickListener(this);

		refreshViewState();
	}

	private ArrayList<PayType> getVisibleTypes(ArrayList<PayType> data) {
		int count = 0;
		ArrayList<PayType> list = new ArrayList<PayType>();
		if (data != null && data.size() > 0) {
			Iterator<PayType> iterator = data.iterator();
			while (iterator.hasNext()) {
				PayType it = iterator.next();
				// Keeps the first three visible types in order; for A visible, B hidden, and C, D,
				// E visible, it returns A, C, D.
				if (it.isVisible() && count < 3) {
					list.add(it);
					count++;
				}
			}
		}
		return list;
	}

	private ArrayList<PayType> getInVisibleTypes(ArrayList<PayType> data) {
		int count = 0;
		ArrayList<PayType> list = new ArrayList<PayType>();
		if (data != null && data.size() > 0) {
			Iterator<PayType> iterator = data.iterator();
			while (iterator.hasNext()) {
				PayType it = iterator.next();
				// This is the exact complement of getVisibleTypes: for the same A to E it returns
				// B and E, meaning hidden types plus visible ones past the third.
				if (it.isVisible() && count < 3) {
					count++;
				} else {
					list.add(it);
				}
			}
		}
		return list;
	}

	private void refreshViewState() {
		if (data == null || data.size() <= 0) {
			// do nothing
		} else {
			if (adapter != null) {
				adapter.addItems(getVisibleTypes(data));
			}
			// With nothing held back, the footer is removed right away, which also fires
			// OnFooterInvisibleListener; that listener must be set before setData to hear this
			// case.
			if (getInVisibleTypes(data).size() <= 0) {
				hideFooter();
			}
		}
	}

	private void hideFooter() {
		if (footerView != null && payTypes != null) {
			payTypes.removeFooterView(footerView);
		}
		if (footerInvisibleListener != null) {
			footerInvisibleListener.onInvisible();
		}
	}

	public void setData(ArrayList<PayType> data) {
		this.data = data;
		if (data != null) {
			for (PayType pay : data) {
				// Uses the same name rule as PayTypeButton. A missing icon is only logged, and the
				// row then shows the default drawable; a null paytype throws here.
				String key = SDK_PAY_ICON_PERFIX
						+ pay.paytype.toLowerCase().replace(".", "_");
				int drawableId = ResourceUtil.getDrawableId(getContext(), key);
				if (drawableId <= 0) {
					SDKLog.e("缺少图片资源:[" + key + ".png]");
				}
			}
		}
		refreshViewState();
	}

	private int getId(String id) {
		return ResourceUtil.getId(getContext(), id);
	}

	static final String SDK_PAY_ICON_PERFIX = "sdk_pay_type_icon_";// 图片资源前缀

	private class PayTypeAdapter extends BaseAdapter {
		private ArrayList<PayType> data = null;

		public PayTypeAdapter(ArrayList<PayType> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public PayType getItem(int position) {
			if (data != null && data.size() > position) {
				return data.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Appends rather than replaces, so a later setData keeps rows already shown and adds only
		 * types the list does not yet contain by equals.
		 */
		public void addItems(ArrayList<PayType> data) {
			for (PayType it : data) {
				addItem(it);
			}
			notifyDataSetChanged();
		}

		private void addItem(PayType type) {
			if (!data.contains(type)) {
				data.add(type);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder = null;
			// Rows are recycled: a reused view keeps its ViewHolder and only receives new PayType
			// data.
			if (convertView == null) {
				view = View
						.inflate(
								getContext(),
								ResourceUtil.getLayoutId(getContext(),
										"sdk_pay_type_list_item"), null);
				holder = new ViewHolder();
				holder.item = (PayTypeButton) view
						.findViewById(getId("item"));
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			PayType type = getItem(position);
			holder.item.setPayTypeData(type);
			return view;
		}

		public void setData(ArrayList<PayType> data) {
			this.data = data;
		}

		public ArrayList<PayType> getData() {
			return data;
		}
	}

	private static class ViewHolder {
		public PayTypeButton item = null;
	}

	public interface PayTypeItemClickListener {
		public void onItemClick(PayType data);
	}

	public interface OnFooterInvisibleListener {
		public void onInvisible();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter's list, which matches the shown rows because the footer
		// is the only extra row and sits after them. Without a listener, or for a position past
		// that list, this throws NullPointerException.
		if (listener == null || adapter.getData() == null
				|| adapter.getData().size() <= position) {
			throw new NullPointerException(
					"Please set PayTypeItemClickListener for this PayTypeGroup");
		} else {
			listener.onItemClick(adapter.getData().get(position));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getId("footer")) {
			if (adapter != null) {
				// Adds every held-back type in data order after the first three, and the adapter's
				// contains check keeps any from appearing twice.
				adapter.addItems(getInVisibleTypes(data));
				hideFooter();
				GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_cashier_fold_click", SDKParamsBuilder.newInstance());
			}
		}
	}

	public void setPayTypeItemClickListener(PayTypeItemClickListener listener) {
		this.listener = listener;
	}

	public void setOnFooterInvisibleListener(
			OnFooterInvisibleListener footerInvisibleListener) {
		this.footerInvisibleListener = footerInvisibleListener;
	}
}
