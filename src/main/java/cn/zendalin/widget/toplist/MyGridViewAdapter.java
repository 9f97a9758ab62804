/*
 * Adapter for one page of a paged brand grid, mapping positions 0 to 7 of page mPage onto a slice
 * of the shared brand list. Each cell shows the brand's image, loaded through the universal image
 * loader with the given display options, and its name.
 */
package cn.zendalin.widget.toplist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.CarBrand;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 热门品牌一页的网格：第page页显示第 page*8 到 page*8+7 个品牌的图标和名称。
 */
public class MyGridViewAdapter extends BaseAdapter {
	/** 每页的品牌数 */
	private static final int PAGE_SIZE = 8;

	private Context mContext;
	private ArrayList<CarBrand> mBrands;
	private int mPage;
	private DisplayImageOptions mOptions;

	public MyGridViewAdapter(Context context, ArrayList<CarBrand> brands, int page, DisplayImageOptions options) {
		mContext = context;
		mBrands = brands;
		mPage = page;
		mOptions = options;
	}

	@Override
	public int getCount() {
		// Counts the brands left from this page's start, capped at 8 and floored at 0. With 19
		// brands, page 2 gets 19-16=3 cells and page 3 gets 0 instead of -5.
		return Math.max(0, Math.min(PAGE_SIZE, mBrands.size() - mPage * PAGE_SIZE));
	}

	@Override
	public Object getItem(int position) {
		// Converts the page-local position to a list index; for example, position 2 on page 1 is
		// brand 10.
		return mBrands.get(mPage * PAGE_SIZE + position);
	}

	@Override
	public long getItemId(int position) {
		return mPage * PAGE_SIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are recycled, so the image and text below are always set again, replacing the
			// previous brand's content.
			convertView = View.inflate(mContext, R.layout.hot_brands_grid_item, null);
		}
		CarBrand brand = (CarBrand) getItem(position);
		ImageView imgIv = (ImageView) convertView.findViewById(R.id.hot_brands_item_iv);
		TextView nameTv = (TextView) convertView.findViewById(R.id.hot_brands_item_tv);
		ImageLoader.getInstance().displayImage(brand.getImage(), imgIv, mOptions);
		nameTv.setText(brand.getName());
		return convertView;
	}
}
