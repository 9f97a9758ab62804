/*
 * Converts between a Subscribe and a list of KeyValuePairs whose position decides the field: 0 is
 * attach, 1 city, 2 price, 3 age. It also builds POST parameters from a Subscribe. Labels and keys
 * come from the subscribe_entries and subscribe_values resource arrays, which must follow that
 * same order.
 */
package cn.zendalin.util;

import android.content.Context;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Subscribe;

import java.util.ArrayList;

public class SubscribeUtil {

	/**
	 * 提取订阅data
	 * 按照4项的顺序(品牌, 城市, 价格, 车龄)生成键值对列表.
	 */
	public static ArrayList<KeyValuePairs> subscribe2KeyValue(Context ctx, Subscribe subscribe) {
		ArrayList<KeyValuePairs> datas = new ArrayList<KeyValuePairs>();
		String[] entries = ctx.getResources().getStringArray(R.array.subscribe_entries);
		String[] values = ctx.getResources().getStringArray(R.array.subscribe_values);
		// One item is made per subscribe_values entry, so entries needs at least as many items.
		// Items past index 3 get a key and label but no value.
		for (int i = 0; i < values.length; ++i) {
			KeyValuePairs item = new KeyValuePairs();
			item.setStrKey(entries[i]);
			item.setKey(values[i]);
			switch (i) {
				case 0:
					item.setValue(subscribe.getAttach());
					item.setStrValue(subscribe.getAttachStr());
					break;

				case 1:
					item.setValue(subscribe.getCity());
					item.setStrValue(subscribe.getCityStr());
					break;

				case 2:
					item.setValue(subscribe.getPrice());
					item.setStrValue(subscribe.getPriceStr());
					break;

				case 3:
					item.setValue(subscribe.getAge());
					item.setStrValue(subscribe.getAgeStr());
					break;
				
				default:
					break;
			}
			datas.add(item);
		}
		
		return datas;
	}
	/**
	 * 提取订阅数据
	 */
	public static Subscribe keyValue2Subscribe(ArrayList<KeyValuePairs> datas, String brandUrl) {
		// Passing null makes the overload below build a fresh Subscribe.
		return keyValue2Subscribe(datas, null, brandUrl);
	}

	/**
	 * 顺序读取, 少于4项时返回null
	 */
	public static Subscribe keyValue2Subscribe(ArrayList<KeyValuePairs> datas, Subscribe result, String brandUrl) {
		Subscribe subscribe = null;
		// Items past the fourth are ignored. A given result is filled in place and returned.
		// brandUrl only overwrites when it is non-empty, so an existing brand URL is kept
		// otherwise.
		if (datas != null && datas.size() >= 4) {
			if (result == null) {
				result = new Subscribe();
			}
			result.setAttach(datas.get(0).getValue());
			result.setAttachStr(datas.get(0).getStrValue());
			result.setCity(datas.get(1).getValue());
			result.setCityStr(datas.get(1).getStrValue());
			result.setPrice(datas.get(2).getValue());
			result.setPriceStr(datas.get(2).getStrValue());
			result.setAge(datas.get(3).getValue());
			result.setAgeStr(datas.get(3).getStrValue());
			if (!TextUtils.isEmpty(brandUrl)) {
				result.setBrandUrl(brandUrl);
			}
			subscribe = result;
		}
		return subscribe;
	}
	
	/**
	 * 生成订阅POST数据
	 * 品牌按逗号拆分为 brand_id, series_id, model_id;
	 * city2DealCity 为 true 时不带 id, 城市以 deal_city_id 提交.
	 */
	public static StringHashMap subscribe2Params(Context ctx, Subscribe subscribe) {
		return subscribe2Params(ctx, subscribe, false);
	}
	public static StringHashMap subscribe2Params(Context ctx, Subscribe subscribe,
			boolean city2DealCity) {
		StringHashMap params = new StringHashMap();
		
		// id is sent only in the non-deal-city form and only when it is non-zero.
		if (!city2DealCity) {
			if (subscribe.getId() != 0) {
				params.put("id", "" + subscribe.getId());
			}
		}
		String[] values = ctx.getResources().getStringArray(R.array.subscribe_values);
		// Fields are added only for indices that subscribe_values has, so a shorter array leaves
		// out the later fields.
		for (int i = 0; i < values.length; ++i) {
			switch (i) {
				case 0:
					// For example, "12,34,56" gives brand_id 12, series_id 34 and model_id 56,
					// while "12,34" gives no model_id. split drops trailing empty parts, so "12,"
					// gives only brand_id 12.
					if (subscribe.getAttach().contains(",")) {
						String[] infos = subscribe.getAttach().split(",");
						params.put("brand_id", infos[0]);
						if (infos.length>1) {
							params.put("series_id", infos[1]);	
						}
						if (infos.length>2) {
							params.put("model_id", infos[2]);	
						}						
					} else {
						params.put("brand_id", subscribe.getAttach());
					}
					break;
					
				case 1:
					// The city key comes from subscribe_values[1] unless it is sent as
					// deal_city_id.
					if (!city2DealCity) {
						params.put(values[i], subscribe.getCity());
					} else {
						params.put("deal_city_id", subscribe.getCity());
					}
					break;
					
				case 2:
					params.put(values[i], subscribe.getPrice());
					break;
					
				case 3:
					params.put(values[i], subscribe.getAge());
					break;
				default:
					break;
			}			
		}
		return params;
	}
}
