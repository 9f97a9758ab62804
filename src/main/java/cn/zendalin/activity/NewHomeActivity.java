/*
 * Builds the home tab of a car-listing app: a search bar, two banner pagers, quick-search entries,
 * recommended searches, store and broker strips, and a grid of cars. onCreate wires the views,
 * starts a one-shot device location request and calls reload. reload fetches the home data through
 * HomeThread and the first page of cars through SearchResultTask; their callbacks fill the home
 * field and dataList, then initUIData and the handler redraw the screen. The chosen city is shared
 * through GlobalInfo: the city picker, onResume and the location prompt each update the city
 * fields and the label, then reload. Taps meant for another tab set a static cache on
 * SearchResultActivity and post a local broadcast instead of starting an activity.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn._273.framework.app.ActivityUtils;
import cn._273.framework.util.RecordMap;
import cn.zendalin.R;
import cn.zendalin.adapter.CarListHomeAdapter;
import cn.zendalin.adapter.NewHomeAdapter;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.Banner;
import cn.zendalin.model.Broker;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.City;
import cn.zendalin.model.Department;
import cn.zendalin.model.Home;
import cn.zendalin.model.HomeLink;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Keywords;
import cn.zendalin.model.QuickSearch;
import cn.zendalin.task.GetCityInfoTask;
import cn.zendalin.task.HomeThread;
import cn.zendalin.task.SearchResultTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.AccidentGridView;
import cn.zendalin.widget.InfoMessage;
import cn.zendalin.widget.MyGridView;
import cn.zendalin.widget.SearchEditLayout;
import cn.zendalin.widget.imgscroll.ImgScroll;
import cn.zendalin.widget.imgscroll.ImgScrollRelativeLayout;
import cn.zendalin.widget.pullableview.PullToRefreshLayout;
import cn.zendalin.widget.pullableview.PullableScrollView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页
 */
public class NewHomeActivity extends TabActivity   implements View.OnClickListener, AdapterView.OnItemClickListener{
	
    /**
     * Request code for the city picker opened from the title bar; onActivityResult matches on it
     * to read the chosen city.
     */
    private static final int REQUEST_CODE_SELECT_CITY = 1;
    private SearchEditLayout searchEditLayout = null;
    /**
     * A RESULT_OK reply with this code makes onActivityResult set SearchResultActivity.initCache
     * and broadcast the "home" tab.
     */
    private static final int REQUEST_CODE_BUY_CAR_LIST = 1001;
    
    //首页广告轮播图片
	private ImgScrollRelativeLayout imgScrollRelativeLayout;
	/**
	 * Second pager, for ad banners; initUIData hides it whenever the ad banner list is empty.
	 */
	private ImgScrollRelativeLayout imgScrollRelativeLayout2;
	/**
	 * Message code the search callback posts to handler; msg.obj carries the boxed isNew flag of
	 * that search.
	 */
	public final static int REFLUSH_RESULT_LIST = 0x1002;	
	
    /**
     * Last query text: searchReset blanks it, and onSearch sets it just before copying it into
     * SearchResultActivity.keywordsCache.
     */
    private String keywords = "";
    private TextView mTextCity = null;
    /**
     * Stays 0 when no city is known, matching the fallback in initSearchView.
     */
    private int mCityId = 0;// 当前城市id
    private String mCityName = "";// 当前城市名称
    private String mCityDomain = "";// 当前城市域名
    private LinearLayout mTitleLeftLl = null;
	private RelativeLayout rv_newhone_order_car;//预约买车
	private RelativeLayout rv_newhone_test;//预约看车
	private TextView tv_newhone_test;//预约看车标题
	private RelativeLayout rv_newhone_service;//服务保证
	private RelativeLayout rv_newhone_car_service;//买车保障
	private RelativeLayout rv_newhone_valuation;//车辆评估
	private TextView tv_new_home_more;//更多
	/**
	 * All quick-search entries from the last home response; initUIData splits them into search01
	 * and search02.
	 */
	private ArrayList<QuickSearch> datas = new ArrayList<QuickSearch>();
	/**
	 * Entries whose type is "multi"; indexes 0 to 2 feed the three recommend images and their
	 * taps.
	 */
	ArrayList<QuickSearch> search01 = new ArrayList<QuickSearch>();
	/**
	 * Every other entry. The same list object is passed to NewHomeAdapter at creation and again
	 * through setDatas, so it is cleared and refilled in place.
	 */
	ArrayList<QuickSearch> search02 = new ArrayList<QuickSearch>();
	private AccidentGridView gridview;
	private NewHomeAdapter adapter;
	/**
	 * Event names for taps on grid positions 0 to 7, in grid order.
	 */
	public static String [] quickSearchAnalysis={"NewHomeClickBrandDZ","NewHomeClickBrandFT","NewHomeClickBrandXD","NewHomeClickBrandBM",
	"NewHomeClickPrice3","NewHomeClickPrice35","NewHomeClickPrice510","NewHomeClickPrice1020"};
	private ImageView iv_car_recommend_01;
	private ImageView iv_car_recommend_02;	
	private ImageView iv_car_recommend_03;	
	private LinearLayout ll_store;
	private LinearLayout ll_broker;
	private HorizontalScrollView hsv_store;
	private HorizontalScrollView hsv_broker;

	private LinearLayout ll_store_list;
	private LinearLayout ll_broker_list;
	private TextView tv_store_more;
	private TextView tv_broker_more;
	private GetCityInfoTask mGetCityInfoTask = null;
    private City mLocaltionCity = null;
	private LinearLayout ll_home_phone;

	
	//首页广告轮播图片
	public ArrayList<Banner> bannerList = new ArrayList<Banner>();
	public ArrayList<Banner> bannerAdList = new ArrayList<Banner>();
	private DisplayImageOptions mOptions = null;
	private DisplayImageOptions mOptions2 = null;
	private DisplayImageOptions mOptionsBroker = null;

	/**
	 * One listener shared by every image load in this screen, so each URI fades in only the first
	 * time it is shown.
	 */
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Latest successful home response; null until HomeThread first succeeds, and onResume keeps
	 * calling reload while it is still null.
	 */
	private Home home = null;
	private HomeThread homeThread;
	
	/**
	 * Title background alpha in the range 0 to 255, computed by svListener from the scroll offset
	 * and kept so onCancelSearch can restore it.
	 */
	int alpha;	
	
    private SearchResultTask searchResultTask = null;
    /**
     * Paging window handed to SearchResultTask; nothing in this class changes these, so every
     * search asks for the first 20 results.
     */
    private int offset = 0;
    private int limit = 20;
    
	private View mListEmptyView = null;
	private ViewGroup mListLoadingFailView = null;
	private ArrayList<CarIntroEntity> dataList = new ArrayList<CarIntroEntity>();
	private CarListHomeAdapter mPullListAdapter = null;
	/**
	 * Total result count reported by the last successful search response.
	 */
	private int total;
	
	private MyGridView lvRecommend;
	PullToRefreshScrollView ptrsvRefresh;
	private LinearLayout llRecommend;
	private LinearLayout llEditTitle;
	private Button btnRecommendMore;
	
	private PullableScrollView scrollView;
	private PullToRefreshLayout pullToRefreshLayout;	
	/**
	 * Sort key passed to every search started by doListCar; it stays empty here.
	 */
	private String mSort = "";
	/**
	 * Filter pairs built by initParamsData; index 0 holds the city, and doSearch copies them
	 * before changing anything.
	 */
	private ArrayList<KeyValuePairs> paramsDatas = new ArrayList<KeyValuePairs>();

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private LayoutInflater mInflater;	
	
	/** 定位客户端 */
	public LocationClient mLocationClient = null;
	/** 声明定位回调监听器 */
	public BDLocationListener mMyListener = new MyLocationListener();

