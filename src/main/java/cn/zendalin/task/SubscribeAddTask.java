/*
 * Creates a subscription on the server and returns it to the listener. doInBackground checks the
 * network, posts mSubscribe through SubscribeRequest.addSubscribe and parses the reply as an
 * integer; a positive value becomes the subscription's id. A failure carries one of three
 * messages: the network error, a Car273Exception's own message, or option_failed formatted with
 * the add_subscribe label. The last covers empty, unparsable or non-positive replies and other
 * exceptions. The same Subscribe object reaches the listener either way, unless a cancellation
 * callback set mInterrupt.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.Subscribe;
import cn.zendalin.request.api.SubscribeRequest;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

/**
 * 提交订阅网络任务
 */
public class SubscribeAddTask extends AsyncTask<Void, Void, Boolean> {
    private Context mContext = null;
    private Subscribe mSubscribe = null;
    private IResultListener mResultListener = null;
    private String mError = "";
    private boolean mInterrupt = false;

    public SubscribeAddTask(Context context, Subscribe subscribe, IResultListener listener) {
        super();
        this.mContext = context;
        this.mSubscribe = subscribe;
        this.mResultListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        if (!Utils.CheckNetworkConnection(mContext)) {
            mError = mContext.getString(R.string.networkerror);
            return false;
        } else {
            try {
                String resultStr = SubscribeRequest.addSubscribe(mContext, this.mSubscribe);
                if (!TextUtils.isEmpty(resultStr)) {
                    Log.out("subscribe add result is --->" + resultStr);
                    try {
                        int result = Integer.parseInt(resultStr);
                        if (result > 0) {
                            // The reply doubles as the new id, so "42" calls setId(42) on the
                            // caller's object.
                            mSubscribe.setId(result);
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
            // Reached for empty, non-numeric or non-positive replies and for exceptions other than
            // Car273Exception.
            mError = mContext.getString(R.string.option_failed,
                    mContext.getString(R.string.add_subscribe));

        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!mInterrupt && mResultListener != null) {
            // On failure the listener still gets mSubscribe, with its id left unchanged.
            mResultListener.onResult(result, mError, mSubscribe);
        }
    }

    @Override
    protected void onCancelled() {
        // Set on cancellation so that onPostExecute skips the listener.
        mInterrupt = true;
        super.onCancelled();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCancelled(Boolean result) {
        mInterrupt = true;
        // The Boolean overload is used only where Utils.hasHoneycomb() is true, with the
        // no-argument one as fallback.
        if (Utils.hasHoneycomb()) {
            super.onCancelled(result);
        } else {
            super.onCancelled();
        }
    }

    public interface IResultListener {
        public void onResult(boolean isSucc, String errStr, Subscribe result);
    }
}
