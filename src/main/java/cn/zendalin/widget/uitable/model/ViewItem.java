/*
 * Table row whose whole view comes from the caller. It starts clickable, and the flag can be
 * changed before UITableView commits.
 */
package cn.zendalin.widget.uitable.model;

import android.view.View;

/**
 * 由调用者提供整行视图的表格行。
 */
public class ViewItem implements IListItem {

	private View mView;
	private boolean mClickable = true;

	public ViewItem(View view) {
		mView = view;
	}

	public View getView() {
		return mView;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}
}
