/*
 * Loads the stores of a city, first from DepartmentManager's cache and otherwise from the server,
 * and returns them to a listener. When isSame is 1 the list is sorted by distance from the
 * location saved in ConfigHelper, and stores without coordinates go to the end. A server reply is
 * parsed with GroupParser and DepartmentParser. After a successful parse its raw text goes to
 * DepartmentManager, so later calls can take the cached path. onPostExecute reports unless
 * onCancel was called.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.buss.DepartmentManager;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.Department;
import cn.zendalin.parser.json.DepartmentParser;
import cn.zendalin.parser.json.GroupParser;
import cn.zendalin.request.api.DeptRequest;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.MapDistence;
import cn.zendalin.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

public class GetDeptListTask extends AsyncTask<Void, Void, Boolean> {

	private static int tag = 0;
	private int ext_phone;
	private String mError = "";
	private Context mContext = null;
	private boolean mInterrupt = false;
	private int mCityId = 0;
	private int cityDomain;
	private double latitude;
	private double longitude;

	private ArrayList<Department> mDeptList = null;
	private IResultListener mResultListener = null;
	private int isSame = 1;

	public interface IResultListener {
		public void onResult(boolean isSucc, String error,
				ArrayList<Department> deptList);
	}

	/**
	 * latitude and longitude arrive boxed and are unboxed into primitive fields, so passing null
	 * throws NullPointerException here.
	 */
	public GetDeptListTask(Context context, int city_id, int cityDomain,
			int isSame, Double latitude, Double longitude,
			IResultListener l) {
		this.mContext = context;
		this.mCityId = city_id;
		this.cityDomain = cityDomain;
		this.mResultListener = l;
		this.isSame = isSame;
		this.latitude = latitude;
		this.longitude = longitude;
		tag++;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean b = false;
		// City ids below 1 fail at once with the city-id error.
		if (mCityId < 1) {
			mError = mContext.getString(R.string.city_id_error);
			return b;
		}
		DepartmentManager dm = DepartmentManager.GetInstance();
		// 请求列表
		mDeptList = dm.getDeptListByCityId(mContext, mCityId);
		// A cached list skips the network check and counts as success; it is sorted again only
		// when isSame is 1.
		if (mDeptList != null) {
			if (isSame == 1) {
				// 重新排序
				mDeptList = SequenceData(mDeptList);
			}
			return true;
		} else {

			if (!Utils.CheckNetworkConnection(mContext)) {
				mError = mContext.getString(R.string.networkerror);
				return b;
			}
			try {
				String data = DeptRequest.getDeptByCity(mCityId, isSame,
						latitude, longitude);
				System.out.println("mapstore--data-->" + data);
				// isSame is also sent to the server. Only the value 1 triggers local distance
				// sorting; any other value keeps the parsed order.
				if (isSame != 1) {

					GroupParser<Department> parser = new GroupParser<Department>(
							new DepartmentParser(mContext));
					// 解析
					mDeptList = parser.parse(new JSONArray(data));
				} else {
					GroupParser<Department> parser = new GroupParser<Department>(
							new DepartmentParser(mContext));
					// 解析
					ArrayList<Department> deptList = parser
							.parse(new JSONArray(data));
					mDeptList = SequenceData(deptList);
				}
				for (int i = 0; i < mDeptList.size(); i++) {
					System.out.println("门店信息" + i + ":"
							+ mDeptList.get(i).toString());
				}

				// The raw JSON text, not the parsed list, is stored under the city id, and only
				// after parsing succeeded.
				dm.addDeptList(mCityId, data);
			} catch (Exception e) {
				if (e instanceof Car273Exception) {
					mError = e.getMessage();
				} else {
					mError = mContext.getString(R.string.get_dept_list_error);
				}
				return b;
			}
			b = true;
			return b;
		}
	}

	/**
	 * 功能： 重新排序并加上距离
	 * 
	 * @param deptList2
	 * @return
	 */
	private ArrayList<Department> SequenceData(
			ArrayList<Department> deptList2) {
		// 按距离重新排序，经纬度为空的放在最后
		// 实例化一个排序规则
		Comparator<Department> comparator = new Comparator<Department>() {
			public int compare(Department s1, Department s2) {
				// 按距离排序
				if (s1.getDistance() != s2.getDistance()) {
					// Distances are compared by their difference cast to int, e.g. 1200 and 350
					// give 850, so the 350 store comes first; equal distances fall back to name
					// order.
					return (int) (s1.getDistance() - s2.getDistance());
				} else {
					return s1.getName().compareTo(s2.getName());
				}
			}
		};
		ArrayList<Department> tempList = new ArrayList<Department>();
		ConfigHelper mCh = ConfigHelper.getInstance(mContext);
		for (int i = 0; i < deptList2.size(); i++) {
			Department item = deptList2.get(i);
			// A store with a location gets its rounded distance to the saved position, which is
			// read from ConfigHelper and parsed with Double.parseDouble for each item. A store
			// without a location is collected into tempList and keeps whatever distance it already
			// had.
			if (item.getLocationPoint() != null) {
				long distance_num = Math.round(MapDistence
						.DistanceOfTwoPoints(item.getLocationPoint()
								.getLatitude(), item.getLocationPoint()
								.getLongitude(), Double.parseDouble(mCh.getKey(ConfigHelper.CONFIG_KEY_LATITUDE_LOCATION)),
								Double.parseDouble(mCh.getKey(ConfigHelper.CONFIG_KEY_LONGITUDE_LOCATION))));
				// 设置距离
				item.setDistance(distance_num);

			} else {
				tempList.add(item);
				continue;
			}
		}
		Collections.sort(deptList2, comparator);
		// The whole list is sorted first; then the stores without a location are removed and
		// appended in their input order, so [A no point, B 500, C 100] ends as [C, B, A].
		if (tempList.size() > 0) {
			// 将没有坐标的放在最后
			deptList2.removeAll(tempList);
			deptList2.addAll(tempList);
		}
		return deptList2;
	}

	public void onCancel() {
		mInterrupt = true;
		this.cancel(true);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!mInterrupt && mResultListener != null) {
			mResultListener.onResult(result, mError, mDeptList);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
