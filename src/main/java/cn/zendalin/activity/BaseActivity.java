/*
 * A base activity that offers swipe-right-to-close and a string-array helper. A subclass installs
 * a listener with setGestureListener, which builds the GestureDetector that the activity's
 * onTouchEvent feeds. Child views that consume touches keep events from reaching the activity, so
 * dealConflictWithOtherView attaches an observing touch listener that feeds the same detector.
 * setGestureListener must run first, because dealConflictWithOtherView does nothing while no
 * detector exists.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import cn.zendalin.widget.SearchEditLayout;

/**
 * 界面基类：右滑返回手势、资源数组读取
 */
public class BaseActivity extends Activity {
	public Context context = this;

	/** 右滑返回：横向滑动距离足够且快于纵向时关闭界面 */
	protected OnGestureListener mBaseGestureListener = new SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Either event can be null, and in that case the fling is ignored.
			if (e1 != null && e2 != null) {
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// The move must go right by more than a quarter of the screen width, and the
				// horizontal distance must be more than twice the vertical. On a 1080 px screen,
				// dx 300 with dy 100 closes the screen, but dx 300 with dy 200 does not.
				if (dx > getResources().getDisplayMetrics().widthPixels / 4 && Math.abs(dx) > Math.abs(dy) * 2) {
					finish();
					return true;
				}
			}
			return false;
		}
	};

	private GestureDetector mGestureDetector = null;

	private final View.OnTouchListener mGestureTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 只观察手势，不拦截，子View照常滚动、点击
			mGestureDetector.onTouchEvent(event);
			return false;
		}
	};

	public void setGestureListener(OnGestureListener listener) {
		// Each call replaces the detector, so only the last listener given is used.
		mGestureDetector = new GestureDetector(this, listener);
	}

	public void setGestureListener(View view, OnGestureListener listener) {
		setGestureListener(listener);
		dealConflictWithOtherView(view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 会消费触摸事件的子View（如ScrollView）也把事件交给手势识别，使右滑返回在其上有效
	 */
	public void dealConflictWithOtherView(View view) {
		if (view != null && mGestureDetector != null) {
			view.setOnTouchListener(mGestureTouchListener);
		}
	}

	public void dealConflictWithOtherView(SearchEditLayout layout, boolean conflict) {
		if (conflict) {
			dealConflictWithOtherView(layout);
		}
	}

	public String[] getStrArr(int resId) {
		return getResources().getStringArray(resId);
	}
}
