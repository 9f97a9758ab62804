/*
 * Adapter for the car-class list that shows each CarType's name in a recycled row.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.CarType;

import java.util.List;

/**
 * 车型级别列表，每行显示级别名称
 */
public class CarTypeAdapter extends BaseAdapter {

	private List<CarType> datas = null;
	private LayoutInflater inflater = null;

	public CarTypeAdapter(Context context, List<CarType> datas) {
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Past the end of the list this returns null rather than throwing.
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = inflater.inflate(R.layout.select_list_item, parent, false);
		}
		((TextView) v).setText(datas.get(position).getName());
		return v;
	}
}
