/*
 * Drives a numeric animation by running itself once per frame. The first run only records the
 * start time. Every later run maps elapsed time to a fraction, shapes it with the optional
 * interpolator, evaluates an Integer or Float value and hands it to the listener. It keeps
 * reposting itself through ViewUtils.postOnAnimation until time is up, the value equals the end,
 * or stop was called, and then calls onFinished. It must be run once to start.
 */
package cn._273.framework.view.animation;

import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.animation.Interpolator;

import cn._273.framework.view.ViewUtils;

public class PropertyAnimation<T extends Number> implements Runnable
{
    private long mStartTime = -1;
    private T mStartValue, mEndValue, mCurrentValue;
    private long mDuration;
    private boolean mContinueRunning = true;
    private TypeEvaluator<T> mEvaluator;
    private OnAnimateListener<T> mListener;
    private Interpolator mInterpolator;
    private final View mView;

    public PropertyAnimation(View v, T start, T end, long duration,
            Interpolator interpolater, OnAnimateListener<T> listener)
    {
        mView = v;
        mStartValue = start;
        mEndValue = end;
        mDuration = duration;
        mListener = listener;
        mInterpolator = interpolater;
        // The evaluator is chosen by the runtime type of start; only Integer and Float are
        // supported, and anything else throws.
        if (start instanceof Integer)
        {
            mEvaluator = (TypeEvaluator<T>) new IntEvaluator();
        } else if (start instanceof Float)
        {
            mEvaluator = (TypeEvaluator<T>) new FloatEvaluator();
        } else
        {
            throw new AndroidRuntimeException(
                    "Animators may only be run on Looper threads");
        }
    }

    public PropertyAnimation(View v, T start, T end,
            OnAnimateListener<T> listener)
    {
        this(v, start, end, null, listener);
    }

    public PropertyAnimation(View v, T start, T end,
            Interpolator interpolater, OnAnimateListener<T> listener)
    {
        this(v, start, end, 300, interpolater, listener);
    }

    @Override
    public void run()
    {
        boolean reachedEnd = false;
        if (mStartTime == -1)
        {
            mStartTime = System.currentTimeMillis();
        } else
        {
            // Elapsed time in thousandths of the duration, clamped to 0..1000: with the default
            // 300 ms, 150 ms elapsed gives 500, which is fraction 0.5.
            long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime))
                    / mDuration;
            normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
            reachedEnd = normalizedTime == 1000;
            float fraction = mInterpolator == null ? normalizedTime / 1000f
                    : mInterpolator.getInterpolation(normalizedTime / 1000f);
            mCurrentValue = mEvaluator.evaluate(fraction, mStartValue, mEndValue);
            mListener.onAnimated(mCurrentValue);
        }

        // boxed values are compared by value, not by reference
        if (mContinueRunning && !reachedEnd && (mEndValue == null ? mCurrentValue != null
                : !mEndValue.equals(mCurrentValue)))
        {
            ViewUtils.postOnAnimation(mView, this);
        } else if (mListener != null)
        {
            mListener.onFinished();
        }
    }

    public void stop()
    {
        // Clearing the flag makes any later run finish instead of reposting, and removeCallbacks
        // drops a run already queued on the view.
        mContinueRunning = false;
        mView.removeCallbacks(this);
    }

}
