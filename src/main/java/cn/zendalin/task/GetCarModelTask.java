/*
 * Loads the car models of one series, reading a three-day file cache before asking the server, and
 * passes the sorted list to a listener. The cache is keyed by the series id, both for the
 * timestamp in ConfigCarDB and for the file under the car_model folder. On a network fetch, the
 * raw reply is saved and the timestamp refreshed only when the file write succeeds.
 */
package cn.zendalin.task;

import android.content.Context;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.CarModel;
import cn.zendalin.model.sort.CarSort;
import cn.zendalin.request.api.SearchConditionRequest;
import cn.zendalin.util.ConfigCarDB;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;
import cn.zendalin.util.carcache.Cache;
import cn.zendalin.util.log.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class GetCarModelTask extends GetCarDBTask {

	public interface IResultListener {
		void onResult(boolean result, String error, ArrayList<CarModel> modelList);
	}

	private IResultListener mResultListener = null;
	/**
	 * Used as it stands as the suffix of both the timestamp key and the cache file name; unlike
	 * the brand task's type id, it is not normalized.
	 */
	private String mSeriesId = "";
	private ArrayList<CarModel> mDataList = null;

	public GetCarModelTask(Context context, String seriesId,
						   IResultListener listener) {
		super(context);
		this.mResultListener = listener;
		this.mSeriesId = seriesId;
		mDataList = new ArrayList<>();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Checked first, so a fresh cache is returned even when offline or when the id is empty.
		String cacheStr = readCache(mContext);
		if (!TextUtils.isEmpty(cacheStr)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<CarModel>>() {
				}.getType();
				mDataList = gson.fromJson(cacheStr, type);
				// An empty or null parsed list counts as a miss and falls through to the network
				// path.
				if (mDataList != null && mDataList.size() != 0) {
					Collections.sort(mDataList, new CarSort());

					return true;
				}
			} catch (Exception e) {
				Log.out("parse model json cache failded");
				e.printStackTrace();
			}
		}
		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
			return false;
		}
		// The id is validated only after the network check, so with no connection an empty id
		// reports the network error instead.
		if (TextUtils.isEmpty(this.mSeriesId)) {
			mError = mContext.getString(R.string.get_model_params_error);
			return false;
		}
		mError = "";
		StringHashMap postDataMap = new StringHashMap();
		postDataMap.put("series_id", this.mSeriesId);
		String respose = null;
		try {
			respose = SearchConditionRequest.getCarModelOption(postDataMap);
		} catch (Car273Exception e) {
			e.printStackTrace();
			// The user sees a fixed resource message here, not the exception's own text.
			mError = mContext.getString(R.string.get_model_empty_error);
			return false;
		}

		if (!TextUtils.isEmpty(respose)) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<CarModel>>() {
				}.getType();
				mDataList = gson.fromJson(respose, type);
				// Only lists of more than one entry are sorted; shorter ones are returned as
				// parsed.
				if (mDataList != null && mDataList.size() > 1) {
					Collections.sort(mDataList, new CarSort());
				}
			} catch (Exception e) {
				e.printStackTrace();
				mError = mContext.getString(R.string.parse_json_error);
				return false;
			}
		}
		// The raw response is cached, and sorting happens again on each cache read.
		saveCache(mContext, respose);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Log.out("getCarModelTask--->onPostExecute");
		if (!mInterrupt && mResultListener != null) {
			mResultListener.onResult(result, mError, mDataList);
		}
	}

	@Override
	protected String readCache(Context context) {
		String cacheStr = "";
		long currentTime = System.currentTimeMillis();
		// With no stored value the default 0 makes the cache look stale, forcing a fetch.
		long time = ConfigCarDB.getInstance(context).loadLongKey(
				"car_model_" + this.mSeriesId, 0l);
		if (currentTime - time < CACHE_CONFIG_TIME) {
			try {
				String path = getCachePath(context, Cache.CAR_MODEL, this.mSeriesId);
				if (!TextUtils.isEmpty(path)) {
					cacheStr = Utils.readFile(path);
				}
			} catch (Exception e) {
				cacheStr = "";
				e.printStackTrace();
			}
		}
		return cacheStr;
	}

	@Override
	protected boolean saveCache(Context context, String data) {
		try {
			if (writeCache(context, data, Cache.CAR_MODEL, this.mSeriesId)) {
				ConfigCarDB.getInstance(context).saveLongKey(
						"car_model_" + this.mSeriesId,
						System.currentTimeMillis());
			}
		} catch (Exception e) {
			Log.out("write model cache file failed");
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
