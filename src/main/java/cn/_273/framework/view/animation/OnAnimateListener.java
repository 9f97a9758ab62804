/*
 * Callbacks for PropertyAnimation: each computed frame value, then one call when the run ends.
 */
package cn._273.framework.view.animation;

public interface OnAnimateListener<T>
{
    void onAnimated(T value);

    void onFinished();
}
