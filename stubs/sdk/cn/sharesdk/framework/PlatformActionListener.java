/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves: what a Platform tells the app
 * about an action, on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onCancel(Platform platform, int action);

	void onError(Platform platform, int action, Throwable t);
}
