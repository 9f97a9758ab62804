/*
 * ScrollView that tells PullToRefreshLayout when it may be pulled, and forwards every scroll
 * change to an optional listener. Pulling down is allowed only at the very top; pulling up is
 * never allowed, so the footer's load state cannot be reached through this view.
 */
package cn.zendalin.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView（首页）：滚到顶部时可以下拉；首页没有上拉加载，所以不可上拉。
 * 滚动位置的变化通知给 ScrollViewListener。
 */
public class PullableScrollView extends ScrollView implements Pullable {

	public interface ScrollViewListener {
		void onScrollChanged(PullableScrollView who, int l, int t, int oldl, int oldt);
	}

	private ScrollViewListener scrollViewListener = null;

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean canPullDown() {
		// scrollY 0 means the top edge of the content is showing, the only point where a downward
		// drag opens the header.
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		return false;
	}
}
