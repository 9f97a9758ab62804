/*
 * Adds the group to the ActivityUtils stack on create and removes it on destroy, so topActivity
 * can reach its current child.
 */
package cn._273.framework.app;

import android.os.Bundle;

public class ActivityGroup extends android.app.ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityUtils.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityUtils.onDestroy(this);
	}
}
