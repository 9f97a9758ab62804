/*
 * Fetches one page of brokers for a city, filtered by certification and keyword and ordered by
 * sort, on the AsyncTask worker thread, and passes the list to IResultListener on the main thread.
 * getNetData replaces datas with the CarDataMgr result or stores the exception text in errorMsg.
 * onPostExecute forwards them unless onCancel ran.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.Broker;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

public class BrokerListTask extends AsyncTask<Void, Void, Boolean> {

	protected Context context = null;

	protected ArrayList<KeyValuePairs> requestParams = null;

	private int page = 1;

	private int mLimit = 15;

	/**
	 * Sent as "city_id"; its default of 0 is always replaced by the constructor's argument.
	 */
	private int cityId = 0;

	protected ArrayList<Broker> datas = new ArrayList<Broker>();

	private IResultListener mListener = null;

	protected String errorMsg = "";

	private boolean mIsInterrupt = false;

	public int thread_state = 0;
	
	private int certifie;
	private String key;
	private String sort;

	public BrokerListTask(Context context, int cityId, String sort, int certifie,String key, int page, int limit, IResultListener listener) {
		this.context = context;
		this.cityId = cityId;
		this.key = key;
		this.page = page;
		mLimit = limit;
		mListener = listener;
		this.sort = sort;
		this.certifie = certifie;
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
			param.put("city_id", "" + cityId);
			param.put("order", sort);
			param.put("is_certified", ""+certifie);
			// cityId, certifie, key, page and limit are concatenated with "", so cityId 10 goes
			// out as "10" and a null key as "null"; sort is put unchanged.
			param.put("kw", "" + key);
			param.put("page", "" + page);
			param.put("size", "" + mLimit);
			return getNetData(param);
		}
	}

	protected boolean getNetData(StringHashMap params) {
		try {
			thread_state = 1;
			datas = CarDataMgr.getInstance().getBrokerList(params);
			thread_state = 2;
		} catch (Car273Exception e) {
			e.printStackTrace();
			// On this path datas keeps the empty list made at construction.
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
		public void onResult(boolean bSuc, String errorMsg, ArrayList<Broker> results);
	}
}
