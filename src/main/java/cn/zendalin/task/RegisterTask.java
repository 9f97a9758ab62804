/*
 * Registers a user with phone, password and SMS verification code behind a cancelable progress
 * dialog, and reports the created account to a RegisterResultListener. doInBackground checks
 * connectivity, calls RegisterRequest.register and marks success only when the returned user
 * carries a non-empty passport. onPostExecute dismisses the dialog and forwards isSucc, error and
 * returnUser unless a cancel path set mInterrupt.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.User;
import cn.zendalin.request.api.RegisterRequest;
import cn.zendalin.util.Utils;

public class RegisterTask extends AsyncTask<Void, Void, Boolean> {
	public static interface RegisterResultListener {
		public void onPreExecute();

		public void showResult(boolean isSucc, String error, User u);
	}

	private String error = "";
	private boolean isSucc = false;

	private Context context;
	private RegisterResultListener listener;
	private boolean mInterrupt = false;

	private User user;
	private User returnUser;
	private String msgCode = ""; // 验证码

	private ProgressDialog mProgressDlg = null;

	public RegisterTask(Context context, User user, String msgCode,
			RegisterResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.user = user;
		this.msgCode = msgCode;
		// Starting with an empty User keeps the listener's user argument non-null when the network
		// check fails.
		returnUser = new User();
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		if (!Utils.CheckNetworkConnection(context)) {
			error = context.getResources().getString(R.string.networkerror);
			isSucc = false;
			return isSucc;
		}

		// user must be non-null; its phone and password are read inside the try, so a null user
		// reports failure with empty error text.
		try {
			// 注册
			returnUser = new RegisterRequest().register(
					user.getUserPhone(), user.getPassword(), msgCode);

			// An empty passport is a failure with no error text, though the returned user is still
			// forwarded.
			if (!TextUtils.isEmpty(returnUser.getPassport())) {
				isSucc = true;
			} else {
				isSucc = false;
			}
		} catch (Car273Exception e) {
			e.printStackTrace();
			error = e.getMessage();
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
			listener.showResult(isSucc, error, returnUser);
		}
	}

	@Override
	protected void onPreExecute() {
		String message = context.getString(R.string.register_ing);
		mProgressDlg = ProgressDialog.show(context, null, message);
		mProgressDlg.setCancelable(true);
		mProgressDlg.setCanceledOnTouchOutside(false);
		mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling a dialog also dismisses it, so this listener only needs to flag the
				// interrupt and cancel the task.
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
