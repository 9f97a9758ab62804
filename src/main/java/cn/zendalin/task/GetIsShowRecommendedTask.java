/*
 * Asks the server whether recommendations are shown and passes the answer to a listener as a
 * BaseModel whose data is a string. doInBackground posts identity=android through OtherCarDataMgr
 * and parses the reply. onPostExecute reports isSucc, error and baseModel unless a cancel path set
 * mInterrupt. onPreExecute opens no dialog and only calls the listener.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.OtherCarDataMgr;
import cn.zendalin.model.BaseModel;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIsShowRecommendedTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private String error = "";
	/**
	 * Holds the show flag as text; it keeps its initial value when the reply lacks data.show.
	 */
	private String dataes = "";
	private BaseModel baseModel;
	private GetIsShowRecommendedListener listener;
	private ArrayList<NameValuePair> postParams;
	private boolean isSucc = false;
    private boolean mInterrupt = false;
    private ProgressDialog mProgressDlg =  null;
	public GetIsShowRecommendedTask(Context context,
			GetIsShowRecommendedListener getIsShowRecommendedListener) {
		this.context = context;
		this.listener = getIsShowRecommendedListener;
		postParams = new ArrayList<NameValuePair>();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			postParams.add(new BasicNameValuePair("identity", "android"));

			// With no connection the task returns false with the network error text, and baseModel
			// stays null.
			if (!Utils.CheckNetworkConnection(context)) {
				error = context.getString(R.string.networkerror);
				return isSucc;
			}
			String getDataes = OtherCarDataMgr.getIsShowRecommend(context, postParams);
			parserJson(getDataes);
			// Success needs both a successful parse and a reply other than the literal timeout
			// marker.
			if (getDataes.equals("timeout")) {
				isSucc = false;
				return isSucc;
			}
			isSucc = true;

		}catch(Car273Exception e){
			e.printStackTrace();
			error = e.getMessage();
		}  catch (Exception e) {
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
    	listener.onPreExecute();
    }
    
    private void dismissProgressDlg() {
        if (mProgressDlg != null) {
        	mProgressDlg.dismiss();
        }
    }
    
	@SuppressWarnings("unchecked")
	public BaseModel parserJson( String paramString) throws Car273Exception {
		baseModel = new BaseModel();// 实例化一个BaseModel

		try {
			JSONObject jsonObj = new JSONObject(paramString);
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
				// data must be a JSON object here; getJSONObject throws JSONException for an array
				// or a scalar, and that becomes a Car273Exception.
				JSONObject infoData = jsonObj.getJSONObject("data");
				if (infoData.has("show")) {
					// The integer show field is turned into text, so 1 becomes "1" and 0 becomes
					// "0".
					dataes = "" + infoData.getInt("show");
				}
			
			}
			
		} catch (JSONException e) { // 解析数据出现异常
			Car273Exception ce = new Car273Exception(e);
			throw ce;
		}
		// The data is set whether or not the reply contained data.show.
		baseModel.setData(dataes);
		return baseModel;
	}
	
    public interface GetIsShowRecommendedListener {
    	void showResult(boolean isSucc,String error, BaseModel mb);
        void onPreExecute();
    }

}
