package cn.zendalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 整块可点击的LinearLayout：拦截所有触摸，里面的子控件（如网格）不再单独响应，点击交给本布局。
 */
public class MyLinearlayout extends LinearLayout {

	public MyLinearlayout(Context context) {
		super(context);
	}

	public MyLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
