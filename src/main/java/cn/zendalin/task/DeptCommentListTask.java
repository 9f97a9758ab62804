/*
 * Fetches one page of a department's comments of a given type in the background and reports them
 * to a listener. doInBackground checks the connection, builds dept_id/type/page/size parameters
 * and calls getNetData, which stores CarDataMgr's result in resultList or the exception text in
 * errorMsg. onPostExecute passes both to IResultListener unless onCancel set the interrupt flag
 * first.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.BrokerCommentResultList;
import cn.zendalin.model.Comment;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

public class DeptCommentListTask extends AsyncTask<Void, Void, Boolean> {
	protected Context context = null;
	protected ArrayList<KeyValuePairs> requestParams = null; // 请求参数
	private int page = 1; // 页码
	private int mLimit = 15; // 每页显示的标签数量
	/**
	 * Has no initial value, so it is null until getDeptCommentList returns.
	 */
	private BrokerCommentResultList<Comment> resultList;
	private IResultListener mListener = null; // 事件接口
	protected String errorMsg = ""; // 错误信息

	private boolean mIsInterrupt = false; // 是否中断请求数据
	public int thread_state = 0;
	private int type;
	private String dept_id;

	public DeptCommentListTask(Context context,String dept_id, int type,int page,
			int limit, IResultListener listener) {
		this.context = context;
		this.page = page;
		mLimit = limit;
		mListener = listener;
		this.type = type;
		this.dept_id = dept_id;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean b = false;
		// Without a connection nothing is requested, and the listener receives false with a null
		// resultList.
		if (!Utils.CheckNetworkConnection(context)) {
			errorMsg = context.getString(R.string.networkerror);
		} else {
			StringHashMap param = new StringHashMap();
			param.put("dept_id", dept_id);
			// type is sent as text, e.g. type 1 becomes "1".
			param.put("type",type+"");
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
			// If this throws, resultList stays null and the listener receives null alongside the
			// error message.
			resultList = CarDataMgr.getInstance().getDeptCommentList(params);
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
		// Set by onCancel before cancel(true), so no callback is made for a task the caller
		// cancelled.
		if (!mIsInterrupt) {
			if (mListener != null) {
				mListener.onResult(result, errorMsg, resultList);
			}
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public interface IResultListener {
		void onResult(boolean result, String errorMsg, BrokerCommentResultList<Comment> resultList);
	}
}
