/*
 * Fetches a user's profile off the UI thread and reports the outcome once to a listener,
 * optionally behind a cancelable progress dialog. onPreExecute shows the dialog when isShowDialog
 * is true and notifies the listener. doInBackground checks connectivity and the input user, calls
 * the user-info request, and records isSucc, error and errorCode in fields. onPostExecute
 * dismisses the dialog and passes those fields and the returned user to showResult. Every cancel
 * path sets mInterrupt, and that flag is what suppresses the final callback.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.User;
import cn.zendalin.request.api.GetUserInfoRequest;
import cn.zendalin.util.Utils;

public class GetUserInfoTask extends AsyncTask<Void, Void, Boolean> {
	public static interface GetUserInfoResultListener {
		public void onPreExecute();

		public void showResult(boolean isSucc, String error, int errorCode,
				User u);
	}

	/**
	 * Stays empty on failures that set no message, such as a null result, an empty passport or a
	 * generic exception.
	 */
	private String error = "";
	private int errorCode = 0;
	private boolean isSucc = false;

	private Context context;
	private GetUserInfoResultListener listener;
	private boolean mInterrupt = false;

	private User user;
	private User returnUser;
	private boolean isShowDialog = false;

	private ProgressDialog mProgressDlg = null;

	public GetUserInfoTask(Context context,User user,boolean isShowDialog,GetUserInfoResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.user = user;
		this.isShowDialog=isShowDialog;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		if (!Utils.CheckNetworkConnection(context)) {
			error = context.getResources().getString(R.string.networkerror);
			isSucc = false;
			return isSucc;
		}

		// A null user fails before any request is made; isSucc keeps its initial false.
		if(user==null){
			error = context.getResources().getString(R.string.user_info_error);
			return false;
		}
		
		try {
			returnUser = new GetUserInfoRequest().getUserInfo(user);
			// Success needs a non-null user with a non-empty passport; a user returned with an
			// empty passport is a failure with no error text, yet it is still handed to
			// showResult.
			if (returnUser==null){
				isSucc=false;
			}else if (!TextUtils.isEmpty(returnUser.getPassport()))
				isSucc = true;
			else {
				isSucc = false;
			}
		} catch (Car273Exception e) {
			e.printStackTrace();
			error = e.getMessage();
			errorCode = e.getErrorCode();
			isSucc = false;
		} catch (Exception e) {
			e.printStackTrace();
			isSucc = false;
		}
		return isSucc;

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
		// When Utils.hasHoneycomb() is true the result-taking super method is called, otherwise
		// the no-argument one.
		if (Utils.hasHoneycomb()) {
			super.onCancelled(result);
		} else {
			super.onCancelled();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {

		dismissProgressDlg();

		if (!mInterrupt && listener != null) {
			listener.showResult(isSucc, error,errorCode, returnUser);
		}
	}

	@Override
	protected void onPreExecute() {
		if(isShowDialog){
			String message = context.getString(R.string.passwd_setting);
			mProgressDlg = ProgressDialog.show(context, null, message);
			mProgressDlg.setCancelable(true);
			mProgressDlg.setCanceledOnTouchOutside(false);
			mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
				@Override
				public void onCancel(DialogInterface dialog) {
	
					// Cancelling the dialog before any user has come back also broadcasts an
					// "action_onDestory" intent; once returnUser is set, only the task is
					// cancelled.
					if (returnUser == null) {
						Intent intent = new Intent("action_onDestory");
						context.sendBroadcast(intent);
					}
	
					mInterrupt = true;
					cancel(true);
				}
			});
		}
		// listener must be non-null, since it is called here without the null check that
		// onPostExecute makes.
		listener.onPreExecute();
	}

	/**
	 * mProgressDlg stays null when isShowDialog is false, so dismissal is skipped in that case.
	 */
	private void dismissProgressDlg() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
		}
	}
}