	/**
	 * Order matters here: initSearchView and init look up every view before anything uses them,
	 * and the three DisplayImageOptions are built before initImagePage, initAdImagePage and
	 * reload, whose image loads read those fields. reload runs last so both data requests start
	 * only once the whole screen is wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_home);
		initSearchView();
		init();		
		// The location client uses the application context; MyLocationListener stops it in its
		// first callback, so one start yields one fix.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(mMyListener);
		setLocationOption();
		mLocationClient.start();
		// requestLoaction asks for a fix only if start() has already marked the client as started;
		// otherwise it only logs.
		requestLoaction();
		// All three option sets cache loaded images in memory and on disk and show a single
		// placeholder while loading, for an empty URI and on failure. mOptions and mOptions2
		// differ only in that placeholder; mOptionsBroker uses the broker photo.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_loading_bg)
		.showImageForEmptyUri(R.drawable.image_loading_bg)
		.showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true)
		.cacheOnDisc(true).build();		
		mOptions2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_loading_bg2)
		.showImageForEmptyUri(R.drawable.image_loading_bg2)
		.showImageOnFail(R.drawable.image_loading_bg2).cacheInMemory(true)
		.cacheOnDisc(true).build();	
		mOptionsBroker = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.broker_photo)
		.showImageForEmptyUri(R.drawable.broker_photo)
		.showImageOnFail(R.drawable.broker_photo).cacheInMemory(true)
		.cacheOnDisc(true).build();	

		initImagePage();
		initAdImagePage();
		initRecommend();
		reload();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id every tap registered with this activity as listener; ids with no
		// case are ignored.
		switch (v.getId()) {
		case R.id.rv_newhone_order_car://预约买车
			Intent intentOrder = new Intent(this, SubscribeAddActivity.class);
			startActivity(intentOrder);
			Analysis.onEvent(NewHomeActivity.this,"NewHomeClickCarSubscription");
			break;
		case R.id.rv_newhone_test://预约看车
			// The three link entries open a web page only once home has loaded and its links map
			// has a URL under the key ("check", "insurance" or "guarantee"); otherwise the tap
			// does nothing and no event is logged.
			if(home != null){
				HomeLink link = home.getLinks().get("check");
				if(link != null && link.getUrl()!= null){
					showWeb(link.getUrl());
					Analysis.onEvent(NewHomeActivity.this,"NewHomeClickTest");
				}
			}
			break;

		case R.id.rv_newhone_car_service://买车保障
			if(home != null){
				HomeLink link = home.getLinks().get("insurance");
				if(link != null && link.getUrl()!= null){
					showWeb(link.getUrl());
					Analysis.onEvent(NewHomeActivity.this,"NewHomeClickServiceInsurance");
				}
			}
			break;

		case R.id.rv_newhone_service://服务保证 
			if(home != null){
				HomeLink link = home.getLinks().get("guarantee");
				if(link != null && link.getUrl()!= null){
					showWeb(link.getUrl());
					Analysis.onEvent(NewHomeActivity.this,"NewHomeClickServiceGuarantee");
				}
			}

			break;
		case R.id.rv_newhone_valuation://车辆评估
			// Valuation and More start no activity; they ask whoever listens for the tab broadcast
			// to show the tab named by the string.
			sendBroadcast("evaluate");
			Analysis.onEvent(NewHomeActivity.this,"NewHomeClickEvaluate");
			break;
		case R.id.tv_broker_more://经纪人列表
			Intent intentBrokerMore = new Intent(this, BrokerListActivity.class);
			intentBrokerMore.putExtra("city", mCityId);
			startActivity(intentBrokerMore);
			Analysis.onEvent(NewHomeActivity.this,"NewHomeBrokerQuickEntry");
			break;
		case R.id.tv_new_home_more://更多
			sendBroadcast("home");
			Analysis.onEvent(NewHomeActivity.this,"NewHomeClickMore");
			break;
		case R.id.iv_car_recommend_img01://第1个推荐
			// Each recommend image maps to search01 at index 0, 1 or 2, and the size check turns a
			// tap on an image without an entry into a no-op. The entry is stored in
			// SearchResultActivity.quickSearchCache before the "home" broadcast, so it is in place
			// when the broadcast is handled.
			if(search01 != null && search01.size() > 0){			
				SearchResultActivity.quickSearchCache = search01.get(0);			
			    sendBroadcast("home");
			    Analysis.onEvent(NewHomeActivity.this,"NewHomeCarSubject01");
			}
			break;
			
		case R.id.iv_car_recommend_img02://第2个推荐
			if(search01 != null && search01.size() > 1){			
				SearchResultActivity.quickSearchCache = search01.get(1);			
			    sendBroadcast("home");
			    Analysis.onEvent(NewHomeActivity.this,"NewHomeCarSubject02");
			}
			break;
			
		case R.id.iv_car_recommend_img03://第3个推荐
			if(search01 != null && search01.size() > 2){			
				SearchResultActivity.quickSearchCache = search01.get(2);
			    sendBroadcast("home");
			    Analysis.onEvent(NewHomeActivity.this,"NewHomeCarSubject03");
			}			
			break;
			
		case R.id.btn_recommend_more://买车列表		
			// Sets SearchResultActivity.initCache instead of a quick search before switching tabs.
			SearchResultActivity.initCache = true;
			sendBroadcast("home");
			break;
		case R.id.tv_store_more:
		    Intent intentStore = new Intent(this, MapActivity.class);
		    startActivity(intentStore);
			Analysis.onEvent(NewHomeActivity.this,"NewHomeDeptQuickEntry");
			break;
		case R.id.ll_home_phone://首页电话
			Utils.callPhone2("4000000000", this);
			break;
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Follows a city changed elsewhere: when GlobalInfo holds a city whose name differs from
		// the label, the label and mCityId take its values and the data reloads.
		if (GlobalInfo.getCity(context) != null
				&& !mTextCity.getText().equals(GlobalInfo.getCity(context).getName())) {
			mTextCity.setText(GlobalInfo.getCity(context).getName());
    		mCityId = GlobalInfo.getCity(context).getId();
    		reload();
    	}
		// Also reloads while no home response has succeeded yet, for example after a first start
		// without network.
		if(home == null){
			reload();
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("NewHomeActivity","onActivityResult-->"+requestCode+"--"+resultCode+"--"+data);
		// A picker closed without a result may return no Intent; returning here keeps the extra
		// reads below from using null.
		if (data == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_SELECT_CITY) {
				if (data != null && data.hasExtra("extra_city")) {
					String cityName = data.getStringExtra("extra_city");
					// A missing extra_city_id leaves cityId at 0.
					int cityId = 0;
					 
						if (data.hasExtra("extra_city_id")) {
							cityId = data.getIntExtra("extra_city_id", 0);
						}					
					// Cities are compared by name only: picking the city already shown still
					// updates id and domain, but skips reload.
					boolean sameCity = false;
					if (cityName.equals(mCityName)) {
						sameCity = true;
					}
					mCityId = cityId;
					mCityName = cityName;
					mCityDomain = data.getStringExtra("extra_city_domain");
					// The domain extra may be absent; it is stored as an empty string so later
					// reads never see null.
					if (mCityDomain == null) {
						mCityDomain = "";
					}
					System.out.println("onActivityResult-----------------" + cityId + ":" + cityName);
					
					mTextCity.setText(cityName);
					if(!sameCity){
						reload();
					}
						
				}
			} else if (REQUEST_CODE_BUY_CAR_LIST == requestCode) {
				SearchResultActivity.initCache = true;
				sendBroadcast("home");
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opening a detail needs network; offline, only a toast appears.
		if(Utils.CheckNetworkConnection(this)){
	   	  int ii = position;
	   	  // Positions not backed by dataList are ignored.
	   	  if(ii < dataList.size()) {
	   		Analysis.onEvent(context,"HomeClickCellShowDetail");
	   		Log.i("Analysis", "友盟统计： 买车-车源列表点击（进入车源详情页）");	    		  
	   		
	   		String iddata = dataList.get(ii).getId();

	   		Intent intent = new Intent(); 
	   		intent.putExtra("id",iddata);
	   		// The detail screen gets both the id and the whole list entity, the latter under
	   		// extra_base_info.
	   		intent.putExtra("extra_base_info", dataList.get(ii));
	   		intent.setClass(this, CarDetailNewActivity.class);
	   		startActivity(intent);
	   	  }
	   }else{
	   	  Utils.showToast(this, R.string.networkerror,true);
	   }
		
	}
	
	/**
	 * 首页广告图片
	 */
	private void initImagePage(){
		// Starts the pager with bannerList, still empty at this point, and a 4000 ms rotation;
		// initUIData later calls refresh with the server banners.
		imgScrollRelativeLayout = null;
		imgScrollRelativeLayout = (ImgScrollRelativeLayout)findViewById(R.id.imgScroll);
		imgScrollRelativeLayout.start(NewHomeActivity.this,
				bannerList, 4000, ImageView.ScaleType.FIT_XY);
		
		imgScrollRelativeLayout
		.setOnImgScrollClickListener(new ImgScrollRelativeLayout.ImgScrollClickListener() {
			public void click(View v, Banner acImage, int position) {
				// Banners without a URL do nothing on tap; those with one log the URL with the
				// event and open it in the web screen.
				if(acImage.getUrl()!= null && !TextUtils.isEmpty(acImage.getUrl())){					
						Analysis.onEvent(NewHomeActivity.this,"NewHomeClickBanner",acImage.getUrl());
				        showWeb(acImage.getUrl());
				}
			}
		});
				
		// The pager hands each image load to this callback, which uses Universal Image Loader with
		// mOptions and the fade-in listener.
		imgScrollRelativeLayout.getMyPager().setOnImageLoaderListener(new ImgScroll.ImageLoaderListener() {
			@Override
			public void imageLoading(String imgUrl, ImageView imageView) {
				ImageLoader.getInstance().displayImage(imgUrl, imageView, mOptions, mAnimateFirstListener);
			}
		});
	}
	
