/*
 * Fetches a province's city list from the server, parses the JSON reply into City objects sorted
 * by spelling, and hands them to a listener inside a BaseModel. onPreExecute opens a cancelable
 * progress dialog. doInBackground checks the network, posts p_id through OtherCarDataMgr and
 * parses the reply. onPostExecute closes the dialog and reports isSucc, error and baseModel unless
 * a cancel path set mInterrupt. A parse failure becomes a Car273Exception whose message is
 * reported, and any other exception is reported with the generic accident string.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.OtherCarDataMgr;
import cn.zendalin.model.BaseModel;
import cn.zendalin.model.City;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCityListByProvinceTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private String error = "";
	private BaseModel baseModel;
	private GetCityListResultListener listener;
	/**
	 * Form parameters for the city-list request; they are filled in doInBackground.
	 */
	private ArrayList<NameValuePair> postParams;
	private int province_id;
	private boolean isSucc = false;
    private boolean mInterrupt = false;
    private ProgressDialog mProgressDlg =  null;
    private boolean isNoAny = false;
    private boolean storeCity = false;
	public GetCityListByProvinceTask(Context context, int p_id,boolean isNoAny,boolean storeCity,
			GetCityListResultListener getCityListResultListener) {
		this.context = context;
		this.listener = getCityListResultListener;
		this.province_id = p_id;
		this.isNoAny = isNoAny;
		this.storeCity = storeCity;
		postParams = new ArrayList<NameValuePair>();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The province id is sent as the p_id form field, e.g. 12 as "12".
			postParams.add(new BasicNameValuePair("p_id", "" + province_id));
			// With no connection the task returns false with the network error text, and no
			// request or parse happens, so baseModel stays null.
			if (!Utils.CheckNetworkConnection(context)) {
				error = context.getString(R.string.networkerror);
				return isSucc;
			}
			String dataes = OtherCarDataMgr.getCityList(context, postParams);
			parserJson(dataes);
			Log.out("请求城市列表结果=========:" + dataes);
			// isSucc becomes true only after parsing succeeded and the reply is not the literal
			// timeout marker.
			if (dataes.equals("timeout")) {
				isSucc = false;
				return isSucc;
			}
			isSucc = true;

		}catch(Car273Exception e){
			e.printStackTrace();
			error = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			error = context.getString(R.string.accident);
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
		        GetCityListByProvinceTask.this.cancel(true);
				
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
	public BaseModel parserJson(String paramString) throws Car273Exception {
		baseModel = new BaseModel();// 实例化一个BaseModel
		ArrayList<City> cityList = new ArrayList<City>();// 实例化一个城市列表对象
		/* 实例化一个排序规则 */
		Comparator<City> comparator = new Comparator<City>() {
			// Cities are ordered by full_spell using String.compareTo, which is case-sensitive, so
			// "beijing" sorts before "shanghai".
			public int compare(City s1, City s2) {
				return s1.getSpell().compareTo(s2.getSpell());// 调用String中compare进行比较
			}
		};
		try {
			JSONObject jsonObj = new JSONObject(paramString);
			// errorCode and errorMessge are copied into the model when present; they have no
			// effect on isSucc.
			if (jsonObj.has("errorCode")) // 检查是否有errorCode字段
			{
				baseModel.setErrorCode(jsonObj.optString("errorCode"));
			}
			if (jsonObj.has("errorMessge")) // 检查是否包含错误信息
			{
				baseModel.setErrorMessge(jsonObj.optString("errorMessge"));
			}
			if (jsonObj.has("data")) // 检查是否包含实体数据
			{
				JSONArray infoArray = jsonObj.getJSONArray("data");
				System.out.println("infoArray======"+infoArray.toString());
				for (int i = 0; i < infoArray.length(); i++) {
					City city = new City();// 实例化一个城市对象
					JSONObject json = infoArray.getJSONObject(i);
					if (json.has("id")) {
						// id and dept_num arrive as strings and go through Integer.parseInt. A
						// non-numeric value throws NumberFormatException, which is not a
						// JSONException, so it reaches the generic catch in doInBackground.
						city.setId(Integer.parseInt(json.getString("id")));
					}
					if (json.has("name")) {
						city.setName(json.getString("name"));
					}
					if (json.has("dept_num")) {
						city.setDept_num(Integer.parseInt(json.getString("dept_num")));
					}
					if (json.has("full_spell")) {
						city.setSpell(json.getString("full_spell"));
					}
					// With storeCity set, a city is kept only when its dept_num is above zero,
					// e.g. 3 is kept and 0 is dropped. Without it, every parsed city is kept.
					if(storeCity){
						if(city.getDept_num() > 0)
							cityList.add(city);
					}else{
						cityList.add(city);
					}
				}
			}
			// Sorting runs before the 不限 entry is inserted, so that entry stays first and its null
			// spelling is never compared.
			Collections.sort(cityList, comparator);// 对城市进行排序
			if(!isNoAny){
				cityList.add(0,new City(0,"不限",null));
			}
		} catch (JSONException e) { // 解析城市列表数据出现异常
			System.out.println("解析城市列表信息出错啦！！！");
			Car273Exception ce = new Car273Exception(e);
			throw ce;
		}
		baseModel.setData(cityList);// 将城市列表对象赋给baseModel
		return baseModel;
	}
	
    public interface GetCityListResultListener {
    	void showResult(boolean isSucc,String error, BaseModel mb);
        void onPreExecute();
    }

}
