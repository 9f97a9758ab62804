/*
 * Push-settings and service-tag calls that return the unwrapped data. Reading settings merges the
 * device parameters into the caller's map and sends a GET. Updating builds the device parameters,
 * adds the converted Settings values, and posts them to a bare address. The tag config is a GET
 * with no parameters.
 */
package cn.zendalin.request.api;

import android.content.Context;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.Settings;
import cn.zendalin.util.SettingsUtil;
import cn.zendalin.util.StringHashMap;

/**
 * 推送设置（按设备）与服务标签配置的接口，返回拆开信封后的 data。
 */
public class SettingsRequest {

	public static String getSettings(Context context, StringHashMap params) throws Car273Exception {
		// putAll writes into the caller's map, so this call changes that map, and device values
		// replace any keys with the same name that were already there.
		params.putAll(SubscribeRequest.deviceParams(context));
		return SubscribeRequest.data(SubscribeRequest.get(GetRequestUri.makeSettingsGetUrl(params)));
	}

	public static String updateSettings(Context context, Settings settings) throws Car273Exception {
		StringHashMap params = SubscribeRequest.deviceParams(context);
		// The settings values are added after the device parameters, so if a key appears in both,
		// the settings value wins.
		params.putAll(SettingsUtil.getInstance(context).setting2Params(settings));
		return SubscribeRequest.data(SubscribeRequest.post(GetRequestUri.updateSettings(new StringHashMap()), params));
	}

	public static String getServerTagsConfig(Context context) throws Car273Exception {
		return SubscribeRequest.data(SubscribeRequest.get(GetRequestUri.makeServerTagsConfigGetUrl(new StringHashMap())));
	}
}
