/*
 * Loads the list of ServerTag entries, preferring a JSON file in the app cache directory that is
 * younger than three days and falling back to the server. doInBackground tries readCache and Gson
 * first. If that yields no tags, it checks the network, fetches through SettingsRequest, parses
 * the reply and rewrites the cache through writeCache, which also stores the write time in
 * ConfigHelper. onPostExecute passes success, error text and the list to OnConfigResultListener
 * unless cancel or onCancelled set mInterrupt.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.ServerTag;
import cn.zendalin.request.api.SettingsRequest;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * server_tag json缓存
 */
public class GetServerTagsConfigTask extends
		AsyncTask<Void, Void, Boolean> {
	protected Context mContext = null;
	protected String mError = "";
	protected boolean mInterrupt = false;// 是否silent或取消
	private ArrayList<ServerTag> mDataList = null;
	private OnConfigResultListener mListener = null;
	// 缓存文件名
	private static final String TAGS_CONFIG_NAME = "server_icon_tags";
	// 缓存有效期,3天
	protected static final long CACHE_CONFIG_TIME = 3 * 24 * 60 * 60 * 1000;

	public GetServerTagsConfigTask(Context context,
			OnConfigResultListener listener) {
		super();
		mContext = context;
		this.mInterrupt = false;
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// 读取缓存数据
		String cache_json = readCache(mContext);
		if (!TextUtils.isEmpty(cache_json)) {
			try {
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<ServerTag>>() {
				}.getType();
				mDataList = gson.fromJson(cache_json, listType);
				// A cache that parses to null or to an empty list counts as a miss, so the network
				// path runs instead.
				if ( null != mDataList  && mDataList.size()!=0) {
					return true;
				}
			} catch (Exception e) {
				Log.out("parse server icon json cache failed");
				e.printStackTrace();
			}

		}
		if (!Utils.CheckNetworkConnection(mContext)) {
			mError = mContext.getString(R.string.networkerror);
			return false;
		} else {
			// Cleared so that a successful fetch reports an empty message.
			mError = "";
			// 读取服务器数据
			String json = "";
			try {
				json = SettingsRequest.getServerTagsConfig(mContext);
			} catch (Car273Exception e) {
				e.printStackTrace();
				mError = e.getMessage();
				return false;
			}
			// An empty response skips parsing, leaving mDataList as the cache step left it. The
			// empty string is still written to the cache below.
			if (!TextUtils.isEmpty(json)) {
				// ****解析数据*****
				try {
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<ServerTag>>() {
					}.getType();
					mDataList = gson.fromJson(json, listType);
				} catch (Exception e) {
					e.printStackTrace();
					mError = mContext.getString(R.string.parse_json_error);
					return false;
				}
			}

			// 将刚获取的数据写入缓存
			writeCache(mContext, json);
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!mInterrupt && mListener != null) {
			mListener.onResult(result, mError, mDataList);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 该异步任务被取消时调用
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(Boolean result) {
		this.mInterrupt = true;// 标记该异步任务已经被取消
		if (Utils.hasHoneycomb()) {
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
	 * 从缓存中读取数据，根据缓存策略
	 * 
	 * @param context
	 * @return
	 */
	private String readCache(Context context) {
		String result = "";
		long curTime = System.currentTimeMillis();
		// The cache lifetime is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. With no saved time the
		// default of 0 makes the age equal the full epoch time, far past that limit, so the file
		// is not read.
		long saveTime = ConfigHelper.getInstance(context).loadLongKey(
				ConfigHelper.CONFIG_SERVER_TAGS_CONFIG, 0);

		// 判断数据是否在缓存有效范围内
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
				File tmp = new File(path);
				// mkdirs creates the parent directories and also a directory at the path itself.
				// Deleting that directory, or an older cache file already there, leaves the path
				// free for writeFileData.
				tmp.mkdirs();
				if (tmp.exists())
					tmp.delete();
				Utils.writeFileData(ctx, tmp, cache);
				result = true;
				// readCache counts the cache's age from this time.
				ConfigHelper.getInstance(ctx).saveLongKey(ConfigHelper.CONFIG_SERVER_TAGS_CONFIG,
						System.currentTimeMillis());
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
		// Yields an empty path when Utils.getCacheDir returns null or a non-directory, and
		// readCache and writeCache then skip file access. Otherwise the path is the cache
		// directory followed by server_icon_tags.
		if (null != file && file.isDirectory()) {
			sb.append(file.getAbsolutePath());
			sb.append(File.separator).append(TAGS_CONFIG_NAME);
			Log.out(sb.toString());
			result = sb.toString();
		}
		return result;
	}

	public interface OnConfigResultListener {
		void onResult(boolean isSucc, String msg,
				ArrayList<ServerTag> resultList);
	}
}
