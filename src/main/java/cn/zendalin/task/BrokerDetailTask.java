/*
 * Loads one broker's details by user_id and username on the AsyncTask worker thread and delivers a
 * Broker, plus any error code and message, to IResultListener on the main thread. On failure,
 * doSearch copies both the message and the code from the thrown Car273Exception. onPostExecute
 * records an analytics event on success before notifying the listener.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.Broker;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;

public class BrokerDetailTask extends AsyncTask<Void, Void, Boolean> {

	protected Context context = null;

	/**
	 * Has a non-null default, so a failed request still hands the listener an empty Broker.
	 */
	protected Broker results = new Broker();

	private IResultListener mListener = null;

	protected String errorMsg = "";

	/**
	 * -1 means no server error code; it also stays -1 when the network check fails, because that
	 * check only sets errorMsg.
	 */
	protected int errorCode = -1;

	private boolean mIsInterrupt = false;

	public int thread_state = 0;
	
	private String username;
	private String user_id;

	public BrokerDetailTask(Context context,String user_id,String username, IResultListener listener) {
		this.user_id = user_id;
		this.context = context;
		this.username = username;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!Utils.CheckNetworkConnection(context)) {
			errorMsg = context.getString(R.string.networkerror);
			return false;
		} else {
			StringHashMap param = new StringHashMap();
			param.put("username", "" + username);
			param.put("user_id","" + user_id);
			Log.out("接口" + param);
			return doSearch(param);
		}
	}

	protected boolean doSearch(StringHashMap params) {
		try {
			thread_state = 1;
			results = CarDataMgr.getInstance().getBrokerDetail(params);
			thread_state = 2;
		} catch (Car273Exception e) {
			e.printStackTrace();
			errorMsg = e.getMessage();
			errorCode = e.getErrorCode();
			return false;
		}

		return true;
	}

	public void onCancel() {
		mIsInterrupt = true;
		cancel(true);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// 请求成功时统计
		if (result) {
			// Runs before the mIsInterrupt check, so the event is recorded even when the listener
			// is then skipped.
			Analysis.onEvent(context, "request_result_list");
		}

		if (!mIsInterrupt && mListener != null) {
			mListener.onResult(result, errorCode, errorMsg, results);
		}
	}

	public interface IResultListener {
		public void onResult(boolean bSuc, int errorCode, String errorMsg, Broker results);
	}
}
