/*
 * Loads the client's push settings from the server and turns the JSON reply into a Settings
 * object. doInBackground checks the network, calls SettingsRequest.getSettings with an empty
 * parameter map and hands a non-empty reply to parseSettingsJson. The listener type is borrowed
 * from SettingsUpdateTask, so reading and updating settings report through the same callback
 * shape. onPostExecute passes the flag, mError and mSettings on, unless onCancel or onCancelled
 * has set mInterrupt.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.Settings;
import cn.zendalin.request.api.SettingsRequest;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客户端设置的的异步线程
 */
public class SettingsGetTask extends AsyncTask<Void, Void, Boolean> {
    private Context mContext = null;
    private SettingsUpdateTask.IResultListener mResultListener = null;
    private String mError = "";
    private boolean mInterrupt = false;
    private Settings mSettings = null;

    public SettingsGetTask(Context context, SettingsUpdateTask.IResultListener listener) {
        super();
        this.mContext = context;
        this.mResultListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        if (!Utils.CheckNetworkConnection(mContext)) {
            mError = mContext.getString(R.string.networkerror);
            return false;
        } else {
            StringHashMap param = new StringHashMap();
            try {
                String resultStr = SettingsRequest.getSettings(mContext, param);
                // An empty reply skips parsing and returns false with mError still "", so the
                // listener gets no message.
                if (!TextUtils.isEmpty(resultStr)) {
                    Log.out("settings get result is --->" + resultStr);
                    try {
                        mSettings = parseSettingsJson(resultStr);
                        return true;
                    } catch (JSONException e) {
                        // 解析Json串抛异常
                        e.printStackTrace();
                        mError = mContext.getString(R.string.parse_json_error);
                    } catch (Exception e) {
                        // 解析Json串抛异常
                        e.printStackTrace();
                        mError = mContext.getString(R.string.parse_json_error);
                    }
                }
            } catch (Exception e) {
                if (e != null && e instanceof Car273Exception) {
                    mError = e.getMessage();
                }
            }
        }
        return false;
    }

    /**
     * Maps status 0 to push off, 1 to push on without real time, and 2 to push on with real time;
     * other values leave the flags at the Settings defaults. A missing status keeps status at 0,
     * so push_time is ignored as well. push_time is split on "-", so "08:00-22:00" gives start
     * "08:00" and end "22:00".
     */
    private Settings parseSettingsJson(String json) throws Exception {
        Settings result = new Settings();
        JSONObject jsonObj = new JSONObject(json);
        int status = 0;
        if (jsonObj.has("status")) {
            // A non-numeric status makes getInt throw JSONException, which the caller reports as
            // parse_json_error.
            status = jsonObj.getInt("status");
            if (status == 0) {
                result.setPush(false);
                result.setPushRealTime(false);
            }
            if (status == 1) {
                result.setPush(true);
                result.setPushRealTime(false);
            }
            if (status == 2) {
                result.setPush(true);
                result.setPushRealTime(true);
            }
        }

        if (status != 0 && jsonObj.has("push_time")) {
            String[] time = jsonObj.getString("push_time").split("-");

            // split always returns at least one element, so a value without "-" sets only the
            // start time.
            if (time.length > 0) {
                result.setPushStartTime(time[0]);
            }
            if (time.length > 1) {
                result.setPushEndTime(time[1]);
            }
        }
        return result;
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
        // Also reached after cancel(true); marks the task interrupted so that no callback is made.
        mInterrupt = true;
        super.onCancelled();
    }
}
