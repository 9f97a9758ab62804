/*
 * Looks up city information by city name on a background thread and gives the parsed City to a
 * listener. An empty name fails at once; otherwise it checks connectivity, requests the data from
 * CityRequest, and parses the reply as a JSON object with CityParser. Errors become a message, and
 * the listener is skipped after onCancel.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.City;
import cn.zendalin.parser.json.CityParser;
import cn.zendalin.request.api.CityRequest;
import cn.zendalin.util.Utils;

import org.json.JSONObject;

public class GetCityInfoTask extends AsyncTask<Void, Void, Boolean> {

    public interface IResultListener {
        public void onResult(boolean result, String error, City city);
    }

    private String mError = "";
    private Context mContext = null;
    private boolean mInterrupt = false;

    private String mCityName = "";
    private City mCity = null;

    private IResultListener mResultListener = null;

    public GetCityInfoTask(Context context, String cityName,
                           IResultListener listener) {
        super();
        this.mContext = context;
        this.mCityName = cityName;
        this.mResultListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // An empty or null name fails before any network check, with the location failure message.
        if (TextUtils.isEmpty(mCityName)) {
            mError = mContext.getString(R.string.location_failed);
            return false;
        }
        System.out.println("GetCityinfo---mCity---" + mCity);
        // A non-null mCity skips the request and returns success.
        if (mCity != null) {
            return true;
        } else {
            if (!Utils.CheckNetworkConnection(mContext)) {
                mError = mContext.getString(R.string.networkerror);
                return false;
            }
            try {
                String data = CityRequest.getDeptByCity(mCityName);
                CityParser parser = new CityParser();
                // A reply that is not a valid JSON object throws here and is reported as a
                // location failure.
                mCity = parser.parse(new JSONObject(data));
            } catch (Exception e) {
                // Only a Car273Exception passes its own message; any other failure shows the
                // generic location message.
                if (e instanceof Car273Exception) {
                    mError = e.getMessage();
                } else {
                    mError = mContext.getString(R.string.location_failed);
                }
                return false;
            }
            return true;
        }
    }

    public void onCancel() {
        mInterrupt = true;
        cancel(true);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // onCancel sets mInterrupt, so a cancelled lookup never calls the listener.
        if (!mInterrupt && mResultListener != null) {
            mResultListener.onResult(result, mError, mCity);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
