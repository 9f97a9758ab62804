/*
 * Loads the districts of one city from the local database in the background and passes them to a
 * listener as a BaseModel of City items. onPreExecute opens a cancelable progress dialog and calls
 * the listener's onPreExecute. doInBackground reads the list through ExtendsDbManager and wraps it
 * with parserJson. onPostExecute closes the dialog and reports isSucc, error and baseModel. Any
 * cancel path sets mInterrupt, so the result callback is skipped.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.buss.ExtendsDbManager;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.BaseModel;
import cn.zendalin.model.City;

import java.util.ArrayList;

public class GetDistrictListByCityLocalTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private String error = "";
	private BaseModel baseModel;
	private GetCityListResultLocalListener listener;
	private String city_id;
	private boolean isSucc = false;
    private boolean mInterrupt = false;
    private ProgressDialog mProgressDlg =  null;
    private boolean isNoAny = false;
	public GetDistrictListByCityLocalTask(Context context, String city_id,boolean isNoAny,
			GetCityListResultLocalListener getCityListResultLocalListener) {
		this.context = context;
		this.listener = getCityListResultLocalListener;
		this.city_id = city_id;
		this.isNoAny = isNoAny;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try{
			// city_id is passed on unchanged as a string.
			ArrayList<City> datas = ExtendsDbManager.getInstance(context).getLocalDistrictListByCityId(city_id);
		    parserJson(datas);
		    // A null list from the database counts as failure, although baseModel is still built
		    // with null data.
		    if(datas != null){
		    	isSucc = true;
		    }else{
		    	isSucc = false;
		    }
			
		}catch(Car273Exception e){
			e.printStackTrace();
			error = e.getMessage();
		}
		
		return isSucc;
	}

	
	/**
	 * Sets the interrupt flag first, so a result that is already queued is not delivered. It then
	 * asks the framework to cancel with interruption and closes the dialog.
	 */
	public void onCancel() {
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
        dismissProgressDlg();
        super.onCancelled(result);
    }

    @SuppressLint("NewApi")
	@Override
    protected void onPostExecute(Boolean result) {
    	
        dismissProgressDlg();
        if (!mInterrupt && listener != null) {
            listener.showResult(isSucc,error,baseModel);
        }
    }

    @Override
    protected void onPreExecute() {

        String message = context.getString(R.string.loading_getcityList);
        mProgressDlg = ProgressDialog.show(context, null, message);  
        mProgressDlg.setCancelable(true);  
        mProgressDlg.setCanceledOnTouchOutside(false);  
        // The back action cancels the dialog, which flags the task and cancels it; touches outside
        // are ignored.
        mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mInterrupt = true;
				GetDistrictListByCityLocalTask.this.cancel(true);
				
			}
		});
        listener.onPreExecute();
    }
    
    private void dismissProgressDlg() {
        if (mProgressDlg != null) {
        	mProgressDlg.dismiss();
        }
    }
    
	@SuppressWarnings("unchecked")
	public BaseModel parserJson(ArrayList<City> cityList) throws Car273Exception {
		baseModel = new BaseModel();// 实例化一个BaseModel
		// With isNoAny false, a district with id 0 and name 不限 is inserted at index 0 of the list
		// in place, so five districts become six.
		if(!isNoAny&&cityList!=null){
			cityList.add(0,new City(0,"不限",null));
		}
		baseModel.setData(cityList);// 将城市列表对象赋给baseModel
		return baseModel;
	}
	
    public interface GetCityListResultLocalListener {
    	void showResult(boolean isSucc,String error, BaseModel mb);
        void onPreExecute();
    }

}
