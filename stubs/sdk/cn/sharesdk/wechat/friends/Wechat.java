/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the name of the WeChat friends
 * platform, as ShareSDK.getPlatform takes it.
 */
package cn.sharesdk.wechat.friends;

public final class Wechat {

	public static final String NAME = "Wechat";

	private Wechat() {
	}
}
