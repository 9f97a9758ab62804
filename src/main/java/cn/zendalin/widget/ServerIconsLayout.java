/*
 * Fills an inner icon row from icon names. Several names give a row of equally sized images, and a
 * single name gives one image followed by an optional caption. A setIcons call with a non-empty
 * list turns on a flag that getEnableSticky reports. toggleRightArrow swaps the arrow between two
 * drawables.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 服务图标，显示一排小图片，或者单个图片加文字<br>
 * 设置图标后启用sticky效果<br>
 * 
 */
public class ServerIconsLayout extends LinearLayout {

	private LinearLayout mIconsLayout = null;
	private ImageView mArrowIv = null;
	private DisplayImageOptions mOptions = null;
	private boolean mStickyEnable = false;
	private LayoutParams mIvLayoutPraParams = null;

	public ServerIconsLayout(Context context) {
		super(context);
		init();
	}

	public ServerIconsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading_bg)
				.showImageForEmptyUri(R.drawable.image_loading_bg).showImageOnFail(R.drawable.image_loading_bg)
				.cacheInMemory(true).cacheOnDisc(true).build();

		// A single LayoutParams object, sized from the tag_page_image dimension and given a left
		// margin, is built here and passed to every icon view built later.
		int mIvSize = getContext().getResources().getDimensionPixelSize(R.dimen.tag_page_image);
		mIvLayoutPraParams = new LayoutParams(mIvSize, mIvSize);
		int space = getResources().getDimensionPixelSize(R.dimen.searcher_right_space);
		mIvLayoutPraParams.leftMargin = space;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIconsLayout = (LinearLayout) findViewById(R.id.icons_layout);
		mArrowIv = (ImageView) findViewById(R.id.icons_arrow_iv);
	}

	/**
	 * 设置图标，如果存在先将原来的清空。<br>
	 * 只有一个图标时参数title才有效
	 */
	public void setIcons(ArrayList<String> icons, String... title) {
		// A null or empty list returns before anything is cleared, so the previous icons stay and
		// the sticky flag keeps its old value.
		if (icons == null || icons.size() == 0) {
			return;
		}
		try {
			mIconsLayout.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Captions apply only here: with two or more icons every title argument is ignored, and
		// with one icon only title[0] is used.
		if (icons.size() == 1) {
			mIconsLayout.addView(buildIconView(icons.get(0)));
			if (title.length > 0) {
				mIconsLayout.addView(buildIconDescView(title[0]));
			}
		} else {
			for (String item : icons) {
				mIconsLayout.addView(buildIconView(item));
			}
		}
		// Set only after a non-empty list has been shown; nothing in this class sets it back to
		// false.
		mStickyEnable = true;
	}

	public boolean getEnableSticky() {
		return mStickyEnable;
	}

	public ImageView buildIconView(String icon) {
		ImageView iconIv = new ImageView(getContext());
		iconIv.setLayoutParams(mIvLayoutPraParams);
		String iconUrl = String.format("http://images.example/mobile/%1s.png", icon);
		ImageLoader.getInstance().displayImage(iconUrl, iconIv, mOptions);
		return iconIv;
	}

	public TextView buildIconDescView(String title) {
		TextView titleTv = new TextView(getContext());
		int space = getResources().getDimensionPixelSize(R.dimen.searcher_right_space);
		titleTv.setPadding(space, 0, 0, 0);
		titleTv.setText(title);
		return titleTv;
	}

	public void toggleRightArrow(boolean isRight) {
		if (isRight) {
			mArrowIv.setImageResource(R.drawable.chevron);
		} else {
			mArrowIv.setImageResource(R.drawable.ic_down);
		}
	}
}
