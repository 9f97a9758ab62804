/*
 * Fetches the app's share content in the background and reports it with any error to a listener.
 * onPreExecute notifies the listener, doInBackground checks the connection and calls
 * GetAppShareRequest, storing appShare, isSucc, error and errorCode in fields, and onPostExecute
 * passes those fields on unless a cancel path has set mInterrupt.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.AppShare;
import cn.zendalin.request.api.GetAppShareRequest;
import cn.zendalin.util.Utils;

public class GetAppShareTask extends AsyncTask<Void, Void, Boolean> {
	
	public interface GetAppShareResultListener {
		public void onPreExecute();
		public void showResult(boolean isSucc,String error,int errorCode,AppShare appShare);
	}
	
	private Context context;
	private GetAppShareResultListener listener;
	
	private String error = "";
	/**
	 * Stays 0 unless a Car273Exception supplies a code, so 0 also covers no network and a null
	 * appShare.
	 */
	private int errorCode = 0;
	private AppShare appShare;
	private boolean isSucc  = false;
	private boolean mInterrupt = false;
	
	
	public GetAppShareTask(Context context, GetAppShareResultListener listener) {
		
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// Called without a null check, so a listener is required when the task is executed.
		listener.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!Utils.CheckNetworkConnection(context)) {
			error = context.getResources().getString(R.string.networkerror);
			isSucc = false;
		} else {
			try {
				GetAppShareRequest api = new GetAppShareRequest();
				appShare = api.getAppShare();
				// A null reply counts as failure but leaves error empty and errorCode 0.
				if(appShare == null){
					isSucc = false;
				}else{
					isSucc = true;
				}
			} catch (Car273Exception e) {
				e.printStackTrace();
				error = e.getMessage();
				errorCode = e.getErrorCode();
				isSucc = false;
			} catch (Exception e) {
				e.printStackTrace();
				isSucc = false;
			}
		}
		return isSucc;
	}

	public void onCancel() {
		mInterrupt = true;
		cancel(true);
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
		// Which superclass callback to invoke is chosen by Utils.hasHoneycomb(); mInterrupt is set
		// either way.
		if (Utils.hasHoneycomb()) {
			super.onCancelled(result);
		} else {
			super.onCancelled();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!mInterrupt) {
			if (listener != null) {
				// The stored fields are reported, not result, so the listener sees the same isSucc
				// that doInBackground returned.
				listener.showResult(isSucc, error,errorCode, appShare);
			}
		}
	}
}
