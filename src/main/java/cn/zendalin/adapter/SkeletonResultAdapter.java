/*
 * Shows the pairs two to a row. Each slot shows its pair's key as icon text and its string key as
 * a label, and is drawn as selected when its string value is SELECTED. setSelectedItem marks pairs
 * from a comma-separated list of values and records their keys in keyList, which getKeyList hands
 * out as the live list.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.KeyValuePairs;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SkeletonResultAdapter extends SkeletonAdapter {
	/** 骨架key列表 */
	private List<String> keyList = new ArrayList<String>();

	public SkeletonResultAdapter(Context context, ArrayList<KeyValuePairs> datas) {
		super(context, datas);
	}

	public List<String> getKeyList() {
		return this.keyList;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.skeleton_result_item, null);
			holder.icon1Tv = (TextView) v.findViewById(R.id.skeleton_result_icon1);
            holder.firstTv = (TextView) v.findViewById(R.id.skeleton_result_tv1);
            holder.icon2Tv = (TextView) v.findViewById(R.id.skeleton_result_icon2);
            holder.secondTv = (TextView) v.findViewById(R.id.skeleton_result_tv2);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // getItem gives a list of one or two pairs, or null past the end.
        @SuppressWarnings("unchecked")
        ArrayList<KeyValuePairs> item = (ArrayList<KeyValuePairs>) getItem(position);
        if(item != null && item.size() > 0){
            holder.icon1Tv.setText(item.get(0).getKey());
            holder.firstTv.setText(item.get(0).getStrKey());
            // Both branches set the state, so a recycled row never keeps the previous slot's
            // selection.
            if(SELECTED.equals(item.get(0).getStrValue())){
                holder.icon1Tv.setSelected(true);
                holder.firstTv.setSelected(true);
            }else{
                holder.icon1Tv.setSelected(false);
                holder.firstTv.setSelected(false);
            }
            
            // With an odd item count, the last row clears the second slot of its recycled
            // content.
            if(item.size() > 1){
                holder.icon2Tv.setText(item.get(1).getKey());
                holder.secondTv.setText(item.get(1).getStrKey());
                if(SELECTED.equals(item.get(1).getStrValue())){
                    holder.icon2Tv.setSelected(true);
                    holder.secondTv.setSelected(true);
                }else{
                    holder.icon2Tv.setSelected(false);
                    holder.secondTv.setSelected(false);
                }
            }else{
                holder.icon2Tv.setText("");
                holder.secondTv.setText("");
                holder.icon2Tv.setSelected(false);
                holder.secondTv.setSelected(false);
            }
        }
        return v;
    }
	
	/**
	 * Each comma-separated token is trimmed and compared with each pair's value; a match sets the
	 * pair's string value to SELECTED and appends its key to keyList. For example, "3, 7" marks
	 * the pairs whose values are 3 and 7. Earlier selections are not cleared here, and a second
	 * call with an already marked value appends its key to keyList again. A null or empty string
	 * does nothing, not even a refresh.
	 */
	public void setSelectedItem(String selectKeys){
	    if(!TextUtils.isEmpty(selectKeys)){
	        StringTokenizer t = new StringTokenizer(selectKeys, ",");
	        while(t.hasMoreTokens()){
	            String key = t.nextToken().trim();
	            for(KeyValuePairs item : datas){
	                if(key.equals(item.getValue())){
	                    item.setStrValue(SELECTED);
	                    keyList.add(item.getKey());
	                }
	            }
	        }
	        this.notifyDataSetChanged();
	    }
	}

	private final class ViewHolder {
		TextView icon1Tv = null;
        TextView firstTv = null;
        TextView icon2Tv = null;
        TextView secondTv = null;
    }

}
