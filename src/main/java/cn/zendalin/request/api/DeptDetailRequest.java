/*
 * Fetches the detail record of one store and maps the flat JSON object onto a Department,
 * including its map location. sendRequest sends the GET, rejects a "timeout" reply, unwraps the
 * body and calls parserJson. parserJson builds a fresh Department each time. parserPoint turns the
 * "longitude,latitude" text of shop_point into a LocationPoint. sendRequest also keeps the
 * returned result in the dept field.
 */
package cn.zendalin.request.api;

import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.Department;
import cn.zendalin.model.LocationPoint;
import cn.zendalin.util.StringHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个门店的详情信息
 *
 */
public class DeptDetailRequest implements BaseRequest<Department> {

    /**
     * Holds the last result of sendRequest. parserJson fills its own local Department, so calling
     * parserJson alone leaves this field unchanged.
     */
    Department dept = new Department();
    @Override
    public Department sendRequest(StringHashMap strHashMap) throws Car273Exception {

        String respDataAll = HttpToolkit.getInstance().doGet(
                GetRequestUri.makeDeptDetailGetUrl(strHashMap));

        // Builds the URL again for the log line instead of reusing the value passed to doGet.
        Log.i("CarCollectList", "门店详情-->接口：" + GetRequestUri.makeDeptDetailGetUrl(strHashMap));
        Log.i("CarCollectList", "门店详情-->返回的数据：" + respDataAll);

        if ("timeout".equals(respDataAll)) {
            throw new Car273Exception("网络请求超时,请重试");
        }

        try {
            dept = parserJson(HttpToolkit.getInstance()
                    .ParseRespData(respDataAll));

        } catch (Car273Exception e) {
            throw e;
        }

        return dept;

    }

    @Override
    public Department parserJson(String paramString) throws Car273Exception {
        Department dept = new Department();

        try {

            JSONObject jsonObj = new JSONObject(paramString);
            if(jsonObj.has("id"))
                dept.setId(jsonObj.getLong("id"));
            if(jsonObj.has("dept_name"))
                dept.setName(jsonObj.getString("dept_name"));
            if(jsonObj.has("address"))
                dept.setAddress(jsonObj.getString("address"));
            if(jsonObj.has("telephone"))
                dept.setTelephone(jsonObj.getString("telephone"));
            if(jsonObj.has("province"))
                dept.setProvince(jsonObj.getString("province"));
            if(jsonObj.has("city"))
                dept.setCity(jsonObj.getString("city"));
            if(jsonObj.has("shop_pic"))
                dept.setPic(jsonObj.getString("shop_pic"));
            // When shop_point is present but empty or not in two parts, parserPoint returns null,
            // and the department gets a null location.
            if(jsonObj.has("shop_point"))
            {
                LocationPoint point = parserPoint(jsonObj.getString("shop_point"));
                dept.setLoctionPoint(point);
            }
            if(jsonObj.has("insert_time"))
                dept.setOpenTime(jsonObj.getString("insert_time"));
            if(jsonObj.has("manager_name"))
                dept.setManagerName(jsonObj.getString("manager_name"));
            if(jsonObj.has("ext_phone"))
                dept.setExt_phone(jsonObj.getString("ext_phone"));
            if(jsonObj.has("fix_num"))
                dept.setFix_num(jsonObj.getString("fix_num"));
            if(jsonObj.has("share_url"))
                dept.setShareUrl(jsonObj.getString("share_url"));
            if(jsonObj.has("good_comment_rate"))
                dept.setGoodCommentRate(jsonObj.getString("good_comment_rate"));
            if(jsonObj.has("good_comment"))
                dept.setGoodCommentNum(jsonObj.getString("good_comment"));
            if(jsonObj.has("bad_comment"))
                dept.setBedCommentNum(jsonObj.getString("bad_comment"));
            // Counts and the comment rate are stored as the strings received, with no numeric
            // check here.
            if(jsonObj.has("total_comment"))
                dept.setCommentNum(jsonObj.getString("total_comment"));
            if(jsonObj.has("car_num"))
                dept.setCarNum(jsonObj.getString("car_num"));
            if(jsonObj.has("broker_num"))
                dept.setBrokerNum(jsonObj.getString("broker_num"));
            if(jsonObj.has("sale_num"))
                dept.setBargainNum(jsonObj.getString("sale_num"));
            // shop_pic was already stored with setPic. The same value also fills the image URL.
            if(jsonObj.has("shop_pic"))
                dept.setImageUrl(jsonObj.getString("shop_pic"));

        }

        catch (JSONException e) {
            Car273Exception ce = new Car273Exception(e);
            throw ce;
        }
        return dept;
    }


    // 坐标格式："经度,纬度"
    private LocationPoint parserPoint(String str){
        LocationPoint point = null;
        // Null or whitespace-only input returns null without splitting.
        if(str!=null &&!TextUtils.isEmpty(str.trim()))
        {
            // "116.4,39.9" splits into two parts, giving longitude 116.4 and latitude 39.9. One
            // part or three parts leave point null.
            String[] pointStr = str.split(",");
            if(pointStr!=null &&pointStr.length==2)
            {
                // A part that is not a number throws NumberFormatException. That exception is
                // unchecked and is not a JSONException, so the catch in parserJson does not wrap
                // it.
                double longitude =Double.parseDouble(pointStr[0]);
                double latitude = Double.parseDouble(pointStr[1]);
                // LocationPoint takes latitude first, the reverse of the text order.
                point = new LocationPoint(latitude, longitude);
            }
        }

        return point;
    }


}
