/*
 * Sends a Settings object to the server and reports whether the update was accepted.
 * doInBackground checks the network, calls SettingsRequest.updateSettings and reads the reply as
 * an integer, where success means a value above zero. The listener receives the same Settings
 * instance passed to the constructor, whatever the outcome. The callback is skipped once onCancel
 * or one of the onCancelled overloads has set mInterrupt.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.Settings;
import cn.zendalin.request.api.SettingsRequest;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

/**
 * 更新客户端设置的的异步线程
 */
public class SettingsUpdateTask extends AsyncTask<Void, Void, Boolean> {
    private Context mContext = null;
    private IResultListener mResultListener = null;
    private String mError = "";
    private boolean mInterrupt = false;
    private Settings mSettings = null;

    public SettingsUpdateTask(Context context, Settings settings, IResultListener listener) {
        super();
        this.mContext = context;
        this.mSettings = settings;
        this.mResultListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        if (!Utils.CheckNetworkConnection(mContext)) {
            mError = mContext.getString(R.string.networkerror);
            return false;
        } else {

            try {
                String resultStr = SettingsRequest.updateSettings(mContext, this.mSettings);
                // "1" returns true; "0", "-3", "ok" or an empty reply return false with mError
                // still "". Only network and Car273Exception failures carry a message.
                if (!TextUtils.isEmpty(resultStr)) {
                    Log.out("upate settings result is --->" + resultStr);
                    try {
                        int result = Integer.parseInt(resultStr);
                        if (result > 0) {
                            return true;
                        }
                    } catch (Exception e) {
                        // 解析返回结果抛异常
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Exceptions other than Car273Exception are dropped here and end in the final
                // return false.
                if (e != null && e instanceof Car273Exception) {
                    mError = e.getMessage();
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!mInterrupt && mResultListener != null) {
            mResultListener.onResult(result, mError, mSettings);
        }
    }

    /**
     * 执行取消
     */
    public void onCancel() {
        this.mInterrupt = true;
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        mInterrupt = true;
        super.onCancelled();
    }
    
    
    /**
     * Chooses the super overload by Utils.hasHoneycomb(); the Boolean form belongs to newer API
     * levels, which the lint suppression covers.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCancelled(Boolean result) {
        mInterrupt = true;
        if(Utils.hasHoneycomb()){
            super.onCancelled(result);
        }else{
            super.onCancelled();
        }
    }


    /**
     * Also used by SettingsGetTask, so both tasks hand back a Settings object.
     */
    public interface IResultListener {
        public void onResult(boolean isSucc, String errStr, Settings result);

    }
}
