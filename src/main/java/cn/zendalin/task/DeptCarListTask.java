/*
 * Requests one page of a department's cars in the background and delivers a CarDataResultList to a
 * listener. doInBackground checks the connection, sends dept_id, order, page and size to
 * getNetData, and getNetData stores CarDataMgr's result in datas or the exception message in
 * errorMsg. onPostExecute passes the boolean outcome, errorMsg and datas to IResultListener unless
 * onCancel has already marked the task as interrupted.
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

public class DeptCarListTask extends AsyncTask<Void, Void, Boolean> {
	protected Context context = null;
	protected ArrayList<KeyValuePairs> requestParams = null; // 请求参数
	private int page = 1; // 页码
	private int mLimit = 15; // 每页显示的标签数量
	protected CarDataResultList<CarIntroEntity> datas = new CarDataResultList<CarIntroEntity>(); // 返回的结果
	private IResultListener mListener = null; // 事件接口
	protected String errorMsg = ""; // 错误信息

	private boolean mIsInterrupt = false; // 是否中断请求数据
	/**
	 * 1 while getDeptCarList runs and 2 after it returns, so a thrown exception leaves it at 1.
	 */
	public int thread_state = 0;
	private String dept_id;
	private String sort;

	public DeptCarListTask(Context context, String dept_id,String sort, int page,
			int limit, IResultListener listener) {
		this.dept_id = dept_id;
		this.context = context;
		this.page = page;
		mLimit = limit;
		mListener = listener;
		this.sort = sort;
		
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean b = false;
		// No request without a connection: the task reports false with the network-error text and
		// the empty datas created at construction.
		if (!Utils.CheckNetworkConnection(context)) {
			errorMsg = context.getString(R.string.networkerror);
		} else {
			StringHashMap param = new StringHashMap();
			param.put("dept_id", dept_id);
			param.put("order", sort);
			// Page and limit are sent as text, e.g. page 3 and limit 15 become "3" and "15".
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
			// datas is replaced, not appended to, so paging across several pages is left to the
			// listener.
			datas = CarDataMgr.getInstance().getDeptCarList(params);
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
		// onCancel sets this flag before cancel(true), so a cancelled request never reaches the
		// listener.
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
		void onResult(boolean result, String errorMsg,CarDataResultList<CarIntroEntity> datas);
	}
}
