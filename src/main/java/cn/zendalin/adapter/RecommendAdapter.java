/*
 * Pager for the similar-car tabs on the car detail page. The views are built in advance and added
 * or removed as pages come and go. Each view is its own page key.
 */
package cn.zendalin.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 车源详情的相似推荐：每页一个已经建好的列表布局（同价位、同车型）
 */
public class RecommendAdapter extends PagerAdapter {
	private List<View> mViews;

	public RecommendAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
