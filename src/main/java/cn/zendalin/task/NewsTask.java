/*
 * Fetches one page of news for a column and reports it to an IResultListener. doInBackground
 * checks connectivity and packs column_id, offset and limit as strings into a StringHashMap.
 * doSearch then asks CarDataMgr for the list. onPostExecute logs an analytics event on success and
 * calls onResult unless onCancel set mIsInterrupt.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.News;
import cn.zendalin.model.NewsList;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;

public class NewsTask extends AsyncTask<Void, Void, Boolean> {
	protected Context context = null;

	private int column_id;
	private int mOffset = 0;
	/**
	 * The single constructor always overwrites this default with its limit argument.
	 */
	private int mLimit = LIMIT_DEFAULT;

	/**
	 * Starts as an empty list, so the listener gets an empty list rather than null when the fetch
	 * fails before assignment.
	 */
	protected NewsList<News> results = new NewsList<News>();

	public static final int LIMIT_DEFAULT = 15;

	private IResultListener mListener = null;

	protected String errorMsg = "";
	/**
	 * Stays -1 for the offline failure; only a Car273Exception replaces it.
	 */
	protected int errorCode = -1;

	private boolean mIsInterrupt = false;

	/**
	 * 0 before the fetch, 1 while getNewsList runs and 2 after it returns; a Car273Exception
	 * leaves it at 1.
	 */
	public int thread_state = 0;

	public NewsTask(Context context, int column_id, int offset, int limit,
			IResultListener listener) {
		this.context = context;
		this.column_id = column_id;
		this.mOffset = offset;
		this.mLimit = limit;
		this.mListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!Utils.CheckNetworkConnection(context)) {
			errorMsg = context.getString(R.string.networkerror);
			return false;
		}
		StringHashMap param = new StringHashMap();
		param.put("column_id", column_id + "");
		param.put("offset", mOffset + "");
		param.put("limit", mLimit + "");
		Log.out("接口" + param);
		boolean ret = doSearch(param);
		return ret;
	}

	/**
	 * Protected so a subclass can replace the fetch; only Car273Exception is caught here, and
	 * other exceptions escape doInBackground.
	 */
	protected boolean doSearch(StringHashMap params) {
		boolean ret = false;
		try {
			thread_state = 1;
			results = CarDataMgr.getInstance().getNewsList(params);
			thread_state = 2;
			ret = true;
		} catch (Car273Exception e) {
			e.printStackTrace();
			errorMsg = e.getMessage();
			errorCode = e.getErrorCode();
		}
		return ret;
	}

	public void onCancel() {
		this.mIsInterrupt = true;
		cancel(true);
	}

	public interface IResultListener {
		public void onResult(boolean success, int errorCode, String errorMsg,
				NewsList<News> posts);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// result is the doInBackground return value, not a field as in the other tasks.
		if (result) {
			Analysis.onEvent(context, "request_result_list");
		}
		if (!mIsInterrupt && mListener != null) {
			mListener.onResult(result, errorCode, errorMsg, results);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
