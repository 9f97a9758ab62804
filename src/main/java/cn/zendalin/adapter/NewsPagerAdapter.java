/*
 * Pager over views built in advance. A page is added to the container when it is needed and
 * removed when it is released. Each view serves as its own page key.
 */
package cn.zendalin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 资讯页卡：每页是一个已经创建好的视图，按下标放入和移出 ViewPager。
 */
public class NewsPagerAdapter extends PagerAdapter {
	private List<View> mListViews;

	public NewsPagerAdapter(List<View> listViews) {
		mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// The view goes in at child index 0 of the container.
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is looked up by position, which is the same view instantiateItem returned for
		// that page.
		container.removeView(mListViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
