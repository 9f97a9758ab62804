/*
 * Base for screens that load data off the UI thread and then render it. A subclass calls
 * loadDataAndFillUI, loadData runs on a worker thread, and fillUI then runs on the UI thread.
 * Starting a new load cancels the one before it.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

/**加载数据并填充界面的抽象基类*/
public abstract class CarBaseActivity extends BaseActivity{
	public Context context = this;  
	
	
	public ProgressDialog progressDlg = null;
	/**
	 * Set in onDestroy so that a load which still completes does not call fillUI on a destroyed
	 * screen.
	 */
	private boolean isCancelled = false; // 窗口是否已经关闭
	protected LoadDataTask loadDataTask=null;//加载数据
	
	/**
	 * Runs on a worker thread, so it must not touch views.
	 */
	public abstract void loadData();

	public abstract void fillUI();

	@Override
	protected void onDestroy() {
		isCancelled = true;// 窗口已经关闭
		// 取消正在执行的任务
		if (loadDataTask != null)
			loadDataTask.cancel(true);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	public void loadDataAndFillUI() {//加载数据
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so fillUI runs only for
		// the newest load.
		if (loadDataTask != null)
			loadDataTask.cancel(true);
		loadDataTask = new LoadDataTask();
		if (Build.VERSION.SDK_INT >= 11) {
			loadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
		} else {
			loadDataTask.execute(new Void[0]);
		}
	}

	private class LoadDataTask extends AsyncTask<Void, Integer, String> {
		/*
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(Void... params) {
			loadData();
			return null;
		}

		/*
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/*
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancelled)
				fillUI();
		}

		/*
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/*
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}
}
