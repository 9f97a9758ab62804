/*
 * Lists CarSeries records for a list view with a fast-scroll section index. Rows are grouped by
 * their whole uppercased initial, and the initial appears as a header only on the first row of
 * each group. The row layout depends on the isEvaluate flag chosen at construction. Sections are
 * computed once in the constructor from the list as it was then.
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
import cn.zendalin.model.CarSeries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarFamilyAdapter extends BaseAdapter implements SectionIndexer {

	private Context context = null;

	private List<CarSeries> datas = new ArrayList<CarSeries>();

	private LayoutInflater inflater = null;

	private String[] sections = null;

	private Map<String,Integer> alphaMap = new HashMap<String,Integer>();
	/**
	 * Read only when a row is inflated. Recycled rows keep their layout, so the flag is fixed for
	 * the adapter's life.
	 */
	private boolean isEvaluate=false;

	public CarFamilyAdapter(Context context,List<CarSeries> datas, boolean isEvaluate) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.sections = initSections();
		this.isEvaluate=isEvaluate;
	}
	public CarFamilyAdapter(Context context,List<CarSeries> datas) {
		this(context,datas,false);

	}

	/**
	 * With initials "a","a","b" the map becomes {A:0, B:2} and the sections become ["A","B"].
	 * split drops the trailing empty string left by the last comma.
	 */
	private String[] initSections(){
	    String sectionStr = "";
		for (int i = 0; i < datas.size(); i++) {
		    String section = datas.get(i).getInitial().toUpperCase();
		    if(!alphaMap.containsKey(section)){
		    	alphaMap.put(section,i);
		    	sectionStr += section +",";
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
		return position < datas.size()?datas.get(position):null;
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
			if(isEvaluate){
				v = inflater.inflate(R.layout.index_select_item_for_series_model, null);
			}else{
				v = inflater.inflate(R.layout.index_select_item, null);
			}
			viewHolder.alphaTv = (TextView) v.findViewById(R.id.search_pop_list_item2_alpha);
			viewHolder.nameTv = (TextView) v.findViewById(R.id.search_pop_list_item2_name);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		String initial = datas.get(position).getInitial().toUpperCase();
		viewHolder.alphaTv.setText(initial);
		viewHolder.nameTv.setText(datas.get(position).getName());
		// Every row's initial is a key, so the header shows exactly on indices stored as first
		// rows. Rows with the same initial need to be adjacent: for A,B,A only rows 0 and 1 show a
		// header.
		if(position >=0 && alphaMap.containsKey(initial) && alphaMap.containsValue(position)){
			viewHolder.alphaTv.setVisibility(View.VISIBLE);
		}else{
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
