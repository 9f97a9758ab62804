/*
 * Shifts a Pullable content view by a signed pull distance, mPullY, together with a status header
 * above it and a status footer below it; onLayout applies the offset to all three.
 * dispatchTouchEvent turns finger movement into pull distance while the state is idle, switching
 * between INIT and the release states as the header or footer height is passed. On release it
 * either starts a refresh or load and holds the header or footer open, or animates back to zero.
 * refreshFinish moves to DONE, and after DONE_SHOW_TIME a hide animation returns to zero and INIT.
 * The content must come from the layout file, since onFinishInflate takes child 0.
 */
package cn.zendalin.widget.pullableview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;

/**
 * 下拉刷新、上拉加载布局。布局文件里只放一个实现了 Pullable 的子控件，头部（下拉刷新）和底部（上拉加载）由本布局加上。
 * 下拉超过头部高度后松手开始刷新并通知 onRefresh，上拉超过底部高度后松手开始加载并通知 onLoadMore；
 * 结束后调用 refreshFinish(结果)，显示结果片刻后收回。开始下拉时通知 onPullDown，头部收回到初始位置时通知 onPullUpInit。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

		void onPullDown(PullToRefreshLayout pullToRefreshLayout);

		void onPullUpInit(PullToRefreshLayout pullToRefreshLayout);
	}

	/** refreshFinish 的结果：成功 */
	public static final int SUCCEED = 0;
	/** refreshFinish 的结果：失败 */
	public static final int FAIL = 1;

	/**
	 * States run INIT, then RELEASE_TO_REFRESH or RELEASE_TO_LOAD, then REFRESHING or LOADING,
	 * then DONE, and back to INIT. Touch moves only act in INIT and the two release states.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** 手指移动的距离与拉动距离之比 */
	private static final float RESISTANCE = 2f;
	/** 显示结果的时间 */
	private static final int DONE_SHOW_TIME = 1000;

	private int mState = INIT;
	/** 拉动距离：大于0为下拉（露出头部），小于0为上拉（露出底部） */
	private float mPullY = 0;
	/**
	 * Raw y of the previous touch event, so each move adds only the change since the last event.
	 */
	private float mLastY;
	private Pullable mPullable;
	private View mContent;
	private View mHead;
	private View mFoot;
	private TextView mHeadTv;
	private TextView mFootTv;
	private ValueAnimator mAnimator;
	private OnRefreshListener mListener;

	/**
	 * Posted by refreshFinish. The animation's end handler sets INIT again once the pull is
	 * exactly zero.
	 */
	private final Runnable mHideTask = new Runnable() {
		@Override
		public void run() {
			animateTo(0);
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first inflated child is taken as the content and cast, so a child that doesn't
		// implement Pullable throws ClassCastException here.
		mContent = getChildAt(0);
		mPullable = (Pullable) mContent;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHead = inflater.inflate(R.layout.refresh_state_view, this, false);
		mFoot = inflater.inflate(R.layout.refresh_state_view, this, false);
		mHeadTv = (TextView) mHead.findViewById(R.id.refresh_state_tv);
		mFootTv = (TextView) mFoot.findViewById(R.id.refresh_state_tv);
		// The header and footer are added after the content, so child 0 stays the content view.
		addView(mHead);
		addView(mFoot);
		changeState(INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新或加载结束，refreshResult为 SUCCEED 或 FAIL；不在刷新或加载中时无动作。
	 */
	public void refreshFinish(int refreshResult) {
		// Only acts during a refresh or load, so a second call while in DONE does nothing.
		if (mState != REFRESHING && mState != LOADING) {
			return;
		}
		boolean ok = refreshResult == SUCCEED;
		if (mState == REFRESHING) {
			mHeadTv.setText(ok ? R.string.ac_refresh_succeed : R.string.ac_refresh_fail);
		} else {
			mFootTv.setText(ok ? R.string.ac_load_succeed : R.string.ac_load_fail);
		}
		changeState(DONE);
		postDelayed(mHideTask, DONE_SHOW_TIME);
	}

	private void changeState(int state) {
		mState = state;
		// Each spinner is visible only in its own active state, so every state change also hides a
		// spinner left over from the previous state.
		mHead.findViewById(R.id.refresh_state_pb).setVisibility(state == REFRESHING ? VISIBLE : GONE);
		mFoot.findViewById(R.id.refresh_state_pb).setVisibility(state == LOADING ? VISIBLE : GONE);
		switch (state) {
		case INIT:
			// INIT resets both texts, which also replaces the result text that refreshFinish set.
			mHeadTv.setText(R.string.ac_pull_to_refresh);
			mFootTv.setText(R.string.ac_pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			mHeadTv.setText(R.string.ac_release_to_refresh);
			break;
		case REFRESHING:
			mHeadTv.setText(R.string.ac_refreshing);
			break;
		case RELEASE_TO_LOAD:
			mFootTv.setText(R.string.ac_release_to_load);
			break;
		case LOADING:
			mFootTv.setText(R.string.ac_loading);
			break;
		default:
			break;
		}
	}

	/** 改变拉动距离，并在开始下拉、头部收回时通知监听者 */
	private void setPullY(float y) {
		if (mListener != null) {
			// Only two moves notify: from exactly 0 to positive, and from positive back to exactly
			// 0. Upward (negative) pulls never trigger either callback.
			if (mPullY == 0 && y > 0) {
				mListener.onPullDown(this);
			} else if (mPullY > 0 && y == 0) {
				mListener.onPullUpInit(this);
			}
		}
		mPullY = y;
		// requestLayout makes onLayout place the three views again at the new offset.
		requestLayout();
	}

	private void animateTo(final float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mPullY, target);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPullY((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Checking mPullY as well as the target keeps INIT from being set when the
				// animator ended early, for example when a newer animateTo cancelled it before it
				// reached zero.
				if (target == 0 && mPullY == 0) {
					changeState(INIT);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Divides finger movement by RESISTANCE, so a 100 px drag moves the content 50 px.
			float dy = (ev.getY() - mLastY) / RESISTANCE;
			mLastY = ev.getY();
			boolean idle = mState == INIT || mState == RELEASE_TO_REFRESH || mState == RELEASE_TO_LOAD;
			// A pull that is already open continues in either direction and is clamped at 0, so it
			// cannot cross to the other side. A new pull starts only from rest, and only in a
			// direction the content allows.
			if (idle && (mPullY > 0 || (mPullY == 0 && dy > 0 && mPullable.canPullDown()))) {
				setPullY(Math.max(0, mPullY + dy));
				// With a 150 px header, a pull of 160 gives RELEASE_TO_REFRESH, and dragging back
				// to 140 returns to INIT.
				changeState(mPullY > mHead.getHeight() ? RELEASE_TO_REFRESH : INIT);
			} else if (idle && (mPullY < 0 || (mPullY == 0 && dy < 0 && mPullable.canPullUp()))) {
				setPullY(Math.min(0, mPullY + dy));
				changeState(-mPullY > mFoot.getHeight() ? RELEASE_TO_LOAD : INIT);
			} else {
				break;
			}
			// 拉动时内容不再响应这次触摸（不滚动、不点击）
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release state starts the matching operation and notifies the listener before the
			// open or close animation is set up.
			if (mState == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (mState == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			if (mState == REFRESHING || mState == LOADING) {
				// While refreshing or loading, the content is held open by exactly the header or
				// footer height. Otherwise an open pull springs back, except in DONE, where
				// mHideTask does it.
				animateTo(mState == REFRESHING ? mHead.getHeight() : -mFoot.getHeight());
			} else if (mPullY != 0 && mState != DONE) {
				animateTo(0);
			}
			break;
		default:
			break;
		}
		// The children still get the event, turned into CANCEL if it moved the pull. Returning
		// true keeps this layout receiving the rest of the gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = (int) mPullY;
		int width = r - l;
		int contentHeight = mContent.getMeasuredHeight();
		// All three views are shifted by the pull. With mPullY 50 and a 150 px header, the header
		// spans -100 to 50 and the content starts at 50.
		mHead.layout(0, offset - mHead.getMeasuredHeight(), width, offset);
		mContent.layout(0, offset, width, offset + contentHeight);
		mFoot.layout(0, offset + contentHeight, width, offset + contentHeight + mFoot.getMeasuredHeight());
	}
}
