/*
 * Shows the step-by-step detail of one route that was picked on an earlier screen. getIntentData
 * reads the header text, the travel mode, the route's index and the start and end coordinates from
 * the intent, then starts a Baidu driving, transit or walking search. The result callback takes
 * the route line at that index, gives it to the adapter for the step list, draws it on the map and
 * fits the view to it. A location client runs alongside: tapping the location icon recentres the
 * map on the device's fix and stores that fix through ConfigHelper. searchBusSteps starts a bus
 * line lookup, and its stations are collected into busSteps and pushed to the adapter.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.adapter.WaysDetailAdapter;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineResult.BusStation;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the listener for route planning, bus line and geocoding results, so every
 * search callback comes back on this instance and can read its fields.
 */
public class WaysDetailActivity extends Activity implements OnGetRoutePlanResultListener,OnGetBusLineSearchResultListener ,OnGetGeoCoderResultListener{

	/**
	 * Extra keys read in getIntentData; the caller must supply WAYS_TYPE as 1 (drive), 2 (transit)
	 * or 3 (walk) and WAYS_POSITION as an index into the search result's route lines.
	 */
	public static final String WAYS_TITLE = "ways_title";
	public static final String WAYS_TIME = "ways_time";
	public static final String WAYS_DISTANCE = "ways_distance";
	public static final String WAYS_DISTANCE_WALK = "ways_distance_walk";
	public static final String WAYS_POSITION = "ways_position";
	public static final String WAYS_TYPE = "ways_type";
	public static final String WAYS_ADD_START_CITY = "ways_start_city";
	public static final String WAYS_ADD_START_LAT = "ways_start_lat";
	public static final String WAYS_ADD_START_LON = "ways_start_lon";
	public static final String WAYS_ADD_END_LAT = "ways_end_lat";
	public static final String WAYS_ADD_END_LON = "ways_end_lon";
	
	private TextView ways_title,ways_time, ways_distance,ways_distance_walk;
	private RoutePlanSearch mSearch = null; 
	private BusLineSearch mBusLineSearch = null;
	private DrivingRouteLine mDriveline;
	private TransitRouteLine mTransitLine;
	private WalkingRouteLine mWalkingLine;
	private WaysDetailAdapter adapter;
	private ListView ways_lv;
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private LocationClient mLocClient = null;
	private BDLocation mLocData = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Set in onPause and onDestroy and cleared in onResume, so location fixes that arrive while
	 * the screen is not in the foreground are dropped.
	 */
	private boolean isLocationClientStop = false;
	/**
	 * Set by a tap on the location icon and cleared by the next setLocationData call, so only the
	 * fix that answers a tap moves the camera.
	 */
	private boolean isRequest = false;
	private ImageView location_iv,mBackIv = null;
	
	/**
	 * position defaults to -1 and ways_type to 0 when the extras are absent; ways_type 0 falls to
	 * the default branch of the search switch.
	 */
	private int position,ways_type;
	/**
	 * Stations keyed by bus line uid; a repeated uid overwrites the earlier entry.
	 */
	private HashMap<String, List<BusStation>> busSteps = new HashMap<String, List<BusStation>>();
	private boolean useDefaultIcon = false;
	
