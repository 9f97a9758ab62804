/*
 * Turns the home-screen JSON reply into a Home model. Under the data object it reads quick-search
 * entries, shop and car counts, two banner lists, named links, brokers, departments and a
 * chain_city number, each only when its key is present. Each section builds a fresh list or map
 * and hands it to Home through a setter, so an absent section leaves that part of Home untouched.
 * The has checks test only that a key is present: getString, getJSONObject and the numeric getters
 * throw JSONException on a wrong type, and that exception ends parse without a result.
 */
package cn.zendalin.request.api;

import android.text.TextUtils;

import cn.zendalin.model.Banner;
import cn.zendalin.model.Broker;
import cn.zendalin.model.Department;
import cn.zendalin.model.Home;
import cn.zendalin.model.HomeLink;
import cn.zendalin.model.QuickSearch;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeRequest {
	/**
	 * These are the group names read from direct_search, in this order; each also becomes the type
	 * of every QuickSearch built from its array.
	 */
	public static final String[] types = new String[]{"multi", "brand", "price", "car_age"};
	public static final String[] conditions = new String[]{"car_age", "kilometer", "price", "brand_id", "series_id", "type_id", "gearbox_type"};
	
	/**
	 * Takes the whole reply object and reads only its data member; without data it returns an
	 * empty Home.
	 */
	public Home parse(JSONObject json) throws JSONException{
		Home home = new Home();
		if(json.has("data")){
			JSONObject jsObject = json.optJSONObject("data");
			if(jsObject.has("direct_search")){
				ArrayList<QuickSearch> quickSearchs = new ArrayList<QuickSearch>();
				JSONObject jaSearch = jsObject.getJSONObject("direct_search");
				// Entries are appended group by group: with multi holding two items and brand one,
				// the list is multi, multi, brand. Groups missing from direct_search are skipped.
				for(int j=0;j<types.length;j++){
					if(jaSearch.has(types[j])){
						JSONArray objectArray = jaSearch.getJSONArray(types[j]);
						for(int i=0;i<objectArray.length();i++){
							JSONObject object = objectArray.getJSONObject(i);
							QuickSearch search = new QuickSearch();
							search.setType(types[j]);
							if(object.has("text"))
								search.setText(object.getString("text"));
							if(object.has("sub_text"))
								search.setSub_text(object.getString("sub_text"));
							if(object.has("img"))
								search.setImg(object.getString("img"));
							// The keys of the search object map one to one onto the QuickSearch
							// filter setters, and any key not listed is ignored.
							if(object.has("search")){
								JSONObject objectItem = object.getJSONObject("search");
								if(objectItem.has("car_age"))
									search.setCar_age(objectItem.getString("car_age"));
								if(objectItem.has("kilometer"))
									search.setKilometer(objectItem.getString("kilometer"));
								if(objectItem.has("price"))
									search.setPrice(objectItem.getString("price"));
								if(objectItem.has("brand_id"))
									search.setBrand_id(objectItem.getString("brand_id"));
								if(objectItem.has("series_id"))
									search.setSeries_id(objectItem.getString("series_id"));
								if(objectItem.has("type_id"))
									search.setType_id(objectItem.getString("type_id"));
								if(objectItem.has("gearbox_type"))
									search.setGearbox_type(objectItem.getString("gearbox_type"));
							}
							quickSearchs.add(search);
						}
					}
				}
				// The list is set even when it is empty, for example when direct_search holds none
				// of the four groups.
				home.setQuickSearchs(quickSearchs);
			}
			
			// 商家数量
			if(jsObject.has("shop_num")){
				home.setShopNum(jsObject.getString("shop_num"));
			}
			if(jsObject.has("car_num")){
				home.setCarNum(jsObject.getString("car_num"));
			}
			// banners and ad_banners are parsed the same way, with each item keeping only img and
			// url, and they end up in separate Home fields.
			if(jsObject.has("banners")){
				ArrayList<Banner> banners = new ArrayList<Banner>();
				JSONArray jaBanner = jsObject.getJSONArray("banners");
				for(int i=0;i<jaBanner.length();i++){
					Banner banner = new Banner();
					JSONObject jsonBanner = jaBanner.getJSONObject(i);
					if(jsonBanner.has("img")){
						banner.setImg(jsonBanner.getString("img"));
					}
					if(jsonBanner.has("url")){
						banner.setUrl(jsonBanner.getString("url"));
					}
					
					banners.add(banner);
				}
				home.setBanners(banners);
			}
			if(jsObject.has("ad_banners")){
				ArrayList<Banner> banners = new ArrayList<Banner>();
				JSONArray jaBanner = jsObject.getJSONArray("ad_banners");
				for(int i=0;i<jaBanner.length();i++){
					Banner banner = new Banner();
					JSONObject jsonBanner = jaBanner.getJSONObject(i);
					if(jsonBanner.has("img")){
						banner.setImg(jsonBanner.getString("img"));
					}
					if(jsonBanner.has("url")){
						banner.setUrl(jsonBanner.getString("url"));
					}
					banners.add(banner);
				}
				home.setAdBanners(banners);
			}
			// Only the check, join and jhc entries are read, each stored under its own key with
			// its url and name; other keys under links are ignored.
			if(jsObject.has("links")){
				HashMap<String, HomeLink> links = new HashMap<String, HomeLink>();
				JSONObject joLink = jsObject.getJSONObject("links");
				if(joLink.has("check")){
					HomeLink homeLink = new HomeLink();
					JSONObject object = joLink.getJSONObject("check");
					if(object.has("url")){
						homeLink.setUrl(object.getString("url"));
					}
					if(object.has("name")){
						homeLink.setName(object.getString("name"));
					}
					links.put("check", homeLink);
				}
				if(joLink.has("join")){
					HomeLink homeLink = new HomeLink();
					JSONObject object = joLink.getJSONObject("join");
					if(object.has("url")){
						homeLink.setUrl(object.getString("url"));
					}
					if(object.has("name")){
						homeLink.setName(object.getString("name"));
					}
					links.put("join", homeLink);
				}
				if(joLink.has("jhc")){
					HomeLink homeLink = new HomeLink();
					JSONObject object = joLink.getJSONObject("jhc");
					if(object.has("url")){
						homeLink.setUrl(object.getString("url"));
					}
					if(object.has("name")){
						homeLink.setName(object.getString("name"));
					}
					links.put("jhc", homeLink);
				}
				home.setLinks(links);
			}
			// This block runs after the links block and also calls setLinks, so when both keys are
			// present, this title-keyed map is the one left on Home.
			if(jsObject.has("icon_links")){
				HashMap<String, HomeLink> links = new HashMap<String, HomeLink>();
				JSONArray jaLink = jsObject.getJSONArray("icon_links");
				for(int i=0;i<jaLink.length();i++){
					HomeLink homeLink = new HomeLink();
					JSONObject jsonLink = jaLink.getJSONObject(i);
					if(jsonLink.has("name")){
						homeLink.setName(jsonLink.getString("name"));
					}
					if(jsonLink.has("url")){
						homeLink.setUrl(jsonLink.getString("url"));
					}
					String title = "";
					if(jsonLink.has("title")){
						title = jsonLink.getString("title");
					}
					// Entries whose title is missing or only whitespace are dropped. A repeated
					// title keeps the later entry, because put replaces the earlier one. The
					// untrimmed title is used as the key.
					if(title != null && !TextUtils.isEmpty(title.trim())){
						links.put(title, homeLink);
					}
				}
				home.setLinks(links);
			}
			if(jsObject.has("broker_list")){
				ArrayList<Broker> brokers = new ArrayList<Broker>();
				JSONArray jaBroker = jsObject.getJSONArray("broker_list");
				for(int i=0;i<jaBroker.length();i++){
					Broker broker = new Broker();
					JSONObject jsonBroker = jaBroker.getJSONObject(i);
					if(jsonBroker.has("name")){
						broker.setName(jsonBroker.getString("name"));
					}
					if(jsonBroker.has("dept_name")){
						broker.setDeptName(jsonBroker.getString("dept_name"));
					}
					if(jsonBroker.has("photo")){
						broker.setPhoto(jsonBroker.getString("photo"));
					}
					if(jsonBroker.has("car_num")){
						broker.setCarNum(jsonBroker.getString("car_num"));
					}
					if(jsonBroker.has("sale_num")){
						// The reply's sale_num goes into the bargain count, and total_comment goes
						// into the comment count.
						broker.setBargainNum(jsonBroker.getString("sale_num"));
					}
					if(jsonBroker.has("total_comment")){
						broker.setCommentNum(jsonBroker.getString("total_comment"));
					}
					if(jsonBroker.has("good_comment")){
						broker.setGoodCommentNum(jsonBroker.getString("good_comment"));
					}
					if(jsonBroker.has("good_comment_rate")){
						broker.setGoodCommentRate(jsonBroker.getString("good_comment_rate"));
					}
					if(jsonBroker.has("username")){
						broker.setUsername(jsonBroker.getString("username"));
					}
					if(jsonBroker.has("dept_id")){
						broker.setDeptId(jsonBroker.getString("dept_id"));
					}
					if(jsonBroker.has("user_id")){
						broker.setUserId(jsonBroker.getString("user_id"));
					}
					if(jsonBroker.has("work_age")){
						broker.setWorkAge(jsonBroker.getString("work_age"));
					}
					if(jsonBroker.has("is_certified")){
						// is_certified is read as an int, unlike the other broker fields, which
						// are read as strings.
						broker.setCertified(jsonBroker.getInt("is_certified"));
					}
					if(jsonBroker.has("role")){
						broker.setRole(jsonBroker.getString("role"));
					}
					brokers.add(broker);
				}
				home.setBrokers(brokers);
			}
			if(jsObject.has("dept_list")){
				ArrayList<Department> depts = new ArrayList<Department>();
				JSONArray jaBroker = jsObject.getJSONArray("dept_list");
				for(int i=0;i<jaBroker.length();i++){
					Department dept = new Department();
					JSONObject jsonDept = jaBroker.getJSONObject(i);
					if(jsonDept.has("id")){
						// The department id is read as a long, and back_pic becomes the image URL.
						dept.setId(jsonDept.getLong("id"));
					}
					if(jsonDept.has("dept_name")){
						dept.setName(jsonDept.getString("dept_name"));
					}
					if(jsonDept.has("car_num")){
						dept.setCarNum(jsonDept.getString("car_num"));
					}
					if(jsonDept.has("back_pic")){
						dept.setImageUrl(jsonDept.getString("back_pic"));
					}
					depts.add(dept);
				}
				home.setDepts(depts);
			}
			if(jsObject.has("chain_city")){
				// getInt throws JSONException when chain_city cannot be read as a number.
				home.setChain_city(jsObject.getInt("chain_city"));
			}
		}
 		// A Home is returned whenever no exception is thrown, even if data held none of the known
 		// keys.
 		return home;
		
	} 
		
	
}
