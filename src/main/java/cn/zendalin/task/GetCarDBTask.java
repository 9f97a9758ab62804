/*
 * Base for background tasks that load car catalogue data with a file cache. It holds the context,
 * an error message for the listener, and an interrupt flag set by the cancel paths. Subclasses
 * implement readCache and saveCache. They use getCachePath to build a file name from a Cache kind
 * plus ids, and writeCache to replace that file's contents. CACHE_CONFIG_TIME is the freshness
 * window they compare saved timestamps against.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.util.Utils;
import cn.zendalin.util.carcache.Cache;
import cn.zendalin.util.log.Log;

import java.io.File;

public abstract class GetCarDBTask extends AsyncTask<Void, Void, Boolean> {
	
	protected static final long CACHE_CONFIG_TIME = 259200000l; //1000 * 60 * 60 * 24 * 3
	protected Context mContext = null;
	protected String mError = "";
	/**
	 * Set by every cancel path here; subclasses check it in onPostExecute before calling their
	 * listener.
	 */
	protected boolean mInterrupt=false;
	public GetCarDBTask(Context context) {
		super();
		this.mContext = context;
		mInterrupt=false;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// Placeholder result; each subclass overrides this with its own cache-then-network logic.
		return false;
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
	}
	
	@Override
	protected void onCancelled() {
		mInterrupt = true;
		super.onCancelled();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(Boolean result) {
		mInterrupt = true;
		// Calls the result-taking super only when Utils.hasHoneycomb() is true, and the
		// no-argument form otherwise.
		if (Utils.hasHoneycomb())
			super.onCancelled(result);
		else
			super.onCancelled();
	}

	public void cancel() {
		this.mInterrupt = true;
		// Sets the flag first, then asks AsyncTask to cancel, which may interrupt the worker
		// thread.
		cancel(true);
	}
	
	/**
	 * Returns true only when a path was built and writeFileData did not throw; an empty path
	 * returns false without touching the disk.
	 */
	protected boolean writeCache(Context context,String data,Cache type,String... params){
		boolean b=false;
		String cachePath = getCachePath(context, type, params);
		if(!TextUtils.isEmpty(cachePath)){
			try{
				File file=new File(cachePath.toString());
				file.mkdirs();
				if(file.exists()){
					file.delete();
				}
				Utils.writeFileData(context, file, data);
				b=true;
			}catch(Exception e){
				e.printStackTrace();
				b=false;
			}
		}
		return b;
	}
	
	protected String getCachePath(Context context,Cache type, String... params) {
		File file = Utils.getCacheDir(context);
		StringBuilder path = new StringBuilder();
		if (file != null && file.isDirectory()) {
			path.append(file.getAbsolutePath()).append(File.separator);
			// For a cache dir D: CAR_MODEL with "5" gives D/car_model/car_series_5; CAR_SERIES
			// with "12","3" gives D/car_series/carBrand_12_3, and with "12","0" gives
			// D/car_series/carBrand_12; CAR_BRAND with "0" gives D/car_brand/carType_0.
			switch(type){
			case CAR_MODEL:
				path.append("car_model").append(File.separator);
				path.append("car_series_"); //该题目车系列表
				if(params!=null && params.length>0){
					path.append(params[0]);
				}
				break;
			case CAR_SERIES:
				path.append("car_series").append(File.separator);
				path.append("carBrand_");//该题目车品牌列表
				if(params!=null && params.length>0){//0=品牌id 1=车型分类
					path.append(params[0]);
					if(params.length>1 && !TextUtils.isEmpty(params[1]) && !"0".equals(params[1]))
						path.append("_").append(params[1]);
				}
				break;
			case CAR_BRAND:
				path.append("car_brand").append(File.separator);
				path.append("carType_"); //该题目车类型列表
				if(params!=null && params.length>0 && !TextUtils.isEmpty(params[0])){
					path.append(params[0]); //车类型id
				}
				break;
			default:
				
				break;
			}
			Log.out(path.toString());

			return path.toString();
		}
		// Returned when the cache directory is null or not a directory; callers treat an empty
		// path as no cache.
		return "";

	}
	
	protected abstract String readCache(Context context);
	protected abstract boolean saveCache(Context context, String data);
}
