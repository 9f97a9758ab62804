/*
 * Pages through car images in a ViewPager with a title and an "n/total" counter. setDefaultImg
 * first shows a single thumbnail. When that thumbnail finishes loading, SetDefaultDisplayListener
 * turns its bitmap into the placeholder options for page 0 of the full gallery later set by
 * setImagesData, so the thumbnail covers the first large image while it loads. Taps on any page
 * report the page index to the IImageItemClickListener, and onFinishInflate must run before the
 * setters.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.CustomImageCellEntity;
import cn.zendalin.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class NewImagesLayout extends RelativeLayout {

	private TextView mCountTv = null;
	private TextView mTitleTv = null;
	private ViewPager mViewPager = null;
	private NewImagePagerAdapter mAdapter = null;
	private ArrayList<CustomImageCellEntity> mDataList = null;
	private Context mContext = null;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Options for page 0 in gallery mode. initFirstOption sets them, and they stay null until a
	 * default thumbnail has loaded.
	 */
	private DisplayImageOptions mFirstOpts = null;
	private DisplayImageOptions mOptions = null;
	private IImageItemClickListener mImageItemClickListener = null;
	private Drawable mDefDraw = null;

	public NewImagesLayout(Context context) {
		super(context);
		mContext = context;
		initOption();
	}

	public NewImagesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initOption();
	}

	private void initOption() {
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading_bg)
				.showImageForEmptyUri(R.drawable.image_loading_bg)
				.showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	/**
	 * @param def
	 *            默认显示的第一份九宫格的图片
	 */
	private void initFirstOption(Drawable def) {
		// A null drawable falls back to the shared options, so page 0 then uses the
		// image_loading_bg placeholder like the other pages.
		if (def == null) {
			mFirstOpts = mOptions;
		} else {
			mFirstOpts = new DisplayImageOptions.Builder()
					.showImageOnLoading(def).showImageForEmptyUri(def)
					.showImageOnFail(def).cacheInMemory(true).cacheOnDisc(true)
					.build();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCountTv = (TextView) findViewById(R.id.new_images_count_tv);
		mViewPager = (ViewPager) findViewById(R.id.new_images_pager);
		mTitleTv = (TextView) findViewById(R.id.new_images_title_tv);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Shows the 1-based page number over the total, so index 2 of 5 pages gives "3/5".
				mCountTv.setText((position + 1) + "/" + mAdapter.getCount());

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * @param dataList
	 *            图片数据源
	 * @param l
	 *            图片点击回调
	 */
	public void setImagesData(ArrayList<CustomImageCellEntity> dataList,
			IImageItemClickListener l) {
		// A null list is treated as empty, which gives a pager with no pages and a hidden counter.
		if (dataList == null) {
			dataList = new ArrayList<CustomImageCellEntity>();
		}
		mImageItemClickListener = l;
		mDataList = dataList;

		if (dataList.size() > 0) {
			mCountTv.setText("1/" + dataList.size());
		} else {
			mCountTv.setVisibility(View.GONE);
		}

		// Each call creates a new adapter, replacing any default-image adapter from setDefaultImg.
		mAdapter = new NewImagePagerAdapter(mDataList);
		mViewPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * An empty or null url leaves the pager unchanged. Otherwise the pager gets a one-page adapter
	 * in default mode, and the counter and click listener are left as they were.
	 */
	public void setDefaultImg(String url) {
		if (!TextUtils.isEmpty(url)) {
			ArrayList<CustomImageCellEntity> data = new ArrayList<CustomImageCellEntity>();
			CustomImageCellEntity img = new CustomImageCellEntity();
			img.setCar_img_url(url);
			data.add(img);
			mDataList = data;
			mAdapter = new NewImagePagerAdapter(mDataList, true);
			mViewPager.setAdapter(mAdapter);
		}
	}

	/**
	 * @param text
	 *            标题
	 */
	public void setTitle(CharSequence text) {
		mTitleTv.setText(text);
	}

	public interface IImageItemClickListener {
		/**
		 * @param position
		 *            点击图片位置的下标
		 */
		public void onClick(int position);
	}

	private class NewImagePagerAdapter extends PagerAdapter {
		private ArrayList<CustomImageCellEntity> imageCellEntity = null;
		private boolean isDefault = false;

		public NewImagePagerAdapter(ArrayList<CustomImageCellEntity> imageCellEntity) {
			this.imageCellEntity = imageCellEntity;
		}

		public NewImagePagerAdapter(ArrayList<CustomImageCellEntity> imageCellEntity, boolean def) {
			this.imageCellEntity = imageCellEntity;
			isDefault = def;
		}

		/**
		 * Returns null for an out-of-range index instead of throwing.
		 */
		public CustomImageCellEntity getItem(int index) {
			return index < 0 || index >= imageCellEntity.size() ? null
					: imageCellEntity.get(index);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return imageCellEntity == null ? 0 : imageCellEntity.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = View.inflate(mContext,
					R.layout.car_detail_viewpager_item, null);
			ImageView imgIv = (ImageView) imageLayout.findViewById(R.id.item_iv);
			// For a missing item the page is still added, but with no image and no click handler.
			CustomImageCellEntity item = getItem(position);
			if (item != null) {
				String imageUrl = Utils.getCarDetailImgUrl(mContext,
						item.getCar_img_url());
				// Default mode loads the thumbnail form of the URL and records the result through
				// SetDefaultDisplayListener; gallery mode loads the detail form.
				if (isDefault) {
					imageUrl = Utils.getThumbImgUrl(mContext,
							item.getCar_img_url());
				}
				// The position is stored as the tag so the shared click listener can tell which
				// page was tapped.
				imgIv.setTag(position);
				imgIv.setOnClickListener(clickListener);
				if (isDefault) {
					mImageLoader.displayImage(imageUrl, imgIv, mOptions,
							new SetDefaultDisplayListener());
				} else {
					// Only the first gallery page uses mFirstOpts, whose placeholder may be the
					// loaded thumbnail.
					if (position == 0) {
						mImageLoader.displayImage(imageUrl, imgIv, mFirstOpts,
								null);
					} else {
						mImageLoader.displayImage(imageUrl, imgIv, mOptions,
								null);
					}
				}
			}

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		private OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads back the tag set in instantiateItem; the tap is dropped if no item
				// listener is set.
				int position = Integer.valueOf(v.getTag().toString());
				if (mImageItemClickListener != null) {
					mImageItemClickListener.onClick(position);
				}
			}
		};

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object returned from instantiateItem is the page view itself, so comparing the
			// view with the object matches them.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private class SetDefaultDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only a load that yields a bitmap updates the first-page placeholder; other results
			// leave mFirstOpts unchanged.
			if (loadedImage != null) {
				mDefDraw = new BitmapDrawable(mContext.getResources(),
						loadedImage);
				initFirstOption(mDefDraw);
			}
		}

	}

}
