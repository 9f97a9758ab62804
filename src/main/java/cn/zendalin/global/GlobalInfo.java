/*
 * Holds process-wide state in static fields that are filled lazily. The chosen city is read once
 * from config as JSON, and the logged-in user once from the database. The setters update the
 * cached field, and for city and user the stored copy too, so later reads skip storage.
 */
package cn.zendalin.global;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.model.City;
import cn.zendalin.model.User;
import cn.zendalin.util.ConfigHelper;

import com.google.gson.Gson;

/**
 * 全局状态：屏幕尺寸、当前选择的城市（保存在配置中）、定位到的城市、
 * 当前登录用户（保存在 273.db 的 user 表）。
 */
public class GlobalInfo {

	private static final String CONFIG_KEY_CITY = "current_city";

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int statusHeight = 0;

	private static City sCity = null;
	private static City sLocationCity = null;
	private static User sCurrentUser = null;

	/**
	 * @return 用户选择的城市；从未选择过时为城市列表里的“全国”（id 0），调用方都按有城市来用
	 */
	public static City getCity(Context context) {
		if (sCity == null) {
			String json = ConfigHelper.getInstance(context).loadKey(CONFIG_KEY_CITY);
			if (!TextUtils.isEmpty(json)) {
				sCity = new Gson().fromJson(json, City.class);
			}
		}
		// The fallback City is built fresh on each call and is never cached or saved, so a city
		// saved later still takes effect.
		return sCity != null ? sCity : new City(0, context.getString(R.string.city_all_key), "all", 3);
	}

	public static void setCity(Context context, City city) {
		sCity = city;
		ConfigHelper.getInstance(context).saveKey(CONFIG_KEY_CITY, new Gson().toJson(city));
	}

	public static void setCurrentLocationCity(City city) {
		sLocationCity = city;
	}

	/**
	 * @return 当前登录用户，未登录为 null；首次调用时从数据库读取
	 */
	public static User getCurrentUser() {
		if (sCurrentUser == null) {
			// A null result leaves sCurrentUser null, so each call reads the database again until
			// a user is found or set.
			sCurrentUser = CarDatabaseHelper.getUser(null);
		}
		return sCurrentUser;
	}

	public static void initCurrentUser(User user) {
		sCurrentUser = user;
	}

	/**
	 * 保存登录用户；已有登录用户时覆盖其记录（如换了手机号），数据库中只留一个用户。
	 */
	public static void saveUserInfo(Activity activity, User user) {
		User old = getCurrentUser();
		// If the old user's record is updated by its phone number, no row is added. Otherwise,
		// including when nobody is logged in, the user is saved as a new row.
		if (old == null || !CarDatabaseHelper.updateUserByTel(old.getUserPhone(), user)) {
			CarDatabaseHelper.saveUser(user);
		}
		sCurrentUser = user;
	}

	/** 退出登录：删除保存的用户 */
	public static void exitLogin(Activity activity) {
		User user = getCurrentUser();
		if (user != null) {
			CarDatabaseHelper.deleteUserByTel(user.getUserPhone());
		}
		sCurrentUser = null;
	}
}
