/*
 * Fetches the app's share link and share image. getAppShare posts app=1 through sendRequest.
 * sendRequest unwraps the reply, parses it into an AppShare with parserJson, and only after that
 * checks for a "timeout" reply. Unlike the other requests, it does not implement BaseRequest.
 */
package cn.zendalin.request.api;

import android.text.TextUtils;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.AppShare;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取分享信息请求
 * 
 *
 */
public class GetAppShareRequest {
	
	public AppShare getAppShare() throws Car273Exception{
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app", "1"));
		
		AppShare appShare = sendRequest(params);
		
		return appShare;
	}
	
	public AppShare sendRequest(List<NameValuePair> params) throws Car273Exception
	{

		String response = HttpToolkit.getInstance().doPost(GetRequestUri.getAppShare(new StringHashMap()),params);

		System.out.println("appShare-response-->"+ response);
		AppShare appShare = parserJson(HttpToolkit.getInstance().ParseRespData(response));
		System.out.println("appShare-response-->2-->"+ appShare);
		
		if(!TextUtils.isEmpty(response) && response.equals("timeout"))
		{
			throw new Car273Exception("网络请求超时,请重试");
		}
		
		return appShare;

	}

	public AppShare parserJson(String paramString) throws Car273Exception
	{
		System.out.println("appShare--paramString->"+ paramString);
		AppShare appShare = new AppShare();
		// Every exception is printed and swallowed here, not just JSON errors, so unreadable input
		// returns an AppShare with nothing set. url and img are read with optString.
		try
		{
			JSONObject jsonObj = new JSONObject(paramString);
			if(jsonObj.has("url")){
				appShare.setUrl(jsonObj.optString("url"));
			}
			if(jsonObj.has("img")){
				appShare.setImg(jsonObj.optString("img"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return appShare;
	}

}
