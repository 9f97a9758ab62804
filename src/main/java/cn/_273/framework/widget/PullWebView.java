/*
 * Wraps a WebView in a vertical layout with a pull-to-refresh header above it and an optional
 * loading overlay stacked over the page. A negative top padding equal to the header's height hides
 * the header. Dragging down while the page is at its top scrolls this layout to a negative Y,
 * which reveals the header. onInterceptTouchEvent decides when a drag starts, then onTouchEvent
 * feeds pullEvent, which maps finger travel to header scroll and to ENTER_HEADER or RELEASE_HEADER
 * status. Releasing past the header height reloads the WebView, whose own status callbacks then
 * move the header back out of view through animated SmoothScrollRunnable frames.
 */
package cn._273.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn._273.framework.Appearance;
import cn._273.framework.util.Log;
import cn._273.framework.view.ViewUtils;
import cn._273.framework.webkit.WebView;

public class PullWebView extends LinearLayout {
    
    /**
     * pullEvent divides raw finger travel by this, so the header moves half as far as the finger.
     */
    static final float FRICTION = 2.0f;

    protected static final long DEMO_SCROLL_INTERVAL = 225;

    // 刷新时是否可以拖动
    private boolean mScrollingWhileRefreshingEnabled;

    // 是否可刷新
    private boolean mRefreshEnabled;

    /**
     * Largest vertical scroll of the page in pixels, sampled by getContentViewMaxScrollY on each
     * ACTION_DOWN and reused for every move of that gesture.
     */
    private int mContentViewMaxScrollY = 0;

    /**
     * mInitialMotionY is the Y of the ACTION_DOWN and stays fixed for the gesture, while
     * mLastMotionY is reset when a drag starts and on each dragged move; pullEvent measures the
     * pull between the two.
     */
    private float mLastMotionY, mInitialMotionY;

    // Pull
    private boolean mIsBeingDragged;

    private WebView mWebView;
    private int mTouchSlop;
    /**
     * Header height, used three ways: as the negative top padding that hides the header, as the
     * threshold between ENTER_HEADER and RELEASE_HEADER, and as the scroll target that keeps the
     * header shown while the page reloads.
     */
    private int mRefreshViewHeight;
    private OnStatusChangeListener<WebView> mOnStatusChangeListener;
    /**
     * 当前加载状态
     */
    private DataStatus mDataStatus;
    /**
     * FrameLayout holding the WebView and any loading view; onSizeChanged sizes it to this view's
     * full height, so the page fills the area below the hidden header.
     */
    private FrameLayout mRefreshableViewWrapper;
    private DataStatusView mRefreshView;
    private DataStatusView mLoadingView;
    private Interpolator mScrollAnimationInterpolator;

    /**
     * 滚动动画运行器
     */
    private SmoothScrollRunnable mCurrentSmoothScrollRunnable;
    /**
     * 滚动动画执行时间
     */
    private static final long SMOOTH_SCROLL_DURATION_MS = 300;

    public PullWebView(Context context) {
        super(context);
        initView(context);
    }

    public PullWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OnStatusChangeListener<WebView> getOnStatusChangeListener() {
        return mOnStatusChangeListener;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener<WebView> listener) {
        mOnStatusChangeListener = listener;
    }

    public WebView getContentView() {
        return mWebView;
    }

