/*
 * Interpolates linearly between two numbers as floats: fraction 0.25 from 10 to 20 gives 12.5.
 */
package cn._273.framework.view.animation;

public class FloatEvaluator implements TypeEvaluator<Number>
{
    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue)
    {
        float startFloat = startValue.floatValue();
        return fraction * (endValue.floatValue() - startFloat) + startFloat;
    }
}
