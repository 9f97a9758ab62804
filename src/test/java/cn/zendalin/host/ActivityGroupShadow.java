package cn.zendalin.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: the group's current activity is its LocalActivityManager's current tab. */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ActivityShadow {
	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		return ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
	}
}
