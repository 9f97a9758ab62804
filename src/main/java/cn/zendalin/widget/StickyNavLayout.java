package cn.zendalin.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import cn.zendalin.R;

/**
 * 吸顶布局：竖排的头部（第一个子控件）、标签栏(id_stickynavlayout_indicator)和
 * ViewPager(id_stickynavlayout_viewpager)。向上滑时先把头部滑出，标签栏停在顶部，再由页面里的列表滚动；
 * 列表回到顶部后继续下滑则头部滑回。ViewPager的高度为本布局高度减去标签栏高度和底部栏高度(setBottomLiner)。
 */
public class StickyNavLayout extends LinearLayout {
	private View mTop;
	private View mNav;
	private ViewPager mViewPager;
	private int mBottomLiner = 0;

	private final OverScroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mLastY;
	private boolean mDragging = false;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTop = getChildAt(0);
		mNav = findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
	}

	/** 底部栏的高度，页面高度要除去这一部分 */
	public void setBottomLiner(int bottomLiner) {
		mBottomLiner = bottomLiner;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
		int pagerHeight = getMeasuredHeight() - mNav.getMeasuredHeight() - mBottomLiner;
		if (lp.height != pagerHeight) {
			lp.height = pagerHeight;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private int getTopHeight() {
		return mTop.getMeasuredHeight();
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, Math.max(0, Math.min(y, getTopHeight())));
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mDragging = false;
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (Math.abs(dy) > mTouchSlop) {
				boolean topShown = getScrollY() < getTopHeight();
				// 上滑且头部未完全滑出，或下滑且头部未完全显示而页面列表已在顶部：由本布局滚动
				if ((dy < 0 && topShown) || (dy > 0 && getScrollY() > 0 && !canScrollUp(getCurrentPage()))) {
					mDragging = true;
					mLastY = y;
					return true;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				scrollBy(0, (int) -dy);
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			int velocityY = (int) mVelocityTracker.getYVelocity();
			if (mDragging && Math.abs(velocityY) > mMinFlingVelocity) {
				mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getTopHeight());
				invalidate();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	/** ViewPager当前显示的页面 */
	private View getCurrentPage() {
		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			View page = mViewPager.getChildAt(i);
			if (page.getLeft() == mViewPager.getScrollX()) {
				return page;
			}
		}
		return null;
	}

	/** 页面中是否有可以向上滚动的控件（列表不在顶部） */
	private static boolean canScrollUp(View v) {
		if (v == null || v.getVisibility() != VISIBLE) {
			return false;
		}
		if (v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
