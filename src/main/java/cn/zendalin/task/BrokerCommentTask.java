/*
 * Submits a broker evaluation form (is_bad, content, mobile, broker identity and any number of
 * tags) while a cancelable progress dialog is shown. The constructor builds the form pairs, and
 * doInBackground posts them through OtherCarDataMgr and reads the reply into isSucc and mError.
 * onPostExecute then dismisses the dialog and calls showResult. Every cancel path sets mInterrupt
 * and dismisses the dialog.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.manager.OtherCarDataMgr;
import cn.zendalin.model.Tag;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BrokerCommentTask extends AsyncTask<Void, Void, Boolean> {
	private Context mContext = null;
	private ArrayList<NameValuePair> nameValuePairs = null;
	private SubmitBrokerEvaluateListener listener = null;
	public boolean isSucc = false;
	public String mError = "";
	private ProgressDialog mProgressDlg = null;
	private boolean mInterrupt = false;

	public BrokerCommentTask(Context context,int is_bad,String content,String mobile,String username,
			String user_id,ArrayList<Tag> tags,SubmitBrokerEvaluateListener listener) {
		mContext = context;

		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("is_bad",""+is_bad));
		nameValuePairs.add(new BasicNameValuePair("content",content));
		nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		// Each tag adds another "tag[]" pair with its id, so two tags give two entries under the
		// same name; a null tags list throws NullPointerException here.
		for(Tag tag:tags){
			nameValuePairs.add(new BasicNameValuePair("tag[]", tag.getId()));
		}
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
				cancel(true);
			}
		});
		// The listener's onPostExecute hook is called here, before the background work starts, so
		// listener must not be null at this point.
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

	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(Boolean result) {
		mInterrupt = true;
		dismissProgressDlg();
		// AsyncTask's default onCancelled(Boolean) calls onCancelled(), so both overrides run and
		// dismissProgressDlg is called twice.
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dismissProgressDlg();
		if (!mInterrupt && listener != null) {
			// Reads the isSucc and mError fields rather than result, so the null returned for an
			// error-coded reply is never unboxed.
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
			String returnInfo = OtherCarDataMgr.submitBrokerEvaluate(
					mContext, nameValuePairs);
			System.out.println("returnInfo=======" + returnInfo);
			System.out.println("nameValuePairs=======" + nameValuePairs);
			// The submission fails when the reply is exactly "timeout" or its JSON has an
			// errorCode other than "0"; a reply of {"errorCode":"0"}, or one with no errorCode,
			// counts as success. For "timeout", the JSONObject constructor at the errorMessge
			// check throws, so the catch sets isSucc to false and mError keeps its earlier value.
			if (returnInfo.equals("timeout")
					|| ((new JSONObject(returnInfo).has("errorCode") && !new JSONObject(
							returnInfo).optString("errorCode").equals("0")))) {

				if (new JSONObject(returnInfo).has("errorMessge")) {
					mError = new JSONObject(returnInfo).optString("errorMessge");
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

	public interface SubmitBrokerEvaluateListener {
		public void showResult(boolean succ, String msg);
		public void onPostExecute();
	}
}
