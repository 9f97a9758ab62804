/*
 * Shows one row per KeyValuePairs entry in a ListView, with the key as the row title and the value
 * beside it. The adapter holds the caller's own list, not a copy, so counts and rows follow
 * whatever the caller last put in it once the list view is refreshed.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.KeyValuePairs;

import java.util.ArrayList;

/**
 * 高级搜索、订阅的条件列表：每行为条件名和当前所选的值。
 * 与调用方共用同一个列表，调用方改动后 notifyDataSetChanged 即可。
 */
public class SeniorSearchAdapter extends BaseAdapter {

	public interface OnClickPrefecture {
		void ClickPrefecture();
	}

	private ArrayList<KeyValuePairs> datas = null;
	private LayoutInflater inflater = null;
	private OnClickPrefecture onClickPrefecture = null;

	public SeniorSearchAdapter(Context context, ArrayList<KeyValuePairs> datas) {
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	public void setOnClickPrefecture(OnClickPrefecture onClickPrefecture) {
		this.onClickPrefecture = onClickPrefecture;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position past the end instead of throwing. getView does not make this
		// check and expects a valid position.
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// Inflates only when no recycled row is offered. Both text fields are overwritten
			// below, so a recycled row keeps nothing from its earlier position.
			v = inflater.inflate(R.layout.senior_search_list_item, parent, false);
		}
		KeyValuePairs item = datas.get(position);
		((TextView) v.findViewById(R.id.senior_search_list_item_title)).setText(item.getStrKey());
		((TextView) v.findViewById(R.id.senior_search_list_item_value)).setText(item.getStrValue());
		return v;
	}
}
