/*
 * Base for adapters that lay out a list of key-value pairs two per row: getCount and getItem group
 * the list into pairs, and subclasses supply getView. SELECTED and NOT_SELECTED are the string
 * values that mark a pair's selection in its string value.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.zendalin.model.KeyValuePairs;

import java.util.ArrayList;

public abstract class SkeletonAdapter extends BaseAdapter {
	protected static final String SELECTED = "1";
	protected static final String NOT_SELECTED = "0";
	protected Context context = null;
	protected ArrayList<KeyValuePairs> datas = new ArrayList<KeyValuePairs>();
	protected LayoutInflater inflater = null;

	public SkeletonAdapter(Context context, ArrayList<KeyValuePairs> datas) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// Rounds up, so 5 pairs give 3 rows.
		return (datas.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// With 5 pairs, row 2 holds only pair 4; positions at or past the row count return null.
		ArrayList<KeyValuePairs> list = null;
		if (position < (datas.size() + 1) / 2) {
			list = new ArrayList<KeyValuePairs>();
			list.add(datas.get(position * 2));
			if (datas.size() > position * 2 + 1) {
				list.add(datas.get(position * 2 + 1));
			}
		}
		return list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
