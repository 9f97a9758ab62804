/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the name and share params of the
 * WeChat moments platform, as ShareSDK.getPlatform takes it.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public final class WechatMoments {

	public static final String NAME = "WechatMoments";

	private WechatMoments() {
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
