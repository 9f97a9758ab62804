/*
 * Fetches the user's subscription list off the UI thread. doInBackground checks connectivity,
 * calls SubscribeRequest.getSubscribe, and fills mSubscribes through parseSubscribeJson.
 * onPostExecute then passes the boolean outcome, mError and the list to the listener, unless a
 * cancel callback set mInterrupt first. mError stays "" on success and holds a localized message
 * on the failure paths. The listener receives the same list object on success and on failure.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeGetTask extends AsyncTask<Void, Void, Boolean> {

    public interface IResultListener {
        void onResult(boolean isSucc, String err, ArrayList<Subscribe> subscribes);
    }

    private Context mContext = null;
    private IResultListener mResultListener = null;
    private String mError = "";
    private boolean mInterrupt = false;
    /**
     * Created once and filled in place by parseSubscribeJson, so the listener gets whatever items
     * were added before any parse error.
     */
    private ArrayList<Subscribe> mSubscribes = new ArrayList<Subscribe>();

    public SubscribeGetTask(Context context, IResultListener listener) {
        this.mContext = context;
        this.mResultListener = listener;

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (!Utils.CheckNetworkConnection(mContext)) {
            mError = mContext.getString(R.string.networkerror);
            return false;
        }

        try {
            String resultStr = SubscribeRequest.getSubscribe(mContext);
            if (!TextUtils.isEmpty(resultStr)) {
                Log.out("subscribe get result is --->" + resultStr); 
                try {
                    parseSubscribeJson(resultStr, mSubscribes);
                    // parseSubscribeJson catches its own exceptions and mSubscribes is never
                    // reassigned, so reaching this check with a non-empty response returns true
                    // even if no item was parsed.
                    if (mSubscribes != null) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Only a Car273Exception contributes its own message; any other exception falls
            // through to the generic failure text below.
            if (e != null && e instanceof Car273Exception) {
                mError = e.getMessage();
                return false;
            }
        }

        // Formats option_failed with the get_subscribe label as its argument.
        mError = mContext.getString(R.string.option_failed, mContext.getString(R.string.get_subscribe));
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // mInterrupt is set by both onCancelled overloads, so a cancelled task never reports to
        // the listener.
        if (!mInterrupt && mResultListener != null) {
            mResultListener.onResult(result, mError, mSubscribes);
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
        // When Utils.hasHoneycomb() is true the result-taking super overload is called, otherwise
        // the no-argument one; the NewApi suppression covers that call.
        if (Utils.hasHoneycomb()) {
            super.onCancelled(result);
        } else {
            super.onCancelled();
        }
    }

    /**
     * 订阅数据JSON串转成订阅数据实体对象列表数据
     */
    private void parseSubscribeJson(String jsonStr, ArrayList<Subscribe> datas) {

        // A null target list means there is nothing to fill, so the response is ignored.
        if (datas == null) {
            return;
        }

        try {
            // Expects a top-level JSON array. The catch sits outside the loop, so an error at
            // index i stops parsing but keeps items 0..i-1 already added.
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Subscribe item = new Subscribe();
                if (json.has("id")) {
                    item.setId(json.getInt("id"));
                }
                // attach is set only when all three ids exist; for example, brand 1, series 2 and
                // model 3 give "1,2,3".
                if (json.has("brand_id") && json.has("series_id") && json.has("model_id")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(json.getString("brand_id")).append(",");
                    sb.append(json.getString("series_id")).append(",");
                    sb.append(json.getString("model_id"));
                    item.setAttach(sb.toString());
                }
                if (json.has("title")) {
                    item.setAttachStr(json.getString("title"));
                }
                if (json.has("city_id") && json.has("city_name")) {
                    item.setCity(json.getString("city_id"));
                    // An empty city_name shows the city_all text. Price and age below follow the
                    // same rule with search_all.
                    if (TextUtils.isEmpty(json.getString("city_name"))){
                        item.setCityStr(mContext.getString(R.string.city_all));
                    }else{
                        item.setCityStr(json.getString("city_name"));
                    }
                }
                if (json.has("price") && json.has("price_text")) {
                    item.setPrice(json.getString("price"));
                    if (TextUtils.isEmpty(json.getString("price_text"))){
                        item.setPriceStr(mContext.getString(R.string.search_all));
                    }else{
                        item.setPriceStr(json.getString("price_text"));
                    }
                }
                if (json.has("car_age") && json.has("car_age_text")) {
                    item.setAge(json.getString("car_age"));
                    if (TextUtils.isEmpty(json.getString("car_age_text"))){
                        item.setAgeStr(mContext.getString(R.string.search_all));
                    }else{
                        item.setAgeStr(json.getString("car_age_text"));
                    }
                }
                if (json.has("icon_path")) {
                    item.setBrandUrl(json.getString("icon_path"));
                }
                if (json.has("last_time")) {
                    item.setCreateTime(json.getLong("last_time"));
                }
                
                // Every array element is added, even one with none of the known keys, which leaves
                // its Subscribe fields at their defaults.
                datas.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
