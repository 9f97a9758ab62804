/*
 * Callback through which the implementer is asked to select item i.
 */
package cn.zendalin.widget.listenter;

public interface ViewPagerListener {
    void setCurrentItem(int i);
}
