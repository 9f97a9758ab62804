/*
 * Loads the skeleton list of name/code pairs as KeyValuePairs. It serves a cached JSON file
 * younger than three days, and otherwise fetches the data through SkeletonRequest. Both sources go
 * through parseResultJson, which appends to mDataList. A fresh network reply is cached by
 * saveCache, which writes the file and only then records the write time under skeleton_json_cache.
 * onPostExecute hands result, error and list to IResultListener unless a cancel path set
 * mInterrupt.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.request.api.SkeletonRequest;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取skeleton数据并缓存的Task
 */
public class GetSkeletonTask extends
		AsyncTask<Void, Void, Boolean> {
	public static final String SKELETON_FILE_NAME = "skeleton";
	// 缓存文件时间,3天
	private static final long CACHE_CONFIG_TIME = 3 * 24 * 60 * 60 * 1000;

	protected Context mContext = null;
	protected String mError = "";
	/**
	 * Set by cancel() and by both onCancelled callbacks; onPostExecute checks it before notifying.
	 */
	protected boolean mInterrupt = false;
	protected ArrayList<KeyValuePairs> mDataList = new ArrayList<KeyValuePairs>();
	private IResultListener mResultListener = null;

	public GetSkeletonTask(Context context, IResultListener l) {
		super();
		mContext = context;
		this.mInterrupt = false;
		mResultListener = l;
	}

	@Override
	protected Boolean doInBackground(Void... param) {

		// step1:从缓存中取出数据，若缓存数据在有效期内则返回
		String result = readCache(mContext);
		if (!TextUtils.isEmpty(result)) {
			try {
				parseResultJson(mDataList, result);
				// A cache that parses but holds no entries falls through to the network, which
				// appends to the same list while it is still empty.
				if (null != mDataList && mDataList.size() != 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// step2:从网络获取数据，但若网络状况不好返回false
		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
			return false;
		} else {
			mError = "";
			try {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				result = SkeletonRequest.getSkeleton(params);
			} catch (Exception e) {
				e.printStackTrace();
				// Any request failure, whatever its cause, is reported with the network-error
				// text.
				mError = mContext.getString(R.string.networkerror);
				return false;
			}
			if (!TextUtils.isEmpty(result)) {
				// ************解析并整理数据************//
				boolean suc = parseResultJson(mDataList, result);
				if (!suc) {
					mError = mContext.getString(R.string.parse_json_error);
					// Replaced with an empty list so that items parsed before a failure are not
					// handed to the listener.
					mDataList = new ArrayList<KeyValuePairs>();
					return false;
				}
				// 重新写入缓存
				saveCache(mContext, result);
			}
		}

		return true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!mInterrupt) {
			if (null != mResultListener) {
				mResultListener.onResult(result, mError, mDataList);
			}
		}
	}

	@Override
	protected void onCancelled() {
		this.mInterrupt = true;// 标记该异步任务已经被取消
		super.onCancelled();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(Boolean result) {
		this.mInterrupt = true;// 标记该异步任务已经被取消
		// API level 11 added the one-argument onCancelled; older platforms get the no-argument
		// super call instead.
		if (Build.VERSION.SDK_INT >= 11) {
			super.onCancelled(result);
		} else {
			super.onCancelled();
		}
	}

	/**
	 * 取消该异步任务
	 */
	public void cancel() {
		this.mInterrupt = true;// 标记该异步任务已经被取消
		cancel(true);
	}

	/**
	 * 解析返回的json数据
	 * 
	 * @param data
	 *            存储解析结果
	 * @param retJson
	 * @return 解析是否成功
	 */
	protected boolean parseResultJson(ArrayList<KeyValuePairs> data,
			String retJson) {
		boolean retBoolean = false;
		Log.out("-------------------->\n" + retJson);
		// 根据 返回的json字符串 生成json对象
		String jsonStr;
		try {
			// The text returned by ParseRespData, not the raw reply, is what gets parsed as a JSON
			// array. A Car273Exception from it returns false without touching data.
			jsonStr = HttpToolkit.getInstance().ParseRespData(retJson);
		} catch (Car273Exception e) {
			e.printStackTrace();
			return retBoolean;
		}
		JSONArray jsonArr;
		try {
			jsonArr = new JSONArray(jsonStr);
			if (jsonArr != null && jsonArr.length() > 0) {
				int len = jsonArr.length();
				JSONObject json = null;
				KeyValuePairs item = null;
				for (int i = 0; i < len; i++) {
					json = jsonArr.getJSONObject(i);
					item = new KeyValuePairs();
					// Keys are 1-based positions, so the third element gets key "3". Its name
					// becomes strKey and its code becomes value when present.
					item.setKey("" + (i + 1));
					if (json.has("name"))
						item.setStrKey(json.getString("name"));
					if (json.has("code"))
						item.setValue(json.getString("code"));
					data.add(item);
				}
			}
			// An empty array still counts as success and leaves data unchanged.
			retBoolean = true;
		} catch (JSONException e) {
			e.printStackTrace();
			retBoolean = false;
		}
		return retBoolean;
	}

	/**
	 * 写cache
	 * 
	 * @param ctx
	 *            context
	 * @param cache
	 *            数据
	 * @return 写入是否成功
	 */
	protected boolean writeCache(Context ctx, String cache) {
		boolean result = false;

		// 获取缓存路径
		String path = getCachePath(ctx);
		if (!TextUtils.isEmpty(path)) {
			try {
				File tmp = new File(path.toString());
				// mkdirs makes the parent directories and a directory at the path itself. Deleting
				// that directory, or an older cache file already there, frees the path for
				// writeFileData.
				tmp.mkdirs();
				if (tmp.exists())
					tmp.delete();
				Utils.writeFileData(ctx, tmp, cache);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 获取缓存路径
	 * 
	 * @param ctx
	 *            context
	 * @return 缓存路径
	 */
	protected String getCachePath(Context ctx) {
		String result = "";
		File file = null;
		StringBuilder sb = new StringBuilder();
		file = Utils.getCacheDir(ctx);
		if (null != file && file.isDirectory()) {
			sb.append(file.getAbsolutePath());
			sb.append(File.separator).append(SKELETON_FILE_NAME);
			Log.out("skeleton path is ---> " + sb.toString());
			result = sb.toString();
		}
		return result;
	}

	/**
	 * 从缓存中读取数据，根据缓存策略
	 * 
	 * @param context
	 * @return
	 */
	protected String readCache(Context context) {
		String result = "";
		long curTime = System.currentTimeMillis();
		long saveTime = ConfigHelper.getInstance(context).loadLongKey(
				"skeleton_json_cache", 0);
		// The limit is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. An unsaved timestamp defaults to
		// 0, so the age is the full epoch time and the file is ignored until saveCache has run.
		if ((curTime - saveTime) < CACHE_CONFIG_TIME) {
			try {
				String path = getCachePath(context);
				if (!TextUtils.isEmpty(path))
					result = Utils.readFile(path);
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		}
		return result;
	}

	/**
	 * 保存缓存文件和标示
	 * 
	 * @param context
	 * @param json
	 * @return
	 */
	protected boolean saveCache(Context context, String json) {
		boolean result = false;
		try {
			// The timestamp is saved only when the file was written, so a failed write leaves the
			// previous age in force. The result is true whenever no exception escapes, even if
			// writeCache returned false.
			if (writeCache(context, json)) {
				// 保存写入缓存的时间
				ConfigHelper.getInstance(context).saveLongKey(
						"skeleton_json_cache",
						System.currentTimeMillis());
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public interface IResultListener {
		void onResult(boolean isSucc, String msg, ArrayList<KeyValuePairs> resultList);
	}
}
