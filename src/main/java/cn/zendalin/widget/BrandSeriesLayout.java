/*
 * Shows one brand or series entry as a logo image plus a name, bound to child views from its
 * inflated layout. onFinishInflate must run before setName, getName or setImgUrl, because those
 * methods use the child fields it fills. Images load through the shared ImageLoader with options
 * built in the constructors.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 品牌系列汽车内容View
 */
public class BrandSeriesLayout extends RelativeLayout {

	private ImageView mBrandIv = null;
	private TextView mNameTv = null;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions = null;

	public BrandSeriesLayout(Context context) {
		super(context);
		init();
	}

	public BrandSeriesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Every loading, empty-URL and failure state shows the no_brand drawable, and loaded images
	 * are cached in memory and on disc.
	 */
	private void init() {
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_brand)
				.showImageForEmptyUri(R.drawable.no_brand)
				.showImageOnFail(R.drawable.no_brand).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mBrandIv = (ImageView) findViewById(R.id.brand_series_img_iv);
		mNameTv = (TextView) findViewById(R.id.brand_series_name_tv);
	}

	public void setName(CharSequence name) {
		mNameTv.setText(name);
	}

	public String getName() {
		// Returns the shown text with surrounding whitespace trimmed.
		return mNameTv.getText().toString().trim();
	}

	public void setImgUrl(String url) {
		mImageLoader.displayImage(url, mBrandIv, mOptions, null);
	}

}
