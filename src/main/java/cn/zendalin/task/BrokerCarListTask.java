/*
 * Fetches one page of a broker's car listings, filtered by keyword and ordered by sort, on the
 * AsyncTask worker thread and reports it through IResultListener on the main thread. The path runs
 * through a connectivity check, the request map, getNetData calling CarDataMgr, and then
 * onPostExecute. onPostExecute delivers the success flag, errorMsg and datas unless onCancel set
 * mIsInterrupt.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

public class BrokerCarListTask extends AsyncTask<Void, Void, Boolean> {

	protected Context context = null;

	protected ArrayList<KeyValuePairs> requestParams = null;

	private int page = 1;

	private int mLimit = 15;

	protected CarDataResultList<CarIntroEntity> datas = new CarDataResultList<CarIntroEntity>();

	private IResultListener mListener = null;

	protected String errorMsg = "";

	private boolean mIsInterrupt = false;

	public int thread_state = 0;
	
	/**
	 * Starts as "", but the constructor always overwrites it with key.
	 */
	private String keyword = "";
	private String sort;
	private String username;
	private String user_id;

	public BrokerCarListTask(Context context,String user_id,String username,String key,String sort,int page, int limit, IResultListener listener) {
		this.username = username;
		this.user_id = user_id;
		this.context = context;
		this.page = page;
		mLimit = limit;
		mListener = listener;
		this.sort = sort;
		keyword = key;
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
			param.put("user_id", user_id);
			param.put("username", username);
			// keyword and sort are stored as given, while page and size are turned into text by
			// concatenation with "".
			param.put("kw", keyword);
			param.put("order", sort);
			param.put("page", "" + page);
			param.put("size", "" + mLimit);
			return getNetData(param);
		}
	}

	protected boolean getNetData(StringHashMap params) {
		try {
			thread_state = 1;
			datas = CarDataMgr.getInstance().getBrokerCarList(params);
			thread_state = 2;
		} catch (Car273Exception e) {
			e.printStackTrace();
			// datas keeps the empty CarDataResultList made at construction, and thread_state stays
			// at 1.
			errorMsg = e.getMessage();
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
		// mIsInterrupt is set only by onCancel, so the listener is skipped only after that call.
		if (!mIsInterrupt && mListener != null) {
			mListener.onResult(result, errorMsg, datas);
		}
	}

	public interface IResultListener {
		public void onResult(boolean bSuc, String errorMsg, CarDataResultList<CarIntroEntity> results);
	}
}
