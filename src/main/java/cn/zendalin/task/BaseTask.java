/*
 * Runs a subclass's three hooks in order: onPreExecute on the caller's thread, doInBackground on a
 * new Thread, then onPostExecute on the main thread once that thread posts FINISH.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 基本任务线程，包含三个生命周期，
 * PreExecute:在调用execute的线程中执行，做一些执行前的准备工作，一般不在此方法中进行过多操作，
 * 因为会影响主线程效率，导致UI出现卡ANR顿现象
 * doInBackground:后台线程执行，大部分操作都在这个方法中执行，方法执行完后
 * 自动进入PostExecute阶段
 * PostExecute:在主线程中执行，在handleMessage中刷新UI线程等操作
 */
@SuppressLint("HandlerLeak")
public abstract class BaseTask {
	public BaseTask(){}
	private final int FINISH = 100;
	public void execute(){
		onPreExecute();
		// Bound to the main looper, so onPostExecute runs on the UI thread whichever thread called
		// execute.
		final Handler handler = new Handler(Looper.getMainLooper()) {
        	@Override
        	public void handleMessage(Message msg) {
        		if(msg.what==FINISH) onPostExecute();	
        	}
        };
        new Thread(){
			public void run(){
				doInBackground();
				// Sent only after doInBackground returns normally; if it throws, onPostExecute
				// never runs.
				handler.sendEmptyMessage(FINISH);
			}
		}.start();
	}
	protected abstract void onPreExecute();
	protected abstract void doInBackground();
	protected abstract void onPostExecute();
}
