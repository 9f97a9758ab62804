/*
 * Loads the list of car brands for a vehicle type, using a file cache first and a network request
 * second, then hands the list to a listener on the UI thread. doInBackground calls readCache,
 * which returns the cached JSON only while its saved timestamp is under three days old. It parses
 * and sorts that JSON and returns early if the result is not empty. Otherwise it posts a request,
 * parses and sorts the reply, and saves the raw reply with saveCache. For the all-types listing,
 * hot brands from CacheDataManager are put at the head of the list on both paths.
 */
package cn.zendalin.task;

import android.content.Context;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.buss.CacheDataManager;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.CarBrand;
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

public class GetCarBrandTask extends GetCarDBTask {

    public interface IResultListener {
        void onResult(boolean result, String error, ArrayList<CarBrand> brandList);
    }

    private IResultListener mResultListener = null;
    /**
     * An empty type id or "0" both mean all types; readCache rewrites an empty id to "0", so the
     * cache key and file name always end in an id.
     */
    private String mTypeId = "";
    private ArrayList<CarBrand> mDataList = null;

    public GetCarBrandTask(Context context, String typeId, IResultListener listener) {
        super(context);
        this.mResultListener = listener;
        this.mTypeId = typeId;
        mDataList = new ArrayList<>();
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        // Runs before any network check, so a fresh cache works offline; an empty return means
        // stale, missing or unreadable, and falls through to the request.
        String cacheStr = readCache(mContext);
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CarBrand>>() {
                }.getType();
                mDataList = gson.fromJson(cacheStr, type);
                // A cache that parses to null or to an empty list counts as a miss and falls
                // through to the network path.
                if (mDataList != null && mDataList.size() != 0) {
                    Collections.sort(mDataList, new CarSort());
                    // The cache holds the raw server reply without hot brands, so they are
                    // prepended again on every cache hit.
                    if ((TextUtils.isEmpty(mTypeId)) || "0".equals(mTypeId))
                        addHotBrand(mContext, mDataList);
                    return true;
                }
            } catch (Exception e) {
                Log.out("parse brand json cache failed");
                e.printStackTrace();
            }
        }
        if (!Utils.CheckNetworkConnection(mContext)) {
            mError = mContext.getString(R.string.networkerror);
            return false;
        }
        mError = "";
        StringHashMap postDataMap = new StringHashMap();
        // type_id is posted only for a specific type; without it the request asks for all brands.
        if (!(TextUtils.isEmpty(mTypeId)) && !"0".equals(mTypeId))
            postDataMap.put("type_id", mTypeId);
        String respose = null;
        try {
            respose = SearchConditionRequest.getCarBrandOption(postDataMap);
        } catch (Car273Exception e) {
            e.printStackTrace();
            mError = e.getMessage();
            return false;
        }
        if (!TextUtils.isEmpty(respose)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CarBrand>>() {
                }.getType();
                mDataList = gson.fromJson(respose, type);
                // Sorting and hot brands apply only when there is more than one entry, so a
                // one-element reply is returned as parsed.
                if (mDataList != null && mDataList.size() > 1) {
                    Collections.sort(mDataList, new CarSort());

                    if (TextUtils.isEmpty(mTypeId) || "0".equals(mTypeId)) {
                        addHotBrand(mContext, mDataList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mError = mContext.getString(R.string.parse_json_error);
                return false;
            }
        }
        // Saves the raw response string rather than mDataList, so the cache file never includes
        // the prepended hot brands.
        saveCache(mContext, respose);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.out("HttpToolkit--->GetDraftListTask");
        // After cancel() sets mInterrupt the listener is not called, even with a finished result.
        if (!mInterrupt && mResultListener != null) {
            mResultListener.onResult(result, mError, mDataList);
        }
    }

    @Override
    protected String readCache(Context context) {
        String cacheStr = "";
        long currentTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(this.mTypeId))
            this.mTypeId = "0";
        // The timestamp is read under "car_brand_<id>", for example "car_brand_0". The default of
        // 0 makes a missing key look older than CACHE_CONFIG_TIME, so it is treated as stale.
        long time = ConfigCarDB.getInstance(context).loadLongKey(
                "car_brand_" + this.mTypeId, 0l);
        if (currentTime - time < CACHE_CONFIG_TIME) {
            try {
                String path = getCachePath(context, Cache.CAR_BRAND, this.mTypeId);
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
            if (TextUtils.isEmpty(this.mTypeId))
                this.mTypeId = "0";
            // The timestamp is stored only after writeCache reports success; a failed write leaves
            // the old timestamp in place.
            if (writeCache(context, data, Cache.CAR_BRAND, this.mTypeId)) {
                ConfigCarDB.getInstance(context).saveLongKey(
                        "car_brand_" + this.mTypeId,
                        System.currentTimeMillis());
            }
        } catch (Exception e) {
            Log.out("write brand cache file failed");
            e.printStackTrace();
            return false;
        }
        return true;
    }


    private void addHotBrand(Context context, ArrayList<CarBrand> dataList) {
        ArrayList<CarBrand> hotBrandist = getHotBrand(context);
        if (hotBrandist != null && hotBrandist.size() > 0) {
            // addAll at index 0 places the hot brands, in their own order, ahead of the sorted
            // brands.
            dataList.addAll(0, hotBrandist);
        }
    }

    private ArrayList<CarBrand> getHotBrand(Context context) {
        return CacheDataManager.getInstance().getHotCarBrand(mContext);
    }
}
