/*
 * Loads the customer comments of one store together with the total, good and bad counts.
 * sendRequest builds the URL, sends the GET, rejects a "timeout" reply and passes the unwrapped
 * body to parserJson. parserJson stores into the instance field resultList and returns it. Each
 * parse builds a new comment list and replaces infoList, so entries from earlier calls are not
 * carried over. The count fields change only when count_info supplies them.
 */
package cn.zendalin.request.api;

import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.BrokerCommentResultList;
import cn.zendalin.model.Comment;
import cn.zendalin.model.Tag;
import cn.zendalin.util.StringHashMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店评论列表
 *
 */
public class DeptCommentListRequest implements
		BaseRequest<BrokerCommentResultList<Comment>> {

	/**
	 * Reused across calls. total, good and bad keep their earlier values if a later response lacks
	 * them.
	 */
	BrokerCommentResultList<Comment> resultList= new BrokerCommentResultList<Comment>();

	@Override
	public BrokerCommentResultList<Comment> sendRequest(StringHashMap strHashMap)throws Car273Exception
	{

		String http = GetRequestUri.makeDeptCommentListGetUrl(strHashMap);
		String respDataAll = HttpToolkit.getInstance().doGet(http);
		Log.i("CarList", "门店评论列表-->接口：" + http);
		Log.i("CarList", "门店评论列表-->返回的数据：" + respDataAll);
		// A literal "timeout" reply becomes the retry message before any parsing.
		if("timeout".equals(respDataAll))
		{
			throw new Car273Exception("网络请求超时,请重试");
		}

		try
		{
			resultList = 
					parserJson(HttpToolkit.getInstance().ParseRespData(respDataAll));
		}
		catch(Car273Exception e)
		{
			throw e;
		}	
		return resultList;

	}

	@Override
	public BrokerCommentResultList<Comment> parserJson(String paramString) throws Car273Exception
	{
		ArrayList<Comment> brokers = new ArrayList<Comment>();
		try
		{
			JSONObject jsonObj = new JSONObject(paramString);

			if(jsonObj.has("info"))
			{
				JSONArray infoArray = jsonObj.getJSONArray("info");
				for (int i = 0; i < infoArray.length(); i++)
				{
					Comment broker = new Comment();
					JSONObject json = infoArray.getJSONObject(i);
					if(json.has("content"))
						broker.setContent(json.getString("content"));
					if(json.has("broker_name"))
						broker.setBroker(json.getString("broker_name"));
					if(json.has("mobile"))
						broker.setMobile(json.getString("mobile"));
					if(json.has("is_bad"))
						broker.setIsBed(json.getInt("is_bad"));
					if(json.has("create_time"))
						broker.setCreateTime(json.getString("create_time"));
					// Nested tag objects are parsed field by field in the same way. An element
					// that is not a JSON object makes getJSONObject throw, and that fails the
					// whole response.
					if(json.has("tag")){
						ArrayList<Tag> tags = new ArrayList<Tag>();
						JSONArray array = json.getJSONArray("tag");
						for(int j = 0 ; j < array.length() ; j++)
						{
							Tag tag = new Tag();
							JSONObject jsonTag = array.getJSONObject(j);
							if(jsonTag.has("tag_id"))
								tag.setId(jsonTag.getString("tag_id"));
							if(jsonTag.has("tag_content"))
								tag.setTag_content(jsonTag.getString("tag_content"));
							if(jsonTag.has("is_bad"))
								tag.setIs_bed(jsonTag.getInt("is_bad"));
							if(jsonTag.has("tag_type"))
								tag.setTag_type(jsonTag.getInt("tag_type"));

							tags.add(tag);
						}
						broker.setTags(tags);
					}
					brokers.add(broker);
				}
			}
			// count_info sits beside info at the top level, not inside each comment.
			if(jsonObj.has("count_info"))
			{
				JSONObject object = jsonObj.getJSONObject("count_info");
				if(object.has("total"))
					resultList.total = object.getInt("total");
				if(object.has("good"))
					resultList.good = object.getInt("good");
				if(object.has("bad"))
					resultList.bad = object.getInt("bad");
			}

			// Assigned even when info is absent, so such a response leaves an empty comment list.
			resultList.infoList = brokers;

		}
		catch (JSONException e) {
			e.printStackTrace();
			Car273Exception ce = new Car273Exception(e);
			throw ce;
		}
		return resultList;
	}


}
