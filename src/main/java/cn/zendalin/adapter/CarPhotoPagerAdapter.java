/*
 * Full-size photo pager. Each page is a new ImageView that ImageLoader fills from the detail URL.
 * The ImageView itself is the page key, so isViewFromObject compares identity and destroyItem
 * removes the same view. All pages share one options object: the same placeholder for loading,
 * empty URL and failure, with memory and disk caching.
 */
package cn.zendalin.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zendalin.R;
import cn.zendalin.model.CustomImageCellEntity;
import cn.zendalin.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 车源大图浏览：每页一张大图
 */
public class CarPhotoPagerAdapter extends PagerAdapter {
	private ArrayList<CustomImageCellEntity> mDataList;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_loading_bg)
			.showImageForEmptyUri(R.drawable.image_loading_bg)
			.showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true)
			.cacheOnDisc(true).build();

	public CarPhotoPagerAdapter(ArrayList<CustomImageCellEntity> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The stored car_img_url is turned into a full detail-size URL by Utils.getCarDetailImgUrl
		// before loading.
		String url = Utils.getCarDetailImgUrl(container.getContext(), mDataList.get(position).getCar_img_url());
		mImageLoader.displayImage(url, imageView, mOptions);
		((ViewPager) container).addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
