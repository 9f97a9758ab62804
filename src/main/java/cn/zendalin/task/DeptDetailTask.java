/*
 * Queries one department's details in the background and hands them, with any error code and
 * message, to a listener. doInBackground checks the connection, sends dept_id to doSearch, and
 * doSearch stores CarDataMgr's Department in results or copies the exception's message and code.
 * onPostExecute records an analytics event on success and then calls IResultListener unless
 * onCancel ran first.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.Department;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;

/**
 * 门店详情查询类
 */
public class DeptDetailTask extends AsyncTask<Void, Void, Boolean> {
	protected Context context = null;
	protected Department results = new Department();
	protected String errorMsg = ""; // 错误信息.
	/**
	 * Stays -1 when there is no connection or the call succeeds, so only a thrown Car273Exception
	 * gives a server code.
	 */
	protected int errorCode = -1; // 错误码, 默认-1
	private IResultListener mListener = null;
	private boolean mIsInterrupt = false; // 是否中断请求数据
	public int thread_state = 0;
	private String dept_id;

	public DeptDetailTask(Context context, String dept_id, IResultListener listener) {
		this.dept_id = dept_id;
		this.context = context;
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean b = false;
		// Without a connection the listener gets false, errorCode -1 and the empty Department
		// created at construction.
		if (!Utils.CheckNetworkConnection(context)) {
			errorMsg = context.getString(R.string.networkerror);
		} else {
			StringHashMap param = new StringHashMap();
			param.put("dept_id", dept_id);
			Log.out("接口"+param);
			b = doSearch(param);
		}
		return b;
	}

	protected boolean doSearch(StringHashMap params) {
		boolean rst = true;
		try {
			thread_state = 1;
			results = CarDataMgr.getInstance().getDeptDetail(params);
			thread_state = 2;

		} catch (Car273Exception e) {
			e.printStackTrace();
			errorMsg = e.getMessage();
			// The code is kept next to the message so the listener can tell failure kinds apart
			// beyond the text.
			errorCode = e.getErrorCode();
			rst = false;
		}
		return rst;
	}

	public void onCancel() {
		mIsInterrupt = true;
		cancel(true);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			// This runs before the interrupt check, so a successful request is counted even if
			// onCancel was called.
			Analysis.onEvent(context, "request_result_list");
		}
		if (!mIsInterrupt) {
			if (mListener != null) {
				mListener.onResult(result, errorCode, errorMsg, results);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public interface IResultListener {
		void onResult(boolean result, int errorCode, String errorMsg,Department results);
	}
}
