/*
 * Lists search history keywords, each row carrying a tip image whose tap passes that row's
 * keywords to an IKeywordsTipOnClickListener. The data list is shared with the caller from the
 * constructor on, and setData replaces its contents in place. getFilter returns one lazily made
 * filter that ignores the constraint and only refreshes the view.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
    private List<SearchHistory> mArrayData = new ArrayList<SearchHistory>();

    /**
     * Optional; while null, tip taps do nothing.
     */
    private IKeywordsTipOnClickListener mKeywordsClickListener = null;
    
 
    private Filter mFilter = null;
    
    public SearchHistoryAdapter(Context c, ArrayList<SearchHistory> dataList){
        this.mContext = c;
        // Shares the caller's list. setData replaces its contents in place, which also changes the
        // caller's list, and a null list here makes every call fail.
        this.mArrayData = dataList;
    }
    
    public void setKeywordsTipClickListener(IKeywordsTipOnClickListener l){
        this.mKeywordsClickListener = l;
    }
    
    public void setData(ArrayList<SearchHistory> dataList){
        // Copies the input before clearing, because the caller may pass the very list the adapter
        // holds, and clearing first would empty the source and leave no rows. A null or empty
        // input leaves the list empty.
        List<SearchHistory> source = dataList != null ? new ArrayList<SearchHistory>(dataList) : null;
        this.mArrayData.clear();
        if(source != null && source.size() > 0){
            this.mArrayData.addAll(source);
        }
        this.notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		return this.mArrayData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null, which getView handles by binding nothing.
		if(position < this.mArrayData.size()){
			return this.mArrayData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(null == convertView){
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.search_history_list_item, null);
			viewHolder.tvKeywords = (TextView) convertView.findViewById(R.id.text_keywords);
			viewHolder.imageTip = (ImageView) convertView.findViewById(R.id.image_tip);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		SearchHistory sh = (SearchHistory) getItem(position);
		// With no item, the recycled row keeps its old text, tag and listener.
		if(sh != null){
			viewHolder.tvKeywords.setText(sh.getKeywords());
			// The keywords ride on the image's tag, so the click handler reads the row's current
			// keywords even after the view is recycled for another item.
			viewHolder.imageTip.setTag(sh.getKeywords());
			// A new listener is set on each bind, replacing the one left on a recycled view.
			viewHolder.imageTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String keywords = v.getTag().toString();
					// Empty keywords and a missing listener are both ignored.
					if(!TextUtils.isEmpty(keywords) && null != mKeywordsClickListener){
						mKeywordsClickListener.onClick(keywords);
					}
				}
			});
		}
		
		return convertView;
	}
	
	private final class ViewHolder{
		TextView tvKeywords = null;
		ImageView imageTip = null;
	}

    @Override
    public Filter getFilter() {
        // Created on first use and reused afterwards.
        if (null == this.mFilter) {
            this.mFilter = new MyFilter();
        }
        return this.mFilter;
    }

    /**
     * Driven by the Filter base class: performFiltering runs on a worker thread and publishResults
     * on the main thread.
     */
    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            
            Log.i("tag", "mOriginalValues.size=" + mArrayData.size());

            // 没有筛选
            ArrayList<SearchHistory> list = new ArrayList<SearchHistory>(mArrayData);
            // The constraint is not used; the result is a copy of every history item.
            results.values = list;
            results.count = list.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result values are not stored back, so the adapter keeps showing mArrayData and
            // only tells the view to redraw, or to drop its data when the copy is empty.
            if (results.count > 0) {
            	SearchHistoryAdapter.this.notifyDataSetChanged();
            } else {
            	SearchHistoryAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
    
    
    /**
     * Gets the keywords of the row whose tip image was tapped.
     */
    public interface IKeywordsTipOnClickListener {
        void onClick(String keywordsStr);
    }

}
