/*
 * Interpolates linearly between two numbers taken as ints and truncates the result: fraction 0.5
 * from 0 to 5 gives 2.
 */
package cn._273.framework.view.animation;

public class IntEvaluator implements TypeEvaluator<Number>
{
    @Override
    public Integer evaluate(float fraction, Number startValue, Number endValue)
    {
        int startInt = startValue.intValue();
        return (int) (startInt + fraction * (endValue.intValue() - startInt));
    }
}
