/*
 * Groups static store requests that return the unwrapped response body as a string for the caller
 * to parse. getDeptByCity asks for the stores of a city relative to a position. getDeptCarNumber
 * asks for the stock count of one store. Both turn a "timeout" reply into Car273Exception. The
 * BaseRequest methods only return null.
 */
package cn.zendalin.request.api;

import android.text.TextUtils;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.Department;
import cn.zendalin.util.StringHashMap;

import org.json.JSONException;

/**
 * 门店的各种请求接口
 * 
 *
 */
public class DeptRequest implements BaseRequest<Department> {
	
	/**
	 * 请求门店列表
	 * @throws JSONException
	 * @throws Car273Exception
	 */
	public static String getDeptByCity(int cityId ,int is_same,double latitude,double longitude) throws JSONException, Car273Exception{
		
		StringHashMap strHashMap = new StringHashMap();
		strHashMap.put("city_id", "" + cityId);
		strHashMap.put("is_same", "" + is_same);
		strHashMap.put("latitude", "" + latitude);
		strHashMap.put("longitude", "" + longitude);
		// ext_phone is always sent as "1". The coordinates go out as Java's default double text,
		// so 39.9 becomes "39.9".
		strHashMap.put("ext_phone", "" + 1);

		
		// The only call in this class that passes a second argument, 1000 * 60, to doGet.
		String respDataAll = HttpToolkit.getInstance().doGet(
				GetRequestUri.makeDeptListGetUrl(strHashMap) , 1000 * 60);
		// isEmpty guards against a null reply before the comparison with "timeout". A null or
		// empty reply goes straight to ParseRespData.
		if(!TextUtils.isEmpty(respDataAll) && respDataAll.equals("timeout"))
		{
			throw new Car273Exception("网络请求超时,请重试");
		}
		return HttpToolkit.getInstance()
				.ParseRespData(respDataAll);
	}

	/**
	 * 请求门店库存数量
	 * @param deptId
	 */
	public static String getDeptCarNumber(long deptId) throws JSONException, Car273Exception{
		StringHashMap strHashMap = new StringHashMap();
		strHashMap.put("store_id", "" + deptId);

		String respDataAll = HttpToolkit.getInstance().doGet(
				GetRequestUri.makeDeptCarNumUrl(strHashMap));
		if(!TextUtils.isEmpty(respDataAll) && respDataAll.equals("timeout"))
		{
			throw new Car273Exception("网络请求超时,请重试");
		}
		return HttpToolkit.getInstance()
				.ParseRespData(respDataAll);

	}

	/**
	 * Returns null. The requests of this class go through the static methods instead.
	 */
	@Override
	public Department sendRequest(StringHashMap paramStringHashMap) {
		return null;
	}
	@Override
	public Department parserJson(String paramString) {
		return null;
	}





}
