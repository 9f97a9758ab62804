/*
 * Fetches one page of car listings through CarDataMgr on a background thread and reports it to a
 * listener. Callers either give a store id with offset and limit, from which doInBackground builds
 * default query parameters, or pass a ready parameter map that is sent as given. A network check
 * runs first. Analytics are logged on success, and the listener is skipped after onCancel.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

public class GetCarListTask extends AsyncTask<Void, Void, Boolean> {

	public interface IResultListener {
		public void onResult(boolean result, String error,
				CarDataResultList<CarIntroEntity> list);
	}

	/**
	 * Page size used when no limit is given or the given limit is below 1.
	 */
	public static final int LIMIT_DEFAULT = 20;

	private String mError = "";
	private Context mContext = null;
	private StringHashMap mPostDataMap = null;
	private long mDeptId = 0;
	private int mOffset = 0;
	private int mLimit = LIMIT_DEFAULT;

	private boolean mInterrupt = false;

	private CarDataResultList<CarIntroEntity> mCarList = null;

	private IResultListener mResultListener = null;

	public GetCarListTask(Context context, long deptId, int offset, int limit,
			IResultListener listener) {
		super();
		this.mContext = context;
		this.mDeptId = deptId;
		this.mOffset = offset;
		// Out-of-range values are clamped: offset -5 with limit 0 becomes offset 0 and limit 20.
		if (mOffset < 0) {
			mOffset = 0;
		}
		this.mLimit = limit;
		if (mLimit < 1) {
			mLimit = LIMIT_DEFAULT;
		}
		this.mResultListener = listener;
		mPostDataMap = null;
	}

	public GetCarListTask(Context context, long deptId, int offset,
			IResultListener listener) {
		super();
		this.mContext = context;
		this.mDeptId = deptId;
		this.mOffset = offset;
		if (mOffset < 0) {
			mOffset = 0;
		}
		this.mLimit = LIMIT_DEFAULT;

		this.mResultListener = listener;
		mPostDataMap = null;
	}

	/**
	 * The supplied map is used unchanged, so store id, offset and limit keep their defaults and
	 * are never read; a null map becomes an empty one.
	 */
	public GetCarListTask(Context context, StringHashMap postMap,
			IResultListener listener) {
		super();
		this.mContext = context;
		if (postMap == null) {
			mPostDataMap = new StringHashMap();
		} else {
			mPostDataMap = postMap;
		}
		this.mResultListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
			return false;
		}
		// Only reached through the first two constructors, which leave the map null.
		if (null == mPostDataMap) {
			String sort = "update_time-desc";
			String cover_photo = "1";
			String status = "1";

			mPostDataMap = new StringHashMap();
			mPostDataMap.put("sort", sort);
			mPostDataMap.put("cover_photo", cover_photo);
			mPostDataMap.put("status", status);
			mPostDataMap.put("offset", "" + mOffset);
			mPostDataMap.put("limit", "" + mLimit);
			// store_id is sent only for a positive id; 0 or a negative id asks for listings from
			// all stores.
			if(mDeptId>0){
				mPostDataMap.put("store_id", ""+mDeptId);
			}

		}
		{
			try {
				mCarList = CarDataMgr.getInstance().getCarList(mPostDataMap);
			} catch (Exception e) {
				// Only a Car273Exception supplies an error message; any other exception returns
				// false with mError still empty.
				if (e != null && e instanceof Car273Exception) {
					mError = e.getMessage();
				}
				return false;
			}
			return true;
		}
	}

	public void onCancel() {
		mInterrupt = true;
		cancel(true);
	}
	

	@Override
	protected void onPostExecute(Boolean result) {
		String tag="GetCarListTask";
		Log.i(tag, "onPostExecute mInterrupt:"+mInterrupt+" mResultListener is null"+(mResultListener==null));
		// The analytics event is recorded on success whether or not the task was interrupted.
		if(result){
			Analysis.onEvent(mContext, "request_home_list");
		}
		if (!mInterrupt && mResultListener != null) {
			mResultListener.onResult(result, mError, mCarList);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