	/**
	 * 首页广告图片2
	 */
	private void initAdImagePage(){
		imgScrollRelativeLayout2 = null;
		imgScrollRelativeLayout2 = (ImgScrollRelativeLayout)findViewById(R.id.imgScroll2);
		// Also starts with bannerList, not bannerAdList; initUIData swaps in the ad list and hides
		// this pager when that list is empty.
		imgScrollRelativeLayout2.start(NewHomeActivity.this,
				bannerList, 4000, ImageView.ScaleType.FIT_XY);
		
		imgScrollRelativeLayout2
		.setOnImgScrollClickListener(new ImgScrollRelativeLayout.ImgScrollClickListener() {
			public void click(View v, Banner acImage, int position) {
				if(acImage.getUrl()!= null && !TextUtils.isEmpty(acImage.getUrl())){
						Analysis.onEvent(NewHomeActivity.this,"NewHomeClickBannerAd",acImage.getUrl());
				        showWeb(acImage.getUrl());
				}
			}
		});
				
		imgScrollRelativeLayout2.getMyPager().setOnImageLoaderListener(new ImgScroll.ImageLoaderListener() {
			@Override
			public void imageLoading(String imgUrl, ImageView imageView) {
				// Uses mOptions2, so ad images show the second placeholder while loading or on
				// failure.
				ImageLoader.getInstance().displayImage(imgUrl, imageView, mOptions2, mAnimateFirstListener);
			}
		});
		
		
	}
	private void initRecommend(){
		// The recommend images only get click wiring here; doRcommendList loads their pictures and
		// onClick maps each one to a search01 entry.
		iv_car_recommend_01 = (ImageView) findViewById(R.id.iv_car_recommend_img01);
		iv_car_recommend_02 = (ImageView) findViewById(R.id.iv_car_recommend_img02);
		iv_car_recommend_03 = (ImageView) findViewById(R.id.iv_car_recommend_img03);
		iv_car_recommend_01.setOnClickListener(this);
		iv_car_recommend_02.setOnClickListener(this);
		iv_car_recommend_03.setOnClickListener(this);

	}
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading, and shows it directly
	 * on every later load.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized: the list of seen URIs is shared by every listener instance in
		 * the process and may be written from loader callbacks; entries are only ever added.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}		
	/**
	 * 编辑框设置
	 */
	private void initSearchView() {
		// Sets the search bar up for the home screen: no back or filter button, address area
		// visible, and a title background that starts fully transparent and is faded in by
		// svListener as the page scrolls.
		searchEditLayout = (SearchEditLayout) findViewById(R.id.search_eidt_layout);		
		searchEditLayout.setShowAddress(false);
		searchEditLayout.setBackBtVisible(View.GONE);
		searchEditLayout.setAlpha(true);
		searchEditLayout.setAddressVisble(View.VISIBLE);
		searchEditLayout.setScreeningBtVisible(View.GONE);
		searchEditLayout.getLlEditTitle().getBackground().setAlpha(0);
		// Returning true while the suggestion list is visible consumes the touch before the
		// layout's own handling; otherwise the event proceeds normally.
		searchEditLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(searchEditLayout.getSearchSuggestVisible() == View.VISIBLE){
					return true;
				}
				return false;
			}
		});
		
		
		searchEditLayout.setOnSearchListener(new SearchEditLayout.IOnSearchListener() {

			@Override
			public void onSearch(Object keys) {
				// searchReset empties keywords, so the new value is assigned after it. Plain text
				// is used as is, a Keywords suggestion supplies its title, and any other type
				// leaves keywords empty.
				searchReset();
				if (keys instanceof String) {
					keywords = (String) keys;
				} else if (keys instanceof Keywords){
					keywords = ((Keywords) keys).getTitle();
				}
				// The query is handed to the search tab through a static cache and a tab
				// broadcast; no search runs on this screen.
				SearchResultActivity.keywordsCache = keywords;
				sendBroadcast("home");
				Analysis.onEvent(NewHomeActivity.this, "NewHomeSearch");
				Log.i("Analysis", "友盟统计:首页快速搜索点击数");
			}

			@Override
			public void onScanMore() {
			}

			@Override
			public void onCancelSearch() {
				searchReset();
				// After a cancel, the title background returns to the alpha that matches the
				// current scroll position.
				searchEditLayout.getLlEditTitle().getBackground().setAlpha(alpha);
			}
		});
		// Without a saved city the screen uses id 0, the city_all_key label and an empty domain.
		City city = GlobalInfo.getCity(context);
		if (city != null) {
			mCityId = city.getId();
			mCityName = city.getName();
			mCityDomain = city.getDomain();
		} else {
			mCityId = 0;
			mCityName = getString(R.string.city_all_key);
			mCityDomain = "";
		}
		mTextCity = (TextView) findViewById(R.id.text_city);
		mTextCity.setText(mCityName);
		
		llEditTitle = (LinearLayout) findViewById(R.id.ll_edit_title);

		mTitleLeftLl = (LinearLayout) findViewById(R.id.title_left_ll);
		// The chosen city comes back through onActivityResult under REQUEST_CODE_SELECT_CITY.
		mTitleLeftLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewHomeActivity.this,
						CitySelectActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
				Analysis.onEvent(NewHomeActivity.this,"NewHomeClickCity");
				Log.i("Analysis", "友盟统计:首页城市点击数");
			}
		});
	}
	/**
	 * 首页搜索重置
	 */
	private void searchReset() {
		// Puts the bar back in its idle layout and empties both the edit text and the keywords
		// field.
		searchEditLayout.resetStatus(true);
		searchEditLayout.setKeywords("");
		searchEditLayout.clearEditFocus();
		searchEditLayout.setShowAddress(false);
		searchEditLayout.setBackBtVisible(View.GONE);
		searchEditLayout.setAddressVisble(View.VISIBLE);
		searchEditLayout.setScreeningBtVisible(View.GONE);
		keywords = "";
	}

	/**
	 * Only delegates to initContentView.
	 */
	private void init() {
		initContentView();
	}
	
	/**
	 * 初始化页面控件
	 */
	private void initContentView() {
		rv_newhone_order_car = (RelativeLayout) findViewById(R.id.rv_newhone_order_car);
		rv_newhone_test = (RelativeLayout) findViewById(R.id.rv_newhone_test);
		tv_newhone_test = (TextView) findViewById(R.id.tv_newhone_test);
		rv_newhone_service = (RelativeLayout) findViewById(R.id.rv_newhone_service);
		rv_newhone_car_service = (RelativeLayout) findViewById(R.id.rv_newhone_car_service);
		rv_newhone_valuation = (RelativeLayout) findViewById(R.id.rv_newhone_valuation); 
		tv_new_home_more = (TextView) findViewById(R.id.tv_new_home_more);
		gridview = (AccidentGridView) findViewById(R.id.gridview);
		scrollView = (PullableScrollView) findViewById(R.id.sv_refresh);				
		pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);		
		// A pull calls listener, which reloads; scrolling calls svListener, which fades the title
		// background.
		pullToRefreshLayout.setOnRefreshListener(listener);	
		
		scrollView.setScrollViewListener(svListener);
		
		rv_newhone_order_car.setOnClickListener(this);
		rv_newhone_test.setOnClickListener(this);
		rv_newhone_service.setOnClickListener(this);
		rv_newhone_car_service.setOnClickListener(this);
		rv_newhone_valuation.setOnClickListener(this);
		tv_new_home_more.setOnClickListener(this);		
		
		 // The grid is bound to search02, which starts empty and is refilled by initUIData.
		 adapter = new NewHomeAdapter(this,search02);
		 gridview.setAdapter(adapter);
		 gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SearchResultActivity.quickSearchCache = search02.get(position);			
				    sendBroadcast("home");
				    // quickSearchAnalysis has 8 entries, so grid items past the eighth send no
				    // event of their own.
				    if (position < quickSearchAnalysis.length) {
				        Analysis.onEvent(context,quickSearchAnalysis[position]);
				    }
				}
			});
		 		 
		 llRecommend = (LinearLayout) findViewById(R.id.ll_recommend);
	     lvRecommend = (MyGridView) findViewById(R.id.lv_recommend);
		 btnRecommendMore = (Button) findViewById(R.id.btn_recommend_more);
		 btnRecommendMore.setOnClickListener(this);
		 
		 // The empty placeholder is inflated without a parent; tapping it retries the car search.
		 mListEmptyView = View.inflate(this,
					R.layout.new_list_empty_view, null);
		 TextView view1 = (TextView)mListEmptyView.findViewById(R.id.tv_text1);
		 TextView view2 = (TextView)mListEmptyView.findViewById(R.id.tv_text2);
		 LinearLayout llEmptyView = (LinearLayout)mListEmptyView.findViewById(R.id.ll_empty_view);
		 llEmptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doListCar();
				}
			});
			// The adapter starts with the current dataList. Since a new search may replace
			// dataList with another list object, the handler passes the current list back through
			// setData.
			mPullListAdapter = new CarListHomeAdapter(getApplicationContext(),
					dataList);			
			lvRecommend.setAdapter(mPullListAdapter);
		
			
			// The failure view also retries on tap; the failure branch of doSearch toggles its
			// visibility.
			mListLoadingFailView = (ViewGroup) View.inflate(this,
					R.layout.list_loading_fail_view, null);
			// lvRecommend shows mListEmptyView whenever its adapter reports no items.
			lvRecommend.setEmptyView(mListEmptyView);
			lvRecommend.setOnItemClickListener(this);
			// 重载
			mListLoadingFailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doListCar();
				}
			});	
  

		 
		 hsv_store = (HorizontalScrollView) findViewById(R.id.hsv_store);
		 ll_store = (LinearLayout) findViewById(R.id.ll_store);
		 // The store and broker sections stay hidden until a home response has entries for them.
		 ll_store.setVisibility(View.GONE);
		 ll_store_list = (LinearLayout) findViewById(R.id.ll_store_list);
		 
		 tv_store_more = (TextView) findViewById(R.id.tv_store_more);
		 tv_store_more.setOnClickListener(this);
		 
		 hsv_broker = (HorizontalScrollView) findViewById(R.id.hsv_broker);
		 ll_broker = (LinearLayout) findViewById(R.id.ll_broker);
		 ll_broker.setVisibility(View.GONE);
		 ll_broker_list = (LinearLayout) findViewById(R.id.ll_broker_list);
		 
		 tv_broker_more = (TextView) findViewById(R.id.tv_broker_more);
		 tv_broker_more.setOnClickListener(this);
		 ll_home_phone = (LinearLayout) findViewById(R.id.ll_home_phone);
		 ll_home_phone.setOnClickListener(this);
		 // The inflater doStoreList and doBrokerList use to build one tile per entry.
		 mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 		 	
	}
	
	/**
	 * Refreshes both sources. The home data loads only when the network is up, while doListCar
	 * runs in every case because it sits outside the check and reports failure through its own
	 * callback.
	 */
	private void reload() {
		if (Utils.CheckNetworkConnection(context)) {
			doGetData(GlobalInfo.getCity(context));
		} else {
			Utils.showToast(context, R.string.networkerror, true);
		}		
		doListCar();
	}
	
	/**
	 * 首页数据
	 * @param city
	 */
	private void doGetData(City city) {
		// A null city skips the home request entirely.
		if (city != null) {
			
			// An earlier HomeThread whose status is not RUNNING gets onCancel before a new one
			// replaces the field.
			if (homeThread != null && homeThread.getStatus() != AsyncTask.Status.RUNNING) {
				homeThread.onCancel();
			}
			if (!Utils.CheckNetworkConnection(context)) {
				InfoMessage.showMessage(this, getResources().getString(R.string.networkerror));
			} else {				
				homeThread = new HomeThread(this, city, new HomeThread.SellCarSubmitResultListener() {

					@Override
					public void showResult(boolean isSucc, String errorMsg, Home home) {
						// Both success and failure end the pull-to-refresh state and show the
						// search bar that onRefresh and onPullDown hid.
						pullToRefreshLayout.refreshFinish(0);
						searchEditLayout.setVisibility(View.VISIBLE);
						Log.i("NewHomeActivity","homeThread-->返回数据"+isSucc+"--"+errorMsg+"--"+home);
						if (isSucc) {
							NewHomeActivity.this.home = home;
							initUIData();

						} else {
							
							// A null or blank error falls back to get_search_result_fail, and the
							// literal "timeout" maps to the time_out string; any other text is
							// shown as sent.
							if (errorMsg == null || TextUtils.isEmpty(errorMsg.trim())) {
								errorMsg = context.getString(R.string.get_search_result_fail);
							} else if (errorMsg.equals("timeout")) {
								errorMsg = context.getString(R.string.time_out);
							}
							Utils.showToast(context, errorMsg);
						}
					}

					@Override
					public void onPreExecute() {
					}
				});

				// On Honeycomb and later the task runs on the shared thread pool instead of
				// queueing behind other AsyncTasks on the serial executor.
				if (Utils.hasHoneycomb()) {
					homeThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					homeThread.execute();
				}
			}
		}
	}
	/**
	 * Rebuilds the filter pairs from resources and the current city, then starts a new first-page
	 * search with no keywords.
	 */
	private void doListCar() {
		initParamsData(false);//获取高级筛选条件
		doSearch("", mSort, paramsDatas, true);
	}
	private void doSearch(String keywords, String sort,
							   ArrayList<KeyValuePairs> params, final boolean isNew) {
   	   // With isNew true a task always starts; otherwise one starts only when none exists or the
   	   // last task's thread_state is 2.
   	   if (isNew || searchResultTask == null || searchResultTask.thread_state == 2) {
			// 复制参数，并把品牌/车系组合值拆成单独的参数
			ArrayList<KeyValuePairs> formatParams = new ArrayList<KeyValuePairs>();			
			// Each pair is copied, so the changes below leave paramsDatas untouched for later
			// searches.
			for(int i = 0;i < params.size();i++){
				KeyValuePairs test = new KeyValuePairs();
				KeyValuePairs item = params.get(i);
				test.setKey(item.getKey());
				test.setStrKey(item.getStrKey());
				test.setValue(item.getValue());
				test.setStrValue(item.getStrValue());
				formatParams.add(test);
			}
			// The brand field is at index 3 when pair 1 carries the district key, and at index 2
			// otherwise. Its value may hold two comma-separated ids: the first replaces the value
			// and the second is added as a series_id pair. Example: "12,345" becomes "12" plus
			// series_id "345"; "12,0" becomes "12" with no series_id added.
			if(formatParams.size()>1){				
				if(formatParams.get(1).getKey().equals(getString(R.string.upload_district_id))){
					String value = formatParams.get(3).getValue();
					if(!TextUtils.isEmpty(value)){
					String car_info_id[] = value.split(",");
					if(car_info_id.length > 0 && !car_info_id[0].equals("0")){
						formatParams.get(3).setValue(car_info_id[0]);				
					}
					if(car_info_id.length > 1 && !car_info_id[1].equals("0")){
						formatParams.add(new KeyValuePairs("series_id","",car_info_id[1],""));
					}
				  }				
				}	else{
					String value = formatParams.get(2).getValue();
					if(!TextUtils.isEmpty(value)){					
						String car_info_id[] = value.split(",");
						if(car_info_id.length > 0 && !car_info_id[0].equals("0")){
							formatParams.get(2).setValue(car_info_id[0]);				
						}
						if(car_info_id.length > 1 && !car_info_id[1].equals("0")){
							formatParams.add(new KeyValuePairs("series_id","",car_info_id[1],""));
						}
					}
				}
			}							
			// The empty placeholder is hidden while the request runs.
			if (this.mListEmptyView != null) {
				this.mListEmptyView.setVisibility(View.GONE);
			}

			this.searchResultTask = new SearchResultTask(this.context, keywords, sort,
														 formatParams, this.offset, this.limit,
														 new SearchResultTask.IResultListener() {

					@Override
					public void onResult(boolean success, String error, final CarDataResultList<CarIntroEntity> resultList) {
						// On success the list is replaced when isNew and appended to otherwise; a
						// null infoList leaves dataList as it was. The redraw goes through handler
						// as REFLUSH_RESULT_LIST.
						if (success) {
							if (resultList != null) {
								NewHomeActivity.this.total = resultList.total;							
							}
							if (isNew){
								if(resultList.infoList != null)
								NewHomeActivity.this.dataList = resultList.infoList;
							}	
							else{
								if(resultList.infoList != null)
								NewHomeActivity.this.dataList.addAll(resultList.infoList);
							}
							Message msg = handler.obtainMessage();
							msg.obj = isNew;
							msg.what = REFLUSH_RESULT_LIST;
							handler.sendMessage(msg);
						} else {
							// When a new search fails the list is emptied and the failure view
							// shown; the toast uses the same blank-or-"timeout" mapping as
							// doGetData.
							if (isNew) {
								NewHomeActivity.this.dataList.clear();
								NewHomeActivity.this.mPullListAdapter.notifyDataSetChanged();
								NewHomeActivity.this.mListEmptyView.setVisibility(View.GONE);
								NewHomeActivity.this.mListLoadingFailView.setVisibility(View.VISIBLE);
								lvRecommend.setEmptyView(mListEmptyView);
							}
							if (TextUtils.isEmpty(error)) {
								error = NewHomeActivity.this.context.getString(R.string.get_search_result_fail);
							} else if (error.equals("timeout")) {
								error = NewHomeActivity.this.context.getString(R.string.time_out);
							}
							Utils.showToast(NewHomeActivity.this.context, error);
						}
					}

				});

			// Same executor choice as doGetData, made here by comparing SDK_INT directly.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				this.searchResultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				this.searchResultTask.execute();
			}
		}
	}	
	/**
	 * Created while the activity is constructed, so messages are handled on the thread that built
	 * the activity, which owns the list views.
	 */
	private Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {			
				case REFLUSH_RESULT_LIST:
					// Non-empty: show the section and point the adapter at dataList. Empty: give
					// the adapter a fresh empty list, show the placeholder and hide the whole
					// recommend section.
					if(dataList!=null && dataList.size()!=0) {	
						llRecommend.setVisibility(View.VISIBLE);
						mListEmptyView.setVisibility(View.GONE);
						
						mPullListAdapter.setData(dataList);	
						mPullListAdapter.notifyDataSetChanged();					
					}
					else {
						mPullListAdapter .setData(new ArrayList<CarIntroEntity>());
						mListEmptyView.setVisibility(View.VISIBLE);
						lvRecommend.setEmptyView(mListEmptyView);
						llRecommend.setVisibility(View.GONE);						
					}
					// Only a new, non-empty result scrolls back to the first item; msg.obj is the
					// boxed isNew flag set in doSearch.
					if(msg.obj instanceof Boolean && (Boolean)msg.obj && dataList.size() > 0) {
						goListTop();
							
					}
					break;
				default:
					break;			
				}		
			}		
		};  
		
		private void goListTop(){
			if(lvRecommend == null) return;			
			// smoothScrollToPositionFromTop needs API 11, so older versions fall back to
			// smoothScrollToPosition.
			if(Utils.hasHoneycomb()){
				lvRecommend.smoothScrollToPositionFromTop(0,0);				
			}else{
				lvRecommend.smoothScrollToPosition(0);
		
			}
		}		
	/**
	 * Applies a home response to the views; it runs only from the HomeThread success callback,
	 * right after home is assigned.
	 */
	private void initUIData() {
		// Without a banner list the earlier bannerList is kept, so the pager keeps showing the
		// previous banners.
		if(home != null && home.getBanners()!= null){
			bannerList = home.getBanners();
		}
		imgScrollRelativeLayout.refresh(bannerList);
		
		//新加图片轮播
		if(home != null && home.getBanners()!= null){
			bannerAdList = home.getAdBanners();
		}
		imgScrollRelativeLayout2.refresh(bannerAdList);
		if(bannerAdList!= null && bannerAdList.size() > 0){
			imgScrollRelativeLayout2.setVisibility(View.VISIBLE);
		}else{
			imgScrollRelativeLayout2.setVisibility(View.GONE);
		}
		// The hint is the count followed by a fixed suffix, e.g. count 5000 gives "5000" plus that
		// suffix.
		if(home.getCarNum()!= null){
			SpannableString spanStr = new SpannableString(home.getCarNum()
					+ "辆车供您选择"); 
			searchEditLayout.setSearchHint(spanStr);
		}
		
		datas = home.getQuickSearchs();
		search01.clear();
		search02.clear();
		// Both lists are cleared first so repeated reloads do not pile up entries. Type "multi"
		// goes to search01 and everything else, including a null type, to search02; calling equals
		// on the literal keeps a null type from throwing.
		for(QuickSearch search : datas){
			if("multi".equals(search.getType())){
				search01.add(search);
			}else{
		        search02.add(search);
			}
		}
		doRcommendList(search01);
		adapter.setDatas(search02);
		
		doStoreList(home.getDepts());
		doBrokerList(home.getBrokers());

		
		// hideNum counts how many of the three link entries are hidden. The valuation entry is
		// shown only when at least one is hidden: e.g. check and insurance present but guarantee
		// missing gives hideNum 1 and valuation visible, while all three present hides valuation.
		int hideNum = 0;
		if(home != null){
			HomeLink link1 = home.getLinks().get("check");
			if(link1 != null && link1.getUrl() != null && !TextUtils.isEmpty(link1.getUrl())){
				rv_newhone_test.setVisibility(View.VISIBLE);
			}else{
				rv_newhone_test.setVisibility(View.GONE);
				hideNum +=1;
			}
			HomeLink link3 = home.getLinks().get("insurance");
			if(link3 != null && link3.getUrl() != null && !TextUtils.isEmpty(link3.getUrl().trim())){
			    rv_newhone_car_service.setVisibility(View.VISIBLE);
			}else{
				rv_newhone_car_service.setVisibility(View.GONE);
				hideNum +=1;
			}
			HomeLink link4 = home.getLinks().get("guarantee");
			if(link4 != null && link4.getUrl() != null && !TextUtils.isEmpty(link4.getUrl().trim())){
				 rv_newhone_service.setVisibility(View.VISIBLE);
			}else{
				rv_newhone_service.setVisibility(View.GONE);
				hideNum +=1;
			}
			if(hideNum > 0){
				rv_newhone_valuation.setVisibility(View.VISIBLE);
			}else{
				rv_newhone_valuation.setVisibility(View.GONE);
			}
		}
		
	}
	
	private PullableScrollView.ScrollViewListener svListener = new PullableScrollView.ScrollViewListener() {
		
		@Override
		public void onScrollChanged(PullableScrollView who, int l, int t, int oldl,
				int oldt) {
			// Past the first banner's height the title is opaque, at or above the top it is
			// transparent, and in between alpha grows linearly. Example: banner height 300, t 150
			// gives 255*150/300 = 127 under integer division; multiplying first keeps t/height
			// from truncating to 0.
			if (t > imgScrollRelativeLayout.getHeight()) { // 设置标题的背景透明度
				alpha = 255;
			} else if (t <= 0) { // 滚动到顶部
				alpha = 0;
			} else { // 滚动到中间
				alpha = 255 * t / imgScrollRelativeLayout.getHeight();
			}
			searchEditLayout.getLlEditTitle().getBackground().setAlpha(alpha);
			// Any scroll also shows the search bar again, in case a pull hid it.
			searchEditLayout.setVisibility(View.VISIBLE);
		}
		
	};
	/**
	 * A pull hides the search bar and onRefresh reloads; the HomeThread callback shows it again.
	 * onLoadMore does nothing, so pulling up loads no further pages.
	 */
	private PullToRefreshLayout.OnRefreshListener listener = new PullToRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			searchEditLayout.setVisibility(View.INVISIBLE);
			reload();			
		}
	
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		}
		
		@Override
		public void onPullDown(PullToRefreshLayout pullToRefreshLayout) {
			searchEditLayout.setVisibility(View.INVISIBLE);
			
		}
		
		@Override
		public void onPullUpInit(PullToRefreshLayout pullToRefreshLayout) {
			searchEditLayout.setVisibility(View.VISIBLE);
		}
	};
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all"); // 返回经纬度坐标和地址信息的时候，需要设置此项
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		option.setScanSpan(0);
		option.disableCache(true); // 禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}
	/**
	 * Only asks for a fix once the client reports it has started.
	 */
	private void requestLoaction() {
		if(mLocationClient.isStarted()){
		    mLocationClient.requestLocation();
		}else{
			cn.zendalin.util.log.Log.d("HomeActivty--->locClient is null or not started");
		}
	}

	/**
	 * Handles the location fix: it logs it, stores coordinates and names through ConfigHelper, and
	 * then may offer to switch city.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) 
		{
	
			// Stopped before anything else, so each start of the client yields one handled fix.
			mLocationClient.stop();
			if (location != null)
			{
				// Builds a log line; speed and satellites are added only for a GPS fix and the
				// address only for a network fix.
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				sb.append("\nradius : ");
				sb.append(location.getRadius());
				if (location.getLocType() == BDLocation.TypeGpsLocation)// GPS定位结果
				{
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation)// 网络定位结果
				{
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
				}
				cn.zendalin.util.log.Log.i("location--->onReceiveLocation:" + sb.toString());
				ConfigHelper ch = ConfigHelper.getInstance(context);
				// Latitude and longitude are saved under two key pairs each, the plain keys and
				// the _LOCATION keys, as strings.
				ch.saveKey(ConfigHelper.CONFIG_KEY_LATITUDE, "" + location.getLatitude());
				ch.saveKey(ConfigHelper.CONFIG_KEY_LONGITUDE, "" + location.getLongitude());
				ch.saveKey(ConfigHelper.CONFIG_KEY_ADDRESS, "" + location.getAddrStr());
				ch.saveKey(ConfigHelper.CONFIG_KEY_LATITUDE_LOCATION, "" + location.getLatitude());
				ch.saveKey(ConfigHelper.CONFIG_KEY_LONGITUDE_LOCATION, "" + location.getLongitude());
				// City and province are saved after getCityName and getProvinceName strip their
				// suffix.
				if(location.getCity() != null){
					ch.saveKey(ConfigHelper.CONFIG_KEY_LOCATION_CITY, "" + getCityName(location.getCity()));
				}
				if(location.getProvince() != null){
					ch.saveKey(ConfigHelper.CONFIG_KEY_LOCATION_PROVINCE, "" + getProvinceName(location.getProvince()));
				}
				String cityName = location.getCity();
				System.out.println("SearchResult_location.getcity()======================" + location.getCity());
				// Looking up the city needs network; offline, the coordinates are still saved but
				// the city is left as it is.
				if(Utils.CheckNetworkConnection(NewHomeActivity.this)){
				    if(cityName != null){
				        switchCity(cityName);
			        }
				}
			}	
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}

	}
	
	/**
	 * When the name ends with the city_title text only the last character is dropped, so the
	 * result is the bare name when that text is one character long.
	 */
	private String getCityName(String cityName) {
		String cityTitle = context.getResources().getString(R.string.city_title);
		if (cityName.endsWith(cityTitle)) {
			int end = cityName.length() - 1;
			cityName = cityName.substring(0, end);
		}
		System.out.println("定位后得到的城市名" + cityName);
		return cityName;

	}
	/**
	 * Same rule as getCityName, using province_title.
	 */
	private String getProvinceName(String provinceName) {
		String cityTitle = context.getString(R.string.province_title);
		if (provinceName.endsWith(cityTitle)) {
			int end = provinceName.length() - 1;
			provinceName = provinceName.substring(0, end);
		}
		System.out.println("定位后得到的省份名" + provinceName);
		return provinceName;

	}
	/**
	 * 城市切换逻辑
	 * @param cityName
	 */
	private void switchCity(String cityName) {
		if (!TextUtils.isEmpty(cityName)) {
			String cityTitle = context.getString(R.string.city_title);
			// The same suffix stripping as getCityName, so a name already stripped there is left
			// as it is unless it still ends with that text.
			if (cityName.endsWith(cityTitle)) {
				int end = cityName.length() - 1;
				cityName = cityName.substring(0, end);
			}

			System.out.println("switchCity-------cityName*mCityName=====" + cityName + ":" + mCityName);

			if (cityName != null && !TextUtils.isEmpty(cityName)) {
				// A running lookup is cancelled before a new one starts.
				if (mGetCityInfoTask != null && mGetCityInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
					mGetCityInfoTask.onCancel();
				}
				System.out.println("mGetCityInfoTask参数cityname==========" + cityName);
				mGetCityInfoTask = new GetCityInfoTask(context, cityName,
						new GetCityInfoTask.IResultListener() {

					@Override
					public void onResult(boolean success, String error, City city) {
						// Only a successful result with a positive id and a non-empty name counts.
						// The prompt appears when no city name is set or the names differ, and the
						// located city is recorded in GlobalInfo in either case.
						if (success && city!=null && city.getId()> 0 && !TextUtils.isEmpty(city.getName())) {
							System.out.println("onResult-----city.getName()====" + city.getName());
							mLocaltionCity = city;

							if (TextUtils.isEmpty(mCityName) || !mCityName.equals(city.getName())) {
								showSwitchCityDialog(city);
							}
							GlobalInfo.setCurrentLocationCity(city);
						}
					}
				});
				if (Utils.hasHoneycomb()) {
					mGetCityInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					mGetCityInfoTask.execute();
				}
			}
		}
	}
	/**
	 * Posts an in-process broadcast with action "tab_action" and the target tab in the "tab_type"
	 * extra; callers set any SearchResultActivity cache before calling.
	 */
	private void sendBroadcast(String type) {
		Intent intent = new Intent();
		intent.putExtra("tab_type", type);
		intent.setAction("tab_action");
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	private void showWeb(String url) {
		this.showWeb(url, 0);
	}
	
	/**
	 * A requestCode of 0 means none is attached; ActivityUtils.push opens the "WebActivity" route
	 * with the url as its parameter.
	 */
	private void showWeb(String url, int requestCode) {
		cn._273.framework.content.Intent intent = new cn._273.framework.content.Intent("WebActivity");
		RecordMap params = new RecordMap();
		params.put("url", url);
		intent.setParams(params);
		if (requestCode != 0) {
			intent.setRequestCode(requestCode);
		}
		ActivityUtils.push(this, intent);
	}
	/**
	 * Positive choice stores the city in GlobalInfo, updates the three city fields and the label,
	 * then reloads; negative only logs an event.
	 */
	private void showSwitchCityDialog(final City city) {
		Analysis.onEvent(context, "FRCityAlertRelocate");
		Log.i("Analysis", "友盟统计：定位到城市不符，提示切换城市1");
		String title = context.getString(R.string.prompt);
		String message = null;
		message = String.format(
				context.getString(R.string.location_city_switch_confirm_message),
				city.getName());

		String positiveTitle = context.getString(R.string.change);
		String negativeTitle = context.getString(R.string.cancel);
		// Skipped when the activity is finishing, since the city lookup can finish after the
		// screen is closed.
		if(!isFinishing()){
		    Utils.showMessageDialog(context, title, message, positiveTitle, negativeTitle,
				new Utils.OnDialogDismissListener() {
					public void onClick() {
						if (city != null) {
							Analysis.onEvent(context, "FRCityClickRelocateYes");							  
							GlobalInfo.setCity(context, city);
							mCityId = city.getId(); 
							mCityName = city.getName();
							mCityDomain = city.getDomain();
							System.out.println("dialog----city===========" + mCityId + ":" + 	mCityName + ":" + mCityDomain);
							mTextCity.setText(mCityName);
							reload();
								
						}						
					}
				}, new Utils.OnDialogDismissListener() {
					public void onClick() {
						
						Analysis.onEvent(context, "FRCityClickRelocateNo");
					}
			    });
		}
	}
	/**
	 * 初始化筛选参数
	 * 
	 * @param onlyUpDataCity
	 *            true 只更新城市参数
	 */
	
	private void initParamsData(boolean onlyUpDataCity) {
		if (!onlyUpDataCity) {			
			paramsDatas.clear();
			String[] searchEntries = getStrArr(cn.zendalin.R.array.senior_search_entries);
			List<String> list = new ArrayList<String>(
					Arrays.asList(searchEntries));
			// Index 1 is removed from both the names and the keys, so the two arrays stay aligned
			// with each other.
			list.remove(1);
			String[] searchEntries1 = list.toArray(new String[list.size()]);

			String[] searchEntrieValue = getStrArr(cn.zendalin.R.array.senior_search_values);
			List<String> list_Value = new ArrayList<String>(
					Arrays.asList(searchEntrieValue));
			list_Value.remove(1);
			String[] searchEntrieValue1 = list_Value
					.toArray(new String[list_Value.size()]);
			String[] searchStrValues = getStrArr(cn.zendalin.R.array.senior_search_values_entries);

			City selectedCity = GlobalInfo.getCity(context);
			for (int i = 0; i < searchEntries1.length; i++) {				
				KeyValuePairs item = new KeyValuePairs();
				item.setKey(searchEntrieValue1[i]);
				/*如果当前省份下面没有城市，则上传参数的时候，用	upload_province_id*/
				if ((item.getKey().equals(getResources().getString(R.string.upload_city_id)) || item.getKey().equals(getResources().getString(R.string.upload_province_id)))
						&& selectedCity != null && selectedCity.getProvince_city() == 0) {
					item.setKey(getResources().getString(R.string.upload_province_id));
				}
				item.setStrKey(searchEntries1[i]);
				// Pair 0 carries the selected city, and a city id of 0 is sent as an empty value.
				// Every other pair starts with an empty value and display text from
				// searchStrValues.
				if (i == 0 && selectedCity != null) {
					if (selectedCity.getId() == 0) {
						item.setValue("");
					} else {
						item.setValue("" + selectedCity.getId());
					}

					item.setStrValue(selectedCity.getName());

				} else {
					item.setValue("");
					item.setStrValue(searchStrValues[i]);
				}
				paramsDatas.add(item);
			}
		} else {
			// The city-only path expects paramsDatas to be built already and GlobalInfo to hold a
			// city.
			City select = GlobalInfo.getCity(context);
			paramsDatas.get(0).setStrValue(select.getName());			
			
			/*如果当前省份下面没有城市，则上传参数的时候，用	upload_province_id*/
			if (select.getProvince_city() == 0) {
				paramsDatas.get(0).setKey(getResources().getString(R.string.upload_province_id));
				paramsDatas.get(0).setValue(""+select.getId());
			} else {
				paramsDatas.get(0).setKey(getResources().getString(R.string.upload_city_id));
				paramsDatas.get(0).setValue(""+select.getId());
			}
			
			if(paramsDatas.get(1).getKey().equals(getResources().getString(R.string.upload_district_id))){
				paramsDatas.get(1).setValue("0");
				paramsDatas.get(1).setStrValue("不限");
			}
		}
	}
	
	/**
	 * Like showWeb, but also asks the web screen for a share menu and a fixed title.
	 */
	private void showShareNewsWeb(String url) {
		cn._273.framework.content.Intent intent = new cn._273.framework.content.Intent("WebActivity");
		RecordMap params = new RecordMap();
		params.put("url", url);
		params.put("menu", "share");
		params.put("custom_title", "文章详情");
		intent.setParams(params);
		ActivityUtils.push(this, intent);
	}
	
	/**
	 * Rebuilds the store strip: one tile per department, plus a grey "more" tile when there are at
	 * least four. removeAllViews keeps a reload from stacking tiles.
	 */
	private void doStoreList(ArrayList<Department> depts) {
		
		 if(depts!= null && depts.size() != 0){
			 ll_store.setVisibility(View.VISIBLE);
			 ll_store_list.removeAllViews();
			 View view;
			 ImageView ivStore;
			 TextView tvTitle;
			 TextView tvContent;
			 LinearLayout llMore;
			 int position = 0;
			 for(final Department dept:depts){
				 // position counts from 1, so the tap event uses NEW_HOME_DEPT_LIST at position -
				 // 1.
				 position++;
				 view = mInflater.inflate(R.layout.item_home_store, null);			 
				 ivStore = (ImageView) view.findViewById(R.id.iv_store);	
				 tvTitle = (TextView) view.findViewById(R.id.tv_title);
				 tvContent = (TextView) view.findViewById(R.id.tv_content);
				 llMore = (LinearLayout) view.findViewById(R.id.ll_more);
				 llMore.setVisibility(View.GONE);
				 
				 mImageLoader.displayImage(dept.getImageUrl(),ivStore, mOptions, mAnimateFirstListener);
				 tvTitle.setText(dept.getName());
				 tvContent.setText("在售车源" + dept.getCarNum() + "辆");
				 
				 ll_store_list.addView(view);
				 // The department is stored as the tile's tag, and the tap listener reads it back
				 // from the view.
				 view.setTag(dept);
				 final int finalPosition = position;
				 view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,DepartmentNewActivity.class);
			    		intent.putExtra("department", (Department)v.getTag());
			    		startActivity(intent);
			    		Analysis.onEvent(NewHomeActivity.this,Analysis.NEW_HOME_DEPT_LIST[finalPosition - 1]);
					}
				});
				 ViewGroup.LayoutParams para = ivStore.getLayoutParams();
				 // Store images are half the screen width wide and a third of it tall: a 1080 px
				 // screen gives 540 x 360.
				 para.width = GlobalInfo.screenWidth/2;
				 para.height = GlobalInfo.screenWidth/3;
				 ivStore.setLayoutParams(para);
			 }
			 // The "more" tile reuses the item layout with ll_more shown and opens the store map.
			 if(depts.size() >= 4){
				 view = mInflater.inflate(R.layout.item_home_store, null);
				 llMore = (LinearLayout) view.findViewById(R.id.ll_more);
				 llMore.setVisibility(View.VISIBLE);
				 ll_store_list.addView(view);
				 view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentStore = new Intent(NewHomeActivity.this, MapActivity.class);
					    startActivity(intentStore);
						Analysis.onEvent(NewHomeActivity.this,"NewHomeDeptMore");
					}
				});
				 RelativeLayout rlStore = (RelativeLayout) view.findViewById(R.id.rl_store);
				 rlStore.setBackgroundResource(R.color.grey_bg);
				 ivStore = (ImageView) view.findViewById(R.id.iv_store);	
				 ViewGroup.LayoutParams para = ivStore.getLayoutParams();
				 para.width = GlobalInfo.screenWidth/2;
				 para.height = GlobalInfo.screenWidth/3;
				 ivStore.setLayoutParams(para);
			 }
			 // After a rebuild the strip scrolls back to its start.
			 hsv_store.scrollTo(0, 0);

		 }else{
			 ll_store.setVisibility(View.GONE);
			 
		 }
	}
	
	/**
	 * Rebuilds the broker strip the same way as doStoreList, with a "more" tile from ten brokers
	 * on.
	 */
	private void doBrokerList(ArrayList<Broker> brokers) {
		
		 if(brokers!= null && brokers.size() != 0){
			 ll_broker.setVisibility(View.VISIBLE);
			 ll_broker_list.removeAllViews();
			 View view;
			 ImageView ivPhoto;
			 TextView tvName;
			 TextView tvContent;
			 LinearLayout llMore;
			 int pisition = 0;
			 for(final Broker broker:brokers){
				 pisition++;
				 view = mInflater.inflate(R.layout.item_home_broker, null);			 
				 ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);	
				 tvName = (TextView) view.findViewById(R.id.tv_name);
				 tvContent = (TextView) view.findViewById(R.id.tv_content);
				 llMore = (LinearLayout) view.findViewById(R.id.ll_more);
				 llMore.setVisibility(View.GONE);
				 
				 mImageLoader.displayImage(broker.getPhoto(),ivPhoto, mOptionsBroker, mAnimateFirstListener);
				 tvName.setText(broker.getName());
				 tvContent.setText("已成交" + broker.getBargainNum() + "辆");
				 
				 ll_broker_list.addView(view);
				 view.setTag(broker);
				 final int finalPisition = pisition;
				 view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Broker broker =  (Broker)v.getTag();
						Intent intent = new Intent(NewHomeActivity.this,AgentDetailsNewActivity.class);
						intent.putExtra("username", broker.getUsername());
						intent.putExtra("user_id", broker.getUserId());
						intent.putExtra("broker", broker);
						startActivity(intent);
						// Only the first three brokers send a per-position event, using indexes 1
						// to 3 of NEW_HOME_BROKER_LIST; every tap also logs NewHomeBrokerListAll.
						if(finalPisition < 4){
						    Analysis.onEvent(NewHomeActivity.this,Analysis.NEW_HOME_BROKER_LIST[finalPisition]);
						}
						Analysis.onEvent(NewHomeActivity.this,"NewHomeBrokerListAll");
					}
				});
				 ViewGroup.LayoutParams para = ivPhoto.getLayoutParams();
				 // On a 1080 px screen the int casts give 1080/3.866 = 279 wide and 1080/2.586 =
				 // 417 tall.
				 para.width = (int) (GlobalInfo.screenWidth/3.866);
				 para.height = (int) (GlobalInfo.screenWidth/2.586);
				 ivPhoto.setLayoutParams(para);
			 }
			 // The "more" tile opens BrokerListActivity for mCityId.
			 if(brokers.size() >= 10){
				 view = mInflater.inflate(R.layout.item_home_broker, null);
				 llMore = (LinearLayout) view.findViewById(R.id.ll_more);
				 llMore.setVisibility(View.VISIBLE);
				 ll_broker_list.addView(view);
				 view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentBrokerMore = new Intent(NewHomeActivity.this, BrokerListActivity.class);
						intentBrokerMore.putExtra("city", mCityId);
						startActivity(intentBrokerMore);
						Analysis.onEvent(NewHomeActivity.this,"NewHomeBrokerMore");
					}
				});
				 RelativeLayout rlBroker = (RelativeLayout) view.findViewById(R.id.rl_broker);
				 rlBroker.setBackgroundResource(R.color.grey_bg);
				 ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);	
				 ViewGroup.LayoutParams para = ivPhoto.getLayoutParams();
				 para.width = (int) (GlobalInfo.screenWidth/3.866);
				 para.height = (int) (GlobalInfo.screenWidth/2.586);
				 ivPhoto.setLayoutParams(para);
			 }
			 
			 hsv_broker.scrollTo(0, 0);
		 }else{
			 ll_broker.setVisibility(View.GONE);
		 }
	}
	
	/**
	 * Loads up to three pictures; the first uses mOptions, the second and third mOptions2. An
	 * image with no matching entry keeps whatever it showed before.
	 */
	private void doRcommendList(ArrayList<QuickSearch> datas) {
		 if(datas.size() > 0){
			 mImageLoader.displayImage(datas.get(0).getImg(),iv_car_recommend_01, mOptions, mAnimateFirstListener);
		 }
		 if(datas.size() > 1){
			 mImageLoader.displayImage(datas.get(1).getImg(),iv_car_recommend_02, mOptions2, mAnimateFirstListener);
		 }
		 if(datas.size() > 2){
			 mImageLoader.displayImage(datas.get(2).getImg(),iv_car_recommend_03, mOptions2, mAnimateFirstListener);
		 }

	}
	
}
