package cn.zendalin.widget.imgscroll;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zendalin.model.Banner;

import java.util.ArrayList;

/**
 * 轮播图的ViewPager：每页一张图片，图片由 ImageLoaderListener 加载；
 * 每隔一段时间自动翻到下一页，最后一页之后回到第一页。
 */
public class ImgScroll extends ViewPager {

	public interface ImageLoaderListener {
		void imageLoading(String imgUrl, ImageView imageView);
	}

	/** 页面点击，position为图片序号 */
	interface OnPageClickListener {
		void onClick(View v, int position);
	}

	private ArrayList<Banner> mBanners = new ArrayList<Banner>();
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
	private ImageLoaderListener mImageLoaderListener;
	private OnPageClickListener mPageClickListener;
	private int mInterval;

	private final Runnable mAutoScroll = new Runnable() {
		@Override
		public void run() {
			if (mBanners.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % mBanners.size());
			}
		}
	};

	public ImgScroll(Context context) {
		super(context);
	}

	public ImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnImageLoaderListener(ImageLoaderListener listener) {
		mImageLoaderListener = listener;
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}

	void setOnPageClickListener(OnPageClickListener listener) {
		mPageClickListener = listener;
	}

	/**
	 * 设置图片并从第一页开始；interval为自动翻页的间隔(毫秒)。
	 */
	void setBanners(ArrayList<Banner> banners, int interval, ImageView.ScaleType scaleType) {
		mBanners = banners == null ? new ArrayList<Banner>() : banners;
		mInterval = interval;
		mScaleType = scaleType;
		setAdapter(new BannerAdapter());
		scheduleNext();
	}

	/** 每次换页后重新计时，手动翻页也会推迟下一次自动翻页 */
	void scheduleNext() {
		removeCallbacks(mAutoScroll);
		if (mBanners.size() > 1 && mInterval > 0) {
			postDelayed(mAutoScroll, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAutoScroll);
		super.onDetachedFromWindow();
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mBanners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(mScaleType);
			if (mImageLoaderListener != null) {
				mImageLoaderListener.imageLoading(mBanners.get(position).getImg(), imageView);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPageClickListener != null) {
						mPageClickListener.onClick(v, position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 图片换了或监听者换了时重新建页面
			return POSITION_NONE;
		}
	}
}
