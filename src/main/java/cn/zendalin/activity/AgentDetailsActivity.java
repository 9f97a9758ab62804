/*
 * Shows one broker's profile: the header text, a photo, a certification badge, bottom action
 * buttons, and a sticky ViewPager with three tabs for car sources, evaluations and volume. The
 * starting intent supplies username, user_id and an optional serialized Broker. onCreate fills the
 * views from that Broker, then starts a BrokerDetailTask whose success callback stores the fetched
 * Broker and runs initData again. The evaluation fragment reports back through OnShowListener to
 * swap the bottom buttons. Results from the brand picker and from the comment screen arrive in
 * onActivityResult.
 */
package cn.zendalin.activity;

import android.app.Activity;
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
import cn.zendalin.fragment.OptionsFragment;
import cn.zendalin.fragment.VolumeFragment;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.Broker;
import cn.zendalin.task.BrokerDetailTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.SimpleViewPagerIndicator;
import cn.zendalin.widget.StickyNavLayout;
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

public class AgentDetailsActivity extends FragmentActivity implements
		ViewPagerListener, View.OnClickListener, EvaluationFragment.OnShowListener {
	private Context context = this;

	/**
	 * Both are overwritten in onCreate by getStringExtra, which yields null when the intent lacks
	 * the extra; they are passed on to the fragments, the popup and the detail task.
	 */
	private String username = "", user_id = "";

	/**
	 * Kept so getNetData can tell whether a request is still running before it starts another one.
	 */
	private BrokerDetailTask brokerDetailTask = null;
	/** 交易经纪人详情 */
	private Broker broker;
	/**
	 * agentCertificationTv is an ImageView; initData makes it visible only when the broker's
	 * certified flag is 1.
	 */
	private ImageView agentCertificationTv, agentPicIv;
	private TextView agentNameTv, agentNickTv, agentFixedTv, agentVolumeTv,
			agentRateTv, agentStoresTv;
	private LinearLayout phoneLl, agentSellLl, evaluateLl;

	private DisplayImageOptions mOptions = null; // 图片加载相关设置
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Shared listener that fades an image in the first time its URI finishes loading.
	 */
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	/** 卖车弹出窗口 */
	private SelectPopupWindow menuWindow;
	private TitleLayout titleLayout;

	/**
	 * Request codes that let onActivityResult tell the brand picker's result apart from the
	 * comment screen's result.
	 */
	public final static int JS_REQUEST_BRAND = 0x102;
	public final static int BROKER_COMMENT = 0x103;

	/* viewpager */
	private FragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;
	/**
	 * The adapter reads this field on every getCount and getItem call. initData rebuilds it with
	 * the options, evaluation and volume fragments in that order, so page index 1 is the
	 * evaluation tab.
	 */
	private ArrayList<Fragment> mFragments;
	private OptionsFragment optionsFragment;
	private EvaluationFragment evaluationFragment;
	private VolumeFragment volumeFragment;
	private ArrayList<String> mTitles;

	private SimpleViewPagerIndicator mIndicator;
	/**
	 * Set from outside through setOnCallback; invoked after the comment screen returns RESULT_OK.
	 */
	private ICallback iCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agentdetaild);
		username = getIntent().getStringExtra("username");
		user_id = getIntent().getStringExtra("user_id");
		broker = (Broker) getIntent().getSerializableExtra("broker");
		// Loading, empty-URI and failure states all show the default broker photo, and images are
		// cached both in memory and on disc.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.broker_photo)
				.showImageForEmptyUri(R.drawable.broker_photo)
				.showImageOnFail(R.drawable.broker_photo).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Order matters: initData writes the views found in initView and fills mFragments, and the
		// adapter created in setViewPager reads that list.
		initView();
		initData();
		getNetData();
		setViewPager();
		Analysis.onEvent(context, "BrokerDetail");
	}

	private void initView() {
		agentNameTv = (TextView) findViewById(R.id.agent_nick_tv);
		agentNickTv = (TextView) findViewById(R.id.nick_tv);

		agentPicIv = (ImageView) findViewById(R.id.agent_pic_iv);
		agentFixedTv = (TextView) findViewById(R.id.agent_fixed_tv);
		agentVolumeTv = (TextView) findViewById(R.id.agent_volume_tv);
		agentRateTv = (TextView) findViewById(R.id.agent_rate_tv);
		agentStoresTv = (TextView) findViewById(R.id.agent_stores_tv);
		agentCertificationTv = (ImageView) findViewById(R.id.agent_certification_tv);
		agentSellLl = (LinearLayout) findViewById(R.id.agent_sell_ll);
		phoneLl = (LinearLayout) findViewById(R.id.agent_phone_ll);
		evaluateLl = (LinearLayout) findViewById(R.id.agent_evaluate_ll);
		evaluateLl.setOnClickListener(this);
		phoneLl.setOnClickListener(this);
		agentSellLl.setOnClickListener(this);

		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.agent_title));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleLayout.setShareClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs the broker's share URL; without it the user sees an error toast
				// and the details are requested again.
				if (broker != null && broker.getShareUrl() != null) {
					Intent intent = new Intent(AgentDetailsActivity.this,
							SharedBrokerActivity.class);
					intent.putExtra("broker", broker);
					startActivity(intent);
					Analysis.onEvent(context, "BrokerShareClick");

				} else {
					ToastUtils.showMessage(context, "数据加载出错");
					getNetData();
				}

			}
		});

		// remove bottom layout height
		LinearLayout bottom = (LinearLayout) findViewById(R.id.agent_bottom);
		// Measuring with zero specs (unspecified size) gives the bar's natural height before
		// layout runs, and that height is then handed to StickyNavLayout.
		bottom.measure(0, 0);
		StickyNavLayout stickyNavLayout = (StickyNavLayout) findViewById(R.id.stick_layout);
		stickyNavLayout.setBottomLiner(bottom.getMeasuredHeight());
		mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);

	}

	private void initEvents() {
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// Keeps the tab indicator in step with the pager's current page and scroll
						// fraction.
						mIndicator.scroll(position, positionOffset);
						System.out.println("scroll-->" + position + "--"
								+ positionOffset);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	private void setViewPager() {

		mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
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
		// A limit of 3 covers all three pages, so none of them is torn down while the user swipes.
		mViewPager.setOffscreenPageLimit(3); // 预加载3页
		// Opens on page 1, which is the evaluation fragment given the order set in initData.
		mViewPager.setCurrentItem(1); // 评论
		initEvents();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 功能：初始化经纪人详情信息
	 */
	private void initData() {
		// Both lists are recreated on every call, including the re-run after a successful fetch,
		// and fresh fragment instances are created along with them.
		mTitles = new ArrayList<String>();
		mFragments = new ArrayList<Fragment>();
		if (broker != null) {
			agentNameTv.setText(broker.getName());
			agentNickTv.setText(broker.getRole());
			// Tab titles wrap the count in font-color markup; for example, a car count of 12 puts
			// 12 inside the colored font tag.
			mTitles.add("车源 (<font color='#f87806'>" + broker.getCarNum()
					+ "</font>辆)");

			// A null or empty comment count shows -- in place of a number.
			if (broker.getCommentNum() != null
					&& !TextUtils.isEmpty(broker.getCommentNum())) {
				mTitles.add("评价 (<font color='#f87806'>"
						+ broker.getCommentNum() + "</font>条)");
			} else {
				mTitles.add("评价(<font color='#f87806'> -- </font>条)");
			}
			mTitles.add("成交量 (<font color='#f87806'>"
					+ broker.getBargainNum() + "</font>辆)");
			agentFixedTv.setText(String.format(
					getString(R.string.agent_fixed), broker.getWorkAge()));
			agentVolumeTv.setText(String.format(
					getString(R.string.agent_volume), broker.getBargainNum()));

			// A null rate and the string 0 both show -- rather than a zero rate.
			if (broker.getGoodCommentRate() != null) {
				if (!"0".equals(broker.getGoodCommentRate())) {
					agentRateTv.setText(String.format(getString(R.string.agent_rate),
							broker.getGoodCommentRate()));
				} else {
					agentRateTv.setText(String.format(getString(R.string.agent_rate),
							"--"));
				}
			} else {
				agentRateTv.setText(String.format(getString(R.string.agent_rate),
						"--"));
			}

			agentStoresTv.setText(String.format(
					getString(R.string.agent_stores), broker.getDeptName()));
			mImageLoader.displayImage(broker.getPhoto(), agentPicIv, mOptions,
					mAnimateFirstListener);
			// INVISIBLE rather than GONE keeps the badge's space in the layout.
			if (broker.getCertified() == 1) {
				agentCertificationTv.setVisibility(View.VISIBLE);
			} else {
				agentCertificationTv.setVisibility(View.INVISIBLE);
			}
		} else {
			// Without a Broker, the tabs get plain titles with no counts and every stat shows --.
			mTitles.add("车源");
			mTitles.add("评价");
			mTitles.add("成交量");
			agentFixedTv.setText(String.format(getString(R.string.agent_fixed),
					"--"));
			agentVolumeTv.setText(String.format(
					getString(R.string.agent_volume), "--"));
			agentRateTv.setText(String.format(getString(R.string.agent_rate),
					"--"));
			agentStoresTv.setText(String.format(
					getString(R.string.agent_stores), "--"));
			agentCertificationTv.setVisibility(View.INVISIBLE);
		}

		if (mTitles != null && mIndicator != null) {
			mIndicator.setTitles(mTitles, GlobalInfo.screenWidth, 1);
		}
		// All three fragments are built from the same username and user_id; the evaluation
		// fragment also gets this activity as its OnShowListener.
		optionsFragment = OptionsFragment.newInstance(username, user_id);
		evaluationFragment = EvaluationFragment.newInstance(username
				, user_id, 0);
		evaluationFragment.setOnShowListener(this);
		volumeFragment =VolumeFragment.newInstance(username, user_id);
		mFragments.add(optionsFragment);
		mFragments.add(evaluationFragment);
		mFragments.add(volumeFragment);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agent_phone_ll:
			// Returns an empty string unless both the fixed number and the extension are present,
			// and an empty string leads to the cannot-call toast.
			String phone = getTelNumByCarDetail();
			if (phone != null && !TextUtils.isEmpty(phone)) {
				Utils.callPhone2(phone, this);
				Analysis.onEvent(context, "BrokerPhoneClick");
			} else {
				ToastUtils.showMessage(context, "暂时无法拨打该经纪人");
			}
			break;
		case R.id.agent_sell_ll:
			// The sell popup is built only when broker data exists; clicks on its items go to
			// itemOnClick.
			if (broker != null) {
				menuWindow = new SelectPopupWindow(AgentDetailsActivity.this,
						broker.getName(), username, user_id, itemOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				Analysis.onEvent(context, "BrokerSellCar");
			}
			break;
		case R.id.agent_evaluate_ll:
			Intent intent = new Intent(AgentDetailsActivity.this,
					BrokerCommentActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("user_id", user_id);
			// Started for a result, so that returning with RESULT_OK reloads the comments and the
			// broker details.
			startActivityForResult(intent, BROKER_COMMENT);
			Analysis.onEvent(context, "BrokerComment");
			break;
		}
	}

	@Override
	public void buttonShow(boolean isShow) {
		// true leaves only the evaluate button at the bottom; false shows the phone and sell
		// buttons instead.
		if (isShow) {
			phoneLl.setVisibility(View.GONE);
			agentSellLl.setVisibility(View.GONE);
			evaluateLl.setVisibility(View.VISIBLE);
		} else {
			phoneLl.setVisibility(View.VISIBLE);
			agentSellLl.setVisibility(View.VISIBLE);
			evaluateLl.setVisibility(View.GONE);
		}
	}

	@Override
	public void initCommentData(int total, int good, int bad) {
	}

	// 弹出窗口 点击事件
	private View.OnClickListener itemOnClick = new View.OnClickListener() {

		// Only the car model item is handled: it opens the brand picker without the model level,
		// and the choice comes back under JS_REQUEST_BRAND.
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.pop_car_model_tv:
				intent = new Intent(AgentDetailsActivity.this,
						SelectBrandActivity.class);
				intent.putExtra("extra_show_model", false);
				intent.putExtra("extra_title",
						getString(R.string.car_series_and_model_title));
				startActivityForResult(intent, JS_REQUEST_BRAND);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on; a cancelled or failed result leaves everything unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (data != null) {
				if (requestCode == JS_REQUEST_BRAND) {
					if (data.hasExtra("extra_strValue") && data.hasExtra("extra_value")) {
						String ids = data.getStringExtra("extra_value");
						String names = data.getStringExtra("extra_strValue");
						data.getStringExtra("extra_return_year");

						String brandId = "";
						String seriesId = "";
						// extra_value carries comma-separated ids: 12,345 gives brandId 12 and
						// seriesId 345, while a single id such as 12 leaves both empty.
						if (!TextUtils.isEmpty(ids)) {
							String[] idArr = ids.split(",");
							if (idArr.length >= 2) {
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
						Log.i("sell", "brandId:" + brandId + "--brandName:"
								+ brandName + "--seriesId:" + seriesId
								+ "--seriesName:" + seriesName);

						// The popup's brand is updated only when both the ids and the display
						// names came back non-empty, and while the popup exists (it is lost if the
						// activity was recreated).
						if (!TextUtils.isEmpty(ids) && !TextUtils.isEmpty(names) && menuWindow != null) {
							HashMap<String, String> map_brand = new HashMap<String, String>();
							map_brand.put("brand_id", brandId);
							map_brand.put("brand_name", brandName);
							map_brand.put("series_id", seriesId);
							map_brand.put("series_name", seriesName);
							menuWindow.setCarBrand(names, map_brand);
						}
					}
				} else if (requestCode == BROKER_COMMENT) {
					// commentLoad runs only when a callback has been registered, but the details
					// are refetched in either case so the tab counts are rebuilt.
					if (evaluationFragment != null && iCallback != null) {
						iCallback.commentLoad();
					}
					getNetData();
				}
			}
			break;
		}
	}

	/**
	 * displayedImages is static and synchronized, so the once-per-URI fade holds across every
	 * instance for the life of the process; the list only grows.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI already in the list is shown without the 500 ms fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 功能：网络请求获取详情信息
	 */
	private void getNetData() {
		// thread_state 2: the previous request has finished
		if (brokerDetailTask == null
				|| brokerDetailTask.thread_state == 2) {
			// On success, the fetched Broker replaces the field and initData rebuilds the header,
			// the tabs and the fragment list.
			brokerDetailTask = new BrokerDetailTask(this, user_id, username,
					new BrokerDetailTask.IResultListener() {
						@Override
						public void onResult(boolean isSuccess, int mErrorCode,
								String msg, Broker broker) {
							if (isSuccess) {
								AgentDetailsActivity.this.broker = broker;
								initData();
							} else {
								// An empty message becomes the generic failure string, timeout
								// becomes the timeout string, and any other message is shown
								// unchanged.
								if (TextUtils.isEmpty(msg)) {
									msg = context
											.getString(R.string.get_search_result_fail);
								} else if (msg.equals("timeout")) {
									msg = context
											.getString(R.string.time_out);
								}
								Utils.showToast(context, msg);
							}
						}
					});
			// Above API 11 the task runs on the shared thread pool, so it does not queue behind
			// other AsyncTasks on the serial executor.
			if (Build.VERSION.SDK_INT > 11) {
				brokerDetailTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				brokerDetailTask.execute(new Void[] {});
			}
		}
	}

	@Override
	public void setCurrentItem(int page) {
		// Called through ViewPagerListener; any exception, such as one from a null pager after
		// onDestroy, is logged instead of thrown.
		try {
			mViewPager.setCurrentItem(page);
		} catch (Exception e) {
			Log.e("AgentDetailsActivity", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Lets another component be told to reload comments after the comment screen closes with
	 * RESULT_OK.
	 */
	public interface ICallback {
		public void commentLoad();
	}

	public void setOnCallback(ICallback iCallback) {
		this.iCallback = iCallback;
	}

	/**
	 * Joins the fixed number, the transfer_unit string and the extension with spaces, so fix_num
	 * 400 and extension 88 give 400, the unit text, then 88. An extension that is blank after
	 * trimming, or a missing fixed number, gives an empty string.
	 */
	public String getTelNumByCarDetail() {
		if (broker != null && broker.getExt_phone() != null
				&& !TextUtils.isEmpty(broker.getExt_phone().trim())
				&& broker.getFix_num() != null
				&& !TextUtils.isEmpty(broker.getFix_num())) {
			return broker.getFix_num() + " "
					+ getString(R.string.transfer_unit) + " "
					+ broker.getExt_phone();
		}
		return "";
	}

	@Override
	protected void onResume() {
		// Stores this activity in a static slot on every resume, and refetches the details while
		// the broker or its share URL is missing.
		ListenerConstans.mQunZuPager = this;
		if (broker == null || broker.getShareUrl() == null) {
			getNetData();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears and drops the lists and view references after super.onDestroy has run.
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
