/*
 * Fetches the list of comment tags with an empty parameter map on the AsyncTask worker thread and
 * gives it to IResultListener on the main thread. It follows the same connectivity check,
 * getNetData and onPostExecute path as the other list tasks.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Tag;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

public class BrokerCommentTagListTask extends AsyncTask<Void, Void, Boolean> {

	protected Context context = null;
	protected ArrayList<KeyValuePairs> requestParams = null;
	/**
	 * Null until a fetch succeeds, so a failed or offline run delivers null alongside errorMsg.
	 */
	protected ArrayList<Tag>resultList;
	private IResultListener mListener = null;
	protected String errorMsg = "";
	private boolean mIsInterrupt = false;
	public int thread_state = 0;

	public BrokerCommentTagListTask(Context context,IResultListener listener) {
		this.context = context;
		mListener = listener;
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
			// The tag request takes no parameters, so the map stays empty.
			StringHashMap param = new StringHashMap();
			return getNetData(param);
		}
	}

	protected boolean getNetData(StringHashMap params) {
		try {
			thread_state = 1;
			resultList = CarDataMgr.getInstance().getBrokerCommentTagList(params);
			thread_state = 2;
		} catch (Car273Exception e) {
			e.printStackTrace();
			// The exception message becomes errorMsg, and thread_state is left at 1.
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
		// The Boolean from doInBackground is unboxed into bSuc; it is never null here because
		// every branch returns true or false.
		if (!mIsInterrupt && mListener != null) {
			mListener.onResult(result, errorMsg, resultList);
		}
	}

	public interface IResultListener {
		public void onResult(boolean bSuc, String errorMsg, ArrayList<Tag> results);
	}
}
