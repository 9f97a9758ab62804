/*
 * Measures the size of a file or folder in the background and reports it in kilobytes to a
 * listener. doInBackground checks that the path exists and divides Utils.getFolderSize by 1024,
 * and onPostExecute passes the flag and size on unless onCancel has set mInterrupt.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import java.io.File;

public class GetCacheSizeTask extends AsyncTask<Void, Void, Boolean> {
	public interface ICalCacheSizeListener {
		void onResult(boolean result, long size);
	}

	private File mFile = null; // 标记大小的文件,可以是文件夹也可以是文件
	private long mSize = 0; // 大小,单位为kb
	private boolean mInterrupt = false;
	private ICalCacheSizeListener mListener = null;

	public GetCacheSizeTask(Context context, File file, ICalCacheSizeListener l) {
		mFile = file;
		mListener = l;
	}

	/**
	 * No listener is set here, so a task built this way computes the size but reports it to no
	 * one.
	 */
	public GetCacheSizeTask(Context context, String path) {
		mFile = new File(path);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean b = false;
		if (mFile != null) {
			Log.out(mFile.getAbsolutePath());
		}
		if (mFile != null && mFile.exists()) {
			b = true;
			// 计算大小
			mSize = Utils.getFolderSize(mFile) / 1024;
		}
		// A null or missing path reports false with size 0.
		return b;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!mInterrupt) {
			if (mListener != null) {
				Log.out("calculator path" + mFile.getAbsolutePath() + " , result " + result);
				mListener.onResult(result, mSize);
			}
		}
	}

	public void onCancel() {
		mInterrupt = true;
		cancel(true);
	}

	public boolean isCancel() {
		// Reflects only onCancel, not cancellation through AsyncTask.cancel called directly.
		return mInterrupt;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
