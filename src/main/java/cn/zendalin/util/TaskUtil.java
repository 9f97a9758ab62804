/*
 * From Honeycomb on, runs the task on the shared thread pool so tasks run in parallel; before
 * that, it uses plain execute.
 */
package cn.zendalin.util;

import android.os.AsyncTask;

/**
 * 在线程池中执行异步任务（Honeycomb 起 execute 改为串行执行）。
 */
public class TaskUtil {

	public static void execute(AsyncTask<Void, ?, ?> task) {
		if (Utils.hasHoneycomb()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}
}
