/*
 * Sends a feedback report made of type, optional text, car id and phone, then reports success or
 * an error message to a FeedBackResultListener. The constructor builds the parameter list once.
 * onPreExecute calls the listener's onPostExecute method as its start hook. doInBackground posts
 * through OtherCarDataMgr.feedbackReport and sets the public isSucc and mError fields, and
 * onPostExecute passes them to result. onCancel only cancels the task, and AsyncTask then skips
 * onPostExecute.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.OtherCarDataMgr;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishFeedbackThread extends AsyncTask<Void, Void, Void> {

	private Context mContext = null;

	private ArrayList<NameValuePair> nameValuePairs = null;
	private FeedBackResultListener listener = null;

	public boolean isSucc = false;
	public String mError = "";

	public PublishFeedbackThread(Context context, String type, String text,
			String cardId, String mobilePhone, FeedBackResultListener listener) {
		mContext = context;

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("types", type));
		// Null or empty text is left out of the request; the other three values are added even
		// when null.
		if (!TextUtils.isEmpty(text)) {
			nameValuePairs.add(new BasicNameValuePair("text", text));
		}
		nameValuePairs.add(new BasicNameValuePair("car_id", cardId));
		nameValuePairs.add(new BasicNameValuePair("phone", mobilePhone));

		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// listener must be non-null here and in onPostExecute; neither call is guarded.
		listener.onPostExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		listener.result(isSucc, mError);
	}

	public void onCancel() {
		cancel(true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A failed connectivity check records the message but does not return, so execution
		// continues to the request below.
		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
			isSucc = false;

		}

		if (nameValuePairs == null) {
			isSucc = false;
		}

		try {
			String returenInfo = OtherCarDataMgr.feedbackReport(mContext,
					nameValuePairs);

			// Only errorCode "2" counts as a server failure; any other code, or no code at all, is
			// treated as success.
			if (returenInfo.equals("timeout")) {
				isSucc = false;
			} else if (new JSONObject(returenInfo).has("errorCode")
					&& new JSONObject(returenInfo).optString("errorCode")
							.equals("2")) {
				if (new JSONObject(returenInfo).has("errorMessge")) {
					mError = new JSONObject(returenInfo)
							.optString("errorMessge");
				}

				isSucc = false;
			} else {
				isSucc = true;
			}

		} catch (NumberFormatException nfe) {
			// Only these three exception types are caught; any other exception propagates out of
			// doInBackground.
			nfe.printStackTrace();

			isSucc = false;
		} catch (Car273Exception ce) {
			ce.printStackTrace();

			isSucc = false;
		} catch (JSONException je) {
			je.printStackTrace();

			isSucc = false;
		}

		return null;
	}

	public static interface FeedBackResultListener {
		public void onPostExecute();

		public void result(boolean isSucc, String msg);
	}
}
