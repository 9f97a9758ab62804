/*
 * Hosts the app's bottom tab bar, with one embedded activity per tab, and routes push
 * notifications, upgrade prompts and in-app tab-switch broadcasts into it. onCreate records screen
 * metrics in GlobalInfo, builds the tabs through initActivity, and then opens the subscription,
 * detail or upgrade screens the launch intent asks for. The tab bar is shown and hidden by three
 * things: the search tab's slide callback, the soft-keyboard layout listener and tab changes. All
 * three share the isShowTab flag. A local broadcast receiver registered in onCreate and removed in
 * onDestroy lets other screens switch tabs by sending TAB_ACTION with a TAB_TYPE extra.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn._273.framework.app.ActivityGroup;
import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.UpgradeInfo;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends ActivityGroup {
	
	// tab_type 值： 	
	// home: 买车； sell: 卖车; evaluate: 估价
	public static final String TAB_TYPE = "tab_type";
	public static final String TAB_HOME = "home";
	public static final String TAB_SELL = "sell";
	public static final String TAB_EVALUATE = "evaluate";

	// 语义说明：TAB_ACTION 通知 MainActivity 跳转到某个tab上
	public static final String TAB_ACTION = "tab_action";
	public static final String EXTRA_TABS = "extra_tabs";
	public static final String EXTRA_ENTER_DETAILS = "extra_enter_details";//点推送进入详情页面
	/**
	 * Set to the running instance at the end of onCreate, so other code can reach the tab host
	 * statically.
	 */
	public static MainActivity singleMainActivity = null;
	private Context mContext = this;

	private TabHost mTabHost;

	public static final String TAB_NEW_HOME = "newHome";
	public static final String TAB_FIND = "find";
	public static final String TAB_STOREMAP = "settings";
	public static final String TAB_MY = "my";
	
	private View mHomeSpecView = null;
	private View mSellSpecView = null;
	private View mFindSpecView = null;
	private View mEvaluateSpecView = null;
	private View mHistorySpecView = null;
	private View mSettingsSpecView = null;

	private ProgressDialog mProgressDialog = null;
	private Intent intent_city = null;
	/**
	 * Records whether the tab bar should be visible apart from keyboard hiding; the layout
	 * listener only restores the bar when this is true.
	 */
	private boolean isShowTab = true;
	private LocalBroadcastManager localBroadcastManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalInfo.screenWidth = dm.widthPixels;
		GlobalInfo.screenHeight = dm.heightPixels;
		// The status bar height is read from the platform's own dimension resource; when the id is
		// not found (0), GlobalInfo.statusHeight keeps its previous value.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            GlobalInfo.statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        
		intent_city = new Intent(MainActivity.this, MapActivity.class);

		// A push for a subscription carries EXTRA_TABS, and in that case the subscription screen
		// is opened on top of the tabs.
		if (getIntent().hasExtra(EXTRA_TABS)) {
			initActivity(getIntent().getStringExtra(EXTRA_TABS));
			goToSubscribe();
		} else {
			initActivity(TAB_HOME);
		}
		
		if(getIntent() != null && getIntent().getBooleanExtra(EXTRA_ENTER_DETAILS, false) == true) {
			goToDetails(getIntent());
		}
		
		// have_launch is only true when the activity is being recreated from saved state, so the
		// upgrade screen opens once per real launch and not again after, for example, a process
		// restore.
		boolean haveLaunch = false;
		if(savedInstanceState != null) {
			haveLaunch = savedInstanceState.getBoolean("have_launch", false);
		}
		
		if(!haveLaunch && getIntent().hasExtra("upgrade_info")) {
			UpgradeInfo upgradeInfo = (UpgradeInfo) getIntent().getSerializableExtra("upgrade_info");
			if(upgradeInfo != null) {
				Intent intent = new Intent(this, UpgradeActivity.class);
				intent.putExtra("upgrade_info", upgradeInfo);
				startActivity(intent);
			}
		}
		
		singleMainActivity = this;
		registerLocalBroadcastReceiver();
		
		// The home tag holds the SearchResultActivity tab, which already exists after
		// initActivity. Its slide callback drives the bar: type 2 shows it and any other type
		// hides it.
		Activity currentActivity = getLocalActivityManager().getActivity(TAB_HOME);
		Log.i("273", "currentActivity" + currentActivity);
		if(currentActivity != null && currentActivity instanceof SearchResultActivity){
			((SearchResultActivity)currentActivity).setSlideTabHostListener(new SearchResultActivity.ISlideTabHostListener() {
				
				@Override
				public void slide(int slideType) {
					// 2 表示显示底部Tab，其余隐藏
					if(slideType==2){
						showTab();
					}else{
						hidTab();
					}
				}
			});
		}
		// 软键盘弹出时隐藏底部Tab
		mTabHost.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						// The visible frame's bottom is compared with the full root height to
						// detect the soft keyboard. For example, with a root height of 1920 and
						// r.bottom of 1100, the difference is 820, which is over 200, so the bar
						// is hidden.
						Rect r = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
						int screenHeight = getWindow().getDecorView().getRootView().getHeight();
						int heightDifference = screenHeight - r.bottom;
						if(heightDifference > 200)
						{
							mTabHost.getTabWidget().setVisibility(View.GONE);
						}
						else
						{
							if(isShowTab) {
								// The bar reappears 100 ms later, and only if no slide or tab
								// event has set isShowTab to false in the meantime.
								mTabHost.getHandler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										mTabHost.getTabWidget().setVisibility(View.VISIBLE);
									}
								}, 100);
							}
						}
						System.out.println("heightDifference-->"+heightDifference);
					}
				});
	}
	/**
	 * The bar is made VISIBLE by upListener when the slide-up animation ends, not here. isShowTab
	 * is set even when the bar is already visible.
	 */
	private void showTab(){
		View view = mTabHost.getTabWidget();
    	if(view.getVisibility() != View.VISIBLE){
    		Animation upAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_from_up);
    		upAnim.setAnimationListener(upListener);
    		view.startAnimation(upAnim);
    	}
    	isShowTab = true;
	}
	/**
	 * The bar goes GONE at once and the slide-down animation plays on it. isShowTab turns false,
	 * which also stops the keyboard listener from bringing the bar back.
	 */
	private void hidTab(){
		View view = mTabHost.getTabWidget();
    	if(view.getVisibility()==View.VISIBLE){
    		Animation hidenAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_to_down);
    		view.setVisibility(View.GONE);
    		view.startAnimation(hidenAnim);
    	}
    	isShowTab = false;
	}
	
	private Animation.AnimationListener upListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mTabHost.getTabWidget().setVisibility(View.VISIBLE);
		}
	}; 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("MainActivity", "onSaveInstanceState");		
		// Read back in onCreate to suppress a second upgrade prompt when the activity is
		// recreated.
		outState.putBoolean("have_launch", true);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("MainActivity", "onRestoreInstanceState");
	}

	/**
	 * Tabs are added in a fixed order that gives their indices: 0 new home, 1 home (buy), 2 sell,
	 * 3 evaluate, 4 my. The broadcast receiver and the tab 2 click listener depend on these
	 * indices.
	 */
	private void initActivity(String tabTag){
		setVisible(true);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this.getLocalActivityManager());
		
		TabHost.TabSpec mTab = mTabHost.newTabSpec(TAB_NEW_HOME);
		// mHomeSpecView is overwritten by the next tab's indicator, so after setup it refers to
		// the home (buy) tab view used by getViewById.
		mHomeSpecView = inflaterTab(getResources().getDrawable(R.drawable.tab_new_home_icon_selector),getResources().getString(R.string.tab_new_home));
		mTab.setIndicator(mHomeSpecView);
		mTab.setContent(new Intent(this, NewHomeActivity.class));
		mTabHost.addTab(mTab);
		
		mTab = mTabHost.newTabSpec(TAB_HOME);
		mHomeSpecView = inflaterTab(getResources().getDrawable(R.drawable.tab_home_icon_selector),getResources().getString(R.string.tab_home));
		mTab.setIndicator(mHomeSpecView);
		mTab.setContent(new Intent(this, SearchResultActivity.class));
		mTabHost.addTab(mTab);
		
		mTab = mTabHost.newTabSpec(TAB_SELL);
		mSellSpecView = inflaterTab(getResources().getDrawable(R.drawable.tab_sell_car_icon_selector),getResources().getString(R.string.tab_sell));
		mTab.setIndicator(mSellSpecView);
		mTab.setContent(new Intent(this, SellCarPhoneActivity.class));
		mTabHost.addTab(mTab);
			
		mTab = mTabHost.newTabSpec(TAB_EVALUATE);
		mEvaluateSpecView = inflaterTab(getResources().getDrawable(R.drawable.tab_evaluate_icon_selector),getResources().getString(R.string.tab_evaluate));
		mTab.setIndicator(mEvaluateSpecView);
		mTab.setContent(new Intent(this, CarEvaluateActivity.class));
		mTabHost.addTab(mTab);
		
		mTab = mTabHost.newTabSpec(TAB_MY);
		mHistorySpecView = inflaterTab(getResources().getDrawable(R.drawable.tab_favorite_icon_selector),getResources().getString(R.string.tab_my));
		mTab.setIndicator(mHistorySpecView);
		mTab.setContent(new Intent(this, MyActivity.class));
		mTabHost.addTab(mTab);	
		
		// The call after this one selects the new-home tab, so that tab is the one shown when
		// setup finishes.
		mTabHost.setCurrentTabByTag(tabTag);
		mTabHost.setCurrentTabByTag(TAB_NEW_HOME);
		
		// On each change, the tab's tip badge is cleared, an analytics event is logged and the
		// keyboard is closed. Every tab except new home also forces the bar visible. For the sell
		// tab, the embedded activity's data is re-initialised when it is a SellCarActivity.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (!TextUtils.isEmpty(tabId)) {
					
					toggleIconTips(tabId);
					
					if (tabId.equals(TAB_HOME)) {
						Analysis.onEvent(mContext, "TabClickHome");
						Log.i("Analysis", "友盟统计:Tab-首页(买车)");
					} else if (tabId.equals(TAB_EVALUATE)) {
						Analysis.onEvent(mContext, "TabClickEveb");
						Log.i("Analysis", "友盟统计:Tab-估价");
					} else if (tabId.equals(TAB_MY)) {
						Analysis.onEvent(mContext, "TabClickMY");
						Log.i("Analysis", "友盟统计:Tab-我的");
					} else if (tabId.equals(TAB_FIND)) {
						Analysis.onEvent(mContext, "TabClickFind");
						Log.i("Analysis", "友盟统计:Tab-发现");
					} else if (tabId.equals(TAB_SELL)) {
						Analysis.onEvent(mContext, "TabClickSell");
						Log.i("Analysis", "友盟统计:Tab-卖车");
						
						Activity activity = getLocalActivityManager().getActivity(TAB_SELL);
						if (activity != null && activity instanceof SellCarActivity) {
							((SellCarActivity)activity).initInfoData();;
						}
						
					} 
					
					if(!tabId.equals(TAB_NEW_HOME)){
						showTab();
					}
					Utils.closeKeyBoard(MainActivity.this);
				}
			}
		});
		mTabHost.getTabWidget().setDividerDrawable(null);
		// Index 2 is the sell tab; its indicator gets an explicit click handler that selects it.
		mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTabHost.setCurrentTab(2);
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("Analysis","onNewIntent"+intent.getExtras());
		
		// Same routing as in onCreate, for pushes that arrive while this activity already exists.
		if (intent != null && intent.hasExtra(EXTRA_TABS)) {
			goToSubscribe();
		}
		
		if (intent != null && intent.getBooleanExtra(EXTRA_ENTER_DETAILS, false)) {
			goToDetails(intent);
		}
	}
	
	/***
	 * 点订阅推送进入订阅界面
	 */
	private void goToSubscribe() {
		Intent i = new Intent(this , MyItemActivity.class);
		startActivity(i);
	}
	
	/***
	 * 点推送进入详情页面
	 */
	private void goToDetails(Intent intent) {
		Intent i = new Intent(this , CarDetailNewActivity.class);
		// All extras of the push intent, including the car identifiers, are copied to the detail
		// screen.
		i.putExtras(intent);
		startActivity(i);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Clears the search box state of the embedded home tab when it is a SearchResultActivity.
	 */
	private void setSearchResultActivityOption(){
		Activity activity = getLocalActivityManager().getActivity(TAB_HOME);
		if(activity != null && activity instanceof SearchResultActivity){
			((SearchResultActivity)activity).clearSearchEditStatus();
		}
	}
	
	/**
	 * When the settings tab activity exists, a callback is registered with it. A thumbnail-mode
	 * switch in settings then resets the thumbnail display of the home and my tabs. It also asks
	 * settings to calculate its cache.
	 */
	private void setSettingsActivityListener(){
		Activity activity = getLocalActivityManager().getActivity(TAB_STOREMAP);
		if(activity != null && activity instanceof SettingsActivity){
			((SettingsActivity)activity).setSwitchDisplayCarListThumbListener(new SettingsActivity.ISwitchDisplayCarListThumbListener() {  //切换图片视图的监听
				@Override
				public void onSwitch() {
					//更新首页图片视图
					Activity activity = getLocalActivityManager().getActivity(TAB_HOME);
					if(activity != null && activity instanceof SearchResultActivity){
						((SearchResultActivity)activity).resetDisplayThumb();
					}
					
					//更新“我的”页面内查订阅结果图片视图
					Activity subscribeActivity = getLocalActivityManager().getActivity(TAB_MY);
					if (subscribeActivity != null && subscribeActivity instanceof MyItemActivity) {
						((MyItemActivity)subscribeActivity).resetDisplayThumb();
					}
				}
			});
			((SettingsActivity)activity).calCache();
		}
	}
	
	/**
	 * Every indicator inflates the same item layout with the shared tab background. Only the icon
	 * selector and label differ.
	 */
	private View inflaterTab(Drawable drawable , String strText){
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item_layout, null);
		ViewGroup layout = (ViewGroup)view.findViewById(R.id.tab_bar_layout);
		layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selector));
		ImageView imageView = (ImageView)view.findViewById(R.id.tab_imageView);
		imageView.setImageDrawable(drawable);
		TextView textView = (TextView)view.findViewById(R.id.tab_textView);
		textView.setText(strText);
		return view;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * @param tabId
	 * 设置Tab标签显示，类型有：home evaluate my settings sell 
	 */
	public void showIconTips(String tabId){
		View v = getViewById(tabId);
		if(v!=null){
			View tv = v.findViewById(R.id.tab_spec_icon_tips_tv);
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @param tabId
	 * 隐藏Tab标签提示，类型有：home evaluate my settings sell 
	 */
	private void toggleIconTips(String tabId){
		View v = getViewById(tabId);
		if(v!=null){
			View tv = v.findViewById(R.id.tab_spec_icon_tips_tv);
			tv.setVisibility(View.GONE);
		}
	}
	
	/*
	 * @param tabId
	 * 根据Tab标签获取对应的视图，类型有：home evaluate my settings sell 
	 */
	private View getViewById(String tabId){
		View v = null;
		if(TextUtils.isEmpty(tabId)){
			
		}else if(tabId.equals(TAB_HOME)){
			v = mHomeSpecView;
		}else if(tabId.equals(TAB_EVALUATE)){
			v = mEvaluateSpecView;
		}
		else if(tabId.equals(TAB_MY)){
			v = mHistorySpecView;
		}else if(tabId.equals(TAB_STOREMAP)){
			v = mSettingsSpecView;
		}else if(tabId.equals(TAB_SELL)){
			v = mSellSpecView;
		}
		return v;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here without reaching the superclass handler, and false is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("main--onKeyDown---3333");
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	private void registerLocalBroadcastReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(TAB_ACTION);
		localBroadcastManager.registerReceiver(broadcastReceiver, filter);
	}
	
	private void unRegisterLocalBroadcastReceiver() {
		if (localBroadcastManager != null && broadcastReceiver != null) {
			localBroadcastManager.unregisterReceiver(broadcastReceiver);
		}
	}
	
	/**
	 * Maps TAB_TYPE to the tab indices set in initActivity: sell goes to 2, home to 1 and evaluate
	 * to 3. Other values, or a missing extra, leave the current tab unchanged.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.hasExtra(TAB_TYPE)) {
				String type = intent.getStringExtra(TAB_TYPE);
				
				if (TAB_SELL.equals(type)) {
					mTabHost.setCurrentTab(2);
				} else if (TAB_HOME.equals(type)) {
					mTabHost.setCurrentTab(1);
				} else if (TAB_EVALUATE.equals(type)) {
					mTabHost.setCurrentTab(3);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so that broadcasts cannot reach a destroyed tab
		// host.
		unRegisterLocalBroadcastReceiver();
		super.onDestroy();
	}
	
}
