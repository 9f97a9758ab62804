/*
 * PagerAdapter that serves prebuilt MyGridView pages from a list. It adds the stored view to the
 * container when the pager creates a page and removes it when the pager destroys that page.
 */
package cn.zendalin.widget.toplist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 热门品牌分页：每页是一个 MyGridView。
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private ArrayList<MyGridView> mGridViews;

	public MyViewPagerAdapter(Context context, ArrayList<MyGridView> gridViews) {
		mGridViews = gridViews;
	}

	@Override
	public int getCount() {
		return mGridViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The pages are the views themselves: instantiateItem returns the view as its key, so an
		// identity comparison matches it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MyGridView gridView = mGridViews.get(position);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
