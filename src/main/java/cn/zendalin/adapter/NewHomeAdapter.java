/*
 * Home-page quick-search grid. Each cell is a recycled view whose one ImageView ImageLoader fills
 * from the item's image URL. The same placeholder is used for loading, empty URL and failure, with
 * memory and disk caching.
 */
package cn.zendalin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zendalin.R;
import cn.zendalin.model.QuickSearch;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页快速搜索宫格：每格显示一个快速搜索条件的图片
 */
public class NewHomeAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<QuickSearch> datas;
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_loading_bg)
			.showImageForEmptyUri(R.drawable.image_loading_bg)
			.showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public NewHomeAdapter(Activity activity, ArrayList<QuickSearch> datas) {
		this.mActivity = activity;
		this.datas = datas;
	}

	/**
	 * Unlike the list adapters that only swap the reference, this also refreshes the grid itself.
	 */
	public void setDatas(ArrayList<QuickSearch> datas) {
		this.datas = datas;
		notifyDataSetChanged();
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
			convertView = View.inflate(mActivity, R.layout.item_home_quick_search, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_quick_search);
		// A recycled cell gets a new displayImage call for its new position.
		ImageLoader.getInstance().displayImage(datas.get(position).getImg(), image, mOptions);
		return convertView;
	}
}
