/*
 * Loads the car series for a brand, optionally narrowed to a vehicle type. It checks a three-day
 * file cache first, then requests from the server, and passes a sorted list to a listener.
 * readCache and saveCache use the same rule to derive both the timestamp key and, through
 * getCachePath, the file name. A type id that is empty or "0" is left out of both, so brand-only
 * and typed results are cached apart.
 */
package cn.zendalin.task;

import android.content.Context;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.CarSeries;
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

import org.json.JSONException;

public class GetCarSeriesTask extends GetCarDBTask {

    public interface IResultListener {
        void onResult(boolean result, String error, ArrayList<CarSeries> seriesList);
    }

    private IResultListener mResultListener = null;
    /**
     * Empty or "0" means no type filter: nothing is posted, and neither the cache key nor the file
     * name gets a suffix.
     */
    private String mTypeId = "";
    private String mBrandId = "";
    private ArrayList<CarSeries> mDataList = null;

    public GetCarSeriesTask(Context context, String typeId, String brandId,
                            IResultListener listener) {
        super(context);
        this.mResultListener = listener;
        this.mTypeId = typeId;
        this.mBrandId = brandId;
        mDataList = new ArrayList<>();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String cacheStr = readCache(mContext);
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CarSeries>>() {
                }.getType();
                mDataList = gson.fromJson(cacheStr, type);
                if (mDataList != null && mDataList.size() != 0) {
                    Collections.sort(mDataList, new CarSort());
                    return true;
                }
            } catch (Exception e) {
                Log.out("parse series json cache failded");
                e.printStackTrace();
            }
        }
        if (!Utils.CheckNetworkConnection(mContext)) {
            mError = mContext.getString(R.string.networkerror);
            return false;
        }
        // A brand id is needed only for the request, and is checked after the network check.
        if (TextUtils.isEmpty(this.mBrandId)) {
            mError = mContext.getString(R.string.get_series_params_error);
            return false;
        }
        mError = "";
        StringHashMap postDataMap = new StringHashMap();
        // type_id is posted only for a specific type; brand_id is always sent.
        if (!TextUtils.isEmpty(mTypeId) && !"0".equals(mTypeId))
            postDataMap.put("type_id", mTypeId);
        postDataMap.put("brand_id", this.mBrandId);
        String respose = null;
        try {
            respose = SearchConditionRequest.getCarSeriesOption(postDataMap);
        } catch (Car273Exception e) {
            e.printStackTrace();
            mError = e.getMessage();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            mError = mContext.getString(R.string.parse_json_error);
            return false;
        }
        if (!TextUtils.isEmpty(respose)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CarSeries>>() {
                }.getType();
                mDataList = gson.fromJson(respose, type);
                // Sorted only with more than one entry; a single series is returned as parsed.
                if (mDataList != null && mDataList.size() > 1) {
                    Collections.sort(mDataList, new CarSort());
                }
            } catch (Exception e) {
                e.printStackTrace();
                mError = mContext.getString(R.string.parse_json_error);
                return false;
            }
        }
        // Saves the raw reply, and the timestamp is refreshed only if writeCache succeeds.
        saveCache(mContext, respose);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!mInterrupt && mResultListener != null) {
            mResultListener.onResult(result, mError, mDataList);
        }
    }

    @Override
    protected String readCache(Context context) {
        String cacheStr = "";
        long currentTime = System.currentTimeMillis();
        // Matches getCachePath's suffix rule: brand "12" with type "3" gives key car_series_12_3
        // and file carBrand_12_3; with type "0" they are car_series_12 and carBrand_12.
        String key = "car_series_" + this.mBrandId;
        if (!TextUtils.isEmpty(mTypeId) && !"0".equals(mTypeId))
            key = "car_series_" + this.mBrandId + "_" + this.mTypeId;
        long time = ConfigCarDB.getInstance(mContext).loadLongKey(
                key, 0l);
        if (currentTime - time < CACHE_CONFIG_TIME) {
            try {
                String path = getCachePath(mContext, Cache.CAR_SERIES, this.mBrandId, this.mTypeId);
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
            // Writes to the same brand and type file that readCache reads, then stores the
            // timestamp under the key built by the same rule.
            if (writeCache(mContext, data, Cache.CAR_SERIES, this.mBrandId, this.mTypeId)) {
                String key = "car_series_" + this.mBrandId;
                if (!TextUtils.isEmpty(mTypeId) && !"0".equals(mTypeId))
                    key = "car_series_" + this.mBrandId + "_" + this.mTypeId;
                ConfigCarDB.getInstance(mContext).saveLongKey(key,
                        System.currentTimeMillis());
            }
        } catch (Exception e) {
            Log.out("write series cache file failed");
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
