package cn.zendalin.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页推荐车源的网格，与 AccidentGridView 相同，在滚动页面中按全部内容高度显示。
 */
public class MyGridView extends AccidentGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
