package cn.zendalin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带索引条(IndexScroller)的ListView：setFastScrollEnabled(true) 时在右侧显示适配器的分组索引，
 * 点按索引跳到对应分组。
 */
public class IndexableListView extends ListView {
	// 不写初值：ListView 的构造函数里就会调用 setFastScrollEnabled
	private boolean mIsFastScrollEnabled;
	private IndexScroller mScroller;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexScroller getIdxScroll() {
		return mScroller;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIsFastScrollEnabled = enabled;
		if (enabled && mScroller == null) {
			mScroller = new IndexScroller(getContext(), this);
			mScroller.onSizeChanged(getWidth(), getHeight());
		}
		invalidate();
	}

	@Override
	public boolean isFastScrollEnabled() {
		return mIsFastScrollEnabled;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mIsFastScrollEnabled && mScroller != null) {
			mScroller.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIsFastScrollEnabled && mScroller != null && mScroller.contains(ev.getX(), ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mIsFastScrollEnabled && mScroller != null && mScroller.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (mScroller != null) {
			mScroller.setAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mScroller != null) {
			mScroller.onSizeChanged(w, h);
		}
	}
}
