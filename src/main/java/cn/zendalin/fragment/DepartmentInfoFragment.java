/*
 * A fragment that shows one department's name, address, car counts and phone number, plus a map
 * preview with a marker at its location and three buttons that open route directions. The
 * Department comes from newInstance, or from the saved-state bundle after the fragment is
 * recreated. When the car counts are not yet loaded, onCreateView shows a waiting layout and
 * starts GetDeptCarNumberTask. The task's callback copies the counts into mDept and redraws
 * through initDeptInfoData. The embedded MapView gets the fragment's pause, resume and destroy
 * calls, and onDestroy also cancels the fetch task.
 */
package cn.zendalin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.DeptMapActivity;
import cn.zendalin.activity.WaysToSeeCarActivity;
import cn.zendalin.model.Department;
import cn.zendalin.model.LocationPoint;
import cn.zendalin.task.GetDeptCarNumberTask;
import cn.zendalin.util.Utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public final class DepartmentInfoFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Callback pair for reporting a data change or the deletion of the item at a given position.
	 */
	public interface IDataChangedListener {
		void onDataChanged();

		void onItemDelete(int position);
	}

	private TextView mTitleTv = null;
	private TextView mAddressTv = null;
	private TextView mCarTotalTv = null;
	private TextView mTodayCountTv = null;
	private LinearLayout mdirectiongLl = null;
	private TextView mdrivingTv = null;
	private TextView mbusTv = null;
	private TextView mwalkingTv = null;

	private TextView mTelephoneTv = null;
	private TextView mDialTv = null;
	private TextView mLoadWaitngTv = null;
	private LinearLayout mLoadWaitingLl = null;

	private LinearLayout mCarInfoLl = null;

	private Department mDept = null;
	/**
	 * Bundle key: onSaveInstanceState stores mDept under it and onCreate reads it back.
	 */
	private static final String KEY_DEPT = "DepartmentInfoFragment:DEPT";
	private ImageView mMapSnapView = null;
	private MapView mMapView = null;
	private GetDeptCarNumberTask mGetDeptInfoTask = null;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private BitmapDescriptor icon_273 = null;
	private LatLng deptStore = null;
	/**
	 * Optional hook; when set, a tap on the map snapshot calls it instead of opening
	 * DeptMapActivity.
	 */
	private IMapClickListener mMapClickListener = null;

	public void setOnMapClickListener(IMapClickListener l) {
		mMapClickListener = l;
	}

	/**
	 * mDept is set directly on the instance rather than through fragment arguments, so after
	 * recreation the department comes back only through the bundle handled in onCreate.
	 */
	public static DepartmentInfoFragment newInstance(Department dept) {
		DepartmentInfoFragment fragment = new DepartmentInfoFragment();
		fragment.mDept = dept;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_DEPT)) {
			Serializable object = savedInstanceState
					.getSerializable(KEY_DEPT);
			// The instanceof test also rejects null, so a missing or wrongly typed entry leaves
			// mDept unchanged.
			if (object != null && object instanceof Department) {
				mDept = (Department) object;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout_* attributes are not resolved
		// against the container.
		View view = inflater
				.inflate(R.layout.fragment_department_info, null);

		mMapSnapView = (ImageView) view.findViewById(R.id.map_snap_iv);
		mMapSnapView.setOnClickListener(this);
		
		mMapView = (MapView) view.findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		
		// Starting zoom only; initOverlay replaces it with zoom 18 centred on the department when
		// a location exists.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		
		mUiSettings = mBaiduMap.getUiSettings();
		// Zoom gestures and controls are off, and the touch listener returns true so it consumes
		// every event, leaving the map as a non-interactive preview; clicks are handled by
		// map_snap_iv.
		mUiSettings.setZoomGesturesEnabled(false);
		mMapView.showZoomControls(false);
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mTitleTv = (TextView) view.findViewById(R.id.title_tv);
		mAddressTv = (TextView) view.findViewById(R.id.address_tv);
		mCarTotalTv = (TextView) view.findViewById(R.id.car_total_tv);
		mTodayCountTv = (TextView) view.findViewById(R.id.car_today_count_tv);

		mTelephoneTv = (TextView) view.findViewById(R.id.telephone_tv);
		mDialTv = (TextView) view.findViewById(R.id.dial_tv);

		mLoadWaitngTv = (TextView) view.findViewById(R.id.waiting_tv);
		mLoadWaitngTv.setText(getString(R.string.dept_info_loading));
		mLoadWaitingLl = (LinearLayout) view.findViewById(R.id.loading_layout);

		mCarInfoLl = (LinearLayout) view.findViewById(R.id.car_info_ll);
		
		mdirectiongLl = (LinearLayout) view.findViewById(R.id.directions_layout);
		mdrivingTv = (TextView) view.findViewById(R.id.driving_tv);
		mdrivingTv.setOnClickListener(this);
		mbusTv = (TextView) view.findViewById(R.id.bus_tv);
		mbusTv.setOnClickListener(this);
		mwalkingTv = (TextView) view.findViewById(R.id.walking_tv);
		mwalkingTv.setOnClickListener(this);
		
		Log.i("273","GetDeptCarNumberTask---->mDept:"+mDept);
		if (mDept != null) {
			// A department that is not fully loaded shows its known fields with the loading layout
			// first, then fetches the car counts.
			if (!mDept.isFullAll()) {
				initDeptInfoData(true);
				// A new task starts only when none exists or the previous one has finished, so a
				// view rebuilt during a pending fetch does not start a second request.
				if (mGetDeptInfoTask == null
						|| mGetDeptInfoTask.getStatus() == AsyncTask.Status.FINISHED) {
					mGetDeptInfoTask = new GetDeptCarNumberTask(context, mDept.getId(), 
							new GetDeptCarNumberTask.IResultListener() {
								@Override
								public void onResult(boolean success,
										String error, Department dept) {
									// On success only carTotal and carTodayCount are copied.
									// Setting fullAll to true makes a later onCreateView show the
									// data without fetching. A null result or a failure shows a
									// toast (the error text if non-empty, else a generic message)
									// and hides the loading layout, leaving the car info hidden.
									if (success) {
										if (dept != null) {
											mDept.setCarTotal(dept.getCarTotal());
											mDept.setCarTodayCount(dept.getCarTodayCount());
											mDept.setFullAll(true);
											initDeptInfoData(false);
										} else {
											Utils.showToast(context,
													R.string.get_dept_info_fail);
											mLoadWaitingLl
													.setVisibility(View.GONE);
										}
									} else {
										final String s = TextUtils
												.isEmpty(error) ? context
												.getString(R.string.get_dept_info_fail)
												: error;
										Utils.showToast(context, s);
										mLoadWaitingLl.setVisibility(View.GONE);
									}
								}
							});
					// When Utils.hasHoneycomb() is true, running on THREAD_POOL_EXECUTOR keeps
					// this fetch from queueing behind other AsyncTasks on the default serial
					// executor.
					if (Utils.hasHoneycomb()) {
						mGetDeptInfoTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					} else {
						mGetDeptInfoTask.execute(new Void[] {});
					}
				}
			} else {
				initDeptInfoData(false);
			}
		} else {
			// With no department nothing is filled in and dialing stays disabled; initDeptInfoData
			// is what re-enables the button and attaches its click handler.
			mDialTv.setEnabled(false);
		}
		initOverlay();
		return view;
	}

	/**
	 * Requires a non-null mDept. isLoading chooses between showing the loading layout and showing
	 * the car info layout.
	 */
	private void initDeptInfoData(boolean isLoading) {
		mTitleTv.setText(mDept.getName());
		mAddressTv.setText(mDept.getAddress());
		// The car_unit resource is used as a format string, and the count is converted to a string
		// before it is substituted in.
		String totalText = String.format(context.getString(R.string.car_unit),
				"" + mDept.getCarTotal());
		mCarTotalTv.setText(totalText);
		String todayCountText = String.format(
				context.getString(R.string.car_unit),
				"" + mDept.getCarTodayCount());
		mTodayCountTv.setText(todayCountText);

		String phone;
		// With an extension, the shown number is fix_num + transfer_unit text + extension. For
		// example, "4000" and "123" give "4000", then the transfer text, then "123". Otherwise the
		// plain telephone is shown.
		if (mDept.getExt_phone() != null&& !TextUtils.isEmpty(mDept.getExt_phone())) {
			phone = mDept.getFix_num()
					+ context.getString(R.string.transfer_unit)
					+ mDept.getExt_phone();
		} else {
			phone = mDept.getTelephone();
		}
		mTelephoneTv.setText(getString(R.string.department_telephone) + phone);
		mDialTv.setEnabled(true);
		mDialTv.setOnClickListener(this);
		// Directions appear only when latitude and longitude are both non-zero; a zero coordinate
		// counts as "no location" here.
		if (mDept.getLocationPoint() != null && mDept.getLocationPoint().getLatitude()!=0.0 && mDept.getLocationPoint().getLongitude()!=0.0) {
			mdirectiongLl.setVisibility(View.VISIBLE);
		}else {
			mdirectiongLl.setVisibility(View.GONE);
		}
		

		if (isLoading) {
			mLoadWaitingLl.setVisibility(View.VISIBLE);
			mCarInfoLl.setVisibility(View.GONE);
		} else {
			mLoadWaitingLl.setVisibility(View.GONE);
			mCarInfoLl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化覆盖物
	 */
	public void initOverlay() {
		// add marker overlay
		if ( mDept != null && mDept.getLocationPoint()!=null ) {
			// Unlike the directions check, a location with zero coordinates still gets a marker
			// here; zIndex 5 draws it above lower overlays.
			icon_273 = BitmapDescriptorFactory
				    .fromResource(R.drawable.icon_gcoding);
			LocationPoint point = mDept.getLocationPoint();
			deptStore =  new LatLng(point.getLatitude(), point.getLongitude());
			OverlayOptions ooB = new MarkerOptions().position(deptStore).icon(icon_273)
				    .zIndex(5);
			mBaiduMap.addOverlay(ooB);
			
			// Recentres on the department at zoom 18, overriding the zoom 14 set in onCreateView.
			MapStatus mMapStatus = new MapStatus.Builder().target(deptStore).zoom(18).build();  
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);  
			mBaiduMap.setMapStatus(mMapStatusUpdate);  
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mDept may be null here; onCreate's instanceof check then ignores the stored value.
		outState.putSerializable(KEY_DEPT, mDept);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_snap_iv:
			if (mMapClickListener != null) {
				mMapClickListener.onMapClick();
			} else {
				// Fallback when no listener is set: opens the full map with the department and a
				// from_department flag.
				Intent intent = new Intent(getActivity(),
						DeptMapActivity.class);
				intent.putExtra("department", mDept);
				intent.putExtra("from_department", true);
				startActivity(intent);
			}
			break;
		case R.id.dial_tv:
			// Builds the same composite number as the display but also requires fix_num to be
			// non-null. It falls back to the plain telephone, and shows a toast if neither is
			// available.
			if (mDept.getExt_phone() != null && mDept.getFix_num() != null&&!TextUtils.isEmpty(mDept.getExt_phone())) {
				String phone = mDept.getFix_num()
						+ context.getString(R.string.transfer_unit)+ mDept.getExt_phone();
				Utils.callPhone(phone, context);
			}else if (!TextUtils.isEmpty(mDept.getTelephone())) {
				Utils.callPhone(mDept.getTelephone(), context);
			} else {
				Utils.showToast(context, R.string.telephone_none);
			}
			break;
		case R.id.driving_tv:
			
			// Each route button highlights its own entry (index 0–2), then opens
			// WaysToSeeCarActivity with a way type one higher: driving 0→1, bus 1→2, walking 2→3.
			updataWaysUi(0);
			Intent it_drive = new Intent(getActivity(), WaysToSeeCarActivity.class);
			it_drive.putExtra("department", mDept);
			it_drive.putExtra(WaysToSeeCarActivity.EXTRA_WAYSTYPE, 1);
			startActivity(it_drive);
			break;
		case R.id.bus_tv:
			
			updataWaysUi(1);
			Intent it_bus = new Intent(getActivity(), WaysToSeeCarActivity.class);
			it_bus.putExtra("department", mDept);
			it_bus.putExtra(WaysToSeeCarActivity.EXTRA_WAYSTYPE, 2);
			startActivity(it_bus);
			break;
		case R.id.walking_tv:
			
			updataWaysUi(2);
			Intent it_walk = new Intent(getActivity(), WaysToSeeCarActivity.class);
			it_walk.putExtra("department", mDept);
			it_walk.putExtra(WaysToSeeCarActivity.EXTRA_WAYSTYPE, 3);
			startActivity(it_walk);
			break;
		}
	}
	
	/**
	 * Resets all three entries first, so only the chosen one is red with its selected icon.
	 * setBounds is needed because setCompoundDrawables draws nothing without bounds.
	 */
	private void updataWaysUi(int position){
		recoveryWaysUi();
		switch (position) {
		case 0:
			mdrivingTv.setTextColor(getResources().getColor(R.color.red));
			Drawable drawable = getResources().getDrawable(R.drawable.ways_type_car_select);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mdrivingTv.setCompoundDrawables(drawable, null, null, null);
			break;
		case 1:
			mbusTv.setTextColor(getResources().getColor(R.color.red));
			Drawable drawable_busTv = getResources().getDrawable(R.drawable.ways_type_bus_select);
			drawable_busTv.setBounds(0, 0, drawable_busTv.getMinimumWidth(), drawable_busTv.getMinimumHeight());
			mbusTv.setCompoundDrawables(drawable_busTv, null, null, null);
			break;
		case 2:
			mwalkingTv.setTextColor(getResources().getColor(R.color.red));
			Drawable drawable_drivingTv = getResources().getDrawable(R.drawable.ways_type_walk_select);
			drawable_drivingTv.setBounds(0, 0, drawable_drivingTv.getMinimumWidth(), drawable_drivingTv.getMinimumHeight());
			mwalkingTv.setCompoundDrawables(drawable_drivingTv, null, null, null);
			break;
		}
	}
	
	/**
	 * Restores the black text and the unselected icon on all three route entries.
	 */
	private void recoveryWaysUi(){
		mdrivingTv.setTextColor(getResources().getColor(R.color.black));
		Drawable drawable = getResources().getDrawable(R.drawable.ways_type_car);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mdrivingTv.setCompoundDrawables(drawable, null, null, null);
		mbusTv.setTextColor(getResources().getColor(R.color.black));
		drawable = getResources().getDrawable(R.drawable.ways_type_bus);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mbusTv.setCompoundDrawables(drawable, null, null, null);
		mwalkingTv.setTextColor(getResources().getColor(R.color.black));
		drawable = getResources().getDrawable(R.drawable.ways_type_walk);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mwalkingTv.setCompoundDrawables(drawable, null, null, null);
	}
	
	public interface IMapClickListener {
		void onMapClick();
	}

	@Override
	public void onPause() {
		// MapView must receive the host's lifecycle calls to pause and resume its rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// onDestroy can run without onCreateView having built the map, hence the null check.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mGetDeptInfoTask != null) {
			// Cancels any running fetch so its callback does not update this destroyed fragment's
			// views.
			mGetDeptInfoTask.onCancel();
		}
		super.onDestroy();
	}
}
