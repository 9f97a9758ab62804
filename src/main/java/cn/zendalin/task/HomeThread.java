/*
 * Loads home-page data for an optional province or city and reports it to a
 * SellCarSubmitResultListener. doInBackground builds at most one location parameter from the City
 * and fetches the raw response through OtherCarDataMgr. It then either flags failure or parses the
 * response with HomeRequest into home. onPostExecute hands isSucc, error and home to the listener
 * unless a cancel call set mInterrupt.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.OtherCarDataMgr;
import cn.zendalin.model.City;
import cn.zendalin.model.Home;
import cn.zendalin.request.api.HomeRequest;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomeThread extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private SellCarSubmitResultListener listener;
	private ArrayList<NameValuePair> postParams;
	private String error = "";
	private Home home;
	private boolean isSucc = false;
	private boolean mInterrupt = false;
	private City city;

	public HomeThread(Context context, City city,
			SellCarSubmitResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.city = city;
		postParams = new ArrayList<NameValuePair>();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// A null city sends no location parameter; getProvince_city() of 0 sends province_id,
			// any other value sends city_id, e.g. id 12 with value 0 gives province_id=12.
			if (city != null) {
				if (city.getProvince_city() == 0) {
					// 判断是省
					postParams.add(new BasicNameValuePair("province_id", city
							.getId() + ""));
				} else {
					// 判断是市
					postParams.add(new BasicNameValuePair("city_id", city
							.getId() + ""));
				}
			}
			Log.i(HomeThread.class.getSimpleName(), "主页发送的数据:" + postParams);
			String data = OtherCarDataMgr.getHome(context, postParams);
			Log.i(HomeThread.class.getSimpleName(), "主页返回结果:" + data);
			// The literal "timeout" is checked before any JSON parsing and fails with empty error
			// text; errorCode "0" or "1", or no errorCode at all, falls through to parsing as
			// success, while any other code fails.
			if (data.equals("timeout")) {
				isSucc = false;
				return isSucc;
			} else if (new JSONObject(data).has("errorCode")
					&& !new JSONObject(data).optString("errorCode").equals("0")
					&& !new JSONObject(data).optString("errorCode").equals("1")) {
				isSucc = false;
				// The message is read from the key as spelled here; when it is absent, error stays
				// empty.
				if (new JSONObject(data).has("errorMessge")) {
					error = new JSONObject(data).optString("errorMessge");
				}
				return isSucc;
			} else {
				home = new HomeRequest().parse(new JSONObject(data));
				Log.i(HomeThread.class.getSimpleName(), "home-->" + home);
				isSucc = true;
			}
		} catch (Car273Exception ce) {
			ce.printStackTrace();
			error = ce.getMessage();

		} catch (Exception e) {
			// Any other exception, JSON parse failures included, reports the generic network-error
			// string; isSucc stays false in both catch branches.
			e.printStackTrace();
			error = context.getString(R.string.networkerror);
		}

		return isSucc;
	}

	public void onCancel() {
		mInterrupt = true;
		cancel(true);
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
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!mInterrupt && listener != null) {
			listener.showResult(isSucc, error, home);
		}
	}

	@Override
	protected void onPreExecute() {
		// listener must be non-null here, unlike in onPostExecute, which checks it.
		listener.onPreExecute();
	}

	public interface SellCarSubmitResultListener {
		public void onPreExecute();

		public void showResult(boolean isSucc, String error, Home home);
	}
}
