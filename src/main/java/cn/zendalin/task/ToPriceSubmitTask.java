/*
 * Submits a price offer or a note for a car. The constructor builds the form pairs car_id, mobile
 * and source, plus either note (source 5) or price. doInBackground posts them through
 * OtherCarDataMgr.submitToPrice and sets the public isSucc and mError from the reply.
 * onPostExecute passes isSucc and mError to listener.showResult unless the task was interrupted.
 * The listener's onPostExecute hook is invoked from onPreExecute, before the request.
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

public class ToPriceSubmitTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext = null;
	private ArrayList<NameValuePair> nameValuePairs = null;
	private SubmitToPriceResultListener listener = null;
	public boolean isSucc = false;
	public String mError = "";
	private boolean mInterrupt = false;
	private int source;

	public ToPriceSubmitTask(Context context, int source, String car_id,
			String price, String note, String mobile,
			SubmitToPriceResultListener listener) {
		this.source = source;
		this.mContext = context;
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("car_id", car_id));
		nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
		nameValuePairs.add(new BasicNameValuePair("source", source + ""));
		// Source 5 sends note instead of price. The four-argument constructor uses source 2, so
		// price is sent and note is null.
		if (source == 5) {
			nameValuePairs.add(new BasicNameValuePair("note", note));
		} else {
			nameValuePairs.add(new BasicNameValuePair("price", price));
		}
		this.listener = listener;
	}

	public ToPriceSubmitTask(Context context, String car_id, String price,
			String mobile, SubmitToPriceResultListener listener) {
		this(context, 2, car_id, price, null, mobile, listener);
	}

	@Override
	protected void onPreExecute() {
		mContext.getString(R.string.toprice_committing);
		// Runs on the UI thread before the background work and requires a non-null listener.
		listener.onPostExecute();
	}

	/**
	 * mInterrupt is set before cancel(true), so no result reaches showResult afterwards.
	 */
	public void onCancel() {
		mInterrupt = true;
		this.cancel(true);
		dismissProgressDlg();
	}

	@Override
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
		if (!mInterrupt && listener != null) {
			listener.showResult(isSucc, mError);

		}
	}

	private void dismissProgressDlg() {

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Neither check returns. The submit below still runs, and isSucc is then decided by the
		// reply or by the catch.
		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
			isSucc = false;
		}
		if (nameValuePairs == null) {
			isSucc = false;
		}
		try {
			String returnInfo = OtherCarDataMgr.submitToPrice(mContext,
					nameValuePairs);
			System.out.println("returnInfo=======" + returnInfo);
			// Fails when the reply is exactly "timeout" or has an errorCode other than "0". For
			// example, {"errorCode":"0"} or a reply with no errorCode succeeds. A non-JSON reply
			// or a null reply throws and is caught as failure.
			if (returnInfo.equals("timeout")
					|| (new JSONObject(returnInfo).has("errorCode") && !new JSONObject(
							returnInfo).optString("errorCode").equals("0"))) {
				if (new JSONObject(returnInfo).has("errorMessge")) {
					mError = new JSONObject(returnInfo)
							.optString("errorMessge");
				}
				isSucc = false;
				// Returns null, but onPostExecute reports the isSucc field rather than its
				// argument, so the listener still sees false.
				return null;
			} else {
				isSucc = true;
			}
		} catch (Exception e) {
			isSucc = false;
		}
		return isSucc;
	}

	public interface SubmitToPriceResultListener {
		public void showResult(boolean succ, String err);
		public void onPostExecute();

	}

}
