/*
 * Fetches the detail of one car listing from the server by id, optionally with the user's
 * passport, and maps the JSON reply onto a CarDetailEntity. The getCarDetail overloads build the
 * query map, sendRequest does the GET, logs and saves the raw reply, and parserJson copies each
 * key it finds into the entity held in the carDetailEntity field. Most top-level keys are optional
 * and are read only when has() finds them. The arrays images, price_suggest_car and
 * type_suggest_car are read with getJSONArray, as are chegb_assurance and buying_process when
 * is_chegb is "1", so a reply lacking any of them fails with Car273Exception. Because the entity
 * is a field, a request object reused across calls keeps values from earlier replies for any key a
 * later reply leaves out.
 */
package cn.zendalin.request.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zendalin.db.CityDatabase;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.BuyingProcessEntity;
import cn.zendalin.model.CarAccident;
import cn.zendalin.model.CarDetailEntity;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.ImageCellEntity;
import cn.zendalin.model.ServerTag;
import cn.zendalin.model.StoresEntity;
import cn.zendalin.model.User;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Txt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailRequest implements BaseRequest<CarDetailEntity> {
	/**
	 * parserJson writes into this one instance rather than a fresh one, so scalar fields missing
	 * from a reply keep whatever an earlier call on the same request set; list fields such as
	 * images are replaced on every successful parse.
	 */
	CarDetailEntity carDetailEntity = new CarDetailEntity();

	/**
	 * Sends the id together with the user's passport; user must not be null, or getPassport throws
	 * a NullPointerException before any request is made.
	 */
	public CarDetailEntity getCarDetail(String value, User user)
			throws	Car273Exception {
		StringHashMap strHashMap = new StringHashMap();
		strHashMap.put("id", value);
		strHashMap.put("passport", user.getPassport());
		return sendRequest(strHashMap);
	}

	/**
	 * Same request without a passport entry, for callers that have no logged-in user.
	 */
	public CarDetailEntity getCarDetail(String value)
			throws	Car273Exception {
		StringHashMap strHashMap = new StringHashMap();
		strHashMap.put("id", value);
		return sendRequest(strHashMap);
	}

	/**
	 * Runs GET, log, parse, save in that order. If parserJson throws, Txt.saveTxt is never
	 * reached, so only replies that parse fully are written to the "273Log" text.
	 */
	@Override
	public CarDetailEntity sendRequest(StringHashMap strHashMap)
			throws Car273Exception {
		// The URL is derived entirely from the map, so the "id" and optional "passport" entries
		// put in by getCarDetail decide which listing is fetched.
		String respDataAll = HttpToolkit.getInstance().doGet(
				GetRequestUri.makeCarDetailGetUrl(strHashMap));
		System.out.println("车源详情URL-->" + GetRequestUri.makeCarDetailGetUrl(strHashMap));
		System.out.println("车源详情respDataAll--->" + respDataAll);
		// The raw body is passed through ParseRespData first, and parserJson receives that
		// method's result, not the raw text that is logged and saved.
		carDetailEntity = parserJson(HttpToolkit.getInstance()
				.ParseRespData(respDataAll));
		System.out.println("carDetailEntity--->" + carDetailEntity.toString());
		// Saves the unprocessed body, not the parsed entity.
		Txt.saveTxt(respDataAll, "273Log");
		return carDetailEntity;
	}

	@Override
	@SuppressLint("NewApi")
	public CarDetailEntity parserJson(String paramString)
			throws Car273Exception {
		try {
			// A string that is not a JSON object throws here, and the catch below turns it into
			// Car273Exception.
			JSONObject jsonObj = new JSONObject(paramString);
			// 车顾问id
			System.out.println("user_id--223333>" + carDetailEntity.getUser_id());
			// Skips the value when it reads as the text "null", so a JSON null from the server
			// leaves any earlier user_id in place instead of storing that word.
			if (jsonObj.has("user_id") && !"null".equals(jsonObj.getString("user_id")))
				carDetailEntity.setUser_id(jsonObj.getString("user_id"));
			
			
			// The whole is_chegb flag is copied into Is_jhc. ext_phone and fix_num are read inside
			// this block only when is_chegb is present; fix_num is read again further down
			// regardless.
			if (jsonObj.has("is_chegb")) {
				
				System.out.println("---------------------");
				System.out.println("carDetailEntity.getIs_chejb()" +jsonObj.getString("is_chegb"));
				carDetailEntity.setIs_jhc(jsonObj.getString("is_chegb"));
				
				// Only the exact string "1" enables the two extra lists. Any other value, such as
				// "0" or "true", skips them and leaves any lists from an earlier call untouched.
				if(  "1".equals(jsonObj.getString("is_chegb")) ){
					  // Both chegb_assurance and buying_process are required once is_chegb is "1";
					  // if either is missing, getJSONArray throws and the whole parse fails.
					  JSONArray chegbArray = jsonObj.getJSONArray("chegb_assurance"); 
					  ArrayList<StoresEntity> chegbArrayList = new ArrayList<StoresEntity>(); 
					  for (int i = 0; i < chegbArray.length(); i++) {
						  System.out.println("buyingArray.getJSONObject(i)" + chegbArray.getJSONObject(i));
						  StoresEntity storesEntity =  new StoresEntity();
						  // Each entry becomes one StoresEntity even when it has neither icon nor
						  // title, so the list length always equals the array length.
						  if (chegbArray.getJSONObject(i).has("icon")) {
							  storesEntity.setIcon(chegbArray.getJSONObject(i).getString("icon"));
						  } if
						  (chegbArray.getJSONObject(i).has("title")) {
							  storesEntity.setTitle(chegbArray.getJSONObject(i).getString("title")); 
						  }
						  chegbArrayList.add(storesEntity); 
					  }
						carDetailEntity.setStoresEntity(chegbArrayList);
					  // Each buying step keeps icon, title and desc independently, and a missing
					  // key leaves that field unset rather than failing.
					  JSONArray buyingArray = jsonObj.getJSONArray("buying_process"); 
					  ArrayList<BuyingProcessEntity> buyingProcessList = new ArrayList<BuyingProcessEntity>(); 
					  for (int i = 0; i < buyingArray.length(); i++) {
						  System.out.println("buyingArray.getJSONObject(i)" +buyingArray.getJSONObject(i));
						  BuyingProcessEntity carIntroEntity = new BuyingProcessEntity(); 
						  if (buyingArray.getJSONObject(i).has("icon")) {
							  carIntroEntity.setIcon(buyingArray.getJSONObject(i).getString("icon")); 
						  }
						  if (buyingArray.getJSONObject(i).has("title"))
							  carIntroEntity.setTitle(buyingArray.getJSONObject(i).getString("title")); 
						  if (buyingArray.getJSONObject(i).has("desc")) {
							  carIntroEntity.setDesc(buyingArray.getJSONObject(i).getString("desc")); 
						  }
						  buyingProcessList.add(carIntroEntity); 
					  }
						carDetailEntity.setBuyingProcessList(buyingProcessList);
				}
					 
				if (jsonObj.has("ext_phone")){
					carDetailEntity.setExt_phone(jsonObj.getString("ext_phone"));
				}
				if (jsonObj.has("fix_num")){
					carDetailEntity.setFixed_num(jsonObj.getString("fix_num"));
				}
			}
			
			// getBoolean accepts true/false or the strings "true"/"false"; any other value throws
			// and fails the whole parse.
			if (jsonObj.has("is_payment_divided"))
				carDetailEntity.setIs_payment_divided(jsonObj.getBoolean("is_payment_divided"));			
			if (jsonObj.has("min_first_pay"))
				carDetailEntity.setMin_first_pay(jsonObj.getString("min_first_pay"));
			if (jsonObj.has("month_pay_default"))	
				carDetailEntity.setMonth_pay_default(jsonObj.getString("month_pay_default"));
			if (jsonObj.has("loadUrl"))	
				carDetailEntity.setLoadUrl(jsonObj.getString("loadUrl"));
			
			if (jsonObj.has("plate_city_name"))
				carDetailEntity.setPlate_city_name(jsonObj.getString("plate_city_name"));
		
			if (jsonObj.has("id"))
				carDetailEntity.setId(jsonObj.getString("id"));

			if (jsonObj.has("create_time"))
				carDetailEntity.setCreate_time(jsonObj.getString("create_time"));

			if (jsonObj.has("update_time"))
				carDetailEntity.setUpdate_time(jsonObj.getString("update_time"));

			if (jsonObj.has("cover_photo"))
				carDetailEntity.setCover_photo(jsonObj.getString("cover_photo"));

			if (jsonObj.has("title"))
				carDetailEntity.setTitle(jsonObj.getString("title"));

			if (jsonObj.has("price"))
				carDetailEntity.setPrice(jsonObj.getString("price"));

			// The response key and the setter name differ here and in several places below:
			// new_price fills New_car_price, evaluate_price fills Assess_price, and the *_text
			// keys fill the *_time setters.
			if (jsonObj.has("new_price"))
				carDetailEntity.setNew_car_price(jsonObj
						.getString("new_price"));

			if (jsonObj.has("evaluate_price"))
				carDetailEntity.setAssess_price(jsonObj
						.getString("evaluate_price"));

			if (jsonObj.has("kilometer"))
				carDetailEntity.setKilometer(jsonObj.getString("kilometer"));

			if (jsonObj.has("description"))
				carDetailEntity.setDescription(jsonObj
						.getString("description"));

			if (jsonObj.has("card_time"))
				carDetailEntity.setCard_time(jsonObj.getString("card_time"));

			if (jsonObj.has("car_body_type"))
				carDetailEntity.setCar_body_type(jsonObj
						.getString("car_body_type"));

			if (jsonObj.has("year_check_title"))
				carDetailEntity.setYear_check_title(jsonObj
						.getString("year_check_title"));

			if (jsonObj.has("year_check_text"))
				carDetailEntity.setYear_check_time(jsonObj
						.getString("year_check_text"));

			if (jsonObj.has("safe_force_title"))
				carDetailEntity.setSafe_force_title(jsonObj
						.getString("safe_force_title"));

			if (jsonObj.has("safe_force_text"))
				carDetailEntity.setSafe_force_time(jsonObj
						.getString("safe_force_text"));

			if (jsonObj.has("maintain_address"))
				carDetailEntity.setMaintain_address(jsonObj
						.getString("maintain_address"));

			if (jsonObj.has("emission_name"))
				carDetailEntity.setEmission_name(jsonObj
						.getString("emission_name"));

			if (jsonObj.has("transfer_num"))
				carDetailEntity.setTransfer_num(jsonObj
						.getString("transfer_num"));

			// Starts empty so that suggested cars get "" when the response has no fix_num. It is
			// copied into every price_suggest_car and type_suggest_car entry.
			String fix_num = "";

			// fix_num is stored on the entity and also kept locally, so every suggested car below
			// carries the same number as the main listing.
			if (jsonObj.has("fix_num")) {
				carDetailEntity.setFixed_num(jsonObj.getString("fix_num"));
				fix_num = jsonObj.getString("fix_num");
			}

			if (jsonObj.has("brand_name"))
				carDetailEntity.setBrand_name(jsonObj.getString("brand_name"));

			if (jsonObj.has("series_name"))
				carDetailEntity.setSeries_name(jsonObj.getString("series_name"));

			if (jsonObj.has("model_name"))
				carDetailEntity.setModel_name(jsonObj.getString("model_name"));

			if (jsonObj.has("plate_province_id"))
				carDetailEntity.setPlate_province_id(jsonObj
						.getString("plate_province_id"));

			if (jsonObj.has("plate_city_id"))
				carDetailEntity.setPlate_city_id(jsonObj
						.getString("plate_city_id"));

			if (jsonObj.has("deal_city_id"))
				carDetailEntity.setDeal_city_id(jsonObj
						.getString("deal_city_id"));

			if (jsonObj.has("dept_name"))
				carDetailEntity.setDept_name(jsonObj.getString("dept_name"));

			if (jsonObj.has("follow_user_name"))
				carDetailEntity.setFollow_user_name(jsonObj
						.getString("follow_user_name"));
			if (jsonObj.has("follow_user_id")) {
				carDetailEntity.setFollow_user_id(jsonObj
						.getString("follow_user_id"));
				System.out.append("follow_user_id-->"+
		       		     			carDetailEntity.getFollow_user_id());
		     			}

			// getInt accepts a number or a numeric string such as "1"; any other value throws and
			// aborts the parse.
			if (jsonObj.has("is_seven"))
				carDetailEntity.setIs_seven(jsonObj.getInt("is_seven"));

			if (jsonObj.has("use_type"))
				carDetailEntity.setUse_type(jsonObj.getInt("use_type"));

			if (jsonObj.has("busi_insur_title"))
				carDetailEntity.setSafe_business_title(jsonObj
						.getString("busi_insur_title"));

			if (jsonObj.has("busi_insur_text"))
				carDetailEntity.setSafe_business_value(jsonObj
						.getString("busi_insur_text"));

			// is_look_ck sets Owner_or_consultant first, and the condition_id check below may then
			// override it. This order is required for the override to win.
			if (jsonObj.has("is_look_ck"))
				carDetailEntity.setOwner_or_consultant(jsonObj
						.getInt("is_look_ck"));

			if (jsonObj.has("is_favorite"))
				carDetailEntity.setIs_favorite(jsonObj.getInt("is_favorite"));

			if (jsonObj.has("condition_id")) {
				carDetailEntity.setCondition_id(jsonObj
						.getString("condition_id"));

				// Any condition id other than "0" forces the value to 1. For example, is_look_ck 0
				// with condition_id "12" ends as 1, while condition_id " 0 " trims to "0" and
				// keeps 0.
				if (!carDetailEntity.getCondition_id().trim().equals("0")) {
					carDetailEntity.setOwner_or_consultant(1);
				}
			}

			// When condition_info is present, the result is a single-element list holding one
			// CarAccident; when it is absent, the field is set to null, not to an empty list, so
			// readers must check for null.
			if (jsonObj.has("condition_info")) {
				
				JSONObject info_obj = jsonObj.getJSONObject("condition_info");
				 ArrayList<CarAccident>  carAccidentMessage = new ArrayList<CarAccident>();
				 
	 			 // All flags from condition_info go into this one object; a missing key simply
	 			 // leaves its field unset.
	 			 CarAccident accidents = new CarAccident();
	 			 
				if (info_obj.has("scratched")) { 
					
					      accidents.setScratched( info_obj.getString("scratched") );
					
				}
				 
				if (info_obj.has("soaked")) {
					      accidents.setSoaked( info_obj.getString("soaked") );
				}
				 
				if (info_obj.has("engine_fixed")) {
					      accidents.setEngine_fixed( info_obj.getString("engine_fixed") );
				}
				if (info_obj.has("odometer_fixed")) {
					      accidents.setOdometer_fixed( info_obj.getInt("odometer_fixed") );
				}
				 
				if (info_obj.has("scratches")) {
					// scratches may be the literal false instead of an array. Any other non-array
					// value makes getJSONArray throw.
					if (!info_obj.get("scratches").toString().equals("false")) {
						// Turns the array's JSON text into a flat comma list by removing brackets,
						// spaces and quotes. For example, ["3", "7"] becomes 3,7 and then
						// {"3","7"}. Spaces inside values are removed too, and an empty array
						// gives one empty string after the split.
						String strArray_temp = info_obj
								.getJSONArray("scratches").toString()
								.replace("[", "").replace("]", "")
								.replace(" ", "").replace("\"", "");
						String[] strArr = strArray_temp.split(",");
						accidents.setScratches(strArr);
					}else{
						// When scratches is false, scratched is set to "1". This replaces whatever
						// the scratched key set above.
						accidents.setScratched("1");	
					}
				}
				carAccidentMessage.add(accidents);
				carDetailEntity.setAccident_message_car(carAccidentMessage);
			} else {
				carDetailEntity.setAccident_message_car(null);
			}

			// images is required. If it is missing, getJSONArray throws and the parse fails.
			JSONArray infoArray = jsonObj.getJSONArray("images");
			// One ImageCellEntity is added per array element, whether or not file_path or is_cover
			// is present; an empty images array yields an empty list, not an error.
			ArrayList<ImageCellEntity> imagesList = new ArrayList<ImageCellEntity>();
			for (int i = 0; i < infoArray.length(); i++) {
				ImageCellEntity imageCellEntity = new ImageCellEntity();
				if (infoArray.getJSONObject(i).has("file_path"))
					imageCellEntity.setFile_path(infoArray.getJSONObject(i)
							.getString("file_path"));

				if (infoArray.getJSONObject(i).has("is_cover"))
					imageCellEntity.setIs_cover(infoArray.getJSONObject(i)
							.getString("is_cover"));

				imagesList.add(imageCellEntity);
			}
			carDetailEntity.setImages(imagesList);

			// Required like images: a reply without price_suggest_car throws here, even when every
			// earlier key was fine.
			infoArray = jsonObj.getJSONArray("price_suggest_car");
			ArrayList<CarIntroEntity> samePriceCarIntroList = new ArrayList<CarIntroEntity>();
			for (int i = 0; i < infoArray.length(); i++) {
				CarIntroEntity carIntroEntity = new CarIntroEntity();

				if (infoArray.getJSONObject(i).has("id"))
					carIntroEntity.setId(infoArray.getJSONObject(i).getString(
							"id"));

				if (infoArray.getJSONObject(i).has("is_chegb"))
					carIntroEntity.setIs_chegb(infoArray.getJSONObject(i).getString(
							"is_chegb"));
				
				if (infoArray.getJSONObject(i).has("create_time"))
					carIntroEntity.setCreate_time(infoArray.getJSONObject(i)
							.getString("create_time"));

				if (infoArray.getJSONObject(i).has("update_time"))
					carIntroEntity.setUpdate_time(infoArray.getJSONObject(i)
							.getString("update_time"));

				if (infoArray.getJSONObject(i).has("cover_photo"))
					carIntroEntity.setCover_photo(infoArray.getJSONObject(i)
							.getString("cover_photo"));

				if (infoArray.getJSONObject(i).has("title"))
					carIntroEntity.setTitle(infoArray.getJSONObject(i)
							.getString("title"));

				if (infoArray.getJSONObject(i).has("description"))
					carIntroEntity.setDescription(infoArray.getJSONObject(i)
							.getString("description"));

				if (infoArray.getJSONObject(i).has("kilometer"))
					carIntroEntity.setKilometer(infoArray.getJSONObject(i)
							.getString("kilometer"));

				if (infoArray.getJSONObject(i).has("card_time"))
					carIntroEntity.setCard_time(infoArray.getJSONObject(i)
							.getString("card_time"));

				if (infoArray.getJSONObject(i).has("price"))
					carIntroEntity.setPrice(infoArray.getJSONObject(i)
							.getString("price"));

				if (infoArray.getJSONObject(i).has("seller_name"))
					carIntroEntity.setSeller_name(infoArray.getJSONObject(i)
							.getString("seller_name"));

				if (infoArray.getJSONObject(i).has("ext_phone"))
					carIntroEntity.setExt_phone(infoArray.getJSONObject(i)
							.getString("ext_phone"));

				if (infoArray.getJSONObject(i).has("follow_user_name"))
					carIntroEntity.setFollow_user_name(infoArray
							.getJSONObject(i).getString("follow_user_name"));

				if (infoArray.getJSONObject(i).has("telephone"))
					carIntroEntity.setTelephone(infoArray.getJSONObject(i)
							.getString("telephone"));

				// Tag objects come in their own array. Each entry becomes one ServerTag whatever
				// keys it has.
				if (infoArray.getJSONObject(i).has("tags_info")) {
					ArrayList<ServerTag> tagInfos = new ArrayList<ServerTag>();
					JSONArray jsonArray_temp = infoArray.getJSONObject(i)
							.getJSONArray("tags_info");
					
					for (int e = 0; e < jsonArray_temp.length(); e++) {
						JSONObject jsonObject = jsonArray_temp.getJSONObject(e);
						ServerTag info = new ServerTag();

						if(jsonObject.has("id")){
							// The tag's id is stored through setIcon, and text is stored through
							// setDesc.
							info.setIcon(jsonObject.getString("id"));
						}
						
						if (jsonObject.has("text"))
							info.setDesc(jsonObject.getString("text"));

						if (jsonObject.has("title"))
							info.setTitle(jsonObject.getString("title"));

						tagInfos.add(info);
					}

					carIntroEntity.setTagInfos(tagInfos);
				}
				
					// Each tags element is kept as text through optString, so numbers become their
					// string form and the list keeps the array's order and length.
					if (infoArray.getJSONObject(i).has("tags")) {
					
					ArrayList<String> list_temp = new ArrayList<String>();
					JSONArray jsonArray_temp = infoArray.getJSONObject(i)
							.getJSONArray("tags");
					for (int e = 0; e < jsonArray_temp.length(); e++) {
						list_temp.add(jsonArray_temp.optString(e));
					}
					carIntroEntity.setTags(list_temp);
				}
					
				if (infoArray.getJSONObject(i).has("new_tags")) {
					
					ArrayList<String> list_temp = new ArrayList<String>();
					JSONArray jsonArray_temp = infoArray.getJSONObject(i)
							.getJSONArray("new_tags");
					for (int e = 0; e < jsonArray_temp.length(); e++) {
						list_temp.add(jsonArray_temp.optString(e));
					}
					carIntroEntity.setNew_tags(list_temp);
				}
				
					if (infoArray.getJSONObject(i).has("tag_title")) {
						carIntroEntity.setTagsTitle(infoArray.getJSONObject(i).getString("tag_title"));
					}
				
				// Every suggested car gets the main listing's fix_num, or "" when the reply had
				// none.
				carIntroEntity.setFixed_num(fix_num);
				// Attribution prefers the city name from the reply. Only when that is absent is
				// plate_city_id looked up through CityDatabase.readCity; with neither key present,
				// attribution stays unset.
				if (infoArray.getJSONObject(i).has("plate_city_name"))				
							carIntroEntity.setAttribution(infoArray
									.getJSONObject(i).getString("plate_city_name"));
				else if (infoArray.getJSONObject(i).has("plate_city_id"))
					carIntroEntity.setAttribution(CityDatabase.readCity(infoArray
							.getJSONObject(i).getString("plate_city_id")));
				samePriceCarIntroList.add(carIntroEntity);
			}
			carDetailEntity.setPrice_suggest_car(samePriceCarIntroList);

			// type_suggest_car is parsed like price_suggest_car.
			infoArray = jsonObj.getJSONArray("type_suggest_car");
			System.out.println("infoArray--1111111>" + infoArray);
			ArrayList<CarIntroEntity> sameSeriesCarIntroList = new ArrayList<CarIntroEntity>();
			for (int i = 0; i < infoArray.length(); i++) {
				CarIntroEntity carIntroEntity = new CarIntroEntity();

				if (infoArray.getJSONObject(i).has("id"))
					carIntroEntity.setId(infoArray.getJSONObject(i).getString(
							"id"));

				if (infoArray.getJSONObject(i).has("create_time"))
					carIntroEntity.setCreate_time(infoArray.getJSONObject(i)
							.getString("create_time"));

				if (infoArray.getJSONObject(i).has("update_time"))
					carIntroEntity.setUpdate_time(infoArray.getJSONObject(i)
							.getString("update_time"));

				if (infoArray.getJSONObject(i).has("cover_photo"))
					carIntroEntity.setCover_photo(infoArray.getJSONObject(i)
							.getString("cover_photo"));
				
				if (infoArray.getJSONObject(i).has("is_chegb"))
					carIntroEntity.setIs_chegb(infoArray.getJSONObject(i)
							.getString("is_chegb"));

				if (infoArray.getJSONObject(i).has("title"))
					carIntroEntity.setTitle(infoArray.getJSONObject(i)
							.getString("title"));

				if (infoArray.getJSONObject(i).has("description"))
					carIntroEntity.setDescription(infoArray.getJSONObject(i)
							.getString("description"));

				if (infoArray.getJSONObject(i).has("kilometer"))
					carIntroEntity.setKilometer(infoArray.getJSONObject(i)
							.getString("kilometer"));

				if (infoArray.getJSONObject(i).has("card_time"))
					carIntroEntity.setCard_time(infoArray.getJSONObject(i)
							.getString("card_time"));

				if (infoArray.getJSONObject(i).has("price"))
					carIntroEntity.setPrice(infoArray.getJSONObject(i)
							.getString("price"));
				// Unlike the price list, these four contact fields are always set: a missing key
				// gives null instead of leaving the field untouched.
				carIntroEntity.setSeller_name(infoArray.getJSONObject(i).optString("seller_name", null));
				carIntroEntity.setExt_phone(infoArray.getJSONObject(i).optString("ext_phone", null));
				carIntroEntity.setFollow_user_name(infoArray.getJSONObject(i).optString("follow_user_name", null));
				carIntroEntity.setTelephone(infoArray.getJSONObject(i).optString("telephone", null));
				// Same shared fix_num as the price suggestions.
				carIntroEntity.setFixed_num(fix_num);
				if (infoArray.getJSONObject(i).has("tags_info")) {
					ArrayList<ServerTag> tagInfos = new ArrayList<ServerTag>();
					JSONArray jsonArray_temp = infoArray.getJSONObject(i)
							.getJSONArray("tags_info");
					for (int e = 0; e < jsonArray_temp.length(); e++) {
						JSONObject jsonObject = jsonArray_temp.getJSONObject(e);
						ServerTag info = new ServerTag();

						if (jsonObject.has("id"))
							info.setIcon(jsonObject.getString("id"));

						if (jsonObject.has("text"))
							info.setDesc(jsonObject.getString("text"));

						if (jsonObject.has("title"))
							info.setTitle(jsonObject.getString("title"));

						tagInfos.add(info);
					}

					carIntroEntity.setTagInfos(tagInfos);
				}
				
				if (infoArray.getJSONObject(i).has("new_tags")) {
					
					ArrayList<String> list_temp = new ArrayList<String>();
					JSONArray jsonArray_temp = infoArray.getJSONObject(i)
							.getJSONArray("new_tags");
					for (int e = 0; e < jsonArray_temp.length(); e++) {
						list_temp.add(jsonArray_temp.optString(e));
					}
					carIntroEntity.setNew_tags(list_temp);
				}
				
				if (infoArray.getJSONObject(i).has("tags")) {
					ArrayList<String> list_temp = new ArrayList<String>();
					JSONArray jsonArray_temp = infoArray.getJSONObject(i)
							.getJSONArray("tags");
					for (int e = 0; e < jsonArray_temp.length(); e++) {
						list_temp.add(jsonArray_temp.optString(e));
					}
					carIntroEntity.setTags(list_temp);
				}
				
				if (infoArray.getJSONObject(i).has("tag_title")) {
					carIntroEntity.setTagsTitle(infoArray.getJSONObject(i)
							.getString("tag_title"));
				}

				if (infoArray.getJSONObject(i).has("plate_city_name"))
					
					carIntroEntity.setAttribution(infoArray.getJSONObject(i)
							.getString("plate_city_name"));
				
				else if (infoArray.getJSONObject(i).has("plate_city_id"))
					carIntroEntity.setAttribution(CityDatabase.readCity(infoArray
							.getJSONObject(i).getString("plate_city_id")));
				
				sameSeriesCarIntroList.add(carIntroEntity);
			}
				// Only reached if both suggestion arrays parsed; a failure in either throws before
				// this point, so neither list is replaced.
				carDetailEntity.setType_suggest_car(sameSeriesCarIntroList);

			if (jsonObj.has("page_count"))
				carDetailEntity
						.setPage_count(jsonObj.getString("page_count"));

			if (jsonObj.has("displacement"))
				carDetailEntity
						.setDisplacement(jsonObj.getString("displacement"));

			if (jsonObj.has("gearbox_type"))
				carDetailEntity.setGearbox_type(jsonObj
						.getString("gearbox_type"));

			if (jsonObj.has("car_color"))
				carDetailEntity.setCar_color(jsonObj.getString("car_color"));

			// store_id must be a number or a numeric string because getLong throws otherwise; it
			// is stored as the dept id.
			if (jsonObj.has("store_id"))
				carDetailEntity.setDept_id(jsonObj.getLong("store_id"));

			if (jsonObj.has("dept_addr"))
				carDetailEntity.setDept_addr(jsonObj.getString("dept_addr"));

			if (jsonObj.has("plate_city_name"))
				carDetailEntity.setPlate_city_name(jsonObj
						.getString("plate_city_name"));

			if (jsonObj.has("dept_telephone"))
				carDetailEntity.setDept_telephone(jsonObj
						.getString("dept_telephone"));
			
			if (jsonObj.has("telephone"))
				carDetailEntity.setTelephone(jsonObj
						.getString("telephone"));
			
			if (jsonObj.has("seller_name"))
				carDetailEntity.setSellerName(jsonObj
						.getString("seller_name"));		
		

			if (jsonObj.has("shop_point"))
				carDetailEntity
						.setShop_point(jsonObj.getString("shop_point"));

			// An empty or blank string value is skipped. Any other value must be a JSON object
			// holding fix_num and/or ext_phone, or getJSONObject throws and the whole parse fails.
			if (jsonObj.has("dept_ext_phone")) {
				if (jsonObj.getString("dept_ext_phone") != null
						&& !TextUtils.isEmpty(jsonObj.getString(
								"dept_ext_phone").trim())) {
					JSONObject deptObj = jsonObj
							.getJSONObject("dept_ext_phone");
					if (deptObj.has("fix_num"))
						carDetailEntity.setDept_fix_num(deptObj
								.getString("fix_num"));
					if (deptObj.has("ext_phone"))
						carDetailEntity.setDept_ext_phone(deptObj
								.getString("ext_phone"));
				}
			}

			// optInt returns 0 when is_approve cannot be read as a number, so a malformed value
			// becomes 0 instead of failing the parse.
			if (jsonObj.has("is_approve"))
				carDetailEntity.setIsApprove(jsonObj.optInt("is_approve"));

			// The listing's own tags_info uses the same mapping as the suggested cars: id into
			// icon, text into desc, title into title.
			if (jsonObj.has("tags_info")) {
				ArrayList<ServerTag> tagInfos = new ArrayList<ServerTag>();
				JSONArray jsonArray_temp = jsonObj.getJSONArray("tags_info");
				System.out.println("info-000->" + jsonArray_temp);
				for (int e = 0; e < jsonArray_temp.length(); e++) {
					JSONObject jsonObject = jsonArray_temp.getJSONObject(e);
					ServerTag info = new ServerTag();
					System.out.println("info-333->" + jsonObject);
					if (jsonObject.has("id"))
						info.setIcon(jsonObject.getString("id"));

					if (jsonObject.has("text"))
						info.setDesc(jsonObject.getString("text"));

					if (jsonObject.has("title"))
						info.setTitle(jsonObject.getString("title"));

					tagInfos.add(info);
				}

				carDetailEntity.setTagInfos(tagInfos);
			}
			
			// Replaces the listing's tag list each time the key is present; if it is absent, tags
			// from an earlier call on this instance remain.
			if (jsonObj.has("tags")) {
                ArrayList<String> list_temp = new ArrayList<String>();
                JSONArray jsonArray_temp = jsonObj.getJSONArray("tags");
                for(int e=0;e<jsonArray_temp.length();e++)
                {
                	list_temp.add(jsonArray_temp.optString(e));
                }
                carDetailEntity.setTags(list_temp);
            }

			
			// Read last; it does not affect any earlier field.
			if (jsonObj.has("tag_title")) {
								
				carDetailEntity.setTagsTitle(jsonObj.getString("tag_title"));
	        }

		} catch (JSONException e) {
			// A parse that stops partway fails, so callers never take a half-filled entity as whole.
			throw new Car273Exception(e);
		}
		// The same field instance is returned each time, so callers that hold an earlier result
		// see it change if this request object parses again.
		return carDetailEntity;
	}

}
