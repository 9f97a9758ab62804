/*
 * Shows a list of key-value pairs as plain name rows, using each pair's string value as the label.
 * The row layout also has a letter header, a progress bar and a location icon, and all three are
 * hidden on every bind. The mark string is carried alongside for callers through getMark and
 * setMark and plays no part in building rows.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.KeyValuePairs;

import java.util.ArrayList;

public class SeniorSearchSelectAdapter extends BaseAdapter {

	private Context context = null;
	private String mark = ""; // 标记字符串
	private ArrayList<KeyValuePairs> datas = new ArrayList<KeyValuePairs>();
	private LayoutInflater inflater = null;
    private int index = -1;

	public SeniorSearchSelectAdapter(Context context,
			ArrayList<KeyValuePairs> datas, String mark) {
		this.context = context;
		// The caller's list is kept as is, and getDatas returns that same list.
		this.datas = datas;
		this.mark = mark;
		inflater = LayoutInflater.from(context);
	}
	
	public ArrayList<KeyValuePairs> getDatas() {
		return this.datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Out-of-range positions return null instead of throwing.
		return (position >= 0 && position < datas.size()) ? datas.get(position)
				: null;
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
            viewHolder.progressLoading = (ProgressBar) v.findViewById(R.id.progress_loading);
            viewHolder.imageLocation = (ImageView) v.findViewById(R.id.image_location);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        
        // Hiding these three views on each bind keeps the rows to a name only, even for a recycled
        // view.
        viewHolder.alphaTv.setVisibility(View.GONE);
        viewHolder.progressLoading.setVisibility(View.GONE);
        viewHolder.imageLocation.setVisibility(View.GONE);
        // Unlike getItem, this indexes datas directly, so the position must be inside the list.
        viewHolder.nameTv.setText(datas.get(position).getStrValue());
        
        return v;
    }

	private final class ViewHolder {
		TextView alphaTv = null;
		TextView nameTv = null;
		ProgressBar progressLoading = null;
		ImageView imageLocation = null;
	}
	
	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

}
