/*
 * Holds a single static ViewPagerListener field shared by all callers.
 */
package cn.zendalin.widget.listenter;

public class ListenerConstans {
    public static ViewPagerListener mQunZuPager;
}
