/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the name and share params of the
 * QQ platform, as ShareSDK.getPlatform takes it.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public final class QQ {

	public static final String NAME = "QQ";

	private QQ() {
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
