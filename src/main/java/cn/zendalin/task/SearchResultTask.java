/*
 * Fetches one page of car listings from the server on a background thread and returns it to a
 * listener. doInBackground builds a parameter map in a fixed order: optional sort, status "1",
 * offset and limit, a store id when positive, and the keyword when non-empty. The caller's extra
 * filters from addOtherParams come last. doSearch passes that map to CarDataMgr.getCarList and
 * tracks progress in thread_state. On success onPostExecute records an analytics event, then calls
 * the listener unless onCancel has set mIsInterrupt.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;

import java.util.ArrayList;

/**
 * 从服务器端获取搜索结果数据，每次返回固定条数数据，可以指定偏移量
 */
public class SearchResultTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Initial page size; the constructor replaces mLimit with the caller's limit, so this value
     * matters only when a caller passes this constant.
     */
    public static final int LIMIT_DEFAULT = 15;

    protected Context context = null;

    private String mKeywords = "";

    /*
     * 从上级界面传下来的其他筛选条件
     */
    protected ArrayList<KeyValuePairs> requestParams = null;

    /**
     * Paging window; both values are sent as strings made by appending "", so an offset of 30
     * becomes "30".
     */
    private int mOffset = 0;

    private int mLimit = LIMIT_DEFAULT;

    private int mDeptId = 0;

    /**
     * Starts as an empty list and is replaced only when getCarList returns, so a failed search
     * hands the listener an empty list, not null.
     */
    protected CarDataResultList<CarIntroEntity> results = new CarDataResultList<CarIntroEntity>();
    private IResultListener mListener = null;
    protected String errorMsg = ""; // 调用结果
    private boolean mIsInterrupt = false;

    private String mSort = "";

    /** 网络搜索的类型：0，默认；1，准备好并加载网络数据；2，数据已经获取 */
    public int thread_state = 0;

    public SearchResultTask(Context context, String keywords, String sort,
            ArrayList<KeyValuePairs> otherParams, int offset, int limit,
            IResultListener listener) {
        this.context = context;
        mKeywords = keywords;
        this.mSort = sort;
        requestParams = otherParams;
        mOffset = offset;
        mLimit = limit;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean ret = true;
        if (!Utils.CheckNetworkConnection(context)) {
            errorMsg = context.getString(R.string.networkerror);
            ret = false;
        } else {
            StringHashMap param = new StringHashMap();
            getSort(param);
            param.put("status", "1");
            param.put("offset", mOffset + "");
            param.put("limit", mLimit + "");
            // store_id is sent only for a positive mDeptId; at the default 0 it is omitted.
            if (mDeptId > 0) {
                param.put("store_id", mDeptId + "");
            }
            // TextUtils.isEmpty is true for both null and "", so neither adds a kw entry.
            if (!TextUtils.isEmpty(mKeywords)) {
                param.put("kw", mKeywords);
            }
            addOtherParams(param);
            Log.out("接口" + param);
            ret = doSearch(param);
        }
        return ret;
    }

    /**
     * Copies the caller's filters into the query, skipping any entry with an empty value and any
     * type_id, brand_id or series_id equal to "0". Example: [brand_id=0, series_id=12, price=""]
     * adds only series_id=12.
     */
    private void addOtherParams(StringHashMap param) {
        if (requestParams != null) {
            for (KeyValuePairs item : requestParams) {
                if (TextUtils.isEmpty(item.getValue())) {
                    continue;
                }
                // getValue() is known to be non-empty here, so calling equals on it cannot hit
                // null.
                if ("type_id".equals(item.getKey()) && item.getValue().equals("0")) {
                    continue;
                }
                if ("brand_id".equals(item.getKey()) && item.getValue().equals("0")) {
                    continue;
                }
                if ("series_id".equals(item.getKey()) && item.getValue().equals("0")) {
                    continue;
                }
                param.put(item.getKey(), item.getValue());
            }
        }
    }

    protected boolean doSearch(StringHashMap params) {
        boolean ret = true;
        try {
            // thread_state is 1 while the request runs and becomes 2 only when it returns; a
            // Car273Exception leaves it at 1.
            thread_state = 1;
            results = CarDataMgr.getInstance().getCarList(params);
            thread_state = 2;
        } catch (Car273Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
            ret = false;
        }
        return ret;
    }

    protected void getSort(StringHashMap params) {
        // Without a non-empty sort value the server receives no sort key at all.
        if (params != null && !TextUtils.isEmpty(mSort)) {
            params.put("sort",mSort);
        }
    }

    /**
     * 取消请求
     */
    public void onCancel() {
        this.mIsInterrupt = true;
        cancel(true);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The analytics event is logged for every successful result that reaches this method,
        // before the interrupt check.
        if (result.booleanValue()) {
            Analysis.onEvent(context, "request_result_list");
        }
        if (!mIsInterrupt && mListener != null) {
            mListener.onResult(result.booleanValue(), errorMsg, results);
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface IResultListener {
        /**
         * 完成回调
         * 
         * @param isSucc
         * @param errStr
         * @param results
         */
        public void onResult(boolean isSucc, String errStr, CarDataResultList<CarIntroEntity> results);

    }
}
