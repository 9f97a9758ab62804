/*
 * Loads one page of a broker's bargain cars on AsyncTask's worker thread and reports it to an
 * IResultListener on the main thread. doInBackground checks connectivity, builds the request map
 * and hands it to getNetData. getNetData fills datas or errorMsg from CarDataMgr, and
 * onPostExecute passes the outcome on unless onCancel ran first.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.BargainCar;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

public class BrokerBargainListTask extends AsyncTask<Void, Void, Boolean> {

	protected Context context = null;

	protected ArrayList<KeyValuePairs> requestParams = null;

	private int page = 1;

	private int mLimit = 15;

	protected ArrayList<BargainCar> datas = new ArrayList<BargainCar>();

	private IResultListener mListener = null;

	protected String errorMsg = "";

	private boolean mIsInterrupt = false;

	/**
	 * 0 before the fetch, 1 while CarDataMgr is called, and 2 once it returns; it stays 1 when the
	 * call throws.
	 */
	public int thread_state = 0;
	
	private String username;
	private String user_id;

	public BrokerBargainListTask(Context context,String user_id,String username,int page, int limit, IResultListener listener) {
		this.context = context;
		this.page = page;
		mLimit = limit;
		mListener = listener;
		this.username = username;
		this.user_id = user_id;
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
			// page and limit go out as text under "page" and "size"; for example, page 2 and limit
			// 15 give "2" and "15".
			param.put("page", "" + page);
			param.put("size", "" + mLimit);
			return getNetData(param);
		}
	}

	protected boolean getNetData(StringHashMap params) {
		try {
			thread_state = 1;
			datas = CarDataMgr.getInstance().getBrokerBargainList(params);
			thread_state = 2;
		} catch (Car273Exception e) {
			e.printStackTrace();
			// On this path datas keeps its previous value, which is the empty list made at
			// construction, so the listener still receives a list.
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
		if (!mIsInterrupt && mListener != null) {
			mListener.onResult(result, errorMsg, datas);
		}
	}

	public interface IResultListener {
		public void onResult(boolean bSuc, String errorMsg, ArrayList<BargainCar> results);
	}
}
