/*
 * Runs a broker keyword lookup off the UI thread and hands the matching Keywords list to a
 * listener. doInBackground checks the network, puts the key under "keyword" and calls getNetData.
 * getNetData asks CarDataMgr for the list and moves thread_state from 0 to 1 to 2. errorMsg and
 * resultList are written in the background step and read in onPostExecute, which skips the
 * listener once onCancel has run.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Keywords;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

/**
 * 若输入的是经纪人筛选条件
 */
public class SearchConditionBrokerTask extends AsyncTask<Void, Void, Boolean> {
    /** 网络搜索的类型：0，默认；1，准备好并加载网络数据；2，数据已经获取 */
    public int thread_state = 0;
    protected Context context = null;
    protected ArrayList<KeyValuePairs> requestParams = null;
    private ArrayList<Keywords> resultList;
    private IResultListener mListener = null;
    protected String errorMsg = ""; // 调用结果
    private boolean mIsInterrupt = false;
    private String key;

    public SearchConditionBrokerTask(Context context, String key, IResultListener listener) {
        this.context = context;
        this.key = key;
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
            // Concatenating with "" turns a null key into the text "null" instead of passing null.
            param.put("keyword", key + "");
            ret = getNetData(param);
        }
        return ret;
    }

    protected boolean getNetData(StringHashMap params) {
        boolean ret = true;
        try {
            // thread_state reaches 2 only if the call returns; after a Car273Exception it stays at
            // 1.
            thread_state = 1;
            resultList = CarDataMgr.getInstance().getBrokerSearchCondition(params);
            thread_state = 2;
        } catch (Car273Exception e) {
            e.printStackTrace();
            // resultList is not assigned on this path, so a fresh task reports null together with
            // the exception message.
            errorMsg = e.getMessage();
            ret = false;
        }
        return ret;
    }

    /**
     * 取消请求
     */
    public void onCancel() {
        // onPostExecute checks this flag and drops the callback once it is set.
        this.mIsInterrupt = true;
        cancel(true);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!mIsInterrupt && mListener != null) {
            mListener.onResult(result.booleanValue(), errorMsg, resultList);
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
         * @param resultList
         */
        public void onResult(boolean isSucc, String errStr, ArrayList<Keywords> resultList);

    }
}
