package cn.zendalin.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 经纪人详情页的标签指示器，与 SimpleViewPagerIndicator2 相同。
 */
public class SimpleViewPagerIndicator extends SimpleViewPagerIndicator2 {

	public SimpleViewPagerIndicator(Context context) {
		super(context);
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
