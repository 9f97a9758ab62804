package cn.zendalin.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 新版经纪人详情页的吸顶布局，与 StickyNavLayout 相同。
 */
public class StickyNavLayout2 extends StickyNavLayout {

	public StickyNavLayout2(Context context) {
		super(context);
	}

	public StickyNavLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
