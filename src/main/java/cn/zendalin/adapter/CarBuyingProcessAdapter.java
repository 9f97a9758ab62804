/*
 * Shows the steps of a car buying process as a vertical list, one list_item_buying row per
 * BuyingProcessEntity, each with an icon, a title and a description. Icons load through the shared
 * ImageLoader with memory and disk caching and a loading-background placeholder. Every row except
 * the last also shows its buying_line and iv1 views.
 */
package cn.zendalin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.BuyingProcessEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CarBuyingProcessAdapter extends BaseAdapter {

	Activity activity;
	private ArrayList<BuyingProcessEntity> mBuyingProcessList;

	LayoutInflater inflater = null;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = null;

	public CarBuyingProcessAdapter(Activity activity,
			ArrayList<BuyingProcessEntity> mBuyingProcessList) {
		this.activity = activity;
		this.mBuyingProcessList = mBuyingProcessList;
		inflater = LayoutInflater.from(activity);

		// The same placeholder covers loading, empty and failed URLs, so a recycled row shows the
		// placeholder rather than the previous row's icon while its own icon loads.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading_bg)
				.showImageForEmptyUri(R.drawable.image_loading_bg)
				.showImageOnFail(R.drawable.image_loading_bg)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return mBuyingProcessList.size();
	}

	/**
	 * Returns the boxed position, not the entity, so callers must read mBuyingProcessList
	 * themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Views are looked up once per inflated row and cached in the holder, which is stored as
		// the row's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_buying, null);
			holder.iv_car_detail_header = (ImageView) convertView
					.findViewById(R.id.iv_car_detail_header);
			holder.tv_car_detail_buy1 = (TextView) convertView
					.findViewById(R.id.tv_car_detail_buy1);
			holder.tv_car_detail_buy3 = (TextView) convertView
					.findViewById(R.id.tv_car_detail_buy3);
			holder.buying_line = (View) convertView
					.findViewById(R.id.buying_line);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BuyingProcessEntity buyingProcessEntity = mBuyingProcessList
				.get(position);

		mImageLoader.displayImage(buyingProcessEntity.getIcon(),
				holder.iv_car_detail_header, mOptions);// 下载或加载本地图片
		holder.tv_car_detail_buy1.setText(buyingProcessEntity.getTitle());
		holder.tv_car_detail_buy3.setText(buyingProcessEntity.getDesc());

		// Both branches are needed: a recycled view that once held the last step has these views
		// hidden and must have them shown again. For a list of 3 steps, only position 2 hides
		// them.
		if (position == mBuyingProcessList.size() - 1) {
			holder.buying_line.setVisibility(View.GONE);
			holder.iv1.setVisibility(View.GONE);
		} else {
			holder.buying_line.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_car_detail_header;
		TextView tv_car_detail_buy1;
		TextView tv_car_detail_buy2;
		TextView tv_car_detail_buy3;
		View buying_line;
		ImageView iv1;
	}

}
