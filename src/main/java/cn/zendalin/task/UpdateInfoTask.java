/*
 * Saves user profile changes, optionally with a new phone number, behind a cancelable progress
 * dialog. onPreExecute shows the dialog and calls listener.onPreExecute. doInBackground calls
 * UpdataInfoRequest.UpdataInfo and decides isSucc. onPostExecute dismisses the dialog and reports
 * isSucc, error, errorCode and returnUser unless the task was interrupted.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.User;
import cn.zendalin.request.api.UpdataInfoRequest;
import cn.zendalin.util.Utils;

public class UpdateInfoTask extends AsyncTask<Void, Void, Boolean>  {
	
	private Context context = null;
	private UpdateInfoResultListener listener = null;
	private User user = null;
	/**
	 * Starts as an empty User so the listener gets an object when the request never runs; it
	 * becomes null if UpdataInfo returns null.
	 */
	private User returnUser = null;
	private String error = "";
	private int errorCode = 0;
	private boolean isSucc = false;

    /** 是否已被外面取消 */
    private boolean mInterrupt = false;
       
    private String newTelephone = "";//新手机号
    
    private ProgressDialog mProgressDlg = null;
    
	public UpdateInfoTask(Context context, User user,String newTelephone,UpdateInfoResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.user = user;
		this.newTelephone = newTelephone;
		this.returnUser = new User();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		if (!Utils.CheckNetworkConnection(context)) {
			error = context.getResources().getString(R.string.networkerror);
			isSucc = false;
			return isSucc;
		}
		try {
			returnUser = new UpdataInfoRequest().UpdataInfo(user, newTelephone);
			// A null reply gives false with error left "" and errorCode 0.
			if (returnUser == null){
				return false;
			}
			// With a new phone number, success needs a non-empty passport; without one, it needs
			// getFlag() true. For example, an empty newTelephone with flag false gives false.
			if (!TextUtils.isEmpty(returnUser.getPassport()) && !TextUtils.isEmpty(newTelephone)){
				isSucc = true;
			} else if (returnUser.getFlag() && TextUtils.isEmpty(newTelephone)){
				isSucc = true;
			}else {
				isSucc = false;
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
		return isSucc;
	}
	
	public void onCancel(){
		mInterrupt = true;
		this.cancel(true);
		dismissProgressDlg();
	}
	
	@Override
    protected void onCancelled() {
        mInterrupt = true; 
        dismissProgressDlg();
        super.onCancelled();
    }
	
	@SuppressLint("NewApi")
	@Override
    protected void onCancelled(Boolean result) {
        mInterrupt = true;
        if (Utils.hasHoneycomb()) {
            super.onCancelled(result);
        } else {
            super.onCancelled();
        }

    }
	
	@Override
	protected void onPostExecute(Boolean result) {
		dismissProgressDlg();
		if (!mInterrupt && listener != null){
			listener.showResult(isSucc, error,errorCode,returnUser);
		}
	}
	
	@Override
	protected void onPreExecute() {  
	    String message = context.getString(R.string.save_ing);
		mProgressDlg = ProgressDialog.show(context, null, message);
		// Back can dismiss the dialog, but a touch outside cannot.
		mProgressDlg.setCancelable(true);
		mProgressDlg.setCanceledOnTouchOutside(false);
		// Dismissing the dialog by Back sets mInterrupt and cancels the task, so no result is
		// reported.
		mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mInterrupt = true;
		        UpdateInfoTask.this.cancel(true);
				
			}
		});
		// Called after the dialog is shown and requires a non-null listener.
		listener.onPreExecute();
	}
	
	private void dismissProgressDlg() {
		// mProgressDlg is null if onPreExecute never ran, so the check keeps cancel paths from
		// failing.
		if (mProgressDlg != null){
			mProgressDlg.dismiss();
		}
	}
	
	public interface UpdateInfoResultListener {
		public void showResult(boolean isSucc, String error,int errorCode,User returnUser);
		public void onPreExecute();
	}

}
