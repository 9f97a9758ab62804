/*
 * Background service that runs one cache-clearing DeleteALLCacheTask per start request and lets
 * bound clients supply a result listener. A new task starts only when none exists, the last one is
 * not running, or it reports itself cancelled, so a start sent during a run is ignored.
 */
package cn.zendalin.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import cn.zendalin.task.DeleteALLCacheTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import java.util.concurrent.Executors;

public class DeleteCacheService extends Service {

	public final static String ACTION_DELETE_ALL_CACHE = "com.car273.action.ACTION_DELETE_ALL_CACHE";
	public final static String ACTION_DELETE_UIL_CACHE = "com.car273.action.ACTION_DELETE_UIL_CACHE";

	private final IBinder mBinder = new DeleteCacheBinder();

	private DeleteALLCacheTask deleteTask = null;
	private DeleteALLCacheTask.IDeleteResultListener mDeleteListener = null;

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public ComponentName startService(Intent service) {

		return super.startService(service);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getAction();

		if ((action.equals(ACTION_DELETE_UIL_CACHE) || action
				.equals(ACTION_DELETE_ALL_CACHE))
				&& (null == deleteTask
						|| deleteTask.getStatus() != AsyncTask.Status.RUNNING || deleteTask
						.isCancel())) {
			Log.out("start delet file ..........");
			// The UIL action builds the task with false and the all-cache action with true. The
			// listener's current value is handed over now, so setDeleteListener must be called
			// before the start intent to reach this run.
			if (action.equals(ACTION_DELETE_UIL_CACHE)) {
				deleteTask = new DeleteALLCacheTask(getApplicationContext(),
						false, mDeleteListener);
			} else {
				deleteTask = new DeleteALLCacheTask(getApplicationContext(),
						true, mDeleteListener);
			}
			if (Utils.hasHoneycomb()) {
				// On Honeycomb and later each run gets its own new cached thread pool instead of
				// the shared default executor.
				deleteTask.executeOnExecutor(Executors.newCachedThreadPool(),
						new Void[] {});
			} else {
				deleteTask.execute(new Void[] {});
			}

		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		try {
			// Exceptions while cancelling are only logged, so super.onDestroy still runs.
			if (deleteTask != null) {
				deleteTask.cancel();

			}
		} catch (Exception e) {
			Log.out("delet cache service ondestory failed");
		}

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	public class DeleteCacheBinder extends Binder {
		public DeleteCacheService getService() {
			return DeleteCacheService.this;
		}
	}

	public void setDeleteListener(DeleteALLCacheTask.IDeleteResultListener l) {
		mDeleteListener = l;
	}

	public void removeDeleteListener() {
		mDeleteListener = null;
	}
}
