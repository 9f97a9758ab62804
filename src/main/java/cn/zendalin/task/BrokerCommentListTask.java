/*
 * Requests one page of comments about a broker, narrowed by an int type, on the AsyncTask worker
 * thread and passes the resulting BrokerCommentResultList to IResultListener on the main thread.
 * getNetData stores the CarDataMgr result in resultList or the exception text in errorMsg.
 * onPostExecute forwards them unless onCancel was called.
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

public class BrokerCommentListTask extends AsyncTask<Void, Void, Boolean> {

	protected Context context = null;

	protected ArrayList<KeyValuePairs> requestParams = null;

	private int page = 1;

	private int mLimit = 15;

	/**
	 * Has no initial value, so it stays null when the network check fails or the fetch throws, and
	 * listeners must handle a null result.
	 */
	private BrokerCommentResultList<Comment> resultList;

	private IResultListener mListener = null;

	protected String errorMsg = "";

	private boolean mIsInterrupt = false;

	public int thread_state = 0;
	private int type;
	private String username;
	private String user_id;

	public BrokerCommentListTask(Context context,String user_id,String username,int type, int page, int limit,
			IResultListener listener) {
		this.context = context;
		this.page = page;
		mLimit = limit;
		mListener = listener;
		this.type = type;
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
			// Concatenating with "" turns every value into text, so a null user_id or username
			// goes out as the string "null".
			param.put("user_id","" + user_id);
			param.put("username", "" + username);
			param.put("type", "" + type);
			param.put("page", "" + page);
			param.put("size", "" + mLimit);
			return getNetData(param);
		}
	}

	protected boolean getNetData(StringHashMap params) {
		try {
			thread_state = 1;
			resultList = CarDataMgr.getInstance().getBrokerCommentList(params);
			// Reached only when getBrokerCommentList returns without throwing, which is what makes
			// getNetData report true.
			thread_state = 2;
		} catch (Car273Exception e) {
			e.printStackTrace();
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
			mListener.onResult(result, errorMsg, resultList);
		}
	}

	public interface IResultListener {
		public void onResult(boolean bSuc, String errorMsg,
				BrokerCommentResultList<Comment> results);
	}
}
