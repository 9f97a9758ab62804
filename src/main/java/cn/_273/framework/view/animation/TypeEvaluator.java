/*
 * Contract for computing an intermediate value from a fraction between a start and an end value.
 */
package cn._273.framework.view.animation;

public interface TypeEvaluator<T> {

    /**
     * 动画执行方法
     * @param fraction 动画完成度
     * @param startValue 动画初始值
     * @param endValue 动画结束值
     */
    public T evaluate(float fraction, T startValue, T endValue);
}