    /**
     * Update view in different status.
     * 
     * @param status
     *            {@link DataStatus}.
     */
    public void setDataStatus(final DataStatus status) {
        // The loading view update is posted to this view's message queue, so it runs later on the
        // UI thread rather than inside this call.
        if (getLoadingView() != null) {
            post(new Runnable() {
                public void run() {
                    if (getLoadingView() != null) {
                        getLoadingView().updateView(status, mDataStatus, mWebView.getErrorCode(),
                                mWebView.getErrorMessage());
                    }
                }
            });
        }
        // The header is updated at once, and only while pull-to-refresh is enabled; it gets the
        // previous status as its second argument because mDataStatus is assigned only afterwards.
        if (mRefreshEnabled && getRefreshView() != null) {
            getRefreshView().updateView(status, mDataStatus, mWebView.getErrorCode(), mWebView.getErrorMessage());
        }
        mDataStatus = status;
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.onStatusChange(mWebView, status);
        }
    }

    public DataStatus getDataStatus() {
        return mDataStatus;
    }

    /**
     * Order matters: the WebView enters the wrapper first, so a default loading view created
     * lazily during setDataStatus lands above it in the same FrameLayout. Refresh is enabled
     * before the first setDataStatus, so the default header is created then and told READY.
     */
    private void initView(Context context) {
        // Create Views
        mWebView = new WebView(context);
        addContentView(context, mWebView);
        // Every WebView status change is mirrored into this view; a status whose isResponsed() is
        // true, or a connection error, ends the pull by scrolling the header away.
        mWebView.setOnStatusChangeListener(new OnStatusChangeListener<WebView>() {
            @Override
            public void onStatusChange(WebView view, DataStatus status) {
                Log.d("WebView", status.toString());
                setDataStatus(status);
                if (status.isResponsed() || status == DataStatus.CONN_ERROR) {
                    onRefreshCompleted();
                }
            }
        });
        setRefreshEnabled(true);
        setOrientation(LinearLayout.VERTICAL);
        setDataStatus(DataStatus.READY);

        // Get height for set top position
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        if (getRefreshView() != null) {
            mRefreshViewHeight = getRefreshView().getViewHeight();
            // Pushes the header above the top edge, so only the wrapper shows at scroll 0.
            setPaddingTop(this, -mRefreshViewHeight);
        }
    }

    /**
     * Reached from the WebView status callback; animates the layout back to scroll 0, which hides
     * the header again.
     */
    protected void onRefreshCompleted() {
        smoothScrollTo(0);
    }

    /**
     * The wrapper is created once and appended after any header; later calls only add views into
     * it, where later children draw above earlier ones.
     */
    private void addContentView(Context context, View view) {
        if (null == mRefreshableViewWrapper) {
            mRefreshableViewWrapper = new FrameLayout(context);
            addViewInternal(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mRefreshableViewWrapper.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Adds a child directly through the superclass addView method.
     */
    protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
        // Index -1 appends the child at the end of the list.
        super.addView(child, -1, params);
    }
    
    public void setRefreshView(int layoutResID) {
        // The layout is inflated with no parent, and its root must be a DataStatusView or the cast
        // throws ClassCastException.
        View view = View.inflate(getContext(), layoutResID, null);
        setRefreshView((DataStatusView) view);
    }

    /**
     * 设置下拉刷新视图
     * 
     * @param view
     */
    public void setRefreshView(DataStatusView view) {
        if (mRefreshView != null) {
            removeView(mRefreshView);
        }
        mRefreshView = view;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Index 0 keeps the header above the wrapper in the vertical layout; it stays invisible
        // until setHeaderScroll gets a negative value.
        addView(view, 0, lp);
        view.setVisibility(View.INVISIBLE);
    }

    public DataStatusView getRefreshView() {
        // The default header is inflated from Appearance the first time it is needed; a resource
        // id of 0 means there is no default, so this can still return null.
        if (mRefreshView == null) {
            int defaultRefreshView = Appearance.getInstance().getWebRefreshView();
            if (defaultRefreshView != 0) {
                setRefreshView(defaultRefreshView);
            }
        }
        return mRefreshView;
    }

    public void setLoadingView(int layoutResID) {
        View view = View.inflate(getContext(), layoutResID, null);
        setLoadingView((DataStatusView) view);
    }

    /**
     * Replaces the overlay inside the wrapper; the new view is added after the WebView, so it
     * draws over the page, and it starts invisible.
     */
    public void setLoadingView(DataStatusView view) {
        if (mLoadingView != null) {
            // The loading view lives inside the content wrapper
            mRefreshableViewWrapper.removeView(mLoadingView);
        }
        addContentView(getContext(), view);
        mLoadingView = view;
        view.setVisibility(View.INVISIBLE);
    }

    public DataStatusView getLoadingView() {
        // Same lazy default as getRefreshView, using Appearance's loading-view resource.
        if (mLoadingView == null) {
            int defaultLoadingView = Appearance.getInstance().getWebLoadingView();
            if (defaultLoadingView != 0) {
                setLoadingView(defaultLoadingView);
            }
        }
        return mLoadingView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (getRefreshView() != null) {
            // The header height is read again on every focus change and the padding reset to
            // match, replacing the value taken in initView.
            mRefreshViewHeight = getRefreshView().getViewHeight();
            setPaddingTop(this, -mRefreshViewHeight);
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Set Width & Height of Content View
        resetContentSize(h);
        // Re-layout after the size change.
        post(new Runnable() {
            public void run() {
                requestLayout();
            }
        });
    }

    private void resetContentSize(int h) {
        setHeight(mRefreshableViewWrapper, h);
    }

    private void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Layout is requested only on a real change, so repeated onSizeChanged calls with the same
        // height do not start another pass.
        if (lp.height != height) {
            lp.height = height;
            view.requestLayout();
        }
    }

    protected final void setHeaderScroll(int value) {
        // Check bounds for height, and then call super class
        final int maximumPullScroll = (int) (getHeight() * 0.6);
        // Clamps to 60% of this view's height in either direction; for example, a height of 1000
        // gives a limit of 600, so -800 becomes -600.
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        // A negative scroll moves the content down and exposes the header above it, so only then
        // is the header made visible.
        if (value < 0) {
            getRefreshView().setVisibility(View.VISIBLE);
        } else {
            getRefreshView().setVisibility(View.INVISIBLE);
        }
        scrollTo(0, value);
    }

    private void setPaddingTop(View view, int top) {
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }
    
    /**
     * 拦截触碰事件。 This is implemented so that we can 'peek' at the touch events, and
     * determine whether 或许我们应该开始拖曳。
     * 
     * @param event
     * @return
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // If pull refresh is disabled, there is no refresh view, or the
        // gesture has ended, return.
        if ( !isRefreshEnabled() || getRefreshView() == null
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP) {
            // Refresh disabled, no header, or the end of a gesture: the drag flag is cleared and
            // the child keeps the events.
            mIsBeingDragged = false;
            return false;
        }

        // If catch this action before.
        if (event.getAction() != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            // Once a drag has been claimed, every later event of the gesture is intercepted
            // without further checks.
            return true;
        }

        // No new pull starts while the status reports loading.
        if (mDataStatus.isLoading()) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // Check if we are allowed to pull-to-refresh
            if ( !mScrollingWhileRefreshingEnabled && isRefreshing()) {
                return true;
            }
            if (isReadyForPull()) {
                final float y = event.getY(), diff, absDiff;
                // We need to use this as we store the y
                // of the initial event
                diff = y - mLastMotionY;
                absDiff = Math.abs(diff);
                int scrollY = getContentViewScrollY();
                Log.d("Scroll", scrollY + ", " + diff);
                // A pull can only start with the page at its top. For example, press at y=200 with
                // a slop of 16: a move to 210 gives diff 10 and nothing happens, while a move to
                // 220 gives diff 20 and dragging begins.
                if (scrollY <= 0) {
                    // If the distance difference is greater to the touch slop,
                    // check whether we
                    // are being scrolled
                    if (diff > 0) {
                        if (absDiff > mTouchSlop) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                        }
                    }
                // Check if we need to stop intercept move event from child view.
                } else if (scrollY >= mContentViewMaxScrollY) {
                    return false;
                }
            }
            break;

        case MotionEvent.ACTION_DOWN:
            // 当点击发生时记录坐标
            mContentViewMaxScrollY = getContentViewMaxScrollY();
            mLastMotionY = mInitialMotionY = event.getY();
            // 重置标示符
            mIsBeingDragged = false;
            break;
        }
        // Returning true takes the rest of the gesture from the WebView and routes it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    /**
     * 当用户触碰屏幕时调用。 调用该函数去决定我们是否真的运行刷新。
     * 
     * @param event
     * @return
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if ( !mScrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }

        // A press that starts on a screen edge is not handled here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {

        case MotionEvent.ACTION_MOVE: {
            if (mIsBeingDragged) {
                mLastMotionY = event.getY();
                // Invoke the pull event
                pullEvent();
                return true;
            }
            break;
        }

        case MotionEvent.ACTION_DOWN: {
            // Claiming ACTION_DOWN while refresh is enabled makes the later moves of this gesture
            // arrive here when no child consumed the press.
            if (isReadyForPull()) {
                mLastMotionY = mInitialMotionY = event.getY();
                return true;
            }
            break;
        }

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            if (mIsBeingDragged) {
                mIsBeingDragged = false;
                // Released past the header height: the header is held fully shown and the page
                // reloads, and the WebView's later status callback scrolls it away through
                // onRefreshCompleted.
                if (mDataStatus == DataStatus.RELEASE_HEADER) {
                    smoothScrollTo( -mRefreshViewHeight);
                    mWebView.refresh();
                    return true;
                // If we're already refreshing, just scroll back to the top
                } else if (isRefreshing()) {
                    smoothScrollTo(0);
                    return true;
                } else {
                    // Released before the threshold: the status returns to READY and the header
                    // hides.
                    onReset();
                    return true;
                }
            }
            break;
        }
        }

        return false;
    }

    /**
     * Called when the UI has been to be updated to be in the 'reset' state
     */
    protected void onReset() {
        mIsBeingDragged = false;
        // Update status.
        setDataStatus(DataStatus.READY);
        smoothScrollTo(0);
    }

    /**
     * Used internally for adjusting scroll of header while the user-being-drag.
     */
    private void pullEvent() {
        final int newScrollValue;
        final int itemDimension;
        final float initialMotionValue, lastMotionValue;

        initialMotionValue = mInitialMotionY;
        lastMotionValue = mLastMotionY;
        // Only finger travel below the press point counts, halved by FRICTION. For example, a
        // press at 100 with the finger now at 300 gives min(-200, 0) / 2 = -100; with an 80-pixel
        // header, 100 > 80 gives RELEASE_HEADER, whereas -60 would give ENTER_HEADER.
        newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
        itemDimension = mRefreshViewHeight;

        setHeaderScroll(newScrollValue);

        if (newScrollValue != 0 && !isRefreshing()) {
            // The status is set only when it changes, so listeners are not called again with the
            // same value on every move.
            if (mDataStatus != DataStatus.ENTER_HEADER && itemDimension >= Math.abs(newScrollValue)) {
                setDataStatus(DataStatus.ENTER_HEADER);
            } else if (mDataStatus != DataStatus.RELEASE_HEADER && itemDimension < Math.abs(newScrollValue)) {
                setDataStatus(DataStatus.RELEASE_HEADER);
            }
        }
    }

    private boolean isReadyForPull() {
        return mRefreshEnabled;
    }

    private int getContentViewScrollY() {
        return mWebView.getScrollY();
    }
    
    private int getContentViewMaxScrollY() {
        // Largest scrollY of the page: content height times the zoom scale, minus the visible
        // height. For example, content of 2000 at scale 1.5 in a 1000-pixel view gives 2000.
        return (int) (mWebView.getContentHeight() * mWebView.getScale()) - mWebView.getHeight();
    }

    private boolean isRefreshing() {
        return false;
    }
    
    /**
     * Smoothly scrolls the header to the given value using the default duration.
     */
    private final void smoothScrollTo(int newScrollValue) {
        smoothScrollTo(newScrollValue, SMOOTH_SCROLL_DURATION_MS, 0, null);
    }

    private final void smoothScrollTo(int newScrollValue, long duration, long delayMillis,
            OnSmoothScrollFinishedListener listener) {
        // Any running animation is stopped first, so only the newest runnable drives the scroll;
        // nothing is posted when the layout is already at the target.
        if (null != getCurrentSmoothScrollRunnable()) {
            getCurrentSmoothScrollRunnable().stop();
        }

        final int oldScrollValue = getScrollY();

        if (oldScrollValue != newScrollValue) {
            // The interpolator must exist before the runnable is built, because the runnable's
            // constructor copies this field.
            if (null == mScrollAnimationInterpolator) {
                // Default interpolator is a Decelerate Interpolator
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }

            setCurrentSmoothScrollRunnable(new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration,
                    listener));

            if (delayMillis > 0) {
                postDelayed(getCurrentSmoothScrollRunnable(), delayMillis);
            } else {

                post(getCurrentSmoothScrollRunnable());
            }
        }
    }

    private SmoothScrollRunnable getCurrentSmoothScrollRunnable() {
        return mCurrentSmoothScrollRunnable;
    }

    private void setCurrentSmoothScrollRunnable(SmoothScrollRunnable mCurrentSmoothScrollRunnable) {
        this.mCurrentSmoothScrollRunnable = mCurrentSmoothScrollRunnable;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }
    
    public void setRefreshEnabled(boolean flag) {
        mRefreshEnabled = flag;
    }

    public void loadUrl(String url)
    {
    	getContentView().loadUrl(url);
    }
    
    public void reload(){
    	getContentView().reload();
    }
    
    interface OnSmoothScrollFinishedListener {
        void onSmoothScrollFinished();
    }

    /**
     * The SmoothScrollRunnable enables us to provide the Scrolling Animation
     * when we want to show something.
     */
    final class SmoothScrollRunnable implements Runnable {
        
        private final Interpolator mInterpolator;
        private final int mScrollToY;
        private final int mScrollFromY;
        private final long mDuration;
        private OnSmoothScrollFinishedListener mListener;

        /**
         * A start time of -1 marks a runnable that has not run yet; mCurrentY holds the last
         * position set.
         */
        private boolean mContinueRunning = true;
        private long mStartTime = -1;
        private int mCurrentY = -1;

        public SmoothScrollRunnable(int fromY, int toY, long duration, OnSmoothScrollFinishedListener listener) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mInterpolator = mScrollAnimationInterpolator;
            mDuration = duration;
            mListener = listener;
        }

        public void run() {
            /**
             * Only set mStartTime if this is the first time we're starting,
             * else actually calculate the Y delta
             */
            if (mStartTime == -1) {
                // The first frame only records the start time and moves nothing.
                mStartTime = System.currentTimeMillis();
            } else {

                /**
                 * We do do all calculations in long to reduce software float
                 * calculations. We use 1000 as it gives us good accuracy and
                 * small rounding errors
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                // Elapsed time is scaled to 0..1000 and clamped there; mDuration is a divisor, so
                // it must be non-zero.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // Worked example: from -80 to 0 over 300 ms, 150 ms in gives 500, which
                // DecelerateInterpolator maps from 0.5 to 1-(1-0.5)^2 = 0.75. Then deltaY =
                // round(-80 * 0.75) = -60, so Y becomes -20.
                final int deltaY = Math
                        .round((mScrollFromY - mScrollToY) * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                // setHeaderScroll clamps the value and toggles header visibility on each frame.
                setHeaderScroll(mCurrentY);
            }

            // If we're not at the target Y, keep going...
            if (mContinueRunning && mScrollToY != mCurrentY) {
                ViewUtils.postOnAnimation(PullWebView.this, this);
            } else {
                if (null != mListener) {
                    mListener.onSmoothScrollFinished();
                }
            }
        }

        public void stop() {
            mContinueRunning = false;
            // Removing callbacks drops a frame that is already posted, so it will not run.
            removeCallbacks(this);
        }
    }
}
