/*
 * Fetches a page of cars similar to an EvaluateEntity and parses the JSON reply into a
 * CarDataResultList of CarIntroEntity items. The constructor clamps the paging values.
 * doInBackground turns the entity's year, month, city, mileage and optional model id into request
 * parameters for OtherCarDataMgr.getSimilarCars. parserJson then converts the reply into a
 * BaseModel holding an error message and/or the list. onPostExecute logs an analytics event on
 * success and forwards result, error and list to IResultListener unless onCancel set mInterrupt.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.R;
import cn.zendalin.db.CityDatabase;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.OtherCarDataMgr;
import cn.zendalin.model.BaseModel;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.EvaluateEntity;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSimilarCarsTask extends AsyncTask<Void, Void, Boolean>{

	private String mError = "";
	private Context mContext = null;
	private ArrayList<NameValuePair> paramsList = null;
	private int mOffset = 0;
	private int mLimit = LIMIT_DEFAULT;
	private boolean mInterrupt = false;
	/**
	 * Page size used when a caller passes a limit below 1.
	 */
	public final static int LIMIT_DEFAULT = 5;
	private CarDataResultList<CarIntroEntity> mCarList = null;
	private IResultListener mResultListener = null;
	private EvaluateEntity entity;
	
	
	
	
	
	public GetSimilarCarsTask(Context context, EvaluateEntity entity2, int offset, int limit, IResultListener l) {
		super();
		mContext = context;
		mOffset = offset;
		mLimit = limit;
		// Clamps the paging input: an offset of -3 becomes 0 and a limit of 0 becomes
		// LIMIT_DEFAULT, which is 5. Positive values pass through unchanged.
		if (mOffset < 0) {
			mOffset = 0;
		}
		if (mLimit < 1) {
			mLimit = GetSimilarCarsTask.LIMIT_DEFAULT;
		}
		this.entity = entity2;
		mResultListener = l;
	}
	
	
	

	@Override
	protected Boolean doInBackground(Void... params) {

		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
			return false;
		} else {
			// Built from the entity at run time. getMap_attribution() must be non-null and hold a
			// String under id. The brand map is optional and adds model_id only when it is
			// present.
			if (paramsList == null) {
				paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("year", entity.getYear()));
				paramsList.add(new BasicNameValuePair("month", entity.getMonth()));
				paramsList.add(new BasicNameValuePair("city", (String)entity.getMap_attribution().get("id")));
				paramsList.add(new BasicNameValuePair("kilometer", entity.getMileage()));
				if (null != entity.getMap_brand()) {
					paramsList.add(new BasicNameValuePair("model_id", (String)entity.getMap_brand().get("id")));
				}
				paramsList.add(new BasicNameValuePair("limit", "" + mLimit));
				paramsList.add(new BasicNameValuePair("offset", "" + mOffset));	
			}
			
			try {
				// The raw reply is parsed here. A JSONException inside parserJson arrives as a
				// Car273Exception, whose message becomes mError.
				BaseModel baseModel = parserJson(OtherCarDataMgr.getSimilarCars(mContext, paramsList));

				// A non-empty errorMessge from the server fails the task with that text, even when
				// the list parsed.
				if (!TextUtils.isEmpty(baseModel.getErrorMessge())) {
					mError = baseModel.getErrorMessge();
					return false;
				} else {
					mCarList = (CarDataResultList<CarIntroEntity>) baseModel
							.getData();
				}
			} catch (Exception e) {
				// Other exception types still fail the task but leave mError empty.
				if (null != e) {
					if (e instanceof Car273Exception) {
						mError = e.getMessage();
					}
				}
				
				return false;
			}
		}
		
		
		
		return true;
	}
	
	
	
	

	public void onCancel() {
		this.mInterrupt = true;
		cancel(true);
	}
	
	

	@Override
	protected void onPostExecute(Boolean result) {
		Log.i(
				"GetCarListTask",
				"onPostExecute mInterrupt:" + mInterrupt
						+ " mResultListener is null"
						+ (mResultListener == null));
		// The analytics event is recorded on success before the interrupt check, so it is logged
		// even when the listener is skipped.
		if (result) {
			Analysis.onEvent(mContext, "request_home_list");
		}
		if (!mInterrupt) {
			if (mResultListener != null)
				mResultListener.onResult(result, mError, mCarList);
		}
	}

	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
	
	
	/**
	 * Every normal return carries a CarDataResultList as its data, even when only error fields are
	 * present, and absent keys are simply not set. For a reply of {"errorMessge":"x"} the list
	 * stays empty and the model's error message is x.
	 */
	public BaseModel parserJson(String paramString) throws Car273Exception {
		cn.zendalin.util.log.Log.out("主站列表:" + paramString);
		System.out.println("主站列表:" + paramString);
		BaseModel baseModel = new BaseModel();
		CarDataResultList<CarIntroEntity> defCarIntroList = new CarDataResultList<CarIntroEntity>();

		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(paramString);
			if (jsonObj.has("total")) {
				defCarIntroList.total = jsonObj.getInt("total");
			}

			if (jsonObj.has("errorCode")) {
				baseModel.setErrorCode(jsonObj.optString("errorCode"));
			}

			if (jsonObj.has("errorMessge")) {
				baseModel.setErrorMessge(jsonObj.optString("errorMessge"));
			}

			// 主站-data
			if (jsonObj.has("data")) {
				if (jsonObj.getJSONObject("data").has("info")) {
					JSONArray infoArray = jsonObj.getJSONObject("data")
							.getJSONArray("info");
					// Appends one CarIntroEntity per info element, in array order.
					for (int i = 0; i < infoArray.length(); i++) {
						
						
						CarIntroEntity carIntroEntity = new CarIntroEntity();
						JSONObject json = infoArray.getJSONObject(i);
						if (json.has("id")) {
							carIntroEntity.setId(json.getString("id"));
						}
						if (json.has("create_time")) {
							carIntroEntity.setCreate_time(json
									.getString("create_time"));
						}
						if (json.has("update_time")) {
							carIntroEntity.setUpdate_time(json
									.getString("update_time"));
						}
						if (json.has("cover_photo")) {
							carIntroEntity.setCover_photo(json
									.getString("cover_photo"));
						}
						if (json.has("title")) {
							carIntroEntity.setTitle(json.getString("title"));
						}
						if (json.has("kilometer")) {
							carIntroEntity.setKilometer(json
									.getString("kilometer"));
						}
						if (json.has("card_time")) {
							carIntroEntity.setCard_time(json
									.getString("card_time"));
						}
						if (json.has("price")) {
							carIntroEntity.setPrice(json.getString("price"));
						}					
						// tags uses optString, so a non-string element is kept in its string form
						// instead of failing the parse.
						if (json.has("tags")) {
							ArrayList<String> list_temp = new ArrayList<String>();
							JSONArray jsonArray_temp = json.getJSONArray("tags");
							for (int e = 0; e < jsonArray_temp.length(); e++) {
								list_temp.add(jsonArray_temp.optString(e));
							}
							carIntroEntity.setTags(list_temp);
						}

						if (json.has("tag_title")) {
							carIntroEntity.setTagsTitle(json
									.getString("tag_title"));
						}
						if (infoArray.getJSONObject(i).has("seller_name")) {
							carIntroEntity.setSeller_name(infoArray
									.getJSONObject(i).getString("seller_name"));
						}
						if (infoArray.getJSONObject(i).has("ext_phone")) {
							carIntroEntity.setExt_phone(infoArray
									.getJSONObject(i).getString("ext_phone"));
						}
						if (infoArray.getJSONObject(i).has("follow_user_name")) {
							carIntroEntity.setFollow_user_name(infoArray
									.getJSONObject(i).getString(
											"follow_user_name"));
						}

						if (infoArray.getJSONObject(i).has("telephone")) {
							carIntroEntity.setTelephone(infoArray
									.getJSONObject(i).getString("telephone"));
						}

						// fix_num is read from the top-level object, so every entry receives the
						// same value.
						if (jsonObj.has("fix_num")) {
							carIntroEntity.setFixed_num(jsonObj
									.getString("fix_num"));
						}
						
						// advisor_status and driving_status use getInt, so a non-numeric value
						// throws a JSONException and the whole parse fails.
						if (infoArray.getJSONObject(i).has("advisor_status")) {
							carIntroEntity.setAdvisor_status(infoArray
									.getJSONObject(i).getInt("advisor_status"));
						}

				
						if (infoArray.getJSONObject(i).has("driving_status")) { // 行驶证相关
							carIntroEntity.setDriving_status(infoArray
									.getJSONObject(i).getInt("driving_status"));
						}

				
						if (infoArray.getJSONObject(i).has("is_chegb")) {
							carIntroEntity.setIs_chegb(infoArray
									.getJSONObject(i).getString("is_chegb"));
						}

		
						// A plate_city_name is used when present. Only when it is absent is
						// plate_city_id resolved to a name through CityDatabase.readCity.
						if (infoArray.getJSONObject(i).has("plate_city_name")) { // 上牌城市相关
							carIntroEntity 
									.setAttribution(infoArray.getJSONObject(i)
											.getString("plate_city_name"));
						} else if (infoArray.getJSONObject(i).has(
								"plate_city_id")) {
							String cityId = infoArray.getJSONObject(i).getString(
									"plate_city_id");
				
							carIntroEntity.setAttribution(CityDatabase
									.readCity(cityId));
						}
						
						defCarIntroList.infoList.add(carIntroEntity);
					}
				}
			}

			// The ext values are stored on the list as a whole, not on each car.
			if (jsonObj.has("ext")) {
				JSONObject ext = jsonObj.getJSONObject("ext");
				if (ext.has("series_id")) {
					defCarIntroList.series_id = ext.getString("series_id");
				}
				if (ext.has("brand_id")) {
					defCarIntroList.brand_id = ext.getString("brand_id");
				}
				if (ext.has("brand_name")) {
					defCarIntroList.brand_name = ext.getString("brand_name");
				}
				if (ext.has("series_name")) {
					defCarIntroList.series_name = ext.getString("series_name");
				}
			}

		} catch (JSONException e) {
			// Wraps parse errors so that callers see only Car273Exception.
			Car273Exception ce = new Car273Exception(e);
			throw ce;

		}
		baseModel.setData(defCarIntroList);
		return baseModel;
	}
	
	
	/**
	 * On failure carList is null, because mCarList is assigned only after a successful parse.
	 */
	public interface IResultListener {
		void onResult(boolean isSucc, String msg, CarDataResultList<CarIntroEntity> carList);
	}	
	

}
