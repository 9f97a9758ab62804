/*
 * Vertical picker that stacks fixed-height text rows inside a ScrollView, with mOffset blank rows
 * above and below. Because of that padding, scrollY divided by the row height gives the index of
 * the item in the middle row. Releasing a touch starts a polling task that waits until scrolling
 * stops, snaps to the nearest row and reports the selection. Every scroll change recolors the row
 * currently nearest the middle. setOffset must be called before setItems, since both the padding
 * rows and the measured height read mOffset.
 */
package cn.zendalin.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的一列文字，中间一行为选中项，上下各显示offset行；
 * 手指松开、滚动停下后对齐到最近的一项并通知监听者。
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	/** 每行高度(dp) */
	private static final int ITEM_HEIGHT_DP = 40;

	private LinearLayout mViews;
	private List<String> mItems = new ArrayList<String>();
	private int mOffset = 1;
	private int mSelectedIndex = 0;
	private int mItemHeight;
	private OnWheelViewListener mListener;
	/**
	 * Last scrollY seen by the polling task. onTouchEvent sets it to -1 so the first poll never
	 * matches and always waits another round.
	 */
	private int mLastScrollY;

	/** 每隔一会儿检查一次滚动是否停下，停下后对齐选中项 */
	private final Runnable mScrollerTask = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			// Scrolling counts as stopped only when two polls 50 ms apart see the same scrollY.
			if (y != mLastScrollY) {
				mLastScrollY = y;
				postDelayed(this, 50);
				return;
			}
			// Rounds to the nearest row and clamps to the last item. For example, with 120 px rows
			// and scrollY 190, 190/120 rounds to 2, so the view snaps to 240.
			int index = Math.min(Math.round((float) y / mItemHeight), mItems.size() - 1);
			// Not aligned yet, so start a smooth scroll and keep polling. The listener fires only
			// once a poll sees no movement and exact alignment together.
			if (y != index * mItemHeight) {
				smoothScrollTo(0, index * mItemHeight);
				postDelayed(this, 50);
				return;
			}
			mSelectedIndex = index;
			if (mListener != null) {
				mListener.onSelected(index, mItems.get(index));
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		mItemHeight = Utils.dip2px(context, ITEM_HEIGHT_DP);
		mViews = new LinearLayout(context);
		mViews.setOrientation(LinearLayout.VERTICAL);
		addView(mViews);
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	public void setItems(List<String> items) {
		mItems = new ArrayList<String>(items);
		mViews.removeAllViews();
		// 上下各补offset个空行，使第一项和最后一项也能滚到中间
		for (int i = 0; i < mOffset; i++) {
			mViews.addView(createItemView(""));
		}
		for (String item : mItems) {
			mViews.addView(createItemView(item));
		}
		for (int i = 0; i < mOffset; i++) {
			mViews.addView(createItemView(""));
		}
		requestLayout();
		// Colors the new rows at once for the current scroll, instead of waiting for the next
		// scroll change.
		refreshItemColors(getScrollY());
	}

	private TextView createItemView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setText(item);
		return tv;
	}

	/** 选中的一行用橙色，其它行用灰色 */
	private void refreshItemColors(int scrollY) {
		// This index is a child of mViews, padding rows included. At scrollY 0 with offset 1 the
		// middle is child 1, the first real item.
		int middle = Math.round((float) scrollY / mItemHeight) + mOffset;
		for (int i = 0; i < mViews.getChildCount(); i++) {
			((TextView) mViews.getChildAt(i)).setTextColor(getResources().getColor(
					i == middle ? R.color.orange_txt : R.color.grey_txt));
		}
	}

	public void setSeletion(final int position) {
		mSelectedIndex = position;
		// The colors follow the target at once, while the scroll itself is posted so it runs after
		// layout. mSelectedIndex is set directly and the listener is not called.
		refreshItemColors(position * mItemHeight);
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, position * mItemHeight);
			}
		});
	}

	public int getSeletedIndex() {
		return mSelectedIndex;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	/**
	 * Ignores the parent's height spec. With offset 1 and 40 dp rows the view is exactly 120 dp
	 * tall, which puts the middle row at the vertical center.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为 2*offset+1 行
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemColors(t);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mLastScrollY = -1;
			// Any pending poll is removed before a new one is posted, so only one poll chain runs
			// per release.
			removeCallbacks(mScrollerTask);
			postDelayed(mScrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}
}
