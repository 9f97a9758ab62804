/*
 * Loads the cities of one province from the local database in the background and hands them to a
 * listener inside a BaseModel. onPreExecute shows a cancelable progress dialog and calls the
 * listener's own onPreExecute. doInBackground reads the list through ExtendsDbManager and wraps it
 * with parserJson. onPostExecute closes the dialog and reports isSucc, error and baseModel. Any
 * cancel path sets mInterrupt, which stops the result callback.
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

public class GetCityListByProvinceLocalTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private String error = "";
	private BaseModel baseModel;
	private GetCityListResultLocalListener listener;
	private int province_id;
	private boolean isSucc = false;
    private boolean mInterrupt = false;
    private ProgressDialog mProgressDlg =  null;
    private boolean isNoAny = false;
    private boolean storeCity = false;
	public GetCityListByProvinceLocalTask(Context context, int p_id,boolean isNoAny,boolean storeCity,
			GetCityListResultLocalListener getCityListResultLocalListener) {
		this.context = context;
		this.listener = getCityListResultLocalListener;
		this.province_id = p_id;
		this.isNoAny = isNoAny;
		this.storeCity = storeCity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try{
			// The province id is passed as its decimal string, so 12 becomes "12".
			ArrayList<City> datas = ExtendsDbManager.getInstance(context).getLocalCityListByProvinceId(""+province_id);
		    // parserJson accepts a null list and then stores null as the data, so success is
		    // decided only by the null check below.
		    parserJson(datas);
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
        // mInterrupt stays false unless one of the cancel paths ran, so a cancelled load never
        // reaches showResult.
        if (!mInterrupt && listener != null) {
            listener.showResult(isSucc,error,baseModel);
        }
    }

    @Override
    protected void onPreExecute() {

        String message = context.getString(R.string.loading_getcityList);
        mProgressDlg = ProgressDialog.show(context, null, message);  
        // The back action cancels the dialog but a touch outside does not; the cancel listener
        // below turns that into a task cancel.
        mProgressDlg.setCancelable(true);  
        mProgressDlg.setCanceledOnTouchOutside(false);  
        mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mInterrupt = true;
		        GetCityListByProvinceLocalTask.this.cancel(true);
				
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
		// With isNoAny false, a City with id 0 and name 不限 is put at index 0 and the database rows
		// shift down, so three cities become four with the extra one first; the list passed in is
		// changed in place.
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
