/*
 * Shows one department's location on a Baidu map next to the user's own position, and offers
 * hand-off to external map apps. onCreate reads the Department from the intent, sets up the map,
 * starts a location client, and places a marker with an info window over the department; if the
 * department or its location point is missing, it shows a toast and finishes. Location fixes
 * arrive through MyLocationListenner, which stores the latest fix and calls setLocationData to
 * save it in ConfigHelper, draw the user's location, and frame both points. The saved coordinates
 * become the starting center on the next launch. Tapping the address bar opens a bottom popup
 * whose buttons launch Google, Gaode, Baidu or Tencent maps, each falling back to a web page when
 * the app is not installed.
 */
package cn.zendalin.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.Department;
import cn.zendalin.model.LocationPoint;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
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

import java.net.URISyntaxException;

public class DeptMapActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Intent extra key holding the Serializable Department to show; the same key is reused when
	 * this screen opens the department detail activity.
	 */
	public static final String EXTRA_DEPARTMENT = "department";
	/**
	 * Boolean extra; when true, tapping the info window finishes this screen instead of opening a
	 * new detail screen.
	 */
	public static final String EXTRA_FROM_DEPARTMENT = "from_department";
	
	private LinearLayout llStoreName;
	private PopupWindow popupWindow;
	private TextView tvStoreName;
	/**
	 * Package names checked with Utils.isAvilible; the open methods index it by position (0
	 * Google, 1 Gaode, 2 Baidu), so reordering breaks them. Tencent's package is written inline
	 * and is not in this array.
	 */
	private String[] mapAppPackage = {"com.google.android.apps.maps","com.autonavi.minimap","com.baidu.BaiduMap"};
	
    /* 定位SDK数据返回的数据 */
    private BDLocation mLocData = null;
    /* 定位监听 */
    private MyLocationListenner myListener = new MyLocationListenner();
    /* 用户自定义弹出的覆盖物图层 */
    private View viewCache = null;
    /**
     * Views inside the inflated info-window layout, bound once in initOverlay; mPopupRight carries
     * the department telephone as its tag for the call click.
     */
    private LinearLayout mPopContentLl = null;
    private TextView mLocaltionTitleTv = null;
    private TextView mLocaltionAddressTv = null;
    private View mPopupRight = null;
    private UiSettings mUiSettings;
    // 地图相关
    private LocationClient mLocClient;
    private BaiduMap mBaiduMap = null;
    private MapView mMapView = null;
    private ImageView mBackIv = null;
    // UI相关
    private ImageView mRequestLocButton = null;
    /**
     * Set by requestLocClick and cleared in setLocationData once a request is served, including a
     * request made before the first fix arrived.
     */
    private boolean isRequest = false;
    // 是否首次定位
    private boolean isFirstLoc = true;
    // 是否停止定位
    private boolean isLocationClientStop = false;
    
    /**
     * Every later method dereferences this, which holds only because onCreate finishes the
     * activity when it or its location point is missing.
     */
    private Department mDept = null;
    
    /* 用户自定义弹出的气泡覆盖物 */
    private InfoWindow mInfoWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_map);
        
        mDept = (Department) getIntent().getSerializableExtra(EXTRA_DEPARTMENT);
        // All setup below needs the department's coordinates, so a missing department or point
        // aborts it and leaves the map and client fields null.
        if(mDept != null && mDept.getLocationPoint() != null){
	        mBackIv = (ImageView) findViewById(R.id.back_iv);
	        mBackIv.setOnClickListener(this);
	        mRequestLocButton = (ImageView) findViewById(R.id.location_iv);
	        // The locate button reuses the most recent fix rather than asking the client for a new
	        // one.
	        OnClickListener btnClickListener = new OnClickListener() {
	            public void onClick(View v) {
	                requestLocClick();
	            }
	        };
	        mRequestLocButton.setOnClickListener(btnClickListener);
	        mMapView = (MapView) findViewById(R.id.bmapView);
	        mBaiduMap = mMapView.getMap();
	        //地图缩放级别
	        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
	        mBaiduMap.setMapStatus(msu);
	        //地图UI操作控件	
	        mUiSettings = mBaiduMap.getUiSettings() ;
	        /* 设置是否允许缩放手势 */
	        mUiSettings.setZoomGesturesEnabled(true);
	        /* 设置是否允许旋转手势 */
	        mUiSettings.setRotateGesturesEnabled(false);
	        /* 不显示指南针 */
	        mUiSettings.setCompassEnabled(false);
	        /* 不显示比例尺 */
	        mMapView.showScaleControl(false);
	        /* 显示缩放大小控件 */
	        mMapView.showZoomControls(true);
	        /* 以上次保存的位置作为地图中心 */
	        ConfigHelper ch = ConfigHelper.getInstance(this);
	        String str_lat = ch.getKey(ConfigHelper.CONFIG_KEY_LATITUDE, "");
	        String str_lng = ch.getKey(ConfigHelper.CONFIG_KEY_LONGITUDE, "");
	        // Both keys must be non-empty; setLocationData writes them together, so the map opens
	        // centered on the last fix received, and on a first run keeps the SDK's default
	        // center.
	        if(!TextUtils.isEmpty(str_lat) && !TextUtils.isEmpty(str_lng)) {
	        	BaiduMapOptions options = new BaiduMapOptions();
	    		MapStatus status = new MapStatus.Builder().target(new LatLng(Double.parseDouble(str_lat),Double.parseDouble(str_lng))).build();
	    		options.mapStatus(status);
	        	MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(status);
	        	mBaiduMap.setMapStatus(mMapStatusUpdate);
	        }	        
	        /* 设置为true 代表允许图层以及相关控件等在地图上展示 false 则不允许 */
	        mBaiduMap.setMyLocationEnabled(true);
	        // 定位初始化
	        mLocClient = new LocationClient(this);
	        mLocClient.registerLocationListener(myListener);
	        LocationClientOption option = new LocationClientOption();
	        option.setOpenGps(true);// 打开gps
	        option.setCoorType("bd09ll"); // 设置坐标类型
	        // A span of 0, below the SDK's 1000 ms minimum, asks for a single fix per start
	        // instead of periodic updates.
	        option.setScanSpan(0);
	        mLocClient.setLocOption(option);
	        mLocClient.start();
	                
	        LocationPoint point = mDept.getLocationPoint();
	        // Kept as a field because setLocationData later puts it in a bounds box with the
	        // user's position.
	        deptStore = new LatLng(point.getLatitude(), point.getLongitude());
	        // The marker's position also anchors the info window, so the marker must be added
	        // before initOverlay runs.
	        OverlayOptions ooB = new MarkerOptions().position(deptStore).icon(icon_273).zIndex(5);
	        //绘制marker
	        mMarker273 = (Marker) mBaiduMap.addOverlay(ooB);        
	        /* 初始化弹出覆盖物 */
	        initOverlay();
	        
	        // Bottom address bar; tapping it opens the navigation popup.
	        llStoreName = (LinearLayout)findViewById(R.id.ll_store_name);
	        llStoreName.setOnClickListener(this);
	        tvStoreName = (TextView)findViewById(R.id.tv_store_name);
	        tvStoreName.setText(mDept.getAddress());
        } else {
        	Utils.showToast(context, R.string.dept_id_error);
        	finish();
        }
    }

    // 定位SDK监听函数
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {        	
            // mLocData is overwritten before the checks, so a null callback also clears it and
            // makes requestLocClick show the locating toast. While paused, a fix is still stored
            // but not drawn.
            mLocData = location;
            if (location == null || isLocationClientStop) {        	
                return;
            }
            // myll must be set before setLocationData(true) because the bounds there include it;
            // this is its only assignment.
            myll = new LatLng(mLocData.getLatitude(),mLocData.getLongitude());
            cn.zendalin.util.log.Log.out("MapActivity--->latitude:" + mLocData.getLatitude() + " longitude:"
                    + mLocData.getLongitude() + " accuracy:" + mLocData.getRadius()
                    + " direction:" + mLocData.getDerect());
            setLocationData(true);
            
            if (location != null && mMapView == null) {
                return;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    
    /**
     * Department marker; its position anchors the info window built in initOverlay.
     */
    private Marker mMarker273 = null;
    private LatLng deptStore = null, myll = null;
    /**
     * Created with the activity instance and recycled in onDestroy after the map is destroyed.
     */
    private BitmapDescriptor icon_273 =  BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    /**
     * 锚点为infowindow的显示位置
     */
    public void initOverlay() {
        // The layout is inflated only on the first call; later calls reuse viewCache and the bound
        // views, then just refresh the texts and rebuild the InfoWindow.
        if (viewCache != null) {
            mBaiduMap.showInfoWindow(mInfoWindow);
        } else {
            /* 加载弹出覆盖物的布局 */
            viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
            mBaiduMap.showInfoWindow(mInfoWindow);
            mPopContentLl = (LinearLayout) viewCache.findViewById(R.id.content_ll);
            mPopContentLl.setOnClickListener(this);
            mLocaltionTitleTv = (TextView) viewCache.findViewById(R.id.location_title_tv);
            mLocaltionAddressTv = (TextView) viewCache.findViewById(R.id.location_address_tv);
            mPopupRight = viewCache.findViewById(R.id.popright_tv);
            mPopupRight.setOnClickListener(this);
        }
        /* 设置最新地址信息 */
        mLocaltionTitleTv.setText(mDept.getName());
        mLocaltionAddressTv.setText(mDept.getAddress());
        // The telephone travels as the view tag so onClick can read it from the clicked view; a
        // null telephone leaves the tag null and the click then does nothing.
        mPopupRight.setTag(mDept.getTelephone());
        
        // 定义用于显示该InfoWindow的坐标点
        // 创建InfoWindow, 传入 view， 地理坐标， y 轴偏移量
        mInfoWindow = new InfoWindow(viewCache, mMarker273.getPosition(), -47);
        // 显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }    

    
    // 手动请求定位
    public void requestLocClick() {
        // 手动定位请求
        isRequest = true;
        // No new fix is requested. With a stored fix the map only recenters on the user, without
        // the department framing. Without one a toast asks to wait, and isRequest stays true until
        // the next listener callback clears it.
        if (mLocData != null) {
            setLocationData(false);
        } else {
            Utils.showToast(context, R.string.locationing, true);
        }
    }

    /**
     * 更新位置数据
     */
    private void setLocationData(boolean displayDept) {
    	System.out.println(displayDept+"---------mLocData--------setLocationData-------" + mLocData);
        if (mLocData != null) {
        	ConfigHelper ch = ConfigHelper.getInstance(context);
        	// Stored as strings via "" + double, e.g. 31.2304 becomes "31.2304", which onCreate
        	// parses back with Double.parseDouble for the start center.
        	ch.saveKey(ConfigHelper.CONFIG_KEY_LATITUDE, "" + mLocData.getLatitude());
        	ch.saveKey(ConfigHelper.CONFIG_KEY_LONGITUDE, "" + mLocData.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(mLocData.getRadius()).direction(100)
                    .latitude(mLocData.getLatitude()).longitude(mLocData.getLongitude())
                    .build();
            /* 设置定位数据 */
            mBaiduMap.setMyLocationData(locData);
            // Runs only once, since isFirstLoc is cleared here and again at the end; the
            // animations below are issued right after it.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(mLocData.getLatitude(), mLocData.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
            
		    double centerLat = mLocData.getLatitude();
			double centerLon = mLocData.getLongitude();
		    // From the listener (true) the view is fitted to a box holding both department and
		    // user, animated over 1000 ms. From the locate button (false) it only recenters on the
		    // user. The bounds path relies on myll, which the listener sets just before calling
		    // in.
		    if(displayDept) {		   
				// 包含门店和当前位置的范围
				LatLngBounds bounds = new LatLngBounds.Builder()
						.include(deptStore)
						.include(myll)
						.build();
				// 设置地图中心点,范围准备
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
				// 移动地图设置地图Item布局范围
				mBaiduMap.animateMapStatus(u,1000);
		    } else {
	        	MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(centerLat,centerLon));  
	        	mBaiduMap.animateMapStatus(u, 1000);
		    }
	        // isFirstLoc is already false here whenever mLocData is non-null, so only a pending
	        // manual request enters; it reapplies the same location data and clears isRequest.
	        if (isRequest || isFirstLoc) {
	        	 System.out.println(" 移动地图到门店和用户当前位置的中心点");
	            MyLocationData myData = new MyLocationData.Builder()
	              .accuracy(mLocData.getRadius()).direction(100)
	              .latitude(centerLat).longitude(centerLon)
	              .build();
	            mBaiduMap.setMyLocationData(myData);
	            isRequest = false;
	        }
	        isFirstLoc = false;
        }
    }

    @Override
    protected void onPause() {
        // The flag makes onReceiveLocation skip drawing while the activity is in the background;
        // the location client itself is not stopped here.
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
        /* 退出时销毁定位 */
        if (mLocClient != null) {
            mLocClient.stop();
        }
        /* 不再处理定位回调 */
        isLocationClientStop = true;
        // These null checks cover the early finish in onCreate, where the map and client were
        // never created.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
        // The marker icon is recycled only after the map that used it has been destroyed.
        icon_273.recycle();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_iv:
			finish();
			break;
		case R.id.ll_store_name:
			//底部popupWindow
			showPopupWindow(llStoreName);
			break;		
		case R.id.btn_cancel:
		case R.id.ll_empty:
			// Both ids belong to the popup layout, so popupWindow already exists whenever they are
			// clicked.
			popupWindow.dismiss();
			break;
		case R.id.content_ll: // 跳转门店详情
			// hasExtra plus a false default means only an explicit true finishes; otherwise a
			// detail screen opens with the department and a from_department_map flag.
			if (getIntent().hasExtra(EXTRA_FROM_DEPARTMENT)
					&& getIntent().getBooleanExtra(EXTRA_FROM_DEPARTMENT, false)) {
				finish();
			} else {
				Intent intent = new Intent(context, DepartmentNewActivity.class);
				intent.putExtra(EXTRA_DEPARTMENT, mDept);
				intent.putExtra("from_department_map", true);
				startActivity(intent);
			}
			break;
		case R.id.popright_tv: // 打通电话
			Object object = v.getTag();
			// A null tag is ignored silently, while an empty telephone string shows the
			// no-telephone toast; only a non-empty number logs the call event and dials.
			if (object != null) {
				String telephone = object.toString();
				if (!TextUtils.isEmpty(telephone)) {		
					Analysis.onEvent(getBaseContext(), "NearInfoClickCall");
					Utils.callPhone(telephone, context);
				} else {
					Utils.showToast(context, R.string.telephone_none);
				}
			}
			break;
		case R.id.btn_google: //google地图
			// Each map button logs an analytics event with the provider name before handing off.
			Analysis.onEvent(context, "DeptOtherMapClick", "Google");
			openGoogleMap();
			break;
		case R.id.btn_gaode: //高德地图
			Analysis.onEvent(context, "DeptOtherMapClick", "Gaode");
			openGaodeMap();
			break;
		case R.id.btn_baidu: //百度地图
			Analysis.onEvent(context, "DeptOtherMapClick", "Baidu");
			openBaiduMap();
			break;
		case R.id.btn_tencent: //腾讯地图
			Analysis.onEvent(context, "DeptOtherMapClick", "Tencent");
			openTencentMap();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void showPopupWindow(View view) {
		// Built once and reused; later calls only show the same popup again at the bottom of the
		// screen.
		if(popupWindow != null){
			popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else{
			LayoutInflater inflater = LayoutInflater.from(this);
			View vPop = inflater.inflate(R.layout.pop_store_map, null);
			LinearLayout llEmpty = (LinearLayout)vPop.findViewById(R.id.ll_empty);
			LinearLayout layout = (LinearLayout)vPop.findViewById(R.id.ll_pop_map);
			TextView tvAddress = (TextView)vPop.findViewById(R.id.tv_to_address);
			Button btnGoogle = (Button)vPop.findViewById(R.id.btn_google);
			Button btnGaode = (Button)vPop.findViewById(R.id.btn_gaode);
			Button btnBaidu = (Button)vPop.findViewById(R.id.btn_baidu);
			Button btnTencent = (Button)vPop.findViewById(R.id.btn_tencent);
			Button btnCannel = (Button)vPop.findViewById(R.id.btn_cancel);
			btnGoogle.setOnClickListener(this);
			btnGaode.setOnClickListener(this);
			btnBaidu.setOnClickListener(this);
			btnTencent.setOnClickListener(this);
			btnCannel.setOnClickListener(this);
			llEmpty.setOnClickListener(this);
			
			tvAddress.setText("导航到 " + mDept.getAddress());
			// Full-screen and focusable, so the popup takes all touches and receives key events
			// such as Back until dismissed.
			popupWindow = new PopupWindow(vPop, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT , true);			
			llEmpty.setTag(popupWindow);
			popupWindow.setTouchable(true);
			// Returning false lets every touch continue through normal dispatch to the popup's own
			// views.
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {				
					return false;
				}
			});
			// 0xb0000000 is black with alpha 0xb0 (176 of 255), about 69% opaque, dimming the map
			// behind the popup.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setAnimationStyle(R.style.PopupAnimationAlpha);
			popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	//跳转百度地图
		private void openBaiduMap(){
			// An installed Baidu Maps gets an intent: URI naming its bdapp scheme and package,
			// parsed by Intent.getIntent; otherwise the same point, title and address go to
			// Baidu's web marker page.
			if(Utils.isAvilible(context, mapAppPackage[2])){
				try {
					String s = "intent://map/marker?location="+ mDept.getPoint().getLatitude() +"," + mDept.getPoint().getLongitude()
							+ "&title="   + mDept.getName() +
							"&content=" + mDept.getAddress() +
							"&src=DemoAuto"+
							"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
					// A malformed intent URI throws URISyntaxException, which is only logged, so
					// the tap then does nothing.
					Intent intent = Intent.getIntent(s);
					System.out.println("map-->百度地图：" + s);
					context.startActivity(intent);
				} catch (URISyntaxException e) {
					Log.e("intent", e.getMessage());
				}
			} else {
				String s = "http://api.map.baidu.com/marker?location="+mDept.getPoint().getLatitude()+","+mDept.getPoint().getLongitude()+
						"&title="+mDept.getName()+
						"&content="+mDept.getAddress()+
						"&output=html&";
				System.out.println("map-->百度地图web：" + s);
				Uri uri = Uri.parse(s);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}	
		
		//跳转高德地图
		private void openGaodeMap(){
			// With Gaode installed, opens its viewMap URI with poiname, lat and lon; otherwise
			// opens the mobile web map with the same point and name.
			if(Utils.isAvilible(context, mapAppPackage[1])){
				try {
					Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=DemoAuto" + "&poiname=" + 
							mDept.getName() + "&lat=" + mDept.getPoint().getLatitude() + 
							"&lon=" + mDept.getPoint().getLongitude() + "&dev=0");					 
					context.startActivity(intent); //启动调用
					} catch (URISyntaxException e) {
						Log.e("intent", e.getMessage());
					}
			} else {
				//地图网页版
				Uri uri = Uri.parse("http://m.amap.com/?q="+ mDept.getPoint().getLatitude() + "," + mDept.getPoint().getLongitude()+"&src=DemoAuto&name=" + mDept.getName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);					
				 context.startActivity(intent); //启动调用 
			}
		}
		
		//跳转腾讯地图
		private void openTencentMap(){
			// Tencent Maps is detected by this literal package name; its marker URI packs coord,
			// title and addr separated by semicolons, and the web fallback uses the same format.
			if(Utils.isAvilible(context, "com.tencent.map")){
				try {
					  String s = "qqmap://map/marker?marker=coord:"+ mDept.getPoint().getLatitude() + ","
							  + mDept.getPoint().getLongitude() + ";title:" + mDept.getName() + 
							  ";addr:"+ mDept.getAddress() + "&referer=DemoAuto" ;
					  Intent intent = Intent.getIntent(s);
					  System.out.println("map-->腾讯地图：" + s);
					  context.startActivity(intent);
					} catch (URISyntaxException e) {
						Log.e("intent", e.getMessage());
					}
			} else {
				String s = "http://apis.map.qq.com/uri/v1/marker?marker=coord:" + mDept.getPoint().getLatitude() + 
						"," + mDept.getPoint().getLongitude() + ";title:" + mDept.getName()+
						";addr:" + mDept.getAddress() + "&referer=DemoAuto";
				Uri uri = Uri.parse(s);
				System.out.println("map-->腾讯地图web：" + s);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
		
		//跳转谷歌地图
		private void openGoogleMap(){
			// Both branches build the same URL, whose query is lat,lng followed by the name in
			// parentheses, e.g. 39.9,116.4(Store). With the app installed the intent is pinned to
			// its MapsActivity class; otherwise ACTION_VIEW lets any handler open it.
			if(Utils.isAvilible(context, mapAppPackage[0])){
				try {
					String s = "http://ditu.google.cn/maps?hl=zh&mrt=loc&&q=" + mDept.getPoint().getLatitude() + "," + 
							mDept.getPoint().getLongitude() + "(" + mDept.getName() + ")";
					Intent intent = Intent.getIntent(s);
					intent.addFlags(0);
					intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
					System.out.println("map-->Google地图：" + s);
					context.startActivity(intent);
				} catch (URISyntaxException e) {
					Log.e("intent", e.getMessage());
				}
			} else {
				String s = "http://ditu.google.cn/maps?hl=zh&mrt=loc&&q=" + mDept.getPoint().getLatitude() + "," + 
						mDept.getPoint().getLongitude() + "(" + mDept.getName() + ")";
				Uri uri = Uri.parse(s);
				System.out.println("map-->Google地图web：" + s);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);								
				context.startActivity(intent);
			}
		}
}
