/*
 * Keeps user contact details in a separate user_info preferences file. Each new instance opens
 * that same file.
 */
package cn.zendalin.util;

import android.app.Activity;

/**
 * 用户填写过的联系信息（如举报、反馈时的电话），下次自动填入。
 */
public class ConfigUserInfo extends ConfigHelper {

	public static final String CONFIG_KEY_USER_MSG_TEL = "user_msg_tel";

	public ConfigUserInfo(Activity activity) {
		super(activity, "user_info");
	}
}
