/*
 * Sends an edited subscription to the server in the background through
 * SubscribeRequest.updateSubscribe. The reply must be a positive integer string for success.
 * onPostExecute gives the listener the outcome, mError and the same Subscribe object passed in,
 * unless a cancel callback set mInterrupt.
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
 * 更新订阅
 */
public class SubscribeUpdateTask extends AsyncTask<Void, Void, Boolean> {

    public interface IResultListener {
        void onResult(boolean isSucc, String err, Subscribe subscribe);
    }

    private Context mContext = null;
    private Subscribe mSubscribe = null;
    private IResultListener mResultListener = null;
    private String mError = "";
    /**
     * Set by both onCancelled overloads; onPostExecute checks it so a cancelled update never
     * reaches the listener.
     */
    private boolean mInterrupt = false;

    public SubscribeUpdateTask(Context context, Subscribe subscribe, IResultListener listener) {
        this.mContext = context;
        this.mSubscribe = subscribe;
        this.mResultListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (!Utils.CheckNetworkConnection(mContext)) {
            mError = mContext.getString(R.string.networkerror);
            return false;
        }

        try {
            String resultStr = SubscribeRequest.updateSubscribe(mContext, mSubscribe);
            if (!TextUtils.isEmpty(resultStr)) {
                Log.out("subscribe update result is --->" + resultStr);
                try {
                    // For example, "3" returns true, while "0", "-1" or non-numeric text falls
                    // through to the generic edit failure message.
                    int result = Integer.parseInt(resultStr);
                    if (result > 0) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Only a Car273Exception supplies its own message; other exceptions end at the generic
            // failure text.
            if (e != null && e instanceof Car273Exception) {
                mError = e.getMessage();
                return false;
            }
        }

        // Formats option_failed with the edit_subscribe label as its argument.
        mError = mContext.getString(R.string.option_failed, mContext.getString(R.string.edit_subscribe));
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!mInterrupt && mResultListener != null) {
            mResultListener.onResult(result, mError, mSubscribe);
        }
    }

    @Override
    protected void onCancelled() {
        mInterrupt = true;
        super.onCancelled();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCancelled(Boolean result) {
        mInterrupt = true;
        // Picks the result-taking super overload when Utils.hasHoneycomb() is true, else the
        // no-argument one.
        if (Utils.hasHoneycomb()) {
            super.onCancelled(result);
        } else {
            super.onCancelled();
        }
    }

}
