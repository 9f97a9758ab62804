/*
 * Offers three sort options, publish time, price and car age. After a click exactly one of them is
 * selected, and getSortStr turns that selection into the sort string sent to the server. Publish
 * time is marked selected as soon as the layout is inflated. Wrapped click listeners update the
 * selection before the caller's listener runs, so that listener already reads the new getSortStr
 * value.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;

public class SortBar extends LinearLayout {

	private LinearLayout mPublishLayout = null;

	private LinearLayout mPriceLayout = null;
	private TextView mPriceTv = null;

	private LinearLayout mCarAgeLayout = null;

	private boolean isPriceDesc = false;//价格是否降序排列

	public SortBar(Context context) {
		super(context);
	}

	public SortBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPublishLayout = (LinearLayout) findViewById(R.id.sort_publish_time_layout);
		mPublishLayout.setSelected(true);
		mPriceLayout = (LinearLayout) findViewById(R.id.sort_price_layout);
		mPriceTv = (TextView) findViewById(R.id.sort_price_tv);
		mCarAgeLayout = (LinearLayout) findViewById(R.id.sort_car_age_layout);
	}

	public void setOnClickListener(View.OnClickListener listener, int position) {

		// position % 4 maps 1, 2 and 3 to publish time, price and car age; 0, 4 or negative values
		// bind nothing.
		switch (position % 4) {
		case 1:
			mPublishLayout.setOnClickListener(new ItemClickLister(listener, mPublishLayout));
			break;
		case 2:
			mPriceLayout.setOnClickListener(new ItemClickLister(listener, mPriceLayout));
			break;
		case 3:
			mCarAgeLayout.setOnClickListener(new ItemClickLister(listener, mCarAgeLayout));
			break;
		}
	}

	/**
	 * 获取服务器需要的排序字符串
	 */
	public String getSortStr() {
		// Stays empty when no option is selected, for example after clearSelected.
		String sortStr = "";
		if (mPublishLayout.isSelected()) {
			sortStr = "create_time-desc";
		} else if (mPriceLayout.isSelected()) {
			sortStr = isPriceDesc ? "price-desc" : "price-asc";
		} else if (mCarAgeLayout.isSelected()) {
			sortStr = "card_time-desc";
		}
		return sortStr;
	}

	private void setSelected(View selectView) {
		clearSelected();
		selectView.setSelected(true);
		if (selectView == mPriceLayout) {
			// Every click on price flips the direction, the first click included, so starting from
			// false three clicks give desc, asc, desc.
			isPriceDesc = (isPriceDesc ? false : true);
			if (isPriceDesc) {
				mPriceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_desc, 0);
			} else {
				mPriceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_asc, 0);
			}
		} else {
			// Picking another option resets the price arrow to the neutral icon but keeps
			// isPriceDesc. Returning to price then flips from the last direction: if it was desc,
			// the next price click gives asc.
			mPriceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_none, 0);
		}
	}

	public void clearSelected() {
		mPublishLayout.setSelected(false);
		mPriceLayout.setSelected(false);
		mCarAgeLayout.setSelected(false);
	}

	private class ItemClickLister implements View.OnClickListener {

		private View.OnClickListener mListener = null;
		private View mSelectView = null;

		public ItemClickLister(OnClickListener listener, View selectView) {
			mListener = listener;
			mSelectView = selectView;
		}

		@Override
		public void onClick(View v) {
			setSelected(mSelectView);
			if (mListener != null) {
				mListener.onClick(v);
			}
		}

	}
}
