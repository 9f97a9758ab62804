/*
 * Holds one DataListView row and is kept as the row view's tag. It stores the view, its index
 * path, the child view that takes input, and free-form values set by key. The row's data is never
 * stored here. getData looks it up through the view's parent on every call, so it returns data
 * only while the view is attached to a DataListView and an index path is set.
 */
package cn._273.framework.widget;

import android.view.View;
import android.view.ViewParent;

import cn._273.framework.util.NSIndexPath;
import cn._273.framework.util.RecordMap;
import cn._273.framework.view.ViewUtils;

/**
 * One row of a DataListView, kept as its view's tag: the view, its index path, the child view that
 * takes input for the row, and values set on the row by key.
 */
public class DataListViewItem {
	private View mView;
	private View mInputView;
	private NSIndexPath mIndexPath;
	/**
	 * A per-row key/value store, created once with the item and never replaced.
	 */
	private final RecordMap mViewValues = new RecordMap();

	public View getView() {
		return mView;
	}

	public void setView(View view) {
		mView = view;
	}

	public View getInputView() {
		return mInputView;
	}

	public void setInputView(View inputView) {
		mInputView = inputView;
	}

	public NSIndexPath getIndexPath() {
		return mIndexPath;
	}

	public void setIndexPath(NSIndexPath indexPath) {
		mIndexPath = indexPath;
	}

	/**
	 * The row's data, read from the DataListView that shows the row; null off the list.
	 */
	public Object getData() {
		ViewParent parent = mView != null ? mView.getParent() : null;
		if (parent instanceof DataListView && mIndexPath != null) {
			return ((DataListView) parent).getDataAtIndexPath(mIndexPath);
		}
		return null;
	}

	/**
	 * The direct child of the row's view whose tag is the number, as android:tag="1" sets it.
	 */
	public View getByTag(int tag) {
		// The int tag is matched in its string form, so "1" in the layout matches getByTag(1).
		return ViewUtils.findViewWithTag(mView, String.valueOf(tag));
	}

	public Object getViewValue(String key) {
		return mViewValues.get(key);
	}

	public void setViewValue(String key, Object value) {
		mViewValues.put(key, value);
	}
}
