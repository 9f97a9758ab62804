package cn.zendalin.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: lets the real TabHost run (Robolectric's own shadow swallows setContent(Intent)). */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
