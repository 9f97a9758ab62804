package cn.zendalin.util.analysis;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计事件：事件id，可带一个标签。
 */
public class Umeng {

	public static void onEvent(Context context, String eventID) {
		MobclickAgent.onEvent(context, eventID);
	}

	public static void onEvent(Context context, String eventID, String label) {
		MobclickAgent.onEvent(context, eventID, label);
	}
}
