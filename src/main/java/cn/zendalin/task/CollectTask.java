/*
 * Loads one page of the user's collected cars in the background and hands the list to an
 * IResultListener. The constructor fixes the user, offset and limit; doInBackground checks
 * connectivity, builds the parameter map and calls doSearch, which subclasses can override, and
 * onPostExecute records an analysis event on success and calls the listener unless onCancel was
 * used. No dialog is shown.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.User;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;

public class CollectTask extends AsyncTask<Void, Void, Boolean> {
    public static final int LIMIT_DEFAULT = 15;

    protected Context context = null;
    private User user;
    private int mOffset = 0;
    private int mLimit = LIMIT_DEFAULT;
    /**
     * Starts as an empty list, so a failed request delivers that empty list rather than null.
     */
    protected CarDataResultList<CarIntroEntity> results = new CarDataResultList<>();
    private IResultListener mListener = null;
    protected String errorMsg = "";
    /**
     * Stays -1 unless a Car273Exception supplies a code, so the offline case reports -1.
     */
    protected int errorCode = -1;

    private boolean mIsInterrupt = false;
    /**
     * Public progress marker: 0 before the request, 1 while CarDataMgr runs, 2 once it returns; it
     * stays 1 if the call throws.
     */
    public int thread_state = 0;

    public interface IResultListener {
        public void onResult(boolean isSucc, int errorCode, String msg,
                CarDataResultList<CarIntroEntity> results);
    }

    public CollectTask(Context context, User user, int offset, int limit,
            IResultListener listener) {
        this.context = context;
        this.user = user;
        mOffset = offset;
        mLimit = limit;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (!Utils.CheckNetworkConnection(context)) {
            this.errorMsg = context.getString(R.string.networkerror);
            return false;
        }
        StringHashMap param = new StringHashMap();
        param.put("passport", user.getPassport());
        // Offset and limit go out as decimal strings, for example "15" for the default limit.
        param.put("offset", "" + mOffset);
        param.put("limit", "" + mLimit);
        Log.out("接口" + param);

        boolean ret = doSearch(param);
        return ret;
    }

    /**
     * Returns true only when getCollectCarList returns; only Car273Exception is caught here, and
     * that records its message and code.
     */
    protected boolean doSearch(StringHashMap params) {
        boolean ret = false;
        try {
            this.thread_state = 1;
            results = CarDataMgr.getInstance().getCollectCarList(params);
            this.thread_state = 2;
            ret = true;
        } catch (Car273Exception e) {
            e.printStackTrace();
            this.errorMsg = e.getMessage();
            this.errorCode = e.getErrorCode();
        }
        return ret;
    }

    /**
     * There is no dialog to close; the flag alone keeps onPostExecute from calling the listener.
     */
    public void onCancel() {
        mIsInterrupt = true;

        cancel(true);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        if (result) {
            Analysis.onEvent(context, "request_result_list");
        }
        if (!mIsInterrupt && mListener != null) {
            mListener.onResult(result, errorCode, errorMsg, results);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
