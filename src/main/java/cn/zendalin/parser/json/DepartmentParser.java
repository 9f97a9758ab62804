/*
 * Builds a Department from one JSON object, copying each optional field only when its key is
 * present. The constructor reads a prefix string from app resources, and parse later puts it in
 * front of six-digit phone numbers. The shop location arrives as one "longitude,latitude" string
 * and is split into a LocationPoint. The car counts default to 0 when missing.
 */
package cn.zendalin.parser.json;

import android.content.Context;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.model.Department;
import cn.zendalin.model.LocationPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentParser extends AbstractParser<Department> {
    private static final String ID = "id";
    private static final String DEPT_NAME = "dept_name";
    private static final String ADDRESS = "address";
    private static final String TELEPHONE = "telephone";
    private static final String EXT_PHONE = "ext_phone";
    private static final String FIX_NUM = "fix_num";
    private static final String PROVINCE = "province";
    private static final String CITY = "city";
    private static final String SHOP_POINT = "shop_point";
    private static final String DISTANCE = "distance";// 距离
    private static final String CAR_TOTAL = "car_total";
    private static final String CAR_ADD_TOTAL = "car_add_total";
    
    /**
     * Set once in the constructor, so building a parser needs a Context, but parse itself never
     * touches resources.
     */
    private String telTransferPrefix = "";
    
    public DepartmentParser(Context context)
    {
    	telTransferPrefix = context.getString(R.string.follow_user_tel);
    }

    @Override
    public Department parse(JSONObject json) throws JSONException {
        Department dept = new Department();

        if (json.has(ID))
        {
            dept.setId(json.getLong(ID));
        }

        if (json.has(DEPT_NAME))
        {
            dept.setName(json.getString(DEPT_NAME));
        }

        if (json.has(ADDRESS))
        {
            dept.setAddress(json.getString(ADDRESS));
        }

        if (json.has(TELEPHONE))
        {

            // An empty telephone, or one of any other length, is stored unchanged; "123456"
            // becomes the prefix followed by "123456".
            String telephone = json.getString(TELEPHONE);
            if (!TextUtils.isEmpty(telephone))
            {
                // six-digit numbers are extensions reached through the transfer line
                if (telephone.length() == 6)
                {
                    telephone = telTransferPrefix + telephone;
                }
            }
        	dept.setTelephone(telephone);
        }

        if (json.has(EXT_PHONE))
        {
            dept.setExt_phone(json.getString(EXT_PHONE));
        }

        if (json.has(FIX_NUM))
        {
            dept.setFix_num(json.getString(FIX_NUM));
        }

        if (json.has(PROVINCE))
        {
            dept.setProvince(json.getString(PROVINCE));
        }

        if (json.has(CITY))
        {
            dept.setCity(json.getString(CITY));
        }

        if (json.has(SHOP_POINT))
        {
            String pointStr = json.getString(SHOP_POINT);
            if (!TextUtils.isEmpty(pointStr))
            {
            	// Full-width commas are turned into ASCII ones first, so "120.1，30.2" splits the
            	// same way as "120.1,30.2".
            	pointStr = pointStr.replace("，", ",");
                String[] points = pointStr.split(",");
                // Any other number of parts, such as a trailing third value, leaves the location
                // unset.
                if (points != null && points.length == 2)
                {
                    try
                    {
                        // The first part is longitude and the second latitude, so "120.1,30.2"
                        // gives latitude 30.2 and longitude 120.1.
                        double latitude = Double.valueOf(points[1]);
                        double longitude = Double.valueOf(points[0]);
                        LocationPoint point = new LocationPoint(latitude, longitude);
                        dept.setLoctionPoint(point);
                    } catch (Exception e)
                    {
                        // A part that is not a number lands here; the stack trace is printed, the
                        // location stays unset, and parsing of the other fields goes on.
                        e.printStackTrace();
                    }
                }
            }
        }
        // optInt gives 0 when a count is absent or not numeric, so these two fields never throw,
        // unlike the has/get pattern above.
        dept.setCarTotal(json.optInt(CAR_TOTAL));
        dept.setCarTodayCount(json.optInt(CAR_ADD_TOTAL));
        return dept;
    }

    @Override
    public JSONObject toJSONObject(Department model) throws JSONException {
        return null;
    }

}
