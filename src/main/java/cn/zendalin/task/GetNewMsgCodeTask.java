/*
 * Mirrors GetMsgCodeTask but is backed by GetNewMsgCodeRequest. The background step checks the
 * network, asks the request for a map and reads its FLAG entry. The UI-thread step then passes
 * isSucc and error to this class's own ResultListener. Every cancellation path sets mInterrupt, so
 * no result is delivered after a cancel.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.request.api.GetNewMsgCodeRequest;
import cn.zendalin.util.Utils;

import java.util.HashMap;

/**
 * 获取验证码的异步任务类（新接口）
 */
public class GetNewMsgCodeTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private String error = "";
	private boolean isSucc = false;
	private String telephone = "";
	private String type = "";
	private ResultListener listener;
	private boolean mInterrupt = false;

	public GetNewMsgCodeTask(Context context, String telephone,
			String type, ResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.telephone = telephone;
		this.type = type;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Without a connection no request is made, and the localized network-error string becomes
		// the message.
		if (!Utils.CheckNetworkConnection(context)) {
			error = context.getResources().getString(R.string.networkerror);
			return isSucc = false;
		} else {
			try {
				HashMap<String, Object> map = new GetNewMsgCodeRequest()
						.getMsgCode(telephone, type);
				isSucc = (Boolean) map.get(GetNewMsgCodeRequest.FLAG);
			} catch (Car273Exception e) {
				e.printStackTrace();
				error = e.getMessage();
				return isSucc = false;
			} catch (Exception e) {
				// Only Car273Exception supplies a message. Any other failure reports false with
				// error still empty, for example a null FLAG value being unboxed.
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
		// Passes isSucc rather than result; both hold the same value once doInBackground has
		// returned.
		if (!mInterrupt && listener != null) {
			listener.showResult(isSucc, error);
		}
	}

	@Override
	protected void onPreExecute() {
		listener.onPreExecute();
	}

	public interface ResultListener {
		void showResult(boolean succ, String msg);
		void onPreExecute();
	}
}
