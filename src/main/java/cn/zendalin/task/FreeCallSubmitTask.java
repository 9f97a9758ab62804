/*
 * Submits a free-call request for a car and mobile number in the background and reports success or
 * an error message. The constructor fixes the form fields, onPreExecute notifies the listener
 * before the work starts, doInBackground posts the fields through OtherCarDataMgr and reads the
 * reply into isSucc and mError, and onPostExecute reports those fields unless the task was
 * cancelled.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.manager.OtherCarDataMgr;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FreeCallSubmitTask extends AsyncTask<Void, Void, Boolean> {
	private Context mContext = null;

	private ArrayList<NameValuePair> nameValuePairs = null;
	private SubmitFreeCallResultListener listener = null;
	public boolean isSucc = false;
	public String mError = "";
	private boolean mInterrupt = false;
	/**
	 * Field initializers run before the constructor body, so the "source" field below is always
	 * sent as "2".
	 */
	private int source = 2;

	public FreeCallSubmitTask(Context context, String car_id, String mobile,
			String isjhc, final SubmitFreeCallResultListener listener) {
		mContext = context;
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("car_id", car_id));
		nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
		nameValuePairs.add(new BasicNameValuePair("source", source + ""));
		// String concatenation turns a null isjhc into the text "null".
		nameValuePairs.add(new BasicNameValuePair("isjhc", isjhc + ""));
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		@SuppressWarnings("unused")
		String message = mContext.getString(R.string.toprice_committing);
		// Called without a null check, so the listener must be non-null when the task runs.
		listener.onPostExecute();
	}

	public void onCancel() {
		mInterrupt = true;
		cancel(true);
		dismissProgressDlg();
	}

	protected void onCancelled() {
		mInterrupt = true;
		dismissProgressDlg();
		super.onCancelled();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(Boolean result) {
		mInterrupt = true;
		dismissProgressDlg();
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dismissProgressDlg();
		if (!mInterrupt) {
			if (listener != null) {
				// The listener gets the isSucc field rather than result, so the null returned on
				// the error path in doInBackground does not reach it.
				listener.showResult(isSucc, mError);
			}
		}
	}

	private void dismissProgressDlg() {
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!Utils.CheckNetworkConnection(mContext)) {
			// Only sets the message; the request below still runs and decides isSucc, and a later
			// "msg" replaces this text.
			mError = mContext.getString(R.string.networkerror);
			isSucc = false;
		}
		if (nameValuePairs == null) {
			isSucc = false;
		}

		try {

			String returnInfo = OtherCarDataMgr.submitFreeCall(mContext,
					nameValuePairs);
			System.out.println("returnInfo=======" + returnInfo);
			// Failure is either the literal "timeout" or a JSON reply whose "code" is not "0":
			// {"code":"1","msg":"busy"} gives isSucc false and mError "busy", while {"code":"0"}
			// or a reply without "code" counts as success.
			if (returnInfo.equals("timeout")
					|| (new JSONObject(returnInfo).has("code") && !new JSONObject(returnInfo)
							.optString("code").equals("0"))) {
				if (new JSONObject(returnInfo).has("msg")) {
					mError = new JSONObject(returnInfo).optString("msg");
				}
				isSucc = false;
				return null;
			} else {

				isSucc = true;
			}
		} catch (Exception e) {
			isSucc = false;
		}

		return isSucc;
	}

	/**
	 * onPostExecute here is fired from the task's onPreExecute, before the request; showResult
	 * carries the final outcome.
	 */
	public interface SubmitFreeCallResultListener {

		public void onPostExecute();

		public void showResult(boolean result, String error);
	}

}
