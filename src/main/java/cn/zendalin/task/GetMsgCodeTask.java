/*
 * Requests a verification code for a telephone number and type off the UI thread, then reports to
 * a ResultListener. doInBackground checks connectivity, calls GetMsgCodeRequest and keeps the
 * success flag and any error text in fields. onPostExecute hands those fields to the listener
 * unless onCancel or a cancellation callback has set mInterrupt.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.request.api.GetMsgCodeRequest;
import cn.zendalin.util.Utils;

import java.util.HashMap;

/**
 * 获取验证码的异步任务类
 */
public class GetMsgCodeTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private String error = "";
	private boolean isSucc = false;
	private String telephone = "";
	private String type = "";
	private ResultListener listener;
	/**
	 * Set by onCancel and by both onCancelled callbacks; onPostExecute reads it to suppress the
	 * listener call.
	 */
	private boolean mInterrupt = false;

	public GetMsgCodeTask(Context context, String telephone,
			String type, ResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.telephone = telephone;
		this.type = type;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!Utils.CheckNetworkConnection(context)) {
			error = context.getResources().getString(R.string.networkerror);
			return isSucc = false;
		} else {
			try {
				HashMap<String, Object> map = new GetMsgCodeRequest()
						.getMsgCode(telephone, type);
				// If the FLAG entry is missing, the unboxing throws. The generic catch below then
				// turns that into false with error still empty.
				isSucc = (Boolean) map.get(GetMsgCodeRequest.FLAG);
			} catch (Car273Exception e) {
				e.printStackTrace();
				error = e.getMessage();
				return isSucc = false;
			} catch (Exception e) {
				e.printStackTrace();
				return isSucc = false;
			}

		}
		return isSucc;
	}

	public void onCancel() {
		this.mInterrupt = true;
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		this.mInterrupt = true;
		super.onCancelled();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCancelled(Boolean result) {
		this.mInterrupt = true;
		if (Utils.hasHoneycomb()) {
			super.onCancelled(result);
		} else {
			super.onCancelled();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!mInterrupt && listener != null) {
			listener.showResult(isSucc, error);
		}
	}

	@Override
	protected void onPreExecute() {
		// The listener must be non-null here; unlike onPostExecute, this call makes no null check.
		listener.onPreExecute();
	}

	public interface ResultListener {
		void showResult(boolean succ, String msg);
		void onPreExecute();
	}
}
