/*
 * Grid of condition-check items. Each item is a map of "title", "value" and "yes", bound into a
 * recycled cell by looking up its two text views on every call. The value view's selected state
 * marks a problem item.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zendalin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车况排查格子：每项 "title"（排查项）、"value"（有/无）、"yes"（有问题时为true，数值标红）
 */
public class CarAccidentGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> datas;

	public CarAccidentGridViewAdapter(Context context, ArrayList<HashMap<String, Object>> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.car_accident_gridview_item, null);
		}
		HashMap<String, Object> item = datas.get(position);
		((TextView) convertView.findViewById(R.id.gridview_item_title)).setText((String) item.get("title"));
		TextView valueTv = (TextView) convertView.findViewById(R.id.gridview_item_value);
		valueTv.setText((String) item.get("value"));
		// A missing "yes" entry, or one that is not a Boolean true, leaves the value unselected.
		valueTv.setSelected(Boolean.TRUE.equals(item.get("yes")));
		return convertView;
	}
}
