/*
 * Extends the transformation callbacks with a single boolean length-change setter.
 */
package cn.zendalin.widget.switchbox.method;

public interface TransformationMethodCompat2 extends TransformationMethodCompat {
    void setLengthChangesAllowed(boolean allowLengthChanges);
}
