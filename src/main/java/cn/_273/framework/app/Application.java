/*
 * Sets the framework context at startup and indexes the package's declared activities by simple
 * class name. getRegisteredClass then resolves a short name, and tries it with an Activity suffix
 * when the bare name misses.
 */
package cn._273.framework.app;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn._273.framework.Framework;

import java.util.HashMap;

public class Application extends android.app.Application {
	private HashMap<String, Class<?>> mActivityClasses;

	@Override
	public void onCreate() {
		super.onCreate();

		Framework.setContext(this);

		saveActivityClasses();
	}

	/**
	 * Example: Login misses, so LoginActivity is tried; a name already ending in Activity is
	 * looked up once. Returns null when indexing failed or the package lists no activities.
	 */
	public Class<?> getRegisteredClass(String activityClassName) {
		Class<?> registeredClass = null;
		if (mActivityClasses != null) {
			registeredClass = mActivityClasses.get(activityClassName);
			if (registeredClass == null) {
				if (!activityClassName.endsWith("Activity")) {
					registeredClass = mActivityClasses.get(activityClassName
							+ "Activity");
				}
			}
		}
		return registeredClass;
	}

	private void saveActivityClasses() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_ACTIVITIES);

			ActivityInfo[] activities = packageInfo.activities;
			if (activities != null) {
				mActivityClasses = new HashMap<String, Class<?>>();
				for (int i = 0; i < activities.length; ++i) {
					ActivityInfo activityInfo = activities[i];

					Class<?> activityClazz = null;
					// Names with no dot, or with a dot only at the start, are skipped, and classes
					// that fail to load are left out. Two activities sharing a simple name
					// collide, and the later one in the list wins.
					int index = activityInfo.name.lastIndexOf(".");
					if (index > 0) {
						try {
							activityClazz = Class.forName(activityInfo.name);
							String activityShortName = activityInfo.name
									.substring(index + 1);
							mActivityClasses.put(activityShortName,
									activityClazz);
						} catch (ClassNotFoundException e) {
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
