/*
 * Wraps one private SharedPreferences file with typed load and save helpers. getInstance returns a
 * process-wide instance on the config file. Subclasses pass their own file names through the
 * protected constructor. Every save or remove opens an editor and commits synchronously, so the
 * value is on disk when the call returns. The CONFIG_KEY constants are the key names that callers
 * share for the config file.
 */
package cn.zendalin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置，保存在 SharedPreferences 中（定位、推送设置、升级信息、各类选项的更新时间等）。
 */
public class ConfigHelper {

	/**
	 * Values are read and written under these exact strings; renaming one leaves whatever was
	 * saved under the old name unreachable.
	 */
	public static final String CONFIG_KEY_ADDRESS = "address";
	public static final String CONFIG_KEY_CAR_AGE_OPTION_TIME = "car_age_option_time";
	public static final String CONFIG_KEY_CAR_BRAND_OPTION_TIME = "car_brand_option_time";
	public static final String CONFIG_KEY_CAR_LIST_SHOW_PHOTO = "car_list_show_photo";
	public static final String CONFIG_KEY_CAR_MESSAGE_PUSH = "car_message_push";
	public static final String CONFIG_KEY_CAR_MESSAGE_PUSH_NEW = "car_message_push_new";
	public static final String CONFIG_KEY_CAR_MSG_PULL_TIME = "car_msg_pull_time";
	public static final String CONFIG_KEY_CAR_TYPE_OPTION_TIME = "car_type_option_time";
	public static final String CONFIG_KEY_FORCE_UPGRADE = "force_upgrade";
	public static final String CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME = "hot_car_brand_option_time";
	public static final String CONFIG_KEY_HOT_CITY_OPTION_TIME = "hot_city_option_time";
	public static final String CONFIG_KEY_IS_HAVE_WEIXIN = "is_have_weixin";
	public static final String CONFIG_KEY_KILOMETER_OPTION_TIME = "kilometer_option_time";
	public static final String CONFIG_KEY_LAST_SHOW_ICON_TIME = "last_show_icon_time";
	public static final String CONFIG_KEY_LATITUDE = "latitude";
	public static final String CONFIG_KEY_LATITUDE_LOCATION = "latitude_location";
	public static final String CONFIG_KEY_LOCATION_CITY = "location_city";
	public static final String CONFIG_KEY_LOCATION_PROVINCE = "location_province";
	public static final String CONFIG_KEY_LONGITUDE = "longitude";
	public static final String CONFIG_KEY_LONGITUDE_LOCATION = "longitude_location";
	public static final String CONFIG_KEY_NEW_CAR_MESSAGES = "new_car_messages";
	public static final String CONFIG_KEY_NOTIFY_ID = "notify_id";
	public static final String CONFIG_KEY_PREFIX_NUM = "prefix_num";
	public static final String CONFIG_KEY_PRICE_OPTION_TIME = "price_option_time";
	public static final String CONFIG_KEY_PUSH_END_TIME = "push_end_time";
	public static final String CONFIG_KEY_PUSH_END_TIME_NEW = "push_end_time_new";
	public static final String CONFIG_KEY_PUSH_ID = "push_id";
	public static final String CONFIG_KEY_PUSH_REAL_TIME = "push_real_time";
	public static final String CONFIG_KEY_PUSH_REAL_TIME_NEW = "push_real_time_new";
	public static final String CONFIG_KEY_PUSH_START_TIME = "push_start_time";
	public static final String CONFIG_KEY_PUSH_START_TIME_NEW = "push_start_time_new";
	public static final String CONFIG_KEY_SETTINGS_GET_ALREADY = "settings_get_already";
	public static final String CONFIG_KEY_SETTINGS_IS_SHOW_NEW = "settings_is_show_new";
	public static final String CONFIG_KEY_SUBSCRIBE_SYNC = "subscribe_sync";
	public static final String CONFIG_KEY_TOPRICE_PHONE = "toprice_phone";
	public static final String CONFIG_KEY_UPGRADE_CHECK_TIME = "upgrade_check_time";
	public static final String CONFIG_KEY_UPGRADE_MSG = "upgrade_msg";
	public static final String CONFIG_KEY_UPGRADE_URL = "upgrade_url";
	public static final String CONFIG_KEY_UPGRADE_VERSION = "upgrade_version";
	public static final String CONFIG_SERVER_TAGS_CONFIG = "server_tags_config";

	/**
	 * Holds only the config-file instance. Subclasses keep their own singletons, so this
	 * getInstance never returns a subclass.
	 */
	private static ConfigHelper instance = null;

	/**
	 * Set once in the constructor. Only this preferences object is kept, never the Context that
	 * opened it.
	 */
	protected final SharedPreferences prefs;

	protected ConfigHelper(Context context, String name) {
		prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two threads racing on first use cannot create two instances. The Context
	 * passed matters only on the first call.
	 */
	public static synchronized ConfigHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigHelper(context, "config");
		}
		return instance;
	}

	public String loadKey(String key) {
		// A key that was never saved reads as an empty string here.
		return loadKey(key, "");
	}

	public String loadKey(String key, String defValue) {
		// SharedPreferences throws ClassCastException if the key was stored with another type, for
		// example through saveIntKey; nothing converts between types.
		return prefs.getString(key, defValue);
	}

	/** 没有保存过时为 null（loadKey 为 ""） */
	public String getKey(String key) {
		return loadKey(key, null);
	}

	public String getKey(String key, String defValue) {
		return loadKey(key, defValue);
	}

	public void saveKey(String key, String value) {
		// commit blocks the calling thread until the write finishes. A null value makes the key
		// absent, so later reads return the default.
		prefs.edit().putString(key, value).commit();
	}

	public boolean loadBooleanKey(String key, boolean defValue) {
		// A key saved as a string such as "true" is not converted; reading it here throws
		// ClassCastException.
		return prefs.getBoolean(key, defValue);
	}

	public void saveBooleanKey(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public int loadIntKey(String key, int defValue) {
		// Reading a key saved as a long or a string throws ClassCastException rather than
		// converting the value.
		return prefs.getInt(key, defValue);
	}

	public void saveIntKey(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public long loadLongKey(String key, long defValue) {
		// Values saved with saveIntKey are not widened; they must be read back with loadIntKey.
		return prefs.getLong(key, defValue);
	}

	public void saveLongKey(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void removeKey(String key) {
		// Removing a key that does not exist still commits and changes nothing.
		prefs.edit().remove(key).commit();
	}
}
