/*
 * Logs a user in, either from a User object or from a phone number and SMS code, then refreshes
 * the result with a user-info request while a cancelable progress dialog is shown. The constructor
 * chosen selects the mode: the User constructor leaves telephone and msgCode empty, and the phone
 * constructors leave user null. doInBackground sets isSucc from the login's passport and then
 * fetches profile data. onPostExecute dismisses the dialog and passes isSucc, error and returnUser
 * to the listener unless a cancel path set mInterrupt.
 */
package cn.zendalin.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.User;
import cn.zendalin.request.api.GetUserInfoRequest;
import cn.zendalin.request.api.LoginRequest;
import cn.zendalin.util.Utils;

public class LoginTask extends AsyncTask<Void, Void, Boolean> {

	public static interface LoginResultListener {
		public void onPreExecute();

		public void showResult(boolean isSucc, String error, User u);
	}

	private String error = "";
	private boolean isSucc = false;
	private String telephone = "";
	private String msgCode = "";
	private Context context;
	private LoginResultListener listener;
	private boolean mInterrupt = false;

	private User user;
	private User returnUser;

	private ProgressDialog mProgressDlg = null;
	/**
	 * Optional dialog text; when it is null or empty, onPreExecute falls back to the login_ing
	 * string.
	 */
	String message;

	public LoginTask(Context context, User user, LoginResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.user = user;
		// Starting with an empty User means the listener receives a non-null user even when the
		// network check fails early.
		returnUser = new User();
	}

	public LoginTask(Context context, String telephone, String msgCode,
			LoginResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.telephone = telephone;
		this.msgCode = msgCode;
		returnUser = new User();
	}

	public LoginTask(Context context, String telephone, String msgCode,
			LoginResultListener listener, String message) {
		this.context = context;
		this.listener = listener;
		this.telephone = telephone;
		this.msgCode = msgCode;
		returnUser = new User();
		this.message = message;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		if (!Utils.CheckNetworkConnection(context)) {
			error = context.getResources().getString(R.string.networkerror);
			isSucc = false;
			return isSucc;
		}

		try {
			// A null user selects the phone-and-code login.
			if (user == null) {
				returnUser = new LoginRequest().login(telephone, msgCode);
			} else {
				returnUser = new LoginRequest().login(user);
			}
			// isSucc is set here; the later steps can only clear it and never set it true.
			if (!TextUtils.isEmpty(returnUser.getPassport()))
				isSucc = true;
			else {
				isSucc = false;
			}
		} catch (Car273Exception e) {
			e.printStackTrace();
			error = e.getMessage();
			isSucc = false;
			return isSucc;
		} catch (Exception e) {
			e.printStackTrace();
			isSucc = false;
			return isSucc;
		}

		// Runs even when the login gave no passport. A Car273Exception here is only logged, so
		// returnUser and isSucc keep their login values; any other exception fails the whole task.
		try {
			returnUser = new GetUserInfoRequest().getUserInfo(returnUser);
		} catch (Car273Exception e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			isSucc = false;
			return isSucc;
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

	@Override
	protected void onCancelled(Boolean result) {
		mInterrupt = true;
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
			listener.showResult(isSucc, error, returnUser);
		}
	}

	@Override
	protected void onPreExecute() {
		if (message == null || TextUtils.isEmpty(message)) {
			message = context.getString(R.string.login_ing);
		}
		mProgressDlg = ProgressDialog.show(context, null, message);
		mProgressDlg.setCancelable(true);
		mProgressDlg.setCanceledOnTouchOutside(false);
		mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mInterrupt = true;
				cancel(true);
			}
		});

		// listener must be non-null, since it is called here without a check.
		listener.onPreExecute();
	}

	private void dismissProgressDlg() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
		}
	}
}
