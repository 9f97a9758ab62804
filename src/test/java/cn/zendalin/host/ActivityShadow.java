/*
 * Lets a tab's child activity find its group: the parent recorded on the shadow comes first, and
 * the platform's own parent field is the fallback.
 */
package cn.zendalin.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: a tab's child activity, started by LocalActivityManager, has its group in the real
 * mParent field; getParent() falls back to it when no parent was set on the shadow.
 */
@Implements(Activity.class)
public class ActivityShadow extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// The shadow's parent wins; the real mParent field is read by reflection only when that
		// parent is null.
		return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
	}
}
