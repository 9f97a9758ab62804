/*
 * Loads one page of a department's bargain cars off the UI thread and hands the result to a
 * listener. doInBackground checks the connection, builds dept_id/page/size parameters and calls
 * getNetData, which fills datas through CarDataMgr or records the failure text in errorMsg.
 * onPostExecute then passes the flag, errorMsg and datas to IResultListener unless onCancel ran
 * first.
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

public class DeptBargainListTask extends AsyncTask<Void, Void, Boolean> {
	protected Context context = null;
	protected ArrayList<KeyValuePairs> requestParams = null; // 请求参数
	private int page = 1; // 页码
	private int mLimit = 15; // 每页显示的标签数量
	protected ArrayList<BargainCar> datas = new ArrayList<BargainCar>(); // 返回的结果
	private IResultListener mListener = null; // 事件接口
	protected String errorMsg = ""; // 错误信息
	private boolean mIsInterrupt = false; // 是否中断请求数据
	/**
	 * Set to 1 just before getDeptBargainList runs and to 2 once it returns, so an exception
	 * leaves it at 1.
	 */
	public int thread_state = 0;
	private String dept_id;

	public DeptBargainListTask(Context context, String dept_id, int page, int limit,
			IResultListener listener) {
		this.context = context;
		this.page = page;
		mLimit = limit;
		mListener = listener;
		this.dept_id = dept_id;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean b = false;
		// Without a connection no request is made: the result is false and datas stays the empty
		// list it was created with.
		if (!Utils.CheckNetworkConnection(context)) {
			errorMsg = context.getString(R.string.networkerror);
		} else {
			StringHashMap param = new StringHashMap();
			param.put("dept_id", dept_id);
			// Page and size go out as decimal text, e.g. page 2 with limit 15 sends "2" and "15".
			param.put("page",page+"");
			param.put("size", mLimit+"");
			b = getNetData(param);
		}
		return b;
	}

	protected boolean getNetData(StringHashMap params) {
		boolean rst = true;
		try {
			thread_state = 1;
			// This replaces the list object rather than adding to it, so each task carries exactly
			// one page.
			datas = CarDataMgr.getInstance().getDeptBargainList(params);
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
		// onCancel sets this flag before cancel(true), so a caller that abandoned the task gets no
		// callback.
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
		void onResult(boolean result, String errorMsg, ArrayList<BargainCar> datas);
	}
}
