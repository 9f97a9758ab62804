/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the base of an app's hook into
 * ShareSDK's authorization page. The stand-in shows no such page, so the hook is never called and
 * has nothing to animate.
 */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	public void onCreate() {
	}

	public void disablePopUpAnimation() {
	}
}
