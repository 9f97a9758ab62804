/*
 * Suggestion dropdown adapter for a search box. Rows show each Keywords title. The row's tip icon
 * carries the title in its tag, so the one shared click listener can read which suggestion was
 * tapped. The Filter does no matching: it hands back the current list and refreshes, because the
 * server has already matched the suggestions to the input.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.Keywords;

import java.util.ArrayList;

/**
 * 搜索联想词列表。行尾图标的 tag 为该联想词，点击交给调用方（填入输入框）。
 * 联想词已由服务端按输入筛好，过滤器原样返回全部。
 */
public class SearchSuggestionAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private ArrayList<Keywords> mArrayData = new ArrayList<Keywords>();
	private View.OnClickListener mTipClickListener = null;
	private Filter mFilter = null;

	public SearchSuggestionAdapter(Context c, ArrayList<Keywords> dataList, View.OnClickListener l) {
		mContext = c;
		mTipClickListener = l;
		// A null list is replaced by an empty one, so getCount never sees null.
		setData(dataList);
	}

	/**
	 * 直接使用传入的列表，调用方按位置读取的是同一个列表
	 */
	public void setData(ArrayList<Keywords> dataList) {
		mArrayData = dataList != null ? dataList : new ArrayList<Keywords>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArrayData.size();
	}

	@Override
	public Object getItem(int position) {
		// Past the end of the list this returns null rather than throwing.
		return position < mArrayData.size() ? mArrayData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.search_suggestion_list_item, null);
		}
		String title = mArrayData.get(position).getTitle();
		((TextView) convertView.findViewById(R.id.text_suggestion)).setText(title);
		View tip = convertView.findViewById(R.id.image_tip);
		tip.setTag(title);
		// The listener and tag are reset on every bind, because row views are recycled.
		tip.setOnClickListener(mTipClickListener);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The filter is created once and reused on later calls.
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// The current list is returned unchanged whatever the constraint is. For
					// example, typing "ab" keeps every loaded suggestion.
					results.values = mArrayData;
					results.count = mArrayData.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// The results object is not read. The adapter simply redraws from mArrayData.
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}
}
