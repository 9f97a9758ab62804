/*
 * Shows the stores of one city both as markers on a map and as a list, with a title-bar button
 * that flips between the two through a 3D rotation. The city comes from the global selection and
 * is checked against the local city database; a province first offers its cities in a dialog.
 * loadAll then commits the pending id and name, and loadData fetches the stores on a background
 * task. The result fills the shared list adapter, and initOverlay builds markers whose adapter
 * positions are kept in a parallel list so a marker tap can find its store. A location client
 * feeds the my-location layer, while the city picker and a broadcast update mCitySelected, which
 * onResume applies.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.DepartmentListAdapter;
import cn.zendalin.buss.ExtendsDbManager;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.BaseModel;
import cn.zendalin.model.City;
import cn.zendalin.model.Department;
import cn.zendalin.model.LocationPoint;
import cn.zendalin.task.GetCityListByProvinceTask;
import cn.zendalin.task.GetDeptListTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.MapDistence;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.TitleLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MapActivity extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {

	/**
	 * Both request codes start the same city picker, and onActivityResult handles the result the
	 * same way for either code.
	 */
	private static final int REQUEST_CODE_SELECT_CITY_MAP = 1;// 跳转到城市列表地图页面，列表页面
																// 选择
	private static final int REQUEST_CODE_SELECT_CITY_LIST = 2;// 跳转到城市列表地图页面
																// 列表页面

	/****************** 百度地图 ********************/
	private BaiduMap mBaiduMap;

	// 定位相关
	private LocationClient mLocClient = null;
	/**
	 * Receives fixes from mLocClient; it is registered in onCreate before the client is started.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();// 定位监听
	// 弹出View
	private View viewCache = null;

	/**
	 * Views inside the info-window bubble, found once when initOverlay first inflates viewCache,
	 * so they stay null until the first non-empty store list arrives.
	 */
	private LinearLayout mPopContentLl = null;
	private TextView mLocaltionTitleTv = null;
	private TextView mLocationDistanceTv = null;
	private TextView mLocaltionAddressTv = null;
	private View mPopupRight = null;

	// 地图
	private UiSettings mUiSettings;
	private MapView mMapView = null;
	private ProgressBar mMapScaningPb = null;
	private ImageView mRequestLocButton = null;

	/**
	 * Set by requestLocClick and cleared once setLocationData has recentred on the new fix or
	 * initOverlay has fitted the stores, so only a user-requested fix moves the camera.
	 */
	private boolean isRequest = false;// 是否手动触发请求定位
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Makes the first initData call start from the global city; after that initData keeps whatever
	 * mCitySelected already holds.
	 */
	private boolean isUseHomeCity = true;

	// 定位信息
	private BDLocation mLocData = null;
	private LatLng myll = null;
	/**
	 * True between onPause and onResume and after onDestroy; the location listener ignores fixes
	 * while it is set.
	 */
	private boolean isLocationClientStop = false;

	/**
	 * Committed city used by loadData; loadAll copies it from the pending mTestCityName and
	 * mTestCityId pair.
	 */
	private String mCityName = "";
	private int mCityId = 0;
	/**
	 * Pending city chosen by initData, the city dialog or onActivityResult, and not loaded until
	 * loadAll commits it.
	 */
	private String mTestCityName = "";
	private int mTestCityId = 0;
	/**
	 * Set only in onActivityResult by matching the four municipality names, and passed unchanged
	 * to GetDeptListTask.
	 */
	private int mCityDomain = 0;// 是否是直辖市（例：北京：1,上海：1,成都：0）
	private View mDataListLoadingView = null;
	private View mLoadFailView = null;
	private TextView mNoData = null;
	private ListView mDataListLv = null;
	private LinearLayout mMapLl = null;
	private LinearLayout mListLl = null;

	private TitleLayout mapTitleLl = null;
	private TitleLayout listTitleLl = null;
	private DepartmentListAdapter mDepartmentAdpater = null;

	/**
	 * Panel currently shown and the one the next flip rotates out; it starts as the map panel.
	 */
	private LinearLayout mStartAnimView = null;
	private View mContainer = null;

	/**
	 * Length in milliseconds of each half of the flip.
	 */
	private int mDuration = 300;

	/**
	 * Pivot of the flip, set to half the container size on each option click; the division is on
	 * ints, so a width of 1081 gives 540.
	 */
	private float mCenterX = 0;
	private float mCenterY = 0;
	/**
	 * Camera depth reached at the middle of the flip, when the outgoing panel is edge-on.
	 */
	private float mDepthZ = 300.0f;

	/**
	 * Counts completed swaps: even shows the map panel and odd the list panel, so 0 matches the
	 * map shown by onCreate.
	 */
	private int mIndex = 0;

	/**
	 * Parallel to mMapPointIndexList: entry i here is a marker and entry i there is that store's
	 * adapter position; initOverlay appends to both together.
	 */
	private ArrayList<Marker> mMapMarkerList = new ArrayList<Marker>();
	private ArrayList<Integer> mMapPointIndexList = new ArrayList<Integer>();

	private GetDeptListTask mGetDeptListTask = null;

	/**
	 * 1 when the loaded city equals the saved location city. It is sent to the task and the
	 * adapter and gates the distance in the info window; loadData recomputes it before every
	 * request.
	 */
	int isSame = 1;
	/**
	 * Last tapped marker, its window and a toggle: false means the next tap on the same marker
	 * hides the window, true means it shows it again.
	 */
	private Marker mClickMarker = null;
	private boolean mClickMarkerState = false;
	private InfoWindow mClickInfoWindow = null;
	/**
	 * Action of the broadcast that makes this activity re-read the global city.
	 */
	public static final String ACTION_REFRESH_CITY = "refresh_city";

	public static final String EXTRA_CITY_NAME = "city_name";
	public static final String EXTRA_CITY_ID = "city_id";
	/**
	 * Extras sent to the city picker from either title, all set to true.
	 */
	public static final String EXTRA_NO_ANY = "bu_xian";
	public static final String EXTRA_NO_SAVE_PROVINCE = "no_save_province";
	public static final String EXTRA_ONLY_SHOW_STORE = "only_show_store_city";

	/**
	 * City-list dialog from getDialogCityList; its item listener dismisses it after a pick.
	 */
	private Dialog dialog = null;
	private GeoCoder mSearchGc = null;
	/**
	 * mCitySelected is the wanted city and mCityShowNow the one last applied; onResume compares
	 * their names to decide whether to reload.
	 */
	private City mCitySelected = null;
	private City mCityShowNow = null;

	/**
	 * One descriptor reused for every store marker.
	 */
	private BitmapDescriptor icon_273 = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// Both start as the global city, so the first onResume finds no difference and does not
		// rerun initData.
		mCityShowNow = GlobalInfo.getCity(this);
		mCitySelected = GlobalInfo.getCity(this);
		// 注册广播
		registerBoradcastReceiver();
		// Because initData runs before initTitleView, mapTitleLl is still null here. Any load it
		// starts therefore goes through loadAll(true), which leaves the titles alone, and
		// initTitleView then sets them from mCityName.
		initData();
		initTitleView();
		mDataListLoadingView = findViewById(R.id.loading_layout);
		mLoadFailView = findViewById(R.id.load_fail_view);
		mLoadFailView.setVisibility(View.GONE);
		mLoadFailView.setOnClickListener(this);
		mNoData = (TextView) findViewById(R.id.data_no_data_tv);
		mNoData.setVisibility(View.GONE);
		mDataListLv = (ListView) findViewById(R.id.data_list_lv);

		mMapLl = (LinearLayout) findViewById(R.id.map_ll);
		mListLl = (LinearLayout) findViewById(R.id.list_ll);
		mContainer = findViewById(R.id.container);
		mStartAnimView = mMapLl;
		// 列表底部
		View deptFooter = View.inflate(this, R.layout.dept_list_footer_view,
				null);
		// The footer is added before setAdapter, which older platform versions of ListView
		// require.
		mDataListLv.addFooterView(deptFooter);

		// 切换模式
		switchDisplayMode(R.drawable.ic_display_list);
		// load
		ArrayList<Department> deptList = new ArrayList<Department>();
		// The adapter owns the store list shared by the list view, initOverlay and marker taps; it
		// stays empty until loadData returns.
		mDepartmentAdpater = new DepartmentListAdapter(this, deptList,
				new DepartmentListAdapter.IOnClickListener() {
					@Override
					public void onItemClick(int position) {
						Department dept = (Department) mDepartmentAdpater
								.getItem(position);
						if (dept != null) {
							toStoreDetail(dept);

							Analysis.onEvent(MapActivity.this.context,
									"NearListViewDetail");

							Log.i("Analysis",
									"友盟统计：附近门店—列表显示—查看门店详情");
						}
					}

					@Override
					public void onDialClick(int position) {
						Department dept = (Department) mDepartmentAdpater
								.getItem(position);
						// Page type 1 marks the call as coming from the list.
						callPhone(dept, 1);
					}

				});
		mDataListLv.setAdapter(mDepartmentAdpater);
		// 定位按钮点击
		mRequestLocButton = (ImageView) findViewById(R.id.location_iv);
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Analysis.onEvent(MapActivity.this.context,
						"NearMapClickLocate");
				requestLocClick();
			}
		};
		mRequestLocButton.setOnClickListener(btnClickListener);

		mMapView = (MapView) findViewById(R.id.bmapView);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(new MarkerClickListener());

		// Geocodes the pending city name, used as both city and address; onGetGeoCodeResult
		// recentres the map on the answer.
		mSearchGc = GeoCoder.newInstance();
		mSearchGc.setOnGetGeoCodeResultListener(this);
		mSearchGc.geocode(new GeoCodeOption().city(mTestCityName).address(
				mTestCityName));

		// Initial zoom; initOverlay later fits the camera to the store markers.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);

		mBaiduMap.setMapStatus(msu);
		// 地图的显示
		mUiSettings = mBaiduMap.getUiSettings();

		mUiSettings.setZoomGesturesEnabled(true);
		// 关闭旋转
		mUiSettings.setRotateGesturesEnabled(false);
		// 关闭指南针
		mUiSettings.setCompassEnabled(false);

		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		// 地图进度条
		mMapScaningPb = (ProgressBar) findViewById(R.id.map_scaning_progress_bar);
		mMapScaningPb.setVisibility(View.GONE);// 设置进度条不显示

		// 定位
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// A scan span of 0 sets no repeating interval; requestLocClick asks for later fixes
		// explicitly.
		option.setScanSpan(0);
		mLocClient.setLocOption(option);
		mLocClient.start();

		initPositionLast();

		// 加载列表
		loadData();
	}

	/**
	 * 注册广播更新城市
	 */
	public void registerBoradcastReceiver() {
		// Paired with unregisterReceiver in onDestroy; the receiver only updates mCitySelected,
		// which the next onResume applies.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_REFRESH_CITY);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void initPositionLast() {

		mSearchGc.geocode(new GeoCodeOption().city(mTestCityName).address(
				mTestCityName));
	}

	/**
	 * 
	 * 根据城市名称获取此城市的中心点
	 * 
	 * @param cityName
	 * @return
	 */
	private LatLng getCenterPoint(String cityName) {

		// Returns null when the local city database has no coordinate for the name.
		LocationPoint point = ExtendsDbManager.getInstance(this)
				.getCoordinateByCityName(cityName);
		if (point != null) {
			return (new LatLng(point.getLatitude(), point.getLongitude()));
		} else {

			return null;
		}
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void loadData() {
		/**** 未联网 ****/
		if (!Utils.CheckNetworkConnection(MapActivity.this)) {
			// Without a network the method stops here and leaves the loading, failure and empty
			// views as they were.
			Utils.showToast(this.context, R.string.networkerror);
			return;
		}
		// A task that is still running is cancelled, so only the newest request fills the list.
		if (mGetDeptListTask != null
				&& mGetDeptListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetDeptListTask.onCancel();
		}
		ConfigHelper ch = ConfigHelper.getInstance(context);
		// isSame becomes 1 only when the committed city name equals the saved location city name.
		if (!ch.loadKey(ConfigHelper.CONFIG_KEY_LOCATION_CITY).equals(mCityName))
			isSame = 0;
		else
			isSame = 1;
		// The saved location latitude and longitude default to "0", so without a saved fix the
		// task receives 0.0 for both.
		mGetDeptListTask = new GetDeptListTask(
				context,
				mCityId,
				mCityDomain,
				isSame,
				Double.parseDouble(ch.getKey(
						ConfigHelper.CONFIG_KEY_LATITUDE_LOCATION, "0")),
				Double.parseDouble(ch.getKey(
						ConfigHelper.CONFIG_KEY_LONGITUDE_LOCATION, "0")),
				new GetDeptListTask.IResultListener() {

					@Override
					public void onResult(boolean success, String error,
							ArrayList<Department> deptListTemp) {
						// On failure the server message is shown when present, otherwise a generic
						// one, and the retry view replaces the spinner; tapping it reloads through
						// onClick.
						if (!success) { // 请求失败
							String s;
							if (TextUtils.isEmpty(error)) {
								s = MapActivity.this
										.getString(R.string.get_dept_list_error);
							} else {
								s = error;
							}
							Utils.showToast(MapActivity.this.context, s, true);
							// 加载界面成失败
							mDataListLoadingView.setVisibility(View.GONE);
							mLoadFailView.setVisibility(View.VISIBLE);
							mNoData.setVisibility(View.GONE);
						} else {
							// 加载列表
							mDepartmentAdpater.setData(deptListTemp, isSame);
							// Markers are rebuilt only for a non-empty list; an empty list clears
							// the map instead, so no markers from the previous city remain.
							if (deptListTemp.size() > 0) { // 有列表数据
								// 加载界面设为隐藏
								mDataListLoadingView.setVisibility(View.GONE);
								mLoadFailView.setVisibility(View.GONE);
								mNoData.setVisibility(View.GONE);
								//初始化覆盖物
								initOverlay();
							} else { // 没有列表数据
								mBaiduMap.clear();
								mDataListLoadingView.setVisibility(View.GONE);
								mLoadFailView.setVisibility(View.GONE);
								mNoData.setVisibility(View.VISIBLE);
								Utils.showToast(
										context,
										getString(R.string.no_store_city), true);
							}
						}
					}
				});
		// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so
		// the thread pool lets this request run alongside other tasks.
		if (Utils.hasHoneycomb())
			mGetDeptListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			mGetDeptListTask.execute();
	}

	/**
	 * Decides how the pending city gets loaded. A city missing from the local database with id 0
	 * opens a dialog of the cities in the saved location province; if missing with another id, it
	 * loads directly. A known city with non-zero province_city loads directly, and one with
	 * province_city 0 and a non-zero id is treated as a province whose cities are offered in a
	 * dialog. Direct loads use loadAll(false) only when the title shows a different name, or
	 * loadAll(true) before the titles exist.
	 */
	private void initData() {

		if (isUseHomeCity) {
			mCitySelected = GlobalInfo.getCity(this);
			isUseHomeCity = false;
		}

		if (mCitySelected != null) {
			mTestCityId = mCitySelected.getId();
			mTestCityName = mCitySelected.getName();

		} else {
			mTestCityId = 0;
			// With no selected city the pending name falls back to the "all" string resource with
			// id 0.
			mTestCityName = getString(R.string.city_all_key);
		}

		City mCity = ExtendsDbManager.getInstance(this).getCityByName(
				mTestCityName);

		/****** 如果city=null 或者ProvinceCity为0 ******/
		if (mCity == null) {
			if (mTestCityId == 0) {
				City mcity_pro = ExtendsDbManager
						.getInstance(this)
						.getCityByName(
								ConfigHelper
										.getInstance(this)
										.getKey(ConfigHelper.CONFIG_KEY_LOCATION_PROVINCE));
				if (mcity_pro != null) {
					getDialogCityList(mcity_pro, true);
				} else {
					Utils.showToast(this,
							getString(R.string.failed_getcitylist));
				}
			} else {
				if (mapTitleLl != null) {
					if (!mTestCityName.equals(mapTitleLl.titleTv.getText()
							.toString().trim())) {
						loadAll(false);
					}
				} else {
					loadAll(true);
				}
			}
		} else
		/***** ProvinceCity为0 不为0 *****/
		{
			if (mCity.getProvince_city() != 0) {
				if (mapTitleLl != null) {
					if (!mTestCityName.equals(mapTitleLl.titleTv.getText()
							.toString().trim())) {
						loadAll(false);
					}
				} else {
					loadAll(true);
				}
			} else if (mCity.getId() != 0) {
				getDialogCityList(mCity, false);
			}
		}
	}

	/**
	 * 处理返回城市列表对话框，城市点击事件
	 * 
	 * @param mCity
	 * @param isNationwide
	 */
	private void getDialogCityList(City mCity, boolean isNationwide) {
		// Fetches the cities of the given province on a task and, on success, shows them in a
		// dialog whose pick becomes both the global city and the pending city before loading.
		GetCityListByProvinceTask getCityTask = new GetCityListByProvinceTask(
				this, mCity.getId(), true, true,
				new GetCityListByProvinceTask.GetCityListResultListener() {
					@Override
					public void showResult(boolean isSucc, String errorMsg,
							BaseModel baseModel) {
						if (isSucc) {
							ArrayList<City> cityList = (ArrayList<City>) baseModel
									.getData();
							if (cityList
									.size() >= 1) {
								// The city matching the saved location city is moved to the front,
								// so position 0 is that city whenever the list has it; for example
								// [A, B, Loc] becomes [Loc, A, B].
								for (int j = 0; j < cityList.size(); j++) {
									if (ConfigHelper
											.getInstance(
													MapActivity.this.context)
											.getKey(ConfigHelper.CONFIG_KEY_LOCATION_CITY)
											.equals(cityList.get(j).getName())) {
										City tempCity = cityList.get(j);
										cityList.remove(tempCity);
										cityList.add(0, tempCity);
										break;
									}
								}
								AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										City selectCity = cityList
												.get(position);
										if (selectCity != null) {

											// Position 0 can differ from the location city only
											// when that city was absent from the list; that pick
											// is logged as choosing another city.
											if ((position == 0)
													&& (!(selectCity
															.getName())
															.equals(ConfigHelper
																	.getInstance(
																			MapActivity.this.context)
																	.getKey(ConfigHelper.CONFIG_KEY_LOCATION_CITY)))) {
												Analysis.onEvent(
														MapActivity.this.context,
														"CitySelectClickOtherCity");
											}
											GlobalInfo
													.setCity(
															MapActivity.this.context,
															selectCity);
											mTestCityId = selectCity.getId();
											mTestCityName = selectCity
													.getName();

											// 选择城市
											if (mapTitleLl != null) {
												if (!mTestCityName
														.equals(mapTitleLl.titleTv
																.getText()
																.toString()
																.trim())) {
													loadAll(false);
												}
											} else {
												loadAll(true);
											}
											// dialog is assigned after this listener is built, but
											// the listener only runs once the dialog is shown, so
											// the field is set by then.
											dialog.dismiss();
										} else {
											Utils.showToast(
													MapActivity.this.context,
													MapActivity.this.context
															.getString(R.string.failed_getcityitem));
										}

									}
								};
								String provinceName = "";
								// A nationwide dialog gets no province name; otherwise the
								// province's own name is passed with the list.
								if (!isNationwide) {
									provinceName = mCity.getName();
								}
								dialog = Utils
										.showDialogCityList(
												MapActivity.this.context,
												cityList,
												ConfigHelper
														.getInstance(
																MapActivity.this.context)
														.getKey(ConfigHelper.CONFIG_KEY_LOCATION_CITY),
												provinceName, listener);

							} else {
								// An empty city list clears the markers and shows the province
								// name itself in both titles.
								mBaiduMap.clear();
								mTestCityName = mCity.getName();

								mapTitleLl.setTitleAndImg(mTestCityName);
								listTitleLl.setTitleAndImg(mTestCityName);
								Utils.showToast(MapActivity.this.context,
										getString(R.string.no_city));
							}
						} else {
							Utils.showToast(
									MapActivity.this.context,
									MapActivity.this.getResources().getString(
											R.string.failed_getcitylist));
						}
					}

					@Override
					public void onPreExecute() {
					}
				});
		getCityTask.execute();

	}

	/**
	 * Commits the pending city as the loaded one and starts loadData. The titles are updated only
	 * when isFirstLoad is false, because on the first load the title views are not bound yet.
	 */
	private void loadAll(boolean isFirstLoad) {
		mCityId = mTestCityId;
		mCityName = mTestCityName;

		if (!isFirstLoad) {
			mapTitleLl.setTitleAndImg(mTestCityName);
			listTitleLl.setTitleAndImg(mTestCityName);
		}
		loadData();
	}

	/**
	 * Both titles open the city picker with different request codes; their option icons use
	 * different drawables, and mOptionClickListener compares the clicked view's tag with these two
	 * ids to choose the flip direction.
	 */
	private void initTitleView() {
		// map title View
		mapTitleLl = (TitleLayout) findViewById(R.id.map_title);

		mapTitleLl.setTitleAndImg(mCityName);
		mapTitleLl.setBackBtVisibility(View.GONE);
		mapTitleLl.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapActivity.this.finish();
				Analysis.onEvent(MapActivity.this.context, "NearClickBack");
				Log.i("Analysis", "友盟统计：附近门店—点击【返回】按钮 ");
			}
		});
		mapTitleLl.titleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入城市选择界面
				Intent intent = new Intent(MapActivity.this,
						CitySelectOtherActivity.class);
				intent.putExtra(EXTRA_NO_ANY, true);
				intent.putExtra(EXTRA_ONLY_SHOW_STORE, true);
				intent.putExtra(EXTRA_NO_SAVE_PROVINCE, true);
				startActivityForResult(intent, REQUEST_CODE_SELECT_CITY_MAP);
			}
		});
		mapTitleLl.setOptionExtentClickListener(
				R.drawable.map_display_list_selector, null, mOptionClickListener);
		// List title View
		listTitleLl = (TitleLayout) findViewById(R.id.list_title);

		listTitleLl.setTitleAndImg(mCityName);
		listTitleLl.setBackBtVisibility(View.GONE);
		listTitleLl.titleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入城市选择界面
				Intent intent = new Intent(MapActivity.this,
						CitySelectOtherActivity.class);
				intent.putExtra(EXTRA_NO_ANY, true);
				intent.putExtra(EXTRA_ONLY_SHOW_STORE, true);
				intent.putExtra(EXTRA_NO_SAVE_PROVINCE, true);
				startActivityForResult(intent, REQUEST_CODE_SELECT_CITY_LIST);
			}
		});

		listTitleLl.setOptionExtentClickListener(R.drawable.map_display_selector,
				null, mOptionClickListener);
	}

    /**
     * 控制地图与列表显示。R.drawable.ic_display_map || R.drawable.ic_display_list
     */
    private void switchDisplayMode(int resid) {
        // Any id other than the two handled here changes nothing.
        if (resid == R.drawable.ic_display_list) {
            Analysis.onEvent(context, "NearSwitchMap");
            mMapLl.setVisibility(View.VISIBLE);
            mListLl.setVisibility(View.GONE);
        } else if (resid == R.drawable.ic_display_map) {
            Analysis.onEvent(context, "NearSwitchList");
            mMapLl.setVisibility(View.GONE);
            mListLl.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * 加载门店数据覆盖物
	 */
	@SuppressLint("NewApi")
	public void initOverlay() {

		// Removes all overlays first; the bubble view is inflated once and reused, and on later
		// calls only the open info window is hidden.
		mBaiduMap.clear();
		if (viewCache != null) {
			mBaiduMap.hideInfoWindow();
		} else {
			// 通过LayoutInflater动态加载一个xml布局文件，作为一个View对象
			viewCache = getLayoutInflater()
					.inflate(R.layout.custom_text_view, null);
            // 地图气泡区域
            mPopContentLl = (LinearLayout) viewCache
                    .findViewById(R.id.content_ll);
            mPopContentLl.setOnClickListener(this);
			mLocaltionTitleTv = (TextView) viewCache
					.findViewById(R.id.location_title_tv);
			mLocationDistanceTv = (TextView) viewCache
					.findViewById(R.id.location_distance_tv);
            mLocaltionAddressTv = (TextView) viewCache
                    .findViewById(R.id.location_address_tv);
            // 拨号
            mPopupRight = (View) viewCache
                    .findViewById(R.id.popright_tv);
			mPopupRight.setOnClickListener(this);

		}

		// Markers link to adapter positions through index, which counts every store, even ones
		// without coordinates; stores [A without point, B, C at 0,0, D] give markers for B and D
		// and index list [1, 3].
		ArrayList<Department> deptList = mDepartmentAdpater.getData();
		if (deptList.size() >= 1) {// size至少1个数据
			int index = 0;// 位置

			LatLngBounds.Builder bulid = new LatLngBounds.Builder();

			for (Department dept : deptList) {
				if (dept.getLocationPoint() != null) {
					double lat = dept.getLocationPoint().getLatitude();
					double lon = dept.getLocationPoint().getLongitude();

					// A latitude or longitude of exactly 0 is treated as missing and gets no
					// marker.
					if ((lat != 0.000000D && lon != 0.000000D)) {

						LatLng deptStore = new LatLng(dept.getLocationPoint()
								.getLatitude(), dept.getLocationPoint()
								.getLongitude());

						// Anchor (0.5, 1.0) puts the bottom centre of the icon on the store's
						// position.
						OverlayOptions ooB = new MarkerOptions().position(
								deptStore).icon(icon_273).zIndex(5)
								.anchor(0.5f, 1.0f);

						Marker mMarker273 = (Marker) mBaiduMap
								.addOverlay(ooB);

						mMapPointIndexList.add(index);
						mMapMarkerList.add(mMarker273);
						bulid.include(mMarker273.getPosition());
					}
				}
				index++;// index+1
			}

            // Fits the camera to every included marker over 1000 ms and then clears isRequest, so
            // a fix already requested no longer recentres on the user.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final LatLngBounds b = bulid.build();
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(b);
                    mBaiduMap.animateMapStatus(u, 1000);
                    isRequest = false;
                    isFirstLoc = false;
                }
            }).start();

		}
	}

	/**
	 * Sets isRequest so the next fix recentres the map, then asks the client for a fix.
	 * setLocationData(null) returns at once, so with an earlier fix nothing changes here, and
	 * without one a locating toast is shown. The camera moves when MyLocationListenner receives
	 * the new fix.
	 */
	public void requestLocClick() {
		isRequest = true;
        // 定位后回调BDLocationListener监听。
        mLocClient.requestLocation();
		if (mLocData != null) {
			setLocationData(null);
		} else {
			Utils.showToast(context, R.string.locationing, true);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The latest fix is stored even when null or paused; mLocData only decides whether
			// requestLocClick shows its toast.
			mLocData = location;
			if (location != null && !isLocationClientStop) {
				// 保存定位信息
				myll = new LatLng(mLocData.getLatitude(),
						mLocData.getLongitude());
				setLocationData(location);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Saves the fix under the plain latitude, longitude and address keys, not the _LOCATION keys
	 * that loadData and the marker distance read; this class never writes those. It then updates
	 * the my-location layer and recentres the map only for a user request.
	 */
	private void setLocationData(BDLocation location) {
		if (location != null) {
			// 保存位置信息
			ConfigHelper ch = ConfigHelper.getInstance(context);
			ch.saveKey(ConfigHelper.CONFIG_KEY_LATITUDE,
					location.getLatitude() + "");
			ch.saveKey(ConfigHelper.CONFIG_KEY_LONGITUDE,
					location.getLongitude() + "");
			ch.saveKey(ConfigHelper.CONFIG_KEY_ADDRESS,
					location.getAddrStr() + "");

			// The accuracy circle uses the radius reported with the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isRequest) {
				isRequest = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			isFirstLoc = false;
		}
	}

	@Override
	protected void onPause() {
		// Stops fixes from updating the map while paused and forwards the pause to the map view.
		isLocationClientStop = true;
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {

		isLocationClientStop = false;

		mMapView.onResume();
		if (!Utils.CheckNetworkConnection(MapActivity.this)) {
			Utils.showToast(this.context, R.string.networkerror);
			super.onResume();
		}

		// onActivityResult runs before onResume, so a city picked in the picker is applied here: a
		// different name recentres the map by geocoding and reruns initData, which loads it when
		// the title shows another name.
		if (mCitySelected != null && (mCityShowNow == null
				|| !mCityShowNow.getName().equals(mCitySelected.getName()))) {
			mCityShowNow = mCitySelected;
			mSearchGc.geocode(new GeoCodeOption().city(mCitySelected.getName())
					.address(mCitySelected.getName()));

			initData();
		}
		// The titles show the pending city name on every resume, even when nothing was reloaded.
		mapTitleLl.setTitleAndImg(mTestCityName);
		listTitleLl.setTitleAndImg(mTestCityName);

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The pending request is cancelled, location stopped and the geocoder released before the
		// map view is destroyed.
		if (mGetDeptListTask != null) {
			mGetDeptListTask.onCancel();
		}
		// 停止定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mSearchGc.destroy();
		isLocationClientStop = true;

		mMapView.onDestroy();

		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Handles the retry view and the two parts of the info-window bubble; the bubble views
		// carry the tapped store as their tag, set by MarkerClickListener.
		switch (v.getId()) {
        case R.id.load_fail_view:
            mDataListLoadingView.setVisibility(View.VISIBLE);
            mLoadFailView.setVisibility(View.GONE);
            loadData();
            break;

        case R.id.content_ll:
            Object object = v.getTag();
            if (object != null && object instanceof Department) {
                Analysis.onEvent(context, "NearMapViewDetail");
                Log.i("Analysis", "友盟统计：附近门店—地图显示—查看门店详情 ");
                toStoreDetail((Department) object);
            }
            break;
        case R.id.popright_tv:
            Object object2 = v.getTag();
            if (object2 != null && object2 instanceof Department) {
                Department dept = (Department) object2;
                // Page type 0 marks the call as coming from the map bubble.
                callPhone(dept, 0);
            }
            break;
        default:
            break;
		}
	}

	/**
	 * Creates a new 3D rotation on the Y axis. The rotation is defined by its
	 * start angle and its end angle. Both angles are in degrees. The rotation
	 * is performed around a center point on the 2D space, definied by a pair of
	 * X and Y coordinates, called centerX and centerY. When the animation
	 * starts, a translation on the Z axis (depth) is performed. The length of
	 * the translation can be specified, as well as whether the translation
	 * should be reversed in time.
	 * 
	 */
	public class Rotate3dAnimation extends Animation {
		/**
		 * These fields shadow the activity's pivot and depth; the values are copied at
		 * construction, so later clicks do not change a running animation.
		 */
		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;
		private final float mDepthZ;
		private final boolean mReverse;
		private Camera mCamera;

		/**
		 * Creates a new 3D rotation on the Y axis. The rotation is defined by
		 * its start angle and its end angle. Both angles are in degrees. The
		 * rotation is performed around a center point on the 2D space, definied
		 * by a pair of X and Y coordinates, called centerX and centerY. When
		 * the animation starts, a translation on the Z axis (depth) is
		 * performed. The length of the translation can be specified, as well as
		 * whether the translation should be reversed in time.
		 * 
		 * @param fromDegrees
		 *            the start angle of the 3D rotation
		 * @param toDegrees
		 *            the end angle of the 3D rotation
		 * @param centerX
		 *            the X center of the 3D rotation
		 * @param centerY
		 *            the Y center of the 3D rotation
		 * @param reverse
		 *            true if the translation should be reversed, false
		 *            otherwise
		 */
		public Rotate3dAnimation(float fromDegrees, float toDegrees,
				float centerX, float centerY, float depthZ, boolean reverse) {
			mFromDegrees = fromDegrees;
			mToDegrees = toDegrees;
			mCenterX = centerX;
			mCenterY = centerY;
			mDepthZ = depthZ;
			mReverse = reverse;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The framework calls initialize before applyTransformation, so mCamera is ready for
			// the first frame.
			mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			final float fromDegrees = mFromDegrees;
			// Linear interpolation of the angle: from 0 to 90 at interpolatedTime 0.5 gives 45
			// degrees.
			final float degrees = fromDegrees + (mToDegrees - fromDegrees)
					* interpolatedTime;

			final float centerX = mCenterX;
			final float centerY = mCenterY;
			final Camera camera = mCamera;

			final Matrix matrix = t.getMatrix();

			// save and restore keep this frame's translation and rotation from piling up on the
			// camera across frames.
			camera.save();
			// With mReverse the depth grows from 0 to mDepthZ, pushing the view away as it turns;
			// without it the depth shrinks from mDepthZ to 0, bringing the view forward.
			if (mReverse) {
				camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
			} else {
				camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
			}
			camera.rotateY(degrees);// Y
			camera.getMatrix(matrix);
			camera.restore();

			// The camera matrix turns about the origin, so the view is shifted to put (centerX,
			// centerY) at the origin first and moved back after, making the turn pivot on the
			// centre.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	/**
	 * When the outgoing half-turn ends, posts the swap to the container so it runs after the
	 * animation callback returns, passing on the end angle.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		private float mAngle = 90;

		public DisplayNextView(float mAngle) {
			this.mAngle = mAngle;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			mContainer.post(new SwapViewsRunnable(mAngle));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Swaps the views once the container is rotated 90 degrees and thus
	 * invisible, then rotates the newly shown view back into place.
	 */
	private final class SwapViewsRunnable implements Runnable {

		private float mAngle = 90;

		public SwapViewsRunnable(float mAngle) {
			this.mAngle = mAngle;
		}

		@Override
		public void run() {
			// Both panels are hidden first, then the one chosen by mIndex is shown. Flipping to
			// the list rotates the map from 0 to 90, mIndex goes from 0 to 1, and the list turns
			// in from -90 to 0.
			mMapLl.setVisibility(View.GONE);
			mListLl.setVisibility(View.GONE);
			mIndex++;
			if (mIndex % 2 == 0) {
				mStartAnimView = mMapLl;
			} else {
				mStartAnimView = mListLl;
			}
			mStartAnimView.setVisibility(View.VISIBLE);
			mStartAnimView.requestFocus();

			final Rotate3dAnimation showRotation = new Rotate3dAnimation(
					-mAngle, 0, mCenterX, mCenterY, mDepthZ, false);

			showRotation.setDuration(mDuration);
			showRotation.setInterpolator(new DecelerateInterpolator());
			showRotation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {

                            // The map view, hidden when the flip started, is shown again and the
                            // spinner hidden only after the incoming half-turn ends.
                            mMapScaningPb.setVisibility(View.GONE);
                            mMapView.setVisibility(View.VISIBLE);

						}
					});
			mStartAnimView.startAnimation(showRotation);
		}
	};

	/**
	 * Starts the outgoing half-turn with accelerating speed and growing depth; DisplayNextView
	 * then starts the incoming half with decelerating speed.
	 */
	private void applayRoation(View animView, float startAngle, float toAngle) {

		 final float centerX = mCenterX;
		 final float centerY = mCenterY;
		 final Rotate3dAnimation rotation = new
		 Rotate3dAnimation(startAngle, toAngle, centerX, centerY, mDepthZ,
		 true);

		rotation.setDuration(mDuration);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(toAngle));
		animView.startAnimation(rotation);
	}

	/**
	 * The clicked view's Integer tag selects the direction: the list icon turns the current panel
	 * to 90 and the map icon to -90. The map view is hidden and a spinner shown for the duration
	 * of the flip.
	 */
	private View.OnClickListener mOptionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag != null && tag instanceof Integer) {
				int resid = Integer.valueOf(tag + "");
				// Switch to list.
				if (resid == R.drawable.map_display_list_selector) {
			    	mMapView.setVisibility(View.GONE);
					mMapScaningPb.setVisibility(View.VISIBLE);// 显示进度条
					mCenterX = mContainer.getWidth() / 2;
					mCenterY = mContainer.getHeight() / 2;
					applayRoation(mStartAnimView, 0, 90);
				} else if (resid == R.drawable.map_display_selector) {
			    	mMapView.setVisibility(View.GONE);
					mMapScaningPb.setVisibility(View.VISIBLE);// 显示进度条
					mCenterX = mContainer.getWidth() / 2;
					mCenterY = mContainer.getHeight() / 2;
					applayRoation(mStartAnimView, 0, -90);
				}
			}
		}
	};

	/**
	 * 保存城市选择页面返回的城市信息。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and the request code is not checked, so both title pickers
		// are treated alike.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				if (data.hasExtra("extra_city")) {
					String cityName = data
							.getStringExtra("extra_city");
					// A missing id extra leaves the id at 0.
					int cityId = 0;
					if (data.hasExtra("extra_city_id")) {
						cityId = data.getIntExtra(
								"extra_city_id", 0);

					}

					// isSame here compares ids, but loadData recomputes it from the location city
					// name before the next request.
					if (mCityId == cityId) {
						isSame = 1;
					} else {
						isSame = 0;
					}
					mCityId = cityId;

					mTestCityId = mCityId;
					mCityName = cityName;
					if (mCityName.equals("北京") || mCityName.equals("上海")
							|| mCityName.equals("天津") || mCityName.equals("重庆")) {
						mCityDomain = 1;
					} else {
						mCityDomain = 0;
					}

					System.out.println("mCityId-----onActivityResult------>"
							+ mCityId);
					System.out
							.println("mCityName-----onActivityResult------>"
									+ mCityName);
					System.out
							.println("mCityDomain-----onActivityResult------>"
									+ mCityDomain);

					mTestCityName = mCityName;
					mTestCityId = mCityId;
					// The reload runs through mCitySelected: onResume sees its name differ from
					// mCityShowNow and reruns initData.
					mCitySelected = new City(mTestCityId, mTestCityName, "");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 
	 * 获取覆盖物marker
	 * 
	 */
	class MarkerClickListener implements
			BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// The method returns true for every marker, so taps on markers not in mMapMarkerList
			// are consumed without effect.
			if (mMapMarkerList.contains(marker)) {
				// A repeated tap on the current marker toggles its window: with mClickMarkerState
				// false the first repeat hides it and sets true, and the next shows it and sets
				// false.
				if (mClickMarker != null && mClickMarker.equals(marker)) {
					if (mClickMarkerState)
						mBaiduMap.showInfoWindow(mClickInfoWindow);
					else
						mBaiduMap.hideInfoWindow();
					mClickMarkerState = !mClickMarkerState;
				} else {
					// indexOf finds the marker's slot, and the parallel list turns it into the
					// adapter position.
					int index = mMapMarkerList.indexOf(marker);
					int position = mMapPointIndexList.get(index);
					Department dept = (Department) mDepartmentAdpater
							.getItem(position);
					if (dept != null) {
						mLocaltionTitleTv.setText(dept.getName());
						
						mLocaltionAddressTv.setText(dept.getAddress());
                        mPopupRight.setTag(dept);
                        mPopContentLl.setTag(dept);
						ConfigHelper mCh = ConfigHelper
								.getInstance(MapActivity.this.context);
						// A distance is shown only when the loaded city is the location city and
						// the store has coordinates; otherwise the distance line is blanked.
						if (MapActivity.this.isSame == 1&&dept.getLocationPoint()!=null) {
							// Distance between the store and the saved location, rounded to a
							// whole number.
							long distance_num = Math.round(MapDistence
									.DistanceOfTwoPoints(
											dept.getLocationPoint()
													.getLatitude(),

											dept.getLocationPoint()
													.getLongitude(),

											Double.parseDouble(mCh
													.getKey(ConfigHelper.CONFIG_KEY_LATITUDE_LOCATION)),

											Double.parseDouble(mCh
													.getKey(ConfigHelper.CONFIG_KEY_LONGITUDE_LOCATION))));
							dept.setDistance(distance_num);
							// Under 100 the meter string gets a "<" prefix, so 73 gives "<73".
							// From 100 to 998 the kilometre string shows one decimal, so 480 gives
							// 0.5. From 999 up the whole thousands plus the remainder times 0.001
							// are formatted, so 2360 gives 2 + 0.36 = 2.36, shown as 2.4. A
							// rounded distance of 0 leaves the text as it was.
							if (distance_num > 0) {
								if (100 > dept.getDistance()) {
									MapActivity.this.mLocationDistanceTv
											.setText(String.format(
													MapActivity.this.context
															.getResources()
															.getString(
																	R.string.distance_meter),

													"<" + distance_num));
								} else if (999 > dept.getDistance()
										&& dept.getDistance() >= 100) {
									MapActivity.this.mLocationDistanceTv
											.setText(String
													.format(MapActivity.this.context
															.getResources()
															.getString(
																	R.string.distance_kilometer),
															"" + new DecimalFormat("0.0").format(distance_num * 0.001)));
								} else {
									DecimalFormat df = new DecimalFormat("0.0");
									MapActivity.this.mLocationDistanceTv
											.setText(String.format(
													MapActivity.this.context
															.getResources()
															.getString(
																	R.string.distance_kilometer),
													"" + df.format(distance_num
															/ 1000

													+ (distance_num % 1000
															* 0.001))));
								}
							}
						} else {
							MapActivity.this.mLocationDistanceTv.setText("");
						}
						// The same bubble view is reused for every marker, so its text and tags
						// are filled before the window is shown.
						InfoWindow mInfoWindow = new InfoWindow(viewCache,
								marker.getPosition(), -47);
						mClickMarker = marker;
						mClickInfoWindow = mInfoWindow;
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				}
			}
			return true;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		// A failed or empty geocode leaves the camera where it is.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result
					.getLocation());
			mBaiduMap.animateMapStatus(u);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	/**
	 * 后台接受广播
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The new city is only stored here; the next onResume applies it.
			if (intent.getAction().equals(ACTION_REFRESH_CITY)) {
				mCitySelected = GlobalInfo.getCity(MapActivity.this);
			}
		}
	};

	/**
	 * Prefers the fixed number joined to the extension through the transfer_unit string when both
	 * are present and the extension is non-empty, then the plain telephone, else a toast. pageType
	 * 0 logs the call as coming from the map and any other value as coming from the list.
	 */
	private void callPhone(Department dept, int pageType) {
		if (dept != null) {
			if (dept.getExt_phone() != null && dept.getFix_num()!=null&&!TextUtils.isEmpty(dept.getExt_phone())) {
                String phone = dept.getFix_num()
						+ context.getString(R.string.transfer_unit)
						+ dept.getExt_phone();
				Utils.callPhone(phone, context);
				if (pageType == 0) {
					Analysis.onEvent(context, "NearMapCallPhone");
					Log.i("Analysis", "友盟统计：发现-附近门店—地图显示—拨打电话");
				} else {
					Analysis.onEvent(context, "NearListCallPhone");
					Log.i("Analysis", "友盟统计：发现-附近门店—列表显示—拨打电话 ");
				}
			} else if (!TextUtils.isEmpty(dept.getTelephone())) {
				Utils.callPhone(dept.getTelephone(), context);
				if (pageType == 0) {
					Analysis.onEvent(context, "NearMapCallPhone");
					Log.i("Analysis", "友盟统计：发现-附近门店—地图显示—拨打电话");
				} else {
					Analysis.onEvent(context, "NearListCallPhone");
					Log.i("Analysis", "友盟统计：发现-附近门店—列表显示—拨打电话 ");
				}
			} else {
				Utils.showToast(context, R.string.telephone_none);
			}
		}
	}

	/**
	 * Opens the store detail screen with the store in the "department" extra.
	 */
	private void toStoreDetail(Department object) {
		Intent intent = new Intent(context, DepartmentNewActivity.class);// 门店详情
		intent.putExtra("department", object);
		startActivity(intent);
	}
}
