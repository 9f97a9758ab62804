/*
 * Fetches one page of a department's brokers in the background and reports them to a listener.
 * doInBackground turns the numeric dept_id, sort order, certification flag, page and size into
 * text parameters and calls getNetData, which stores the CarDataMgr result in datas or the
 * exception message in errorMsg. onPostExecute hands flag, message and list to IResultListener
 * unless onCancel set the interrupt flag first.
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

public class DeptBrokerListTask extends AsyncTask<Void, Void, Boolean> {
	protected Context context = null;
	protected ArrayList<KeyValuePairs> requestParams = null; // 请求参数
	private int page = 1; // 页码
	private int mLimit = 15; // 每页显示的标签数量
	private int dept_id = 0;
	protected ArrayList<Broker> datas = new ArrayList<Broker>(); // 返回的结果
	private IResultListener mListener = null; // 事件接口
	protected String errorMsg = ""; // 错误信息

	private boolean mIsInterrupt = false; // 是否中断请求数据
	/**
	 * 1 while getDeptBrokerList is running, 2 after it returns; it stays 1 if the call throws.
	 */
	public int thread_state = 0;
	private String sort;
	private int certifie;

	public DeptBrokerListTask(Context context, int dept_id, String sort,int certifie, int page,
			int limit, IResultListener listener) {
		this.context = context;
		this.dept_id = dept_id;
		this.page = page;
		mLimit = limit;
		mListener = listener;
		this.sort = sort;
		this.certifie = certifie;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean b = false;
		// Without a connection the request is skipped, errorMsg holds the network-error text and
		// datas keeps its initial empty list.
		if (!Utils.CheckNetworkConnection(context)) {
			errorMsg = context.getString(R.string.networkerror);
		} else {
			StringHashMap param = new StringHashMap();
			// The int dept_id and certification flag are sent as text, e.g. dept_id 12 and
			// certifie 1 become "12" and "1".
			param.put("dept_id", dept_id + "");
			// sort is put as given; the constructor does not check it.
			param.put("order", sort);
			param.put("is_certified", certifie+"");
			param.put("page", page + "");
			param.put("size", mLimit + "");
			b = getNetData(param);
		}
		return b;
	}

	protected boolean getNetData(StringHashMap params) {
		boolean rst = true;
		try {
			thread_state = 1;
			// A successful call replaces datas wholesale, so the listener only ever sees the page
			// just requested.
			datas = CarDataMgr.getInstance().getDeptBrokerList(params);
			thread_state = 2;
		} catch (Car273Exception e) {
			e.printStackTrace();
			errorMsg = e.getMessage();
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
		// Set by onCancel before cancel(true), so no result reaches a caller that has already
		// given up on this task.
		if (!mIsInterrupt) {
			if (mListener != null) {
				mListener.onResult(result, errorMsg, datas);
			}
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public interface IResultListener {
		void onResult(boolean result, String errorMsg, ArrayList<Broker> datas);
	}
}
