/*
 * Submits user feedback text and contact details in the background while a cancelable progress
 * dialog is shown. onPreExecute opens the dialog, doInBackground calls FeedbackRequest.feedback
 * and records a message on failure, and onPostExecute closes the dialog and reports to the
 * listener. Every cancel route (the dialog's back key, onCancel, both onCancelled callbacks) sets
 * mInterrupt so the listener is not called for a cancelled send.
 */
package cn.zendalin.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.request.api.FeedbackRequest;
import cn.zendalin.util.Utils;

public class FeedbackTask extends AsyncTask<Void, Void, Boolean> {
	public interface IResultListener {
		void onResult(boolean success, final String error);
	}

	/**
	 * Holds the network-error text, the exception message, or the generic send-failed text, and
	 * stays empty on success.
	 */
	private String mError = "";
	private Context mContext = null;
	private boolean mInterrupt = false;
	private ProgressDialog mProgressDlg = null;
	private String mContent = "";// 反馈内容
	private String mContract = "";// 联系方式
	private IResultListener mResultListener = null;

	public FeedbackTask(Context context, final String content,
			final String contract, IResultListener l) {
		mContext = context;
		mContent = content;
		mContract = contract;
		mResultListener = l;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean b = false;
		// Without a connection the request is skipped and the result is false with the
		// network-error text.
		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
		} else {
			try {
				b = FeedbackRequest.feedback(mContext, mContent, mContract);
			} catch (Exception e) {
				// A Car273Exception carries a message meant for display, while any other exception
				// gets the generic send-failed text.
				if (e instanceof Car273Exception) {
					mError = e.getMessage();
				} else {
					mError = mContext.getString(R.string.feedback_send_failed);
				}
			}
		}
		return b;
	}

	public void onCancel() {
		mInterrupt = true;
		cancel(true);
		// The dialog is closed here too, because AsyncTask does not call onPostExecute for a
		// cancelled task.
		dismissProgressDlg();
	}

	protected void onCancelled() {
		mInterrupt = true;
		dismissProgressDlg();
		super.onCancelled();
	}

	@Override
	protected void onCancelled(Boolean result) {
		mInterrupt = true;
		dismissProgressDlg();
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The dialog closes before the interrupt check, so it goes away whether or not the
		// listener is called.
		dismissProgressDlg();
		if (!mInterrupt) {
			if (mResultListener != null) {
				mResultListener.onResult(result, mError);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		String message = mContext.getString(R.string.feedback_send_waiting);
		mProgressDlg = ProgressDialog.show(mContext, null, message);
		// Back-key cancel is allowed but outside taps are not, so only a deliberate cancel stops
		// the send.
		mProgressDlg.setCancelable(true);
		mProgressDlg.setCanceledOnTouchOutside(false);
		mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The flag is set before cancel(true) so a result that still arrives is not passed
				// to the listener.
				mInterrupt = true;
				FeedbackTask.this.cancel(true);
			}
		});
	}

	private void dismissProgressDlg() {
		// Null until onPreExecute has shown the dialog, so calling this earlier does nothing.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
		}
	}
}
