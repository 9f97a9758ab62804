/*
 * Lazily creates one shared instance on its own car_db preferences file, separate from the main
 * config. clearkeys wipes every key in that file with a synchronous commit.
 */
package cn.zendalin.util;

import android.content.Context;

/**
 * 车型库（品牌、车系、车型）缓存文件的保存时间，单独存放以便清除缓存时一并清空。
 */
public class ConfigCarDB extends ConfigHelper {

	private static ConfigCarDB instance = null;

	private ConfigCarDB(Context context) {
		super(context, "car_db");
	}

	public static synchronized ConfigCarDB getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigCarDB(context);
		}
		return instance;
	}

	public void clearkeys() {
		prefs.edit().clear().commit();
	}
}
