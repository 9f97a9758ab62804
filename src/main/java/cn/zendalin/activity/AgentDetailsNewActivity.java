/*
 * Shows a broker's profile page, starting from the username, user_id and serialized Broker passed
 * in the launching intent. initData fills the header views and the comment tabs from that Broker.
 * getNetData then fetches fresh data through BrokerDetailTask, and on success the result replaces
 * broker and initData runs again. A ViewPager hosts one EvaluationFragment; the three filter tabs
 * set type and ask the registered ICallback to reload comments. Other clicks start call, car,
 * bargain, comment or share screens, or open a sell-car popup whose brand pick returns through
 * onActivityResult.
 */
package cn.zendalin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectPopupWindow;
import cn.zendalin.fragment.EvaluationFragment;
import cn.zendalin.model.Broker;
import cn.zendalin.task.BrokerDetailTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.SimpleViewPagerIndicator2;
import cn.zendalin.widget.StickyNavLayout2;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;
import cn.zendalin.widget.listenter.ListenerConstans;
import cn.zendalin.widget.listenter.ViewPagerListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 经纪人主页
 */
public class AgentDetailsNewActivity extends FragmentActivity implements ViewPagerListener, View.OnClickListener,
		EvaluationFragment.OnShowListener {

	private Context context = this;
	/**
	 * Request code for the brand picker started from the popup; onActivityResult matches it to
	 * route the picked brand and series back into menuWindow.
	 */
	public static final int JS_REQUEST_BRAND = 0x102;

	private String username = "";
	private String user_id = "";
	private Broker broker;

	private TitleLayout titleLayout;
	private BrokerDetailTask brokerDetailTask = null;
	private SelectPopupWindow menuWindow;

	private DisplayImageOptions mOptions = null;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

	private StickyNavLayout2 stickyNavLayout;
	private SimpleViewPagerIndicator2 mIndicator;
	private ArrayList<String> mTitles;
	private ArrayList<Fragment> mFragments;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;

	private ImageView ivPhone;
	private TextView tvCarNum, tvBargainNum, tvEvaluateNum, tvPresentation;
	private LinearLayout llCarNum, llBargainNum;

	private EvaluationFragment evaluationFragment;

	private TextView tvAll, tvGood, tvBed;
	/**
	 * Starts at 2 to match the EvaluationFragment that initData creates with type 2, so the
	 * highlighted tab agrees with the loaded comments.
	 */
	private int type = 2;// 0好评1差评2全部
	public static final int BROKER_COMMENT = 0x103;

	/**
	 * Set only through setOnCallback; onClick and onActivityResult use it to ask for a comment
	 * reload with the current type.
	 */
	private ICallback iCallback;

	private LinearLayout phoneLl,evaluateLl,agentSellLl;
	private ImageView agentPicIv;
	private TextView agentNameTv,agentNickTv,agentFixedTv,agentRateTv,agentStoresTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agentdetaild);
		username = getIntent().getStringExtra("username");
		user_id = getIntent().getStringExtra("user_id");
		broker = (Broker) getIntent().getSerializableExtra("broker");

		// The same broker_photo drawable is shown while loading, for an empty URI and on failure,
		// and images are cached both in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.broker_photo)
				.showImageForEmptyUri(R.drawable.broker_photo).showImageOnFail(R.drawable.broker_photo)
				.cacheInMemory(true).cacheOnDisc(true).build();

		// initView must come first because initData writes into the views it finds, and
		// setViewPager must follow initData because the adapter reads mFragments.
		initView();
		initData();
		getNetData();
		setViewPager();
		initCommentView();
		initTitle();
		Analysis.onEvent(context, "BrokerDetail");
	}

	private void initTitle() {
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.agent_title));
		titleLayout.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleLayout.setShareClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sharing needs a loaded broker with a share URL; otherwise the user gets a toast
				// and another fetch is attempted so a later tap can succeed.
				if(broker!=null&&broker.getShareUrl()!=null){
					Intent intent = new Intent(AgentDetailsNewActivity.this, SharedBrokerActivity.class);
					intent.putExtra("broker", broker);
					startActivity(intent);
					Analysis.onEvent(context, "BrokerShareClick");
				}else{
					ToastUtils.showMessage(context, "数据加载出错");
					getNetData();
				}
			}
		});
	}

	private void initView() {
		llCarNum = (LinearLayout) findViewById(R.id.ll_car_num);
		llBargainNum = (LinearLayout) findViewById(R.id.ll_bargain_num);
		tvCarNum = (TextView) findViewById(R.id.tv_car_num);
		tvBargainNum = (TextView) findViewById(R.id.tv_bargain_num);

		tvEvaluateNum = (TextView) findViewById(R.id.tv_evaluate_num);
		tvPresentation = (TextView) findViewById(R.id.tv_presentation);

		ivPhone = (ImageView) findViewById(R.id.iv_phone);
		ivPhone.setOnClickListener(this);
		llCarNum.setOnClickListener(this);
		llBargainNum.setOnClickListener(this);

		agentNameTv = (TextView) findViewById(R.id.agent_nick_tv);
		agentNickTv = (TextView) findViewById(R.id.nick_tv);
		agentPicIv = (ImageView) findViewById(R.id.agent_pic_iv);
		agentFixedTv = (TextView) findViewById(R.id.agent_fixed_tv);
		agentRateTv = (TextView) findViewById(R.id.agent_rate_tv);
		agentStoresTv = (TextView) findViewById(R.id.agent_stores_tv);
		agentSellLl = (LinearLayout) findViewById(R.id.agent_sell_ll);
		phoneLl = (LinearLayout) findViewById(R.id.agent_phone_ll);
		evaluateLl = (LinearLayout) findViewById(R.id.agent_evaluate_ll);
		evaluateLl.setOnClickListener(this);
		phoneLl.setOnClickListener(this);
		agentSellLl.setOnClickListener(this);
		
		// measure(0, 0) passes MeasureSpec UNSPECIFIED for both axes, so the bottom bar reports
		// its natural height before layout has run, and that height is handed to the sticky
		// layout.
		LinearLayout bottom=(LinearLayout)findViewById(R.id.agent_bottom);
		bottom.measure(0, 0);
		
		stickyNavLayout = (StickyNavLayout2) findViewById(R.id.stick_layout);
		stickyNavLayout.setBottomLiner(bottom.getMeasuredHeight());
		mIndicator = (SimpleViewPagerIndicator2) findViewById(R.id.id_stickynavlayout_indicator);
		
		tvAll = (TextView) findViewById(R.id.tv_all);
		tvGood = (TextView) findViewById(R.id.tv_good);
		tvBed = (TextView) findViewById(R.id.tv_bed);
		tvAll.setOnClickListener(this);
		tvGood.setOnClickListener(this);
		tvBed.setOnClickListener(this);
	}

	private void initEvents() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// Forwards the page index and offset fraction so the indicator tracks the swipe.
				mIndicator.scroll(arg0, arg1);
				System.out.println("scroll-->" + arg0 + "--" + arg1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		});

	}

	private void setViewPager() {

		mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		// Both methods read the mFragments field on each call, so they see whichever list initData
		// last assigned.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		mViewPager.setAdapter(mAdapter);
		// Keeps up to three pages on each side of the current one alive instead of recreating
		// them.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCurrentItem(0);
		initEvents();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	/**
	 * Runs from onCreate and again from each successful fetch in getNetData, so every call
	 * rebuilds mTitles and mFragments and rewrites the views. With a null broker, the counters and
	 * the rate are filled with "--".
	 */
	private void initData() {

		mTitles = new ArrayList<String>();
		mFragments = new ArrayList<Fragment>();
		if (broker != null) {

			agentNameTv.setText(broker.getName());
			// The role line is hidden entirely when the role is null or empty, so it takes no
			// space in the header.
			if (broker.getRole() != null && !TextUtils.isEmpty(broker.getRole())) {
				agentNickTv.setVisibility(View.VISIBLE);
				agentNickTv.setText(broker.getRole());
			} else {
				agentNickTv.setVisibility(View.GONE);
			}
			agentFixedTv.setText(String.format(getString(R.string.agent_fixed), broker.getWorkAge()));
			// A rate of exactly "0" is treated like a missing rate and shown as "--".
			if (broker.getGoodCommentRate() != null && !"0".equals(broker.getGoodCommentRate())) {
				agentRateTv.setText(broker.getGoodCommentRate());
			} else {
				agentRateTv.setText("--");
			}
			agentStoresTv.setText(broker.getDeptName());
			mImageLoader.displayImage(broker.getPhoto(), agentPicIv, mOptions, mAnimateFirstListener);
			tvBargainNum.setText(broker.getBargainNum());
			tvEvaluateNum.setText(broker.getCommentNum());
			tvCarNum.setText(broker.getCarNum());

			// Emptiness is judged on the trimmed text, but the untrimmed text is displayed;
			// whitespace alone hides the view.
			if(broker.getPresentation() != null && !TextUtils.isEmpty(broker.getPresentation().trim())){
				tvPresentation.setText(broker.getPresentation());
				tvPresentation.setVisibility(View.VISIBLE);
			}else{
				tvPresentation.setVisibility(View.GONE);
			}

			tvAll.setText("全部（" + broker.getCommentNum() + "）");
			tvGood.setText("好评（" + broker.getGoodCommentNum() + "）");
			// The bad-review count is derived as total minus good. For example, a comment count of
			// "10" and a good count of "7" label the tab with 3. If either value is not numeric,
			// the tab shows its label without a count.
			if (Utils.isNumeric(broker.getCommentNum()) && Utils.isNumeric(broker.getGoodCommentNum())) {
				int num = Integer.valueOf(broker.getCommentNum());
				int goodNum = Integer.valueOf(broker.getGoodCommentNum());
				tvBed.setText("差评（" + (num - goodNum) + "）");
			} else {
				tvBed.setText("差评");
			}
		} else {
			agentFixedTv.setText(String.format(getString(R.string.agent_fixed), "--"));
			agentRateTv.setText("--");
			agentStoresTv.setText("--");
			tvBargainNum.setText("--");
			tvEvaluateNum.setText("--");
			tvCarNum.setText("--");
		}

		// The fragment is created with type 2, the same "all" value that type starts with.
		evaluationFragment = EvaluationFragment.newInstance(username, user_id, 2);// 全部
		evaluationFragment.setOnShowListener(this);
		mFragments.add(evaluationFragment);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		System.out.println("mTopViewHeight--3>" + tvPresentation.getMeasuredHeight() + "===" + tvPresentation.getHeight());
	}

	@Override
	public void onClick(View v) {
		// Each filter tab sets type, repaints the tab colours through initCommentView, and then
		// asks the callback to reload comments of that type.
		switch (v.getId()) {
			case R.id.tv_all:
				type = 2;// 0好评1差评2全部
				initCommentView();
				iCallback.commentLoad(type);
				break;
			case R.id.tv_good:
				type = 0;// 0好评1差评2全部
				initCommentView();
				iCallback.commentLoad(type);
				break;
			case R.id.tv_bed:
				type = 1;// 0好评1差评2全部
				initCommentView();
				iCallback.commentLoad(type);
				break;
			// Both phone views follow the same path; an empty string from getTelNumByCarDetail
			// means the number is incomplete, so a toast is shown instead of dialing.
			case R.id.iv_phone:
				String phoneFlow=getTelNumByCarDetail();
				if(phoneFlow==null||TextUtils.isEmpty(phoneFlow)){
					ToastUtils.showMessage(context,"暂时无法拨打该经纪人");
				}else{
					Utils.callPhone2(phoneFlow, AgentDetailsNewActivity.this);
					Analysis.onEvent(context, "BrokerPhoneClick");
				}

				break;
			case R.id.agent_phone_ll:
				String phone=getTelNumByCarDetail();
				if(phone==null||TextUtils.isEmpty(phone)){
					ToastUtils.showMessage(context,"暂时无法拨打该经纪人");
				}else{
					Utils.callPhone2(phone, AgentDetailsNewActivity.this);
					Analysis.onEvent(context, "BrokerPhoneClick");
				}
				break;
			case R.id.ll_car_num:
				Intent intentCar = new Intent(AgentDetailsNewActivity.this, BrokerCarActivity.class);
				intentCar.putExtra("broker", broker);
				startActivity(intentCar);
				break;
			case R.id.ll_bargain_num:
				Intent intentBargain = new Intent(AgentDetailsNewActivity.this, BrokerBargainActivity.class);
				intentBargain.putExtra("broker", broker);
				startActivity(intentBargain);
				break;

			// The popup is opened only once broker data exists, since it needs the broker's name;
			// clicks inside it go to itemOnClick.
			case R.id.agent_sell_ll:
				if (broker != null) {
					menuWindow = new SelectPopupWindow(AgentDetailsNewActivity.this, broker.getName(), username, user_id, itemOnClick);
					menuWindow.showAtLocation((View) AgentDetailsNewActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					Analysis.onEvent(context, "BrokerSellCar");
				}
				break;
			case R.id.agent_evaluate_ll:
				Intent intent=new Intent(AgentDetailsNewActivity.this,BrokerCommentActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("user_id", user_id);
				// Started for a result so that returning from the comment screen triggers the
				// BROKER_COMMENT branch in onActivityResult.
				startActivityForResult(intent,BROKER_COMMENT);
				Analysis.onEvent(context, "BrokerComment");
				break;

		}

	}

	/**
	 * Handles clicks inside the sell-car popup. Only pop_car_model_tv acts: it opens
	 * SelectBrandActivity with extra_show_model set to false, and the choice comes back under
	 * JS_REQUEST_BRAND.
	 */
	private View.OnClickListener itemOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.pop_car_model_tv:
					Intent i = new Intent(AgentDetailsNewActivity.this, SelectBrandActivity.class);
					i.putExtra("extra_show_model", false);
					i.putExtra("extra_title", getString(R.string.car_series_and_model_title));
					startActivityForResult(i, JS_REQUEST_BRAND);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Both OnShowListener callbacks are accepted without any action here.
	 */
	@Override
	public void buttonShow(boolean isShow) {
		
	}

	@Override
	public void initCommentData(int num1, int num2, int num3) {
	}

	/**
	 * Greys all three tabs and then highlights the one that matches type; a type outside 0 to 2
	 * leaves all three grey.
	 */
	private void initCommentView() {
		tvAll.setTextColor(getResources().getColor(R.color.grey_txt));
		tvGood.setTextColor(getResources().getColor(R.color.grey_txt));
		tvBed.setTextColor(getResources().getColor(R.color.grey_txt));
		if (type == 2) {
			tvAll.setTextColor(getResources().getColor(R.color.orange_txt));
		} else if (type == 0) {
			tvGood.setTextColor(getResources().getColor(R.color.orange_txt));
		} else if (type == 1) {
			tvBed.setTextColor(getResources().getColor(R.color.orange_txt));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without an Intent are ignored for both request codes.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == JS_REQUEST_BRAND) {
				if (data.hasExtra("extra_strValue") && data.hasExtra("extra_value")) {
					String ids = data.getStringExtra("extra_value");// id1,id2,id3...
					String names = data.getStringExtra("extra_strValue");// 车型名1,车型名2,车型名3...
					String return_year = data.getStringExtra("extra_return_year");
					String brandId = "";
					String seriesId = "";
					if (!TextUtils.isEmpty(ids)) {
						// The first two ids are taken as brand and series; for example,
						// "12,345,678" gives brandId "12" and seriesId "345". A single id leaves
						// both empty.
						String[] idArr = ids.split(",");
						if (idArr.length != 0 && idArr.length >= 2) {
							brandId = idArr[0];
							seriesId = idArr[1];
						}
					}
					String brandName = "";
					String seriesName = "";

					if (data.hasExtra("brand_name")) {
						brandName = data.getStringExtra("brand_name");
					}
					if (data.hasExtra("series_name")) {
						seriesName = data.getStringExtra("series_name");
					}

					Log.i("sell", "brandId:" + brandId + "--brandName:" + brandName + "--seriesId:" + seriesId
							+ "--seriesName:" + seriesName);

					// The map is handed on only when both the id list and the name list are
					// non-empty; brand and series names default to "" when their extras are
					// absent.
					if (!TextUtils.isEmpty(ids) && !TextUtils.isEmpty(names)) {

						HashMap<String, String> map_brand = new HashMap<String, String>();
						map_brand.put("brand_id", brandId);
						map_brand.put("brand_name", brandName);
						map_brand.put("series_id", seriesId);
						map_brand.put("series_name", seriesName);
						// menuWindow was created when the sell-car popup opened, and that popup is
						// the only place this request is started. It is null if the activity was
						// recreated since then, as the popup does not survive that.
						if (menuWindow != null) {
							menuWindow.setCarBrand(names, map_brand);
						}
					}
				}
			}else if(requestCode == BROKER_COMMENT){
				// After the comment screen returns, comments reload with the current filter and
				// the broker is fetched again so the header counters can change.
				if(iCallback!=null){
					iCallback.commentLoad(type);
				}
				getNetData();
			}

		}
	}

	private void getNetData() {
		// A new task is built only when none exists or the previous task's thread_state is 2; any
		// other state makes this call do nothing, which keeps calls from onCreate, onResume, the
		// share button and onActivityResult from stacking requests.
		if (brokerDetailTask == null || brokerDetailTask.thread_state == 2) {
			brokerDetailTask = new BrokerDetailTask(AgentDetailsNewActivity.this, user_id, username,
					new BrokerDetailTask.IResultListener() {

						@Override
						public void onResult(boolean result, int resInt, String resString, Broker reason) {
							if (result) {
								broker =reason;
								initData();
							} else {
								String error = resString;
								if (TextUtils.isEmpty(resString)) {
									error = context.getString(R.string.get_search_result_fail);
								} else if (resString.equals("timeout")) {
									error = context.getString(R.string.time_out);
								}
								Utils.showToast(context, error);
							}

						}
					});

			// Above API 11 the task runs on the shared parallel thread pool instead of the default
			// executor.
			if (Build.VERSION.SDK_INT > 11) {
				brokerDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				brokerDetailTask.execute();
			}
		}
	}

	/**
	 * Fades an image in only the first time its URI completes loading. The list is static, so a
	 * photo already shown by any instance appears without animation afterwards.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Wrapped with synchronizedList so that contains and add on the shared list are
		 * synchronized.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms, and the URI is recorded only after a non-null bitmap
					// has loaded.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Any exception from the pager, such as one raised after onDestroy has cleared mViewPager, is
	 * caught and logged instead of propagating.
	 */
	@Override
	public void setCurrentItem(int page) {
		try {
			mViewPager.setCurrentItem(page);
		} catch (Exception e) {
			Log.e("AgentDetailsActivity", e.getMessage().toString());
		}
	}

	public interface ICallback {
		void commentLoad(int type);
	}

	public void setOnCallback(ICallback iCallback) {
		this.iCallback = iCallback;
	}
	/**
	 * Returns "" unless both the fixed number and the extension are non-empty. For example, a
	 * fixed number "100" and an extension "8" give "100", the transfer_unit string and "8", joined
	 * by single spaces.
	 */
	public String getTelNumByCarDetail() {
		String phoneText = "";
		if (broker != null && broker.getExt_phone() != null && !TextUtils.isEmpty(broker.getExt_phone().trim())
				&& broker.getFix_num() != null && !TextUtils.isEmpty(broker.getFix_num())) {
			phoneText = broker.getFix_num()+" "+getString(R.string.transfer_unit)+" "+broker.getExt_phone();
		}
		return phoneText;
	}

	/**
	 * Registers this activity in ListenerConstans.mQunZuPager on every resume, and refetches when
	 * the broker or its share URL is still missing, which the share button needs.
	 */
	@Override
	protected void onResume() {
		ListenerConstans.mQunZuPager=this;
		if(broker==null||broker.getShareUrl()==null){
			getNetData();
		}
		super.onResume();
	}

	/**
	 * Clears the fragment and title lists after super.onDestroy and drops the pager, indicator and
	 * adapter references.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTitles.clear();
		mTitles = null;
		mFragments.clear();
		mFragments = null;
		mViewPager = null;
		mIndicator = null;
		mAdapter = null;
	}
}
