/*
 * Four-slot bar whose slots are child layouts found by id after inflation. Each slot is addressed
 * by a position reduced modulo 5, so only results 1 to 4 pick a slot. Wrapped click listeners run
 * the caller's listener and then make the clicked slot the only selected one. Other methods set a
 * slot's label, show or hide a slot, or clear the selection.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;

public class SearchToolBar extends LinearLayout {

	/**
	 * Null until onFinishInflate resolves it, so any slot method called before inflation finishes
	 * throws.
	 */
	private LinearLayout layout1 = null;
	private LinearLayout layout3 = null;
	private LinearLayout layout2 = null;
	private LinearLayout layout4 = null;

	public SearchToolBar(Context context) {
		super(context);
	}

	public SearchToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		layout1 = (LinearLayout) findViewById(R.id.search_bar_layout1);
		layout2 = (LinearLayout) findViewById(R.id.search_bar_layout2);
		layout3 = (LinearLayout) findViewById(R.id.search_bar_layout3);
		layout4 = (LinearLayout) findViewById(R.id.search_bar_layout4);
	}

	/**
	 * For example, position 6 maps to slot 1, while 0, 5 or any negative value matches no case and
	 * binds nothing.
	 */
	public void setOnClickListener(View.OnClickListener listener, int position) {
		switch (position % 5) {
		case 1:
			layout1.setOnClickListener(new ItemClickLister(listener, layout1));
			break;
		case 2:
			layout2.setOnClickListener(new ItemClickLister(listener, layout2));
			break;
		case 3:
			layout3.setOnClickListener(new ItemClickLister(listener, layout3));
			break;
		case 4:
			layout4.setOnClickListener(new ItemClickLister(listener, layout4));
			break;
		}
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
			// The caller's listener runs before the selection moves, so during that call the
			// previous slot is still the selected one.
			if (mListener != null) {
				mListener.onClick(v);
			}
			setPositionSelect(mSelectView);
		}

	}

	private void setPositionSelect(View selectView) {
		layout1.setSelected(false);
		layout2.setSelected(false);
		layout3.setSelected(false);
		layout4.setSelected(false);
		selectView.setSelected(true);
	}

	public void clearSelected() {

		layout1.setSelected(false);
		layout2.setSelected(false);
		layout3.setSelected(false);
		layout4.setSelected(false);
	}

	/**
	 * Checks visibility only: it returns true as soon as one slot, checked in order 1 to 4, is
	 * VISIBLE, and prints which one matched.
	 */
	public boolean isShowingSelect() {

		if (layout1.getVisibility() == VISIBLE) {
			System.out.println("layout1----true");
			return true;
		} else if (layout2.getVisibility() == VISIBLE) {
			System.out.println("layout2----true");
			return true;
		} else if (layout3.getVisibility() == VISIBLE) {
			System.out.println("layout3----true");
			return true;
		} else if (layout4.getVisibility() == VISIBLE) {
			System.out.println("layout4----true");
			return true;
		}

		return false;
	}

	public void setText(CharSequence txt, int position) {
		TextView tv = null;
		switch (position % 5) {
		case 1:
			// Labels are looked up by id on every call, instead of being cached in fields like the
			// slot layouts.
			tv = (TextView) findViewById(R.id.search_bar_Tv1);
			tv.setText(txt);
			break;
		case 2:
			tv = (TextView) findViewById(R.id.search_bar_Tv2);
			tv.setText(txt);
			break;
		case 3:
			tv = (TextView) findViewById(R.id.search_bar_Tv3);
			tv.setText(txt);
			break;
		case 4:
			tv = (TextView) findViewById(R.id.search_bar_Tv4);
			tv.setText(txt);
			break;

		}
	}

	public void setPositionVisible(int position,boolean isVisible) {

		// GONE rather than INVISIBLE, so a hidden slot gives up its space in the bar.
		int visible=isVisible?VISIBLE:GONE;
		
		switch (position % 5) {
		case 1:
			layout1.setVisibility(visible);
			break;
		case 2:
			layout2.setVisibility(visible);
			break;
		case 3:
			layout3.setVisibility(visible);
			break;
		case 4:
			layout4.setVisibility(visible);
			break;

		}
	}
}
