package cn.zendalin.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host part: lets the real TabHost.TabSpec run (Robolectric's own shadow swallows setContent(Intent)). */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
