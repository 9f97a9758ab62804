/*
 * Saves and reads the app's push-notification settings through ConfigHelper under two parallel key
 * sets, an old one and one whose constants end in _NEW. saveSettings writes every value to both
 * sets, getSettings reads back whichever set the caller picks, and isSettingsSync compares the two
 * sets value by value. setting2Params turns a Settings object into request parameters, filling
 * empty times from string resources. A single shared instance keeps one Context for all of these
 * calls.
 */
package cn.zendalin.util;

import static cn.zendalin.util.ConfigHelper.CONFIG_KEY_CAR_MESSAGE_PUSH;
import static cn.zendalin.util.ConfigHelper.CONFIG_KEY_CAR_MESSAGE_PUSH_NEW;
import static cn.zendalin.util.ConfigHelper.CONFIG_KEY_PUSH_END_TIME;
import static cn.zendalin.util.ConfigHelper.CONFIG_KEY_PUSH_END_TIME_NEW;
import static cn.zendalin.util.ConfigHelper.CONFIG_KEY_PUSH_REAL_TIME;
import static cn.zendalin.util.ConfigHelper.CONFIG_KEY_PUSH_REAL_TIME_NEW;
import static cn.zendalin.util.ConfigHelper.CONFIG_KEY_PUSH_START_TIME;
import static cn.zendalin.util.ConfigHelper.CONFIG_KEY_PUSH_START_TIME_NEW;

import android.content.Context;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.model.Settings;

public class SettingsUtil {

	private static SettingsUtil instance = null;
	private Context mContext = null;
	private static Object obj = new Object();

	private SettingsUtil(Context ctx) {
		super();
		this.mContext = ctx;
	}

	/**
	 * Lazily creates the shared instance using double-checked locking on obj; only the Context
	 * from the first call is kept, and later arguments are ignored.
	 */
	public static SettingsUtil getInstance(Context ctx) {

		if (instance == null) {
			synchronized (obj) {
				if (instance == null) {
					instance = new SettingsUtil(ctx);
				}
			}
		}

		return instance;
	}

	public boolean saveSettings(Settings settings) {

		boolean isOk = true;
		ConfigHelper ch = ConfigHelper.getInstance(mContext);
		// If any write throws, the remaining writes are skipped and false is returned, but writes
		// already made are kept, so the old and new key sets can end up different.
		try {

			ch.saveBooleanKey(CONFIG_KEY_CAR_MESSAGE_PUSH, settings.isPush());
			ch.saveBooleanKey(CONFIG_KEY_CAR_MESSAGE_PUSH_NEW,
					settings.isPush());

			ch.saveBooleanKey(CONFIG_KEY_PUSH_REAL_TIME,
					settings.isPushRealTime());
			ch.saveBooleanKey(CONFIG_KEY_PUSH_REAL_TIME_NEW,
					settings.isPushRealTime());

			ch.saveKey(CONFIG_KEY_PUSH_START_TIME, settings.getPushStartTime());
			ch.saveKey(CONFIG_KEY_PUSH_START_TIME_NEW,
					settings.getPushStartTime());

			ch.saveKey(CONFIG_KEY_PUSH_END_TIME, settings.getPushEndTime());
			ch.saveKey(CONFIG_KEY_PUSH_END_TIME_NEW, settings.getPushEndTime());
		} catch (Exception e) {
			isOk = false;
			e.printStackTrace();
		}

		return isOk;
	}

	public Settings getSettings(boolean isNew) {
		Settings settings = new Settings();
		ConfigHelper ch = ConfigHelper.getInstance(mContext);

		// isNew picks the _NEW key set. Missing keys default to push on, real-time on, and start
		// and end times from the nine_oclock and twenty_two_oclock resources.
		if (isNew) {
			settings.setPush(ch.loadBooleanKey(CONFIG_KEY_CAR_MESSAGE_PUSH_NEW,
					true));
			settings.setPushRealTime(ch.loadBooleanKey(
					CONFIG_KEY_PUSH_REAL_TIME_NEW, true));
			settings.setPushStartTime(ch.loadKey(
					CONFIG_KEY_PUSH_START_TIME_NEW,
					mContext.getString(R.string.nine_oclock)));
			settings.setPushEndTime(ch.loadKey(CONFIG_KEY_PUSH_END_TIME_NEW,
					mContext.getString(R.string.twenty_two_oclock)));
		} else {
			settings.setPush(ch.loadBooleanKey(CONFIG_KEY_CAR_MESSAGE_PUSH,
					true));
			settings.setPushRealTime(ch.loadBooleanKey(
					CONFIG_KEY_PUSH_REAL_TIME, true));
			settings.setPushStartTime(ch.loadKey(
					CONFIG_KEY_PUSH_START_TIME,
					mContext.getString(R.string.nine_oclock)));
			settings.setPushEndTime(ch.loadKey(CONFIG_KEY_PUSH_END_TIME,
					mContext.getString(R.string.twenty_two_oclock)));
		}
		return settings;
	}

	/**
	 * 本地有新旧两套推送设置, 比较两者是否一致
	 *
	 * @return 新老设置是否一致
	 */
	public boolean isSettingsSync() {
		boolean ok = true;
		ConfigHelper ch = ConfigHelper.getInstance(mContext);

		// Checks stop at the first mismatch. A boolean key missing on both sides counts as true on
		// both, so it matches.
		if (ch.loadBooleanKey(CONFIG_KEY_CAR_MESSAGE_PUSH, true) != ch
				.loadBooleanKey(CONFIG_KEY_CAR_MESSAGE_PUSH_NEW, true)) {
			ok = false;
		}

		else if (ch.loadBooleanKey(CONFIG_KEY_PUSH_REAL_TIME, true) != ch
				.loadBooleanKey(CONFIG_KEY_PUSH_REAL_TIME_NEW, true)) {
			ok = false;
		}

		else if (!ch.loadKey(CONFIG_KEY_PUSH_START_TIME).equals(
				ch.loadKey(CONFIG_KEY_PUSH_START_TIME_NEW))) {
			ok = false;
		}

		else if (!ch.loadKey(CONFIG_KEY_PUSH_END_TIME).equals(
				ch.loadKey(CONFIG_KEY_PUSH_END_TIME_NEW))) {
			ok = false;
		}

		return ok;
	}

	public StringHashMap setting2Params(Settings setting) {
		StringHashMap params = new StringHashMap();
		// A null settings object yields an empty map.
		if(setting != null) {
			if (!setting.isPush()) { // 关闭推送
				params.put("status", "0");
			} else {
				String start = setting.getPushStartTime();
				if(TextUtils.isEmpty(start)) {
					start = mContext.getString(R.string.nine_oclock);
				}
				String end = setting.getPushEndTime();
				if(TextUtils.isEmpty(end)) {
					end = mContext.getString(R.string.twenty_two_oclock);
				}
				// For example, with push on, start "08:00" and end "20:00", real-time gives status
				// "2" and push_time "08:00-20:00", while not real-time gives status "1" and
				// push_time "08:00".
				if (setting.isPushRealTime()) { // 即时推送
					params.put("status", "2");
					params.put("push_time", start + "-" + end);
				} else {
					params.put("status", "1");
					params.put("push_time", start);
				}
			}
		}
		return params;
	}
}
