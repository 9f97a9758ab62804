/*
 * Makes Robolectric report an ActivityGroup's current activity as the one its LocalActivityManager
 * currently holds, so a tab host's group answers with the selected tab's child.
 */
package cn.zendalin.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host part: the group's current activity is its LocalActivityManager's current tab. It extends
 * Robolectric's ShadowActivityGroup, so shadowOf(group) still works; a plain activity's shadow is
 * ActivityShadow (a shadow's superclass shadows only apply where their own class matches).
 */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ShadowActivityGroup {
	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		// realActivity can be cast because this shadow only binds to ActivityGroup; the manager's
		// answer is passed through unchanged.
		return ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
	}
}
