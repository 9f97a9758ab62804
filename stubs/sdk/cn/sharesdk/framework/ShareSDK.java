/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves: hands out one Platform per name
 * until stopped. The app's keys are placeholders and there is no service to register them with, so
 * init and the platforms' developer info are taken and not used.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> sPlatforms = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	public static void initSDK(Context context, String appKey) {
	}

	public static void setPlatformDevInfo(String platformName, HashMap<String, Object> devInfo) {
	}

	public static synchronized Platform getPlatform(Context context, String platformName) {
		Platform platform = sPlatforms.get(platformName);
		if (platform == null) {
			platform = new Platform(platformName);
			sPlatforms.put(platformName, platform);
		}
		return platform;
	}

	public static synchronized void stopSDK(Context context) {
		sPlatforms.clear();
	}
}
