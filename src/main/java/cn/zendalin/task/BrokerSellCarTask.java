/*
 * Submits a sell-car request for a broker, carrying the user's note, mobile, is_buy flag, brand,
 * series and a code, while a cancelable progress dialog is shown. The constructor builds the form
 * pairs, and doInBackground posts them through OtherCarDataMgr and turns the reply into isSucc and
 * mError. onPostExecute then dismisses the dialog and calls showResult, unless a cancel path has
 * set mInterrupt.
 */
package cn.zendalin.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.manager.OtherCarDataMgr;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BrokerSellCarTask extends AsyncTask<Void, Void, Boolean> {
	private Context mContext = null;
	private ArrayList<NameValuePair> nameValuePairs = null;
	private SubmitBrokerSellCarListener listener = null;
	public boolean isSucc = false;
	public String mError = "";
	private ProgressDialog mProgressDlg = null;
	private boolean mInterrupt = false;

	public BrokerSellCarTask(Context context, String user_id, String username,
			String content, String mobile, String is_buy, String brand_id,
			String series_id, String code, SubmitBrokerSellCarListener listener) {
		mContext = context;

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		nameValuePairs.add(new BasicNameValuePair("username", username));
		// The content argument is sent under the name "note".
		nameValuePairs.add(new BasicNameValuePair("note", content));
		nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
		nameValuePairs.add(new BasicNameValuePair("is_buy", is_buy));
		nameValuePairs.add(new BasicNameValuePair("series_id", series_id));
		nameValuePairs.add(new BasicNameValuePair("brand_id", brand_id));
		nameValuePairs.add(new BasicNameValuePair("code", code));
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		String message = mContext.getString(R.string.toprice_committing);
		mProgressDlg = ProgressDialog.show(mContext, null, message);
		mProgressDlg.setCancelable(true);
		mProgressDlg.setCanceledOnTouchOutside(false);
		mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mInterrupt = true;
				// Cancelling the dialog, for example with Back, marks the task interrupted and
				// cancels it, so showResult is not called.
				cancel(true);
			}
		});
		// Calls the listener's onPostExecute hook before the background work starts, so listener
		// must be non-null here.
		this.listener.onPostExecute();
	}

	public void onCancel() {
		mInterrupt = true;
		cancel(true);
		dismissProgressDlg();
	}

	@Override
	protected void onCancelled() {
		mInterrupt = true;
		dismissProgressDlg();
		super.onCancelled();
	}

	@Override
	protected void onCancelled(Boolean result) {
		mInterrupt = true;
		dismissProgressDlg();
		// The superclass version calls onCancelled(), so both overrides run and dismissProgressDlg
		// is reached twice.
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
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
		}

		return;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
			isSucc = false;
		}

		if (nameValuePairs == null) {
			isSucc = false;
		}

		try {
			String returnInfo = OtherCarDataMgr.submitBrokerSellCarEvaluate(
					mContext, nameValuePairs);
			System.out.println("returnInfo=======" + returnInfo);
			System.out.println("nameValuePairs=======" + nameValuePairs);
			// The submission fails when the reply is exactly "timeout" or carries an errorCode
			// other than "0"; for example, {"errorCode":"2","errorMessge":"x"} sets mError to "x".
			// A reply with errorCode "0", or with no errorCode, counts as success.
			if (returnInfo.equals("timeout")
					|| (new JSONObject(returnInfo).has("errorCode") && !new JSONObject(
							returnInfo).optString("errorCode").equals("0"))) {
				if (new JSONObject(returnInfo).has("errorMessge")) {
					mError = new JSONObject(returnInfo).optString("errorMessge");
				}
				isSucc = false;
				// Returns null rather than false; onPostExecute reads the isSucc field, so the
				// null is never unboxed.
				return null;
			} else {
				isSucc = true;
			}
		} catch (Exception e) {
			// Non-JSON replies end here, including "timeout", whose parse at the errorMessge check
			// throws; mError then keeps its earlier value, and a null reply lands here too.
			isSucc = false;
		}

		return isSucc;
	}

	public interface SubmitBrokerSellCarListener {
		public void showResult(boolean succ, String msg);
		public void onPostExecute();
	}
}
