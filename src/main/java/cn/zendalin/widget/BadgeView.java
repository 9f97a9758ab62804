package cn.zendalin.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 角标：显示在目标图标右上角的数字。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		// 没有数字时不显示
		setVisibility(GONE);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
	}

	/**
	 * 把角标放到目标控件的右上角：目标的父布局是FrameLayout时直接加入，否则用一个FrameLayout替换目标所在的位置，
	 * 目标与角标都放进去。
	 */
	public void setTargetView(ImageView target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			parent.addView(this, lp);
			return;
		}
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetLp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		container.addView(target, new FrameLayout.LayoutParams(targetLp.width, targetLp.height));
		container.addView(this, lp);
		// 容器沿用目标原来的布局参数（边距、相对位置等），大小随目标变化
		targetLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		targetLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		parent.addView(container, index, targetLp);
	}
}
