/*
 * Deletes the subscriptions named by an id string and reports success or failure. doInBackground
 * checks the network, sends mIds unchanged to SubscribeRequest.deleteSubscribe, and treats a reply
 * that parses to a positive integer as success. Empty, non-numeric or non-positive replies and
 * exceptions other than Car273Exception all end with option_failed formatted with the
 * get_subscribe string. A Car273Exception keeps its own message. The listener gets only the flag
 * and message, and is skipped once a cancellation callback has set mInterrupt.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.request.api.SubscribeRequest;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

/**
 * 提交删除订阅的异步线程
 */
public class SubscribeDeleteTask extends AsyncTask<Void, Void, Boolean> {
    private Context mContext = null;
    private String mIds = "";
    private IResultListener mResultListener = null;
    private String mError = "";
    private boolean mInterrupt = false;

    public SubscribeDeleteTask(Context context, String ids, IResultListener listener) {
        super();
        this.mContext = context;
        this.mResultListener = listener;
        this.mIds = ids;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        if (!Utils.CheckNetworkConnection(mContext)) {
            mError = mContext.getString(R.string.networkerror);
            return false;
        } else {
            try {
                String resultStr = SubscribeRequest.deleteSubscribe(mContext, this.mIds);
                if (!TextUtils.isEmpty(resultStr)) {
                    Log.out("subscribe delete result is --->" + resultStr);
                    try {                        
                        int result = Integer.parseInt(resultStr);
                        // A reply of "2" succeeds; "0" falls through to the generic failure
                        // message below.
                        if (result > 0) {
                            return true;
                        }
                    } catch (Exception e) {
                        // 解析返回结果抛异常
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (e != null && e instanceof Car273Exception) {
                    mError = e.getMessage();
                    return false;
                }
            }
            mError = mContext.getString(R.string.option_failed,
                    mContext.getString(R.string.get_subscribe));

        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!mInterrupt && mResultListener != null) {
            mResultListener.onResult(result, mError);
        }
    }

    @Override
    protected void onCancelled() {
        // Set on cancellation so that onPostExecute does not report.
        mInterrupt = true;
        super.onCancelled();
    }
    
    
    @SuppressLint("NewApi")
    @Override
    protected void onCancelled(Boolean result) {
        mInterrupt = true;
        // Picks the super overload by Utils.hasHoneycomb(), as the settings and add-subscription
        // tasks do.
        if(Utils.hasHoneycomb()){
            super.onCancelled(result);
        }else{
            super.onCancelled();
        }
    }

    public interface IResultListener {
        public void onResult(boolean isSucc, String errStr);

    }
}
