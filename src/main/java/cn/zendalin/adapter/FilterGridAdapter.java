/*
 * Shows KeyValuePairs values as grid cells, each optionally cut to three characters. A cell tap
 * passes the item at that position to IOnItemClickListener. The constructor and both setData
 * overloads copy the given items into the adapter's own list, so later changes to the caller's
 * list do not show up.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.KeyValuePairs;

import java.util.ArrayList;
import java.util.List;

public class FilterGridAdapter extends BaseAdapter {
	private List<KeyValuePairs> mArrayData = new ArrayList<KeyValuePairs>();
	private Context mContext = null;
	private IOnItemClickListener mOnItemClickListener = null;
	/**
	 * When true, values longer than 3 characters show only the first 3 (for example, "ABCDE" shows
	 * "ABC"); the one-argument setData resets it to false.
	 */
	private boolean mLimit3MaxLength = false;

	public FilterGridAdapter(Context c, ArrayList<KeyValuePairs> datas,
			IOnItemClickListener l) {
		mContext = c;
		mOnItemClickListener = l;
		// Null or empty input leaves the list empty.
		mArrayData.clear();
		if (datas != null && datas.size() > 0)
			mArrayData.addAll(datas);
	}

	public void setData(List<KeyValuePairs> datas) {
		setData(datas, false);
	}
	
	public void setData(List<KeyValuePairs> datas, boolean limit3MaxLength) {
		mLimit3MaxLength = limit3MaxLength;
		mArrayData.clear();
		if (datas != null && datas.size() > 0)
			mArrayData.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArrayData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null; the click handler checks for that.
		return position < mArrayData.size() ? mArrayData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.popup_gridview_item,
					null);
			viewHolder.textItem = (TextView) convertView
					.findViewById(R.id.text_title);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		KeyValuePairs item = (KeyValuePairs) getItem(position);
		String value = item.getStrValue();
		// A null or empty value is shown as an empty cell.
		if(TextUtils.isEmpty(value)) {
			value = "";
		} else {
			if(mLimit3MaxLength && value.length() > 3) {
				value = value.substring(0, 3);
			}
		}
		viewHolder.textItem.setText(value);

		// The position is kept as a tag so the recycled cell looks up its current item when
		// clicked; any failure in the handler is printed rather than thrown.
		viewHolder.textItem.setTag(position);
		viewHolder.textItem
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							if (mOnItemClickListener != null) {
								int position = Integer.valueOf(v.getTag()
										.toString());
								KeyValuePairs item = (KeyValuePairs) getItem(position);
								if (item != null)
									mOnItemClickListener.onItemClick(item);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		return convertView;
	}

	private final class ViewHolder {
		TextView textItem = null;
	}

	public interface IOnItemClickListener {
		void onItemClick(KeyValuePairs value);
	}
}
