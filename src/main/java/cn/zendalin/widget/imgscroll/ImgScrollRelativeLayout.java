/*
 * Wraps an ImgScroll pager in a RelativeLayout and lays a centered row of dot indicators along its
 * bottom edge. start or refresh hands the banner list, interval and scale type to the pager and
 * builds one dot per banner. Each page selection highlights the matching dot and asks the pager to
 * schedule its next flip. A tap on a page is mapped back to the banner at that position and passed
 * to the registered listener.
 */
package cn.zendalin.widget.imgscroll;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zendalin.R;
import cn.zendalin.model.Banner;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

/**
 * 首页轮播图：ImgScroll 翻页显示图片，底部圆点指示当前页，点击图片通知 ImgScrollClickListener。
 */
public class ImgScrollRelativeLayout extends RelativeLayout {

	public interface ImgScrollClickListener {
		void click(View v, Banner acImage, int position);
	}

	private ImgScroll mPager;
	private LinearLayout mDots;
	/**
	 * Never null, because refresh replaces a null list with an empty one. The click handler can
	 * therefore index into it without a check.
	 */
	private ArrayList<Banner> mBanners = new ArrayList<Banner>();
	/**
	 * Stays 0 until start is called. A later refresh on its own reuses the interval and scale type
	 * that start last stored.
	 */
	private int mInterval;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
	private ImgScrollClickListener mClickListener;

	public ImgScrollRelativeLayout(Context context) {
		this(context, null);
	}

	public ImgScrollRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ImgScroll(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		mDots.setGravity(Gravity.CENTER);
		LayoutParams dotsLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dotsLp.addRule(ALIGN_PARENT_BOTTOM);
		dotsLp.bottomMargin = Utils.dip2px(context, 8);
		addView(mDots, dotsLp);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
				mPager.scheduleNext();
			}
		});
		mPager.setOnPageClickListener(new ImgScroll.OnPageClickListener() {
			@Override
			public void onClick(View v, int position) {
				if (mClickListener != null) {
					// position indexes mBanners directly, so it must stay within the list that
					// refresh last passed to setBanners.
					mClickListener.click(v, mBanners.get(position), position);
				}
			}
		});
	}

	/**
	 * 开始轮播：interval为自动翻页的间隔(毫秒)，scaleType为图片的缩放方式。
	 */
	public void start(Activity activity, ArrayList<Banner> banners, int interval, ImageView.ScaleType scaleType) {
		mInterval = interval;
		mScaleType = scaleType;
		refresh(banners);
	}

	/** 换成新的图片，从第一页重新开始 */
	public void refresh(ArrayList<Banner> banners) {
		mBanners = banners == null ? new ArrayList<Banner>() : banners;
		mDots.removeAllViews();
		int space = Utils.dip2px(getContext(), 3);
		// 只有一张图时不显示圆点
		for (int i = 0; mBanners.size() > 1 && i < mBanners.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(space, 0, space, 0);
			mDots.addView(dot);
		}
		// The dots are built before the list reaches the pager, so selectDot(0) right after has
		// children to color.
		mPager.setBanners(mBanners, mInterval, mScaleType);
		selectDot(0);
	}

	private void selectDot(int position) {
		// Every dot is recolored, which clears the previous highlight. A position beyond the dot
		// count leaves all dots in the normal image.
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i)).setImageResource(
					i == position ? R.drawable.ac_dot_focused : R.drawable.ac_dot_normal2);
		}
	}

	public ImgScroll getMyPager() {
		return mPager;
	}

	public void setOnImgScrollClickListener(ImgScrollClickListener listener) {
		mClickListener = listener;
	}
}
