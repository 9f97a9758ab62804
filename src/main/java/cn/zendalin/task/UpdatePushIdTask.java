/*
 * Sends the device push id to the server through SubscribeRequest.updatePushId. A positive integer
 * reply counts as success. onPostExecute hands the outcome, mError and the same push id to the
 * listener, unless a cancel callback set mInterrupt.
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

public class UpdatePushIdTask extends AsyncTask<Void, Void, Boolean> {

    public interface IResultListener {
        void onResult(boolean isSucc, String err, String pushId);
    }

    private Context mContext = null;
    private IResultListener mResultListener = null;
    private String mPushId = "";
    private String mError = "";
    private boolean mInterrupt = false;

    public UpdatePushIdTask(Context context, String pushId, IResultListener l) {
        this.mContext = context;
        this.mPushId = pushId;
        this.mResultListener = l;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (!Utils.CheckNetworkConnection(mContext)) {
            mError = mContext.getString(R.string.networkerror);
            return false;
        }

        try {
            String resultStr = SubscribeRequest.updatePushId(mContext, mPushId);
            if (!TextUtils.isEmpty(resultStr)) {
                Log.out("push_id update result is --->" + resultStr);
                try {
                    // For example, "1" returns true; "0" or non-numeric text falls through to the
                    // final false.
                    int result = Integer.parseInt(resultStr);
                    if (result > 0) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Only a Car273Exception sets mError; other failures leave it "".
            if (e != null && e instanceof Car273Exception) {
                mError = e.getMessage();
                return false;
            }
        }

        // Reached on an empty reply, a non-positive or unparsable number, or a non-Car273Exception
        // error, with mError still "".
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!mInterrupt && mResultListener != null) {
            mResultListener.onResult(result, mError, mPushId);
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
        // Uses the result-taking super overload when Utils.hasHoneycomb() is true, else the
        // no-argument one.
        if (Utils.hasHoneycomb()) {
            super.onCancelled(result);
        } else {
            super.onCancelled();
        }
    }
}
