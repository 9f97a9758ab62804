/*
 * Lists CarBrand records for a list view with a fast-scroll section index. The constructor groups
 * rows by the uppercased first letter of each initial, and getView shows a letter header only on
 * the first row of a group. Section data is built once, so later changes to the list do not update
 * it.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.CarBrand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class CarBrandAdapter extends BaseAdapter implements SectionIndexer {

	private Context context = null;

	private List<CarBrand> datas = new ArrayList<CarBrand>();

	private LayoutInflater inflater = null;

	private String[] sections = null;

	/**
	 * Maps each section letter to the index of the first row that carries it.
	 */
	private Map<String, Integer> alphaMap = new HashMap<String, Integer>();

	public CarBrandAdapter(Context context, List<CarBrand> datas) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		sections = initSections();
	}

	/**
	 * Letters are gathered in order of first appearance. For initials "a","b","b" this gives the
	 * map {A:0, B:1} and sectionStr "A,B,", which split turns into ["A","B"] because trailing
	 * empty strings are dropped.
	 */
	private String[] initSections() {
		String sectionStr = "";
		for (int i = 0; i < datas.size(); i++) {
			String section = datas.get(i).getInitial().substring(0, 1)
					.toUpperCase();
			if (!alphaMap.containsKey(section)) {
				alphaMap.put(section, i);
				sectionStr += section + ",";
			}
		}
		return sectionStr.split(",");
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (v == null) {
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.index_select_item, null);
			viewHolder.alphaTv = (TextView) v.findViewById(R.id.search_pop_list_item2_alpha);
			viewHolder.nameTv = (TextView) v.findViewById(R.id.search_pop_list_item2_name);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		String initial = datas.get(position).getInitial().toUpperCase();
		viewHolder.alphaTv.setText(initial);
		viewHolder.nameTv.setText(datas.get(position).getName().trim());
		// The header is visible only on a row whose index starts a group and whose whole
		// uppercased initial is a map key, as a one-letter initial is.
		if (position >= 0 && alphaMap.containsKey(initial)
				&& alphaMap.containsValue(position)) {
			viewHolder.alphaTv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.alphaTv.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public int getPositionForSection(int section) {
		return alphaMap.get(sections[section]);
	}

	@Override
	public int getSectionForPosition(int position) {

		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	private final class ViewHolder {
		RelativeLayout layout = null;
		TextView alphaTv = null;
		TextView nameTv = null;
	}
}