	private String start_city = "";
	/**
	 * Missing coordinate extras leave these at 0, so the search is planned from or to latitude 0,
	 * longitude 0.
	 */
	private double start_add_lat = 0,start_add_lon =0,end_add_lat = 0,end_add_lon = 0;
	/**
	 * Refilled with exactly two points, the route's start and terminal, each time a walking or
	 * transit route is drawn.
	 */
	private ArrayList<LatLng> mPointList = null;
	private BitmapDescriptor icon_273_start = null,icon_273_end = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ways_detail);
		// Order matters: initView finds the MapView and text views that mapInitSet and
		// getIntentData use, and mapInitSet creates mSearch before getIntentData starts a search
		// with it.
		initView();
		mapInitSet();
		getIntentData();
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.ways_detail_map);
		location_iv = (ImageView) findViewById(R.id.location_iv);
		ways_title = (TextView) findViewById(R.id.ways_item_titel);
		ways_time = (TextView) findViewById(R.id.ways_item_time);
		ways_distance = (TextView) findViewById(R.id.ways_item_distance);
		ways_distance_walk = (TextView) findViewById(R.id.ways_item_walkdistance);
		ways_lv = (ListView) findViewById(R.id.wasy_detail_lv);
		// The adapter starts empty; the result callbacks fill it through setData and
		// setBusStation.
		adapter = new WaysDetailAdapter(this);
		ways_lv.setAdapter(adapter);
		
		OnClickListener btnClickListener = new OnClickListener() {
			public void onClick(View v) {
				requestLocClick();
			}
		};
		location_iv.setOnClickListener(btnClickListener);
		
		mBackIv = (ImageView) findViewById(R.id.back_iv);
		mBackIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				WaysDetailActivity.this.finish();
			}
		});
	}
	
	private void mapInitSet(){
		mPointList = new ArrayList<LatLng>();
		mBaiduMap = mMapView.getMap();

		// Initial zoom only; overlay.zoomToSpan replaces it once a route arrives.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(true);
		mMapView.showZoomControls(false);
		// 拦截地图上的触摸事件
		mMapView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// Results come back asynchronously to the onGet...Result methods below, not as return
		// values of the search calls.
		mSearch.setOnGetRoutePlanResultListener(this);
		mSearchGC = GeoCoder.newInstance();
		mSearchGC.setOnGetGeoCodeResultListener(this);
		mBusLineSearch = BusLineSearch.newInstance();
		mBusLineSearch.setOnGetBusLineSearchResultListener(this);

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// A scan span of 0 asks for a single fix instead of periodic updates, so further fixes
		// come from requestLocation.
		option.setScanSpan(0);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	private void getIntentData() {
		ways_title.setText(getIntent().getStringExtra(WAYS_TITLE));
		ways_time.setText(getIntent().getStringExtra(WAYS_TIME));
		ways_distance.setText(getIntent().getStringExtra(WAYS_DISTANCE));
		ways_distance_walk.setText(getIntent().getStringExtra(WAYS_DISTANCE_WALK));
		// Used later as the index into result.getRouteLines(), so it must match the order in which
		// the earlier screen listed the routes.
		position = getIntent().getIntExtra(WAYS_POSITION, -1);
		ways_type = getIntent().getIntExtra(WAYS_TYPE, 0);
		start_city = getIntent().getStringExtra(WAYS_ADD_START_CITY);
		start_add_lat = getIntent().getDoubleExtra(WAYS_ADD_START_LAT, 0);
		start_add_lon = getIntent().getDoubleExtra(WAYS_ADD_START_LON, 0);
		end_add_lat = getIntent().getDoubleExtra(WAYS_ADD_END_LAT, 0);
		end_add_lon = getIntent().getDoubleExtra(WAYS_ADD_END_LON, 0);
		
		// Both ends are given as coordinates, so no address text is geocoded for the route search.
		PlanNode startNode = PlanNode.withLocation(new LatLng(start_add_lat,start_add_lon));
		PlanNode endNode = PlanNode.withLocation(new LatLng(end_add_lat, end_add_lon));
		// 1: 驾车, 2: 公交, 3: 步行
		switch (ways_type) {
		case 1:
			mSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(startNode)
					.to(endNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST));
			break;
		case 2:
			// Only transit planning takes start_city; the driving and walking options are built
			// without a city.
			mSearch.transitSearch((new TransitRoutePlanOption()).from(startNode).city(start_city).to(endNode).policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST));
			break;
		case 3:
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(startNode).to(endNode));
			break;

		// An unknown mode starts no search, so the map and step list stay empty apart from the
		// header text.
		default:
			Utils.showToast(this, "获取路线信息出错！");
			break;
		}
	}
	
	private void waysInit() {
		mPointList.clear();
		if(ways_type == 1){
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(mDriveline);
			overlay.addToMap();
			overlay.zoomToSpan();
			mPointList.add(mDriveline.getStarting().getLocation());
			mPointList.add(mDriveline.getTerminal().getLocation());
		}else if(ways_type == 2){
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(mTransitLine);
			overlay.addToMap();
			overlay.zoomToSpan();
			mPointList.add(mTransitLine.getStarting().getLocation());
			mPointList.add(mTransitLine.getTerminal().getLocation());
		}else if(ways_type == 3){
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(mWalkingLine);
			overlay.addToMap();
			overlay.zoomToSpan();
			mPointList.add(mWalkingLine.getStarting().getLocation());
			mPointList.add(mWalkingLine.getTerminal().getLocation());
		}
	}
	
	public void requestLocClick() {
		// Set before the request so that the fix it produces also recentres the camera in
		// setLocationData.
		isRequest = true;
		mLocClient.requestLocation();
		// When a fix is already held it is applied at once; otherwise a "locating" toast is shown
		// and the map moves only when onReceiveLocation delivers the new fix.
		if(mLocData!=null){
			setLocationData(mLocData);
		}else{
			Utils.showToast(WaysDetailActivity.this, R.string.locationing,true);
		}
	}
	
	public void searchBusSteps(String uid,HashMap<String, List<BusStation>> busSteps){
		// A null map keeps the current busSteps, so stations from earlier lookups are kept.
		if(busSteps != null){
			this.busSteps = busSteps;
		}
		// The lookup is limited to the start city; the result arrives in onGetBusLineResult.
		mBusLineSearch.searchBusLine(new BusLineSearchOption().city(start_city)
				.uid(uid));
	}
	
	private void setLocationData(BDLocation location) {
		if (location != null) {
			ConfigHelper ch = ConfigHelper.getInstance(this);
			// Stored as strings built by concatenation, e.g. latitude 39.9 is saved as "39.9".
			ch.saveKey(ConfigHelper.CONFIG_KEY_LATITUDE,
					"" + location.getLatitude());
			ch.saveKey(ConfigHelper.CONFIG_KEY_LONGITUDE,
					"" + location.getLongitude());
			// 设置定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// The location marker is updated on every fix, but the camera moves only once per tap.
			if (isRequest) {
				isRequest = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes and fixes that arrive while isLocationClientStop is set are ignored.
			if (location != null && !isLocationClientStop) {
				setLocationData(location);
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Raised before the map is paused so that a fix landing in between does not update a
		// paused map.
		isLocationClientStop = true;
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		isLocationClientStop = false;
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped and the search clients are released, so none of them
		// keeps this activity.
		isLocationClientStop = true;
		mLocClient.stop();
		mSearch.destroy();
		mSearchGC.destroy();
		mBusLineSearch.destroy();
		// The map view is destroyed after the search clients and before super.onDestroy, following
		// the activity lifecycle the map expects.
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code shows a toast and returns without touching the adapter,
		// the map or mDriveline.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Utils.showToast(this, "抱歉，查询驾车路线信息出错");
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Picks the route the user chose from the list of alternatives, e.g. position 1 takes
			// the second returned line.
			mDriveline = result.getRouteLines().get(position);
			adapter.setData(1, mDriveline);
			// Driving draws with the stock overlay, while walking uses MyWalkingRouteOverlay,
			// whose marker hooks return null.
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(mDriveline);
			overlay.addToMap();
			overlay.zoomToSpan();
			
			// Posted to the map view's queue so the framing runs after this callback returns and
			// after zoomToSpan has been applied.
			mMapView.post(new Runnable() {
				
				@Override
				public void run() {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					builder.include(mDriveline.getStarting().getLocation()).include(mDriveline.getTerminal().getLocation());
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(builder.build());
					// Fits the camera to the rectangle spanned by the start and terminal over 1500
					// ms; route points that lie outside that rectangle may fall off screen.
					mBaiduMap.animateMapStatus(msu, 1500);
					System.out.println(" mBaiduMap.animateMapStatus(msu, 1000)-----------------------");
				}
			});
			
		}
	}
	
	@Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Utils.showToast(this, "抱歉，查询公交路线信息出错");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            
        	// As with driving, the result list is indexed by the position passed in the intent.
        	mTransitLine = result.getRouteLines().get(position);
            
            adapter.setData(2,mTransitLine);
            mTransitLine.getAllStep();
            TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(mTransitLine);
            overlay.addToMap();
            overlay.zoomToSpan();
            // Cleared first so the list holds only this route's two endpoints.
            mPointList.clear();
            mPointList.add(mTransitLine.getStarting().getLocation());
            mPointList.add(mTransitLine.getTerminal().getLocation());
            
        }
    }
	
	/**
	 * Returns null from both marker hooks instead of custom start and terminal icons; the three
	 * My... overlays differ only in the route type they draw.
	 */
	private class MyTransitRouteOverlay extends TransitRouteOverlay{
		
		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay{
		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}
	
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay{

		
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {

			return null;
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Utils.showToast(this, "抱歉，查询步行路线信息出错");
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Walking follows the same steps as driving and transit: pick the line by position,
			// fill the adapter, then draw and frame it.
			mWalkingLine = result.getRouteLines().get(position);
			adapter.setData(3, mWalkingLine);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(mWalkingLine);
			overlay.addToMap();
			overlay.zoomToSpan();
			mPointList.clear();
			mPointList.add(mWalkingLine.getStarting().getLocation());
			mPointList.add(mWalkingLine.getTerminal().getLocation());
		}
	}

	@Override
	public void onGetBusLineResult(BusLineResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Utils.showToast(this, "抱歉，未找到公交站点结果");
			return;
		}else{

			// The whole map, not just the new entry, is passed on, so the adapter sees stations
			// for every line looked up so far.
			busSteps.put(result.getUid(), result.getStations());
			adapter.setBusStation(busSteps);
		}
	}
	
	/**
	 * Created and given this activity as listener in mapInitSet, and released in onDestroy.
	 */
	private GeoCoder mSearchGC = null; // 地理编码搜索模块

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(WaysDetailActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		// %f prints six decimals, e.g. latitude 39.915 is shown as "39.915000".
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(WaysDetailActivity.this, strInfo, Toast.LENGTH_LONG)
				.show();
		System.out.println("888888888888888888888----"+strInfo);
	}

	/**
	 * Reverse geocoding results are accepted but not used.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}
	
}
