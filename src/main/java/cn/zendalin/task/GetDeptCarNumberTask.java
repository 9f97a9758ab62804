/*
 * Requests one store's remaining vehicle count from the server and parses the reply into a
 * Department for a listener. doInBackground checks the id and the network, then calls DeptRequest
 * and DepartmentParser, and it records an error string on each failure. onPostExecute passes on
 * the Boolean result, the error and the department unless onCancel set mInterrupt. No progress
 * dialog is shown.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.Department;
import cn.zendalin.parser.json.DepartmentParser;
import cn.zendalin.request.api.DeptRequest;
import cn.zendalin.util.Utils;

import org.json.JSONObject;

/**
 * 功能：获取门店剩余车辆
 */
public class GetDeptCarNumberTask extends AsyncTask<Void, Void, Boolean> {

	 /**
     * 出错信息说明
     */
    private String mError = "";
	/**
	 * 上下文
	 */
	private Context mContext = null;
	/**
	 * 门店id
	 */
	private long mDeptId = 0l;
	/**
	 * 门店
	 */
	private Department mDept = null;

	/**
	 * 结果回调监听器
	 */
	private IResultListener mResultListener = null;

	/**
	 * 回调接口类 功能：结果回调监听器
	 */
	public interface IResultListener {
		public void onResult(boolean isSucc, String error, Department dept);
	}

	/**
	 * 功能：获取门店剩余车辆数
	 */
	public GetDeptCarNumberTask(Context context, long deptId,IResultListener l) {
		this.mContext = context;
		this.mDeptId = deptId;
		this.mResultListener = l;
	}

	private boolean mInterrupt = false;

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean b = false;
		// Ids below 1 are rejected before the network check, e.g. 0 returns false with the dept-id
		// error.
		if (this.mDeptId < 1) {
			this.mError = this.mContext.getString(R.string.dept_id_error);
			return b;
		}
		

		if (!Utils.CheckNetworkConnection(this.mContext)) {
			this.mError = this.mContext.getString(R.string.networkerror);
			return b;
		}
		
		try {
			String data = DeptRequest.getDeptCarNumber(mDeptId);
			System.out.println("GetDeptCarNumberTask-->门店信息:"+data);
			DepartmentParser parser = new DepartmentParser(mContext);
			
			// 解析
			this.mDept = parser.parse(new JSONObject(data));

		} catch (Exception e) {
			// A Car273Exception keeps its own message; any other failure, such as malformed JSON,
			// maps to the generic store-info error.
			if (e instanceof Car273Exception) {
				this.mError = e.getMessage();
			} else {
				this.mError = mContext.getString(R.string.get_dept_info_fail);
			}
			return b;
		}
		b = true;
		return b;
	}

	public void onCancel() {
        mInterrupt = true;
        this.cancel(true);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // mDept stays null on every failure path, so a listener must check isSucc before using it.
        if (!mInterrupt && mResultListener != null) {
        	mResultListener.onResult(result, this.mError, this.mDept);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
