/*
 * Shows one used-car listing. onCreate binds the views and reads the listing id from the "id"
 * query parameter of a VIEW intent or from an "id" extra. It may also prefill the page from a
 * CarIntroEntity summary passed in by a list screen. super.loadDataAndFillUI then starts the
 * base-class load, which is tied to the two overrides here. loadData fetches the full
 * CarDetailEntity into fields, and fillUI renders every section from those fields, or shows the
 * retry view when isCatchException is set. Favorite, call, share, map, report and recommendation
 * clicks all read mCarDetailInfo. Every database write is followed by a broadcast naming the table
 * it touched.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn._273.framework.app.ActivityUtils;
import cn._273.framework.util.RecordMap;
import cn.zendalin.R;
import cn.zendalin.adapter.CarAccidentGridViewAdapter;
import cn.zendalin.adapter.CarBuyingProcessAdapter;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.adapter.GuaranteeAdapter;
import cn.zendalin.adapter.RecommendAdapter;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.BuyingProcessEntity;
import cn.zendalin.model.CarAccident;
import cn.zendalin.model.CarDetailEntity;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.CustomImageCellEntity;
import cn.zendalin.model.Department;
import cn.zendalin.model.EvaluateEntity;
import cn.zendalin.model.ImageCellEntity;
import cn.zendalin.model.LocationPoint;
import cn.zendalin.model.StoresEntity;
import cn.zendalin.task.PriceEvaluateSubmitThread;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.AccidentGridView;
import cn.zendalin.widget.MyListView;
import cn.zendalin.widget.NewImagesLayout;
import cn.zendalin.widget.ServerDetailLayout;
import cn.zendalin.widget.ServerIconsLayout;
import cn.zendalin.widget.TitleLayout;

import com.likebamboo.stickyscrollview.StickyScrollView;
import com.likebamboo.stickyscrollview.StickyScrollViewCallbacks;
import com.likebamboo.stickyscrollview.StickyScrollViewGlobalLayoutListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CarDetailActivity extends CarBaseActivity implements View.OnClickListener {
    /**
     * Tags handed to RecommendItemClickListener to choose the analytics event. The pager page
     * built from recommendation list index 0 gets SAME_PRICE, and the page from index 1 gets
     * SAME_SERIES.
     */
    private static final String SAME_SERIES = "SameSeries";
    private static final String SAME_PRICE = "SamePrice";
    /**
     * Placeholder text shown when a field is empty or when a numeric code falls outside its string
     * array.
     */
    private static final String EMPTY_VALUE = "-";

    /**
     * Summary passed in through EXTRA_BASE_INFO_DATA, or null when that extra is absent. When it
     * is set, setBaseInfoData fills the basic fields from it during onCreate, and fillUI then
     * skips setBaseInfoData.
     */
    private CarIntroEntity mCarBaseInfo = null;
    // title
    private TitleLayout titleLayout = null;
    // loading faild
    private ViewGroup mLoadingFailView = null;
    // 车辆当前的所有信息
    private CarDetailEntity mCarDetailInfo = null;
    // 车辆图片列表
    private ArrayList<CustomImageCellEntity> mCarImgList = new ArrayList<CustomImageCellEntity>();

    // 推荐车列表
    private ArrayList<ArrayList<CarIntroEntity>> mRecommendList = new ArrayList<ArrayList<CarIntroEntity>>();

    public static final String EXTRA_FROM_SAVE = "extra_from_save";
    /**
     * Key of the serializable CarIntroEntity extra. RecommendItemClickListener also sets it when
     * opening another detail page, so that page is prefilled too.
     */
    public static final String EXTRA_BASE_INFO_DATA = "extra_base_info";

    // 车源id
    private String id = "";

    // 网络请求是否捕获了异常
    private boolean isCatchException = false;

    /**
     * The two icon ids double as the favorite state. switchDisplayMode installs one of them on the
     * title option button, and mOptionClickListener compares the button's tag against them to
     * decide whether a click saves or removes.
     */
    public static final int FAVORITE_DRAWABLE_ID = R.drawable.fav_black;
    public static final int UNFAVORITE_DRAWABLE_ID = R.drawable.fav_black_line;
    /**
     * Only checked for null in switchDisplayMode before a favorite write. The writes themselves go
     * through CarDatabaseHelper's static methods.
     */
    private SQLiteDatabase mDB = null;
    private NewImagesLayout mNewImagesLayout = null;
    /**
     * mNewImagesHeight is measured with unspecified specs in initImagesView, and mNewTitleHeight
     * is captured after the first layout. Their difference is how far translateImgLayout slides
     * the content up.
     */
    private int mNewImagesHeight = 0, mNewTitleHeight = 0;

    // follow user/consultant/seller
    private TextView mFollowUserTitleTv = null;
    private TextView mFollowUserNameTv = null;
    private TextView mCarExtPhoneTv = null;
    private TextView mCarExtPhoneTv2 = null;
    private Button mCallBtn = null;

    /**
     * Starts at -1 so the first buildRecommendLayout call always replaces it; fillUI applies it to
     * the pager only when it is positive.
     */
    private int recommendListHeight = -1; // 相似推荐的高度，由于用了viewpager，高度取相似车源和同型车源的高度（取大值）
    private ViewPager recommendVp = null;
    private TextView recommmendPriceTv, recommendSeriesTv;
    // basic info
    private TextView mCarIdTv = null;
    private TextView mCardTimeTv = null;
    private TextView mKilometerTv = null;
    private TextView mPriceTv = null;
    private Button mToPrice = null;
    private TextView mCreateTimeTv = null;

    private StickyScrollView mScrollView = null;

    // server icons layout should be changed
    private StickyScrollViewCallbacks mCallbacks = null;
    // 服务图标/购车流程图标 toggle combobox
    private ServerIconsLayout mIconsLayout = null;
    private View mIconsHolderView = null;
    private ServerDetailLayout mIconsDetailView = null;

    /**
     * Built by setBaseInfoData and passed to SharedActivity by doShare. They stay "" until
     * setBaseInfoData has run once.
     */
    private String mShareBigTitle = "";
    private String mShareLittleTitle = "";
    //查看该车是否是车诚保车源
    private String isChegb="0";
    
    // 买车流程
    private ArrayList<BuyingProcessEntity> mBuyingProcessList = new ArrayList<BuyingProcessEntity>();
    //店面保障list
    private ArrayList<StoresEntity> mStoresList = new ArrayList<StoresEntity>();

	// 收藏/取消收藏按钮，图标资源id保存在tag中
	private View.OnClickListener mOptionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the icon id currently shown. The outline icon means the listing is not
			// yet a favorite, so a click saves it; the filled icon means it is one, so a click
			// removes it. A missing or non-Integer tag does nothing.
			Object tag = v.getTag();
			if (tag != null && tag instanceof Integer) {
				int resid = Integer.valueOf(tag.toString());
				if (resid == UNFAVORITE_DRAWABLE_ID) {
					Analysis.onEvent(context, "DetailClickFav");
					Log.i("Analysis", "友盟统计： 车源详情-点击收藏按钮");
					switchDisplayMode(true, true);
				} else if (resid == FAVORITE_DRAWABLE_ID) {
					Analysis.onEvent(context, "DetailClickUnFav");
					Log.i("Analysis", "友盟统计： 车源详情-点击取消收藏按钮");
					switchDisplayMode(false, true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_car_detail);
		Log.i("angels", "mCallBtn-->onCreate");
		initTitleView();

		initLoadingFailView();

		// Order matters: initImagesView must run before initBaseInfo and initServerLayout, because
		// both use mNewImagesLayout. initBaseInfo must run before initServerLayout, because the
		// latter reads the mCarBaseInfo that initBaseInfo sets.
		initImagesView();
		initFollowInfoView();
		initBaseInfo();
		initServerLayout();

		View baseInfoRightLayout = findViewById(R.id.car_detail_base_info_right_layout);
		// Keeps the right column of the basic-info block at least half the device width wide.
		baseInfoRightLayout.setMinimumWidth(Utils.getDeviceWidth(context) / 2);

		setGestureListener(findViewById(R.id.car_detail_content_layout), mBaseGestureListener);
		findViewById(R.id.car_detail_content_layout).setLongClickable(true);

		Intent intent = getIntent();
		String action = intent.getAction();

		// For a VIEW intent with no data URI, id keeps its initial "". For any other intent, id is
		// the "id" extra, which is null when that extra is absent.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				id = uri.getQueryParameter("id");
			}
		} else {
			id = intent.getStringExtra("id");
		}
		mDB = CarDatabaseHelper.getInstance();
		// The spinner is shown before the load starts. The retry handler in initLoadingFailView
		// repeats this same showLoading(true) plus loadDataAndFillUI pair.
		showLoading(true);
		super.loadDataAndFillUI();
	}

	/**
	 * Only binds the contact views. Their text is set later, by the summary branch of
	 * setBaseInfoData and by fillUI.
	 */
	private void initFollowInfoView() {
		mFollowUserTitleTv = (TextView) findViewById(R.id.carFollowUserNameTitle);
		mFollowUserNameTv = (TextView) findViewById(R.id.carFollowUserName);
		mCarExtPhoneTv = (TextView) findViewById(R.id.carExtPhone);
		mCarExtPhoneTv2 = (TextView) findViewById(R.id.carExtPhone2);
		mCallBtn = (Button) findViewById(R.id.callBtn);
	}

	private void initBaseInfo() {
		mCarIdTv = (TextView) findViewById(R.id.carId);
		mCardTimeTv = (TextView) findViewById(R.id.carCardTime);
		mKilometerTv = (TextView) findViewById(R.id.carKilometer);
		mPriceTv = (TextView) findViewById(R.id.carPrice);
		mToPrice = (Button) findViewById(R.id.car_detial_to_price);
		mCreateTimeTv = (TextView) findViewById(R.id.carUpdateTime);

		// Prefilling from the summary lets the page show title, price and cover photo before the
		// detail arrives. mCarDetailInfo is still null at this point, so setBaseInfoData takes its
		// summary branch.
		if (getIntent().hasExtra(EXTRA_BASE_INFO_DATA)) {
			mCarBaseInfo = (CarIntroEntity) getIntent().getSerializableExtra(EXTRA_BASE_INFO_DATA);
			if (mCarBaseInfo != null) {
				if (!TextUtils.isEmpty(mCarBaseInfo.getCover_photo())) {
					mNewImagesLayout.setDefaultImg(mCarBaseInfo.getCover_photo());
				}
				setBaseInfoData();
			}
		}
	}

	/**
	 * The sticky callbacks tie together the icon row, its placeholder holder view, the block title
	 * view and the scroll view. The image layout is registered as a parallax view, and sticky mode
	 * starts disabled. The global layout listener is added so the callbacks see layout changes.
	 */
	private void initServerLayout() {
		mScrollView = (StickyScrollView) findViewById(R.id.content_scroll_view);
		mIconsHolderView = findViewById(R.id.server_icons_holder);
		mIconsLayout = (ServerIconsLayout) findViewById(R.id.server_icons_layout);
		mCallbacks = new StickyScrollViewCallbacks(mIconsLayout, mIconsHolderView, findViewById(R.id.blockTitleMore),
				mScrollView);
		mCallbacks.addParallaxView(mNewImagesLayout);
		mCallbacks.setEnableSticky(false);
		mScrollView.addCallbacks(mCallbacks);
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new StickyScrollViewGlobalLayoutListener(mCallbacks));
		// Summary tags are shown early. fillUI replaces them when the detail entity carries its
		// own tags.
		if (mCarBaseInfo != null) {
			initServerData(mCarBaseInfo.getTags(), mCarBaseInfo.getTagsTitle());
		}
		mIconsDetailView = (ServerDetailLayout) findViewById(R.id.server_icons_detail_layout);
	}

	private void initServerData(final ArrayList<String> tags, String title) {
		// An empty or null tag list hides both the icon row and its placeholder, so no gap is left
		// in the scroll content.
		if (tags != null && tags.size() > 0) {
			mIconsLayout.setVisibility(View.VISIBLE);
			mIconsHolderView.setVisibility(View.VISIBLE);
			mIconsLayout.setIcons(tags, title);
		} else {
			mIconsLayout.setVisibility(View.GONE);
			mIconsHolderView.setVisibility(View.GONE);
		}
		// A click listener is attached only when the icon layout reports sticky enabled. Each
		// later call replaces the previous listener, so the click always loads the latest tags.
		if (mIconsLayout.getEnableSticky()) {
			mIconsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggle trace: with sticky off (enable=false), the click turns sticky on,
					// shows the detail view, starts loading the tags and logs the event. A second
					// click turns sticky off and hides the detail view without reloading.
					boolean enable = mCallbacks.getEnableSticky();
					mCallbacks.setEnableSticky(!enable);
					mIconsDetailView.setVisibility(enable ? View.GONE : View.VISIBLE);
					if (mIconsDetailView.getVisibility() == View.VISIBLE && tags != null && tags.size() > 0) {
						mIconsDetailView.startLoading(tags);
						Analysis.onEvent(context, "DetailClickServiceGuarantee");
					}
					mIconsLayout.toggleRightArrow(enable);
				}
			});
		}
	}

	/**
	 * 填充基础信息
	 */
	public void setBaseInfoData() {
		Log.i("angels", "mCallBtn-->setBaseInfoData");
		// The detail branch fills only the basic fields and the share titles. The summary branch
		// also fills the contact block and the call button state, because fillUI handles contacts
		// only once the detail has loaded.
		if (mCarDetailInfo != null) {
			mNewImagesLayout.setTitle(mCarDetailInfo.getTitle());
			// base info
			((TextView) findViewById(R.id.show_title_tv)).setText(mCarDetailInfo.getTitle());
			// id
			mCarIdTv.setText(mCarDetailInfo.getId());

			// 上牌日期
			long cardTime = 0;
			// A null or non-numeric card_time is caught, and cardTime stays 0 rather than aborting
			// the rest of the fill.
			try {
				cardTime = Long.valueOf(mCarDetailInfo.getCard_time());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCardTimeTv.setText(Utils.GetFullDate(cardTime, false));

			// 里程
			long kilometer = 0;
			try {
				kilometer = Long.valueOf(mCarDetailInfo.getKilometer());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Mileage is shown in units of ten thousand km. For example, 85000 km gives 8.5 before
			// CalcFloatTwodDecimal, and the result is inserted into the ten_thousand_km string.
			float wkm = Utils.CalcFloatTwodDecimal(kilometer / 10000f);
			String wkmStr = String.format(context.getString(R.string.ten_thousand_km), wkm + "");
			mKilometerTv.setText(wkmStr);

			// 价格
			float price = 0;
			try {
				price = Float.valueOf(mCarDetailInfo.getPrice());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Price is shown in units of ten thousand yuan. For example, 123000 gives 12.3,
			// formatted through the ten_thousand string; the same text then begins both share
			// titles.
			float mPrice = Utils.CalcFloatTwodDecimal(price / 10000f);
			String wpStr = String.format(context.getString(R.string.ten_thousand), mPrice);
			mPriceTv.setText(wpStr);

			// The big share title is the price, the half-year plate date and the listing title.
			// The little title repeats these and adds the mileage text.
			mShareBigTitle = "¥" + wpStr + "， " + Utils.GetFullDateHalfYear(cardTime, true, false) + "上牌  "
					+ mCarDetailInfo.getTitle() + "。";
			mShareLittleTitle = "¥" + wpStr + "， " + Utils.GetFullDateHalfYear(cardTime, true, false) + "上牌  "
					+ mCarDetailInfo.getTitle() + "， " + wkmStr + "！";

			// update timestamp
			mCreateTimeTv.setText(Utils.getStandardDate(mCarDetailInfo.getCreate_time(), false));

			System.out.println("mCarDetailInfo != null");
		} else {
			System.out.println("mCarDetailInfo == null");
			// Summary branch, reached from initBaseInfo during onCreate. It mirrors the detail
			// branch field by field and then sets up the contact block.
			mNewImagesLayout.setTitle(mCarBaseInfo.getTitle());
			// base info
			((TextView) findViewById(R.id.show_title_tv)).setText(mCarBaseInfo.getTitle());
			// id
			mCarIdTv.setText(mCarBaseInfo.getId());

			// 上牌日期
			long cardTime = 0;
			try {
				cardTime = Long.valueOf(mCarBaseInfo.getCard_time());
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCardTimeTv.setText(Utils.GetFullDate(cardTime, false));

			// 里程
			long kilometer = 0;
			try {
				kilometer = Long.valueOf(mCarBaseInfo.getKilometer());
			} catch (Exception e) {
				e.printStackTrace();
			}
			float wkm = Utils.CalcFloatTwodDecimal(kilometer / 10000f);
			String wkmStr = String.format(context.getString(R.string.ten_thousand_km), wkm + "");
			mKilometerTv.setText(wkmStr);

			// 价格
			float price = 0;
			try {
				price = Float.valueOf(mCarBaseInfo.getPrice());
			} catch (Exception e) {
				e.printStackTrace();
			}
			float wp = Utils.CalcFloatTwodDecimal(price / 10000f);
			String wpStr = String.format(context.getString(R.string.ten_thousand), wp);
			mPriceTv.setText(wpStr);

			mShareBigTitle = "¥" + wpStr + "， " + Utils.GetFullDateHalfYear(cardTime, true, false) + "上牌  "
					+ mCarBaseInfo.getTitle() + "。";
			mShareLittleTitle = "¥" + wpStr + "， " + Utils.GetFullDateHalfYear(cardTime, true, false) + "上牌  "
					+ mCarBaseInfo.getTitle() + "， " + wkmStr + "！";

			// update timestamp
			mCreateTimeTv.setText(Utils.getStandardDate(mCarBaseInfo.getCreate_time(), false));

			// With no follow-user name, the label becomes "seller", the bargain button is hidden
			// and the seller name is used. A follow-user name ending in "___" (for example
			// "abc___") is treated the same way and shown as "abc".
			String name = mCarBaseInfo.getFollow_user_name();
			if (TextUtils.isEmpty(name)) {
				mFollowUserTitleTv.setText(getString(R.string.seller));
				mToPrice.setVisibility(View.GONE);
				name = mCarBaseInfo.getSeller_name();
			} else {// 名字以___结尾的车按车商的处理。
				if (getIntent().hasExtra(EXTRA_BASE_INFO_DATA) && name.endsWith("___")) {
					mFollowUserTitleTv.setText(getString(R.string.seller));
					mToPrice.setVisibility(View.GONE);
					name = name.replace("___", "");
				}
			}
			// getSeller_name may yield null here, and it is normalized to "" before display.
			if (name == null) {
				name = "";
			}
			mFollowUserNameTv.setText(name);
			// The call button is only enabled or disabled here. Its click listener is attached
			// later by addCallBtListener in fillUI, once a detail-based number exists.
			String telNum = getTelNumByCarIntro();

			mCarExtPhoneTv.setText(telNum);
			mCarExtPhoneTv2.setText(telNum);
			if (TextUtils.isEmpty(telNum)) {
				mCallBtn.setEnabled(false);
				Log.i("angels", "mCallBtn-->setBaseInfoData-false");
			} else {
				mCallBtn.setEnabled(true);
				Log.i("angels", "mCallBtn-->setBaseInfoData-true");
			}

			entity = new EvaluateEntity();
		}
	}

	/**
	 * The number to dial travels as the button's tag and is read back on click. A click does
	 * nothing while mCarDetailInfo is null. Otherwise it first records the listing in the
	 * contact_car table and broadcasts that change, then dials.
	 */
	private void addCallBtListener(final String contactName, String telNum, Button callBtn) {
		callBtn.setEnabled(true);
		callBtn.setTag(telNum);
		callBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Analysis.onEvent(context, "DetailClickCall");
				Object object = v.getTag();
				if (object != null) {
					String dialTelephone = object.toString();
					if (mCarDetailInfo != null) {
						CarDatabaseHelper.saveCarEntity(mCarDetailInfo, "contact_car");
						sendUpdateDbBroadcast("contact_car");
						// Numbers not starting with "400" are dialled straight away under the
						// DetailClickCallNoAlert event. The "400" branch fills the
						// dial_dialog_layout fields with department, contact and listing id, logs
						// DetailClickCallAlertYes, and then dials too.
						if (!dialTelephone.startsWith("400")) {
							Analysis.onEvent(context, "DetailClickCallNoAlert");
							Utils.callPhone(dialTelephone, context);
						} else {
							View contentView = View.inflate(context, R.layout.dial_dialog_layout, null);
							((TextView) contentView.findViewById(R.id.deptName)).setText(mCarDetailInfo.getDept_name());
							((TextView) contentView.findViewById(R.id.deptMember)).setText(contactName);
							((TextView) contentView.findViewById(R.id.infoNumber)).setText(mCarDetailInfo.getId());
							Analysis.onEvent(context, "DetailClickCallAlertYes");
							Utils.callPhone(dialTelephone, context);
						}
					}
				}
			}
		});
	}

	private void initTitleView() {
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.car_detail));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				String action = intent.getAction();
				// For a VIEW-intent launch, the title back button opens SearchResultActivity.
				// Unlike onBackPressed, this branch does not call finish, so the detail page stays
				// in the back stack.
				if (Intent.ACTION_VIEW.equals(action)) {
					Intent newitt = new Intent(CarDetailActivity.this, SearchResultActivity.class);
					startActivity(newitt);
				} else {
					Analysis.onEvent(context, "DetailClickBack");
					finish();
				}

			}
		});
	}

	/**
	 * Reads mCarDetailInfo directly. It is reached only through the share listener that
	 * switchDisplayMode installs, which fillUI calls after a successful load. The first image URL
	 * is attached only when the image list is non-empty.
	 */
	private void doShare() {
		Intent intent_share = new Intent(this, SharedActivity.class);
		intent_share.putExtra(SharedActivity.EXTRA_BIG_TITLE, mShareBigTitle);
		intent_share.putExtra(SharedActivity.EXTRA_LITTLE_TITLE, mShareLittleTitle);
		intent_share.putExtra(SharedActivity.EXTRA_CAR_ID, mCarDetailInfo.getId());
		intent_share.putExtra(SharedActivity.EXTRA_CAR_DETAIL, mCarDetailInfo);
		if (mCarImgList != null && mCarImgList.size() > 0) {
			intent_share.putExtra(SharedActivity.EXTRA_CAR_IMAGE, mCarImgList.get(0).getCar_img_url());
		}
		startActivity(intent_share);
	}

	private void initLoadingFailView() {
		mLoadingFailView = (ViewGroup) findViewById(R.id.failLayout);
		mLoadingFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry happens only when a network connection exists; otherwise a toast is
				// shown and the failure view stays.
				if (Utils.CheckNetworkConnection(context)) {
					showLoading(true);
					CarDetailActivity.super.loadDataAndFillUI();
				} else {
					Utils.showToast(context, R.string.networkerror);
				}
			}
		});
	}

	private void initImagesView() {
		mNewImagesLayout = (NewImagesLayout) findViewById(R.id.new_images_layout);
		// Measuring with UNSPECIFIED specs gives the image layout's natural height before the
		// first layout pass. This value is used by translateImgLayout.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mNewImagesLayout.measure(w, h);
		mNewImagesHeight = mNewImagesLayout.getMeasuredHeight();
		final View titleTvLayout = findViewById(R.id.new_images_title_layout);
		ViewTreeObserver vto = titleTvLayout.getViewTreeObserver();
		// The title height is known only after layout, so this listener removes itself on first
		// call and records it once. removeOnGlobalLayoutListener exists from API 16, and older
		// releases use the deprecated removeGlobalOnLayoutListener.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = titleTvLayout.getViewTreeObserver();
				if (Utils.hasJellyBean()) {
					obs.removeOnGlobalLayoutListener(this);
				} else {
					obs.removeGlobalOnLayoutListener(this);
				}
				mNewTitleHeight = titleTvLayout.getHeight();
				cn.zendalin.util.log.Log.out("titleTvHeight--->" + titleTvLayout.getHeight());
			}
		});
	}

	private void setNewImagesViewData(NewImagesLayout imagesLayout) {
		// With images, a tap opens CarPhotoBrowseActivity with the tapped position and the whole
		// list. loadData adds the summary cover photo when the detail has no images, so the
		// collapse branch runs only when neither source supplies one.
		if (mCarImgList != null && mCarImgList.size() > 0) {
			imagesLayout.setImagesData(mCarImgList, new NewImagesLayout.IImageItemClickListener() {
				@Override
				public void onClick(int position) {
					Analysis.onEvent(context, "DetailClickSwipe");
					Intent intent = new Intent(context, CarPhotoBrowseActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("detailImageIndex", position);
					mBundle.putSerializable("detailImageList", mCarImgList);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
		} else {
			translateImgLayout();
		}
	}

	/**
	 * 显示两种header的样式
	 * 
	 * @param isFav
	 * @param editStatus
	 */
	private void switchDisplayMode(boolean isFav, boolean editStatus) {
		// isFav selects the icon shown. editStatus true, used by user clicks, also writes or
		// removes the fav_car row, shows a toast and broadcasts the change. editStatus false, used
		// by fillUI, only sets the icon. For example, fillUI finding a fav_car row shows the
		// filled icon without writing anything.
		if (!isFav) {
			titleLayout.setOptionExtentShareClickListener(UNFAVORITE_DRAWABLE_ID, null, mOptionClickListener);
			if (editStatus && mDB != null) {
				CarDatabaseHelper.removeCarEntitySingle(id, "fav_car");
				Utils.showToast(context, R.string.unfavorite_success);
				sendUpdateDbBroadcast("fav_car");
			}
		} else {
			titleLayout.setOptionExtentShareClickListener(FAVORITE_DRAWABLE_ID, null, mOptionClickListener);
			if (editStatus && mDB != null) {
				CarDatabaseHelper.saveCarEntity(mCarDetailInfo, "fav_car");
				Utils.showToast(context, R.string.favorite_success);
				sendUpdateDbBroadcast("fav_car");
			}
		}
		// The share listener is reinstalled on every call, so it is present after any favorite
		// toggle.
		titleLayout.setShareClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analysis.onEvent(context, "ShareClicked");
				Log.i("Analysis", "友盟统计：车源详情-分享点击");
				doShare();
			}
		});
		new Thread() {
			public void run() {

			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// submitThread is cancelled only if one was created.
		if (submitThread != null) {
			submitThread.onCancel();
		}
	}

	@Override
	public void fillUI() {
		Log.i("angels", "mCallBtn-->fillUI");
		// Runs before the failure check, so summary tags are re-shown even when the load failed,
		// provided isChegb is still "0".
		if("0".equals(isChegb)&&mCarBaseInfo!=null){
			initServerData(mCarBaseInfo.getTags(), mCarBaseInfo.getTagsTitle());
		}
		// The flag is reset after showing the failure view, so a retry starts from a clean state.
		if (isCatchException) {
			Utils.showToast(context, R.string.get_dept_car_list_fail);
			showLoadFailed();
			isCatchException = false;
		} else {
			Analysis.onEvent(this, "request_detail");
			showLoading(false);
			if (mCarDetailInfo.getTags() != null) {
				// The detail layout's loaded flag is cleared before the tags change, and the next
				// expand calls startLoading with the detail tags.
				mIconsDetailView.setAlreadyLoaded(false);
				initServerData(mCarDetailInfo.getTags(), mCarDetailInfo.getTagsTitle());
			}
			// Favorite state is read from the fav_car table by the listing id, and the icon is set
			// without writing anything.
			boolean isFav = CarDatabaseHelper.queryCarEntity(id, "fav_car");
			switchDisplayMode(isFav, false);
			setNewImagesViewData(mNewImagesLayout);
			// When a summary was passed in, the basic fields and share titles keep their summary
			// values, and the detail entity does not overwrite them.
			if (mCarBaseInfo == null) {
				setBaseInfoData();
			}
			String name = mCarDetailInfo.getFollow_user_name();
			// The label defaults to "adviser". An empty follow-user name switches it to "seller",
			// hides the bargain button and falls back to the summary seller name. If that is empty
			// too, the name view keeps whatever text it already had.
			mFollowUserTitleTv.setText(getString(R.string.adviser));
			if (TextUtils.isEmpty(name)) {
				mFollowUserTitleTv.setText(getString(R.string.seller));
				mToPrice.setVisibility(View.GONE);
				name = mCarBaseInfo != null ? mCarBaseInfo.getSeller_name() : null;
			}
			if (!TextUtils.isEmpty(name)) {
				mFollowUserNameTv.setText(name);
			}
			String contactName = name;
			// The call listener is attached only for a non-empty number. An empty number leaves
			// the earlier phone text in place and disables the button.
			String telNum = getTelNumByCarDetail();
			if (!TextUtils.isEmpty(telNum)) {
				mCarExtPhoneTv.setText(telNum);
				mCarExtPhoneTv2.setText(telNum);
			}
			if (TextUtils.isEmpty(telNum)) {
				mCallBtn.setEnabled(false);
				Log.i("angels", "mCallBtn-->fillUI-false");
			} else {
				Log.i("angels", "mCallBtn-->fillUI-true");
				mCallBtn.setEnabled(true);
				addCallBtListener(contactName, telNum, mCallBtn);
			}

			TextView carBrowseCntTv = (TextView) findViewById(R.id.carBrowseCnt);
			TextView carBodyTypeTv = (TextView) findViewById(R.id.carBodyType);
			TextView carMaintainAddrTv = (TextView) findViewById(R.id.carMaintainAddr);
			TextView carYearCheckTitleTv = (TextView) findViewById(R.id.carYearCheckTitle);
			TextView carYearCheckTimeTv = (TextView) findViewById(R.id.carYearCheckTime);
			TextView carSafeForceTitleTv = (TextView) findViewById(R.id.carSafeForceTitle);
			TextView carSafeForceTimeTv = (TextView) findViewById(R.id.carSafeForceTime);
			TextView carOwnerDescriptionTv = (TextView) findViewById(R.id.carDescriptionTitle);
			TextView carDescriptionTv = (TextView) findViewById(R.id.carDescriptionMessage);
			TextView emissionStandard = (TextView) findViewById(R.id.emission_standard);
			TextView carDeptName = (TextView) findViewById(R.id.deptName);
			TextView carDeptAddr = (TextView) findViewById(R.id.deptAddr);
			TextView carFollowUserName = (TextView) findViewById(R.id.followUserName);

			Button lookMapBtn = (Button) findViewById(R.id.lookMapBtn);
			mRv_calculate = (RelativeLayout) findViewById(R.id.rv_calculate);
			// The installment block appears only when the detail marks the listing as payable in
			// parts. The down payment and monthly figures are shown in red via Html.fromHtml.
			if (mCarDetailInfo.is_payment_divided()) {
				mRv_calculate.setVisibility(View.VISIBLE);
			} else {
				mRv_calculate.setVisibility(View.GONE);
			}
			cn.zendalin.util.log.Log.i("mCarDetailInfo.getMin_first_pay()" + mCarDetailInfo.getMin_first_pay());
			cn.zendalin.util.log.Log.i("mCarDetailInfo1" + mCarDetailInfo.getMonth_pay_default());
			cn.zendalin.util.log.Log.i("mCarDetailInfo2" + mCarDetailInfo.getLoadUrl());
			mTv_calculate_price = (TextView) findViewById(R.id.tv_calculate_price);
			mTv_calculate_price.setText(Html.fromHtml("首付<font color='#C90000'>" + mCarDetailInfo.getMin_first_pay()
					+ "万元   </FONT>"));
			mTv_calculate_price2 = (TextView) findViewById(R.id.tv_calculate_price2);
			mTv_calculate_price2.setText(Html.fromHtml("月供<font color='#C90000'>"
					+ mCarDetailInfo.getMonth_pay_default() + "元</FONT>"));
			mTv_calculate = (TextView) findViewById(R.id.tv_calculate);

			mRv_calculate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the web screen through the framework Intent by its name,
					// "WebActivity", passing the detail's loan URL as the "url" parameter.
					cn._273.framework.content.Intent intent = new cn._273.framework.content.Intent("WebActivity");
					RecordMap params = new RecordMap();
					cn.zendalin.util.log.Log.e("url" + mCarDetailInfo.getLoadUrl());
					params.put("url", mCarDetailInfo.getLoadUrl());
					intent.setParams(params);
					ActivityUtils.push(CarDetailActivity.this, intent);
					Analysis.onEvent(context, "DetailClickLoan");
					Log.i("Analysis", "友盟统计： 车源详情页面-详情页贷款入口点击数");
				}
			});
			layout_dept = (RelativeLayout) findViewById(R.id.layout_dept_info);
			lv_stores = (LinearLayout) findViewById(R.id.lv_stores);
			lv_zone_security=(LinearLayout) findViewById(R.id.lv_zone_security);
			
			lv_carFollow = (LinearLayout) findViewById(R.id.lv_carFollow);
			lv_carFollow2 = (LinearLayout) findViewById(R.id.lv_carFollow2);
			lv_buying_process = (LinearLayout) findViewById(R.id.lv_buying_process);

			layout_dept_value1 = (LinearLayout) findViewById(R.id.layout_dept_info_value1);
			layout_dept_value2 = (LinearLayout) findViewById(R.id.layout_dept_info_value2);
			layout_dept_value3 = (LinearLayout) findViewById(R.id.layout_dept_info_value3);

			tv_dept = (TextView) findViewById(R.id.tv_dept_name);
			iv_dept = (ImageView) findViewById(R.id.imageview_dept);
			rotateAnimation_left = AnimationUtils.loadAnimation(this, R.anim.dept_icon_counter);
			rotateAnimation_right = AnimationUtils.loadAnimation(this, R.anim.dept_icon_positive);
			// The department section starts collapsed, showing only its name. onClick on
			// layout_dept_info expands or collapses it.
			layout_dept_value1.setVisibility(View.GONE);
			layout_dept_value2.setVisibility(View.GONE);
			layout_dept_value3.setVisibility(View.GONE);
			lookMapBtn.setVisibility(View.GONE);
			tv_dept.setText(mCarDetailInfo.getDept_name());

			final Button ckbReportBtn = (Button) findViewById(R.id.button_ckbReport);
			// The inspection-report button appears only when condition_id is non-empty and is not
			// "0" after trimming.
			if (!TextUtils.isEmpty(mCarDetailInfo.getCondition_id())
					&& !mCarDetailInfo.getCondition_id().trim().equals("0")) {
				ckbReportBtn.setVisibility(View.VISIBLE);
			} else {
				ckbReportBtn.setVisibility(View.GONE);
			}
            bt_ReportEntrance = (Button) findViewById(R.id.button_Report_entrance);
            bt_ReportEntrance.setOnClickListener(this);
			
			TextView gearboxTv = (TextView) findViewById(R.id.gearbox);
			TextView outputVolumeTv = (TextView) findViewById(R.id.output_volume);
			TextView carBodyColorTv = (TextView) findViewById(R.id.car_body_color);
			TextView usingPropertiesTv = (TextView) findViewById(R.id.using_properties);
			TextView bussinessExpireTv = (TextView) findViewById(R.id.bussiness_expire);
			TextView bussinessExpireTitleTv = (TextView) findViewById(R.id.bussiness_expire_title);

			final Button lookAccidentBtn = (Button) findViewById(R.id.lookAccidentBtn);
			final LinearLayout riskwarning_layout = (LinearLayout) findViewById(R.id.layout_riskWarning);
			final LinearLayout carAccidentMessage_layout = (LinearLayout) findViewById(R.id.layout_carAccidentMessageAll);
			AccidentGridView accident_grid = (AccidentGridView) findViewById(R.id.grid_carAccidentMessage);
			// Only the first CarAccident is shown. Entries 0 to 3 follow car_accident_type_array,
			// and initGridViewData drops those whose value is "0". The trace button appears only
			// when scratched is "2".
			if (mCarDetailInfo.getAccident_message_car() != null) {
				carAccidentMessage_layout.setVisibility(View.VISIBLE);
				lookAccidentBtn.setVisibility(View.VISIBLE);
				accident_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除点击阴影
				ArrayList<HashMap<String, Object>> gridview_data = new ArrayList<HashMap<String, Object>>();
				CarAccident carAccident = mCarDetailInfo.getAccident_message_car().get(0);
				initGridViewData(gridview_data, carAccident.getScratched(), 0);
				initGridViewData(gridview_data, carAccident.getEngine_fixed(), 1);
				initGridViewData(gridview_data, carAccident.getSoaked(), 2);
				initGridViewData(gridview_data, String.valueOf(carAccident.getOdometer_fixed()), 3);
				CarAccidentGridViewAdapter gridview_adapter = new CarAccidentGridViewAdapter(context, gridview_data);
				accident_grid.setAdapter(gridview_adapter);
				if (carAccident.getScratched().equals("2")) {// 有划痕时才显示查看入口
					lookAccidentBtn.setVisibility(View.VISIBLE);
				} else {
					lookAccidentBtn.setVisibility(View.GONE);
				}
			} else {
				carAccidentMessage_layout.setVisibility(View.GONE);
				lookAccidentBtn.setVisibility(View.GONE);
			}
			lookAccidentBtn.setOnClickListener(this);

			// The map is enabled only if shop_point splits into two non-empty parts. The
			// full-width comma is first replaced with an ASCII comma; for example, "116.4，39.9"
			// becomes ["116.4","39.9"]. onClick reads part 0 as longitude and part 1 as latitude.
			boolean mapEnable = true;
			String shopPoint = mCarDetailInfo.getShop_point();
			if (TextUtils.isEmpty(shopPoint)) {
				mapEnable = false;
			} else {
				shopPoint = shopPoint.replace("，", ",");
				String[] shopPoints = shopPoint.split(",");
				if (shopPoints.length < 2 || TextUtils.isEmpty(shopPoints[0]) || TextUtils.isEmpty(shopPoints[1])) {
					mapEnable = false;
				}
			}

			ckbReportBtn.setOnClickListener(this);
			layout_dept.setOnClickListener(this);
			lookMapBtn.setEnabled(mapEnable);
			if (mapEnable) {
				lookMapBtn.setOnClickListener(this);
			}
			carBrowseCntTv.setText(getString(R.string.browse_count_s) + mCarDetailInfo.getPage_count()
					+ getString(R.string.browse_count_e));
			// The plate city is appended to the date already shown. For example, "2015-03" becomes
			// "2015-03 [city牌]".
			mCardTimeTv.setText(mCardTimeTv.getText() + " [" + mCarDetailInfo.getPlate_city_name() + "牌]");

			String outputVolume = mCarDetailInfo.getDisplacement();
			if (!TextUtils.isEmpty(outputVolume)) {
				outputVolume += "L";
				outputVolumeTv.setText(outputVolume);
			}
			// These codes must be numeric text and are 1-based: "1" selects gearTypeArray[0]. "0",
			// or a code past the end of the array, shows EMPTY_VALUE. The colour, body-type and
			// maintenance-address codes below follow the same rule.
			int arrayId = Integer.parseInt(mCarDetailInfo.getGearbox_type()) - 1;
			String[] gearTypeArray = getStrArr(R.array.car_gear_type_array);
			if (arrayId >= 0 && arrayId < gearTypeArray.length) {
				String gearBox = gearTypeArray[arrayId];
				gearboxTv.setText(gearBox);
			} else {
				gearboxTv.setText(EMPTY_VALUE);
			}
			arrayId = Integer.parseInt(mCarDetailInfo.getCar_color()) - 1;
			String[] colorArray = getStrArr(R.array.car_color_array);
			if (arrayId >= 0 && arrayId < colorArray.length) {
				String carBodyColor = colorArray[arrayId];
				carBodyColorTv.setText(carBodyColor);
			} else {
				carBodyColorTv.setText(EMPTY_VALUE);
			}
			arrayId = Integer.parseInt(mCarDetailInfo.getCar_body_type()) - 1;
			String[] bodyTypeArray = getStrArr(R.array.car_body_type_array);
			if (arrayId >= 0 && arrayId < bodyTypeArray.length) {
				carBodyTypeTv.setText(bodyTypeArray[arrayId]);
			} else {
				carBodyTypeTv.setText(EMPTY_VALUE);
			}

			// use_type is used directly as a 0-based index, unlike the 1-based codes around it.
			int usingPropertiesIndex = mCarDetailInfo.getUse_type();
			String[] usingPropertiesArray = getStrArr(R.array.using_properties);
			if (usingPropertiesIndex >= 0 && usingPropertiesIndex < usingPropertiesArray.length) {
				usingPropertiesTv.setText(usingPropertiesArray[usingPropertiesIndex]);
			} else {
				usingPropertiesTv.setText(EMPTY_VALUE);
			}
			String bussinessExpireTitle = mCarDetailInfo.getSafe_business_title();
			String bussinessExpireValue = mCarDetailInfo.getSafe_business_value();
			bussinessExpireTitleTv.setText(bussinessExpireTitle);
			bussinessExpireTv.setText(bussinessExpireValue);

			arrayId = Integer.parseInt(mCarDetailInfo.getMaintain_address()) - 1;
			String[] maintainAddrArray = getStrArr(R.array.maintain_addr_array);
			if (arrayId >= 0 && arrayId < maintainAddrArray.length) {
				carMaintainAddrTv.setText(maintainAddrArray[arrayId]);
			} else {
				carMaintainAddrTv.setText(EMPTY_VALUE);
			}

			emissionStandard.setText(mCarDetailInfo.getEmission_name());
			carYearCheckTitleTv.setText(mCarDetailInfo.getYear_check_title());
			carYearCheckTimeTv.setText(mCarDetailInfo.getYear_check_time());
			carSafeForceTitleTv.setText(mCarDetailInfo.getSafe_force_title());
			carSafeForceTimeTv.setText(mCarDetailInfo.getSafe_force_time());

			// The description is passed through Utils.toDBC, and an empty result is shown as
			// EMPTY_VALUE.
			String description = Utils.toDBC(mCarDetailInfo.getDescription());
			if (TextUtils.isEmpty(description)) {
				description = EMPTY_VALUE;
			}
			carDescriptionTv.setText(description);
			// 风险提示为车主描述模块,根据owner_or_consultant字段切换车主描述和顾问描述
			initRiskWarining(carOwnerDescriptionTv, riskwarning_layout, mCarDetailInfo.getOwner_or_consultant());
			LinearLayout recommendListLayout = (LinearLayout) findViewById(R.id.recommendListLayout);
			// mRecommendList holds the price list at index 0 and the series list at index 1, as
			// loadData adds them. Null or empty lists get no page, and the type tag follows the
			// list index, not the page index.
			if (mRecommendList == null || mRecommendList.size() == 0) {
				recommendListLayout.setVisibility(View.GONE);
			} else {
				recommendVp = (ViewPager) findViewById(R.id.recommend_vp);
				List<View> recommendView = new ArrayList<View>();
				for (int i1 = 0; i1 < mRecommendList.size(); i1++) {
					ArrayList<CarIntroEntity> carDataList = mRecommendList.get(i1);
					if (carDataList == null || carDataList.size() < 1) {
						continue;
					}
					if (i1 == 0) {
						recommendView.add(buildRecommendLayout(carDataList, SAME_PRICE));
					} else {
						recommendView.add(buildRecommendLayout(carDataList, SAME_SERIES));
					}
				}
				if (recommendView == null || recommendView.size() == 0) {
					recommendListLayout.setVisibility(View.GONE);
				} else {
					// With only one page, the series tab is hidden.
					if (recommendView.size() == 1) {
						findViewById(R.id.recommend_same_series_tv).setVisibility(View.GONE);
					}
					// The pager is given the tallest page height measured in buildRecommendLayout,
					// because ViewPager does not size itself to its pages' content.
					if (recommendListHeight > 0) {
						recommendVp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								recommendListHeight));
					}
					RecommendAdapter recommendAdapter = new RecommendAdapter(recommendView);
					recommendVp.setAdapter(recommendAdapter);
					// The selected page is mirrored onto the two tab views. Those fields are
					// assigned just below; the listener only runs later, on page changes.
					recommendVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int arg0) {
							switch (arg0) {
							case 0:
								recommmendPriceTv.setSelected(true);
								recommendSeriesTv.setSelected(false);
								break;
							case 1:
								recommendSeriesTv.setSelected(true);
								recommmendPriceTv.setSelected(false);
								break;
							}

						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
				}
			}

			// The price tab starts selected. Clicks on either tab go through onClick, which
			// switches the pager page.
			recommmendPriceTv = (TextView) findViewById(R.id.recommend_same_price_tv);
			recommmendPriceTv.setSelected(true);
			recommmendPriceTv.setOnClickListener(this);
			recommendSeriesTv = (TextView) findViewById(R.id.recommend_same_series_tv);
			recommendSeriesTv.setOnClickListener(this);

			// Department name, department address and follow-user name each fall back to
			// EMPTY_VALUE when empty.
			String deptName = mCarDetailInfo.getDept_name();
			if (TextUtils.isEmpty(deptName)) {
				deptName = EMPTY_VALUE;
			}
			carDeptName.setText(deptName);
			String deptAddr = mCarDetailInfo.getDept_addr();

			if (TextUtils.isEmpty(deptAddr)) {
				deptAddr = EMPTY_VALUE;
			}
			carDeptAddr.setText(deptAddr);
			String followUserName = mCarDetailInfo.getFollow_user_name();
			if (TextUtils.isEmpty(followUserName)) {
				followUserName = EMPTY_VALUE;
			}
			carFollowUserName.setText(followUserName);
			
			mListview = (MyListView)findViewById(R.id.listview);
			myGridView = (AccidentGridView)findViewById(R.id.gridview);			
			
			Log.i("isChegb", isChegb);
			// isChegb "1" shows the second follow block, the zone-security block, the
			// buying-process list and the guarantee grid. It hides the stores block and the whole
			// service-icon row with its detail, then scrolls to the top. Any other value shows the
			// reverse set, with the icon detail view visible.
			if ("1".equals(isChegb)) {
				lv_carFollow.setVisibility(View.GONE);
				lv_carFollow2.setVisibility(View.VISIBLE);
				lv_zone_security.setVisibility(View.VISIBLE);
				
				lv_buying_process.setVisibility(View.VISIBLE);
				lv_stores.setVisibility(View.GONE);
				mIconsLayout.setVisibility(View.GONE);
				mIconsHolderView.setVisibility(View.GONE);
				mIconsDetailView.setVisibility(View.GONE);
				
				mListview.setDivider(null);
				mCarBuyingProcessAdapter = new CarBuyingProcessAdapter(this, mBuyingProcessList);
				mListview.setAdapter(mCarBuyingProcessAdapter);
				mScrollView.smoothScrollTo(0, 0);
				initGridView();
			} else {
				lv_carFollow2.setVisibility(View.GONE);
				lv_carFollow.setVisibility(View.VISIBLE);
				lv_zone_security.setVisibility(View.GONE);
				
				lv_buying_process.setVisibility(View.GONE);
				lv_stores.setVisibility(View.VISIBLE);
				mIconsDetailView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initGridView(){
		// The guarantee grid lists mStoresList, which loadData fills only when isChegb is "1".
		// Otherwise it stays the empty list created with the field.
		GuaranteeAdapter mGuaranteeAdapter = new GuaranteeAdapter(context, mStoresList);
		if (myGridView != null) {
			myGridView.setAdapter(mGuaranteeAdapter);
			myGridView.requestFocus();
		}
	}

	/**
	 * 车主描述和顾问描述切换模块
	 * 
	 * @param textView
	 * @param layout
	 * @param carer
	 */
	private void initRiskWarining(TextView textView, LinearLayout layout, int carer) {
		// carer 0 shows the owner-description title with the risk layout visible. carer 1 shows
		// the consultant title with the risk layout hidden. Any other value leaves both views
		// untouched.
		if (carer == 0) {
			textView.setText(getResources().getString(R.string.description));
			layout.setVisibility(View.VISIBLE);
		} else if (carer == 1) {
			textView.setText(getResources().getString(R.string.description_consultant));
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 划痕信息填充，值为"0"的项不添加
	 * 
	 * @param gridview_data
	 * @param value
	 * @param index
	 * @return
	 */
	private ArrayList<HashMap<String, Object>> initGridViewData(ArrayList<HashMap<String, Object>> gridview_data,
			String value, int index) {
		// Mutates and returns the same list. For example, value "2" adds the title at index with
		// "exist_yes" and yes=true, "1" adds "none" with yes=false, and "0" adds nothing.
		if (!value.equals("0")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", getResources().getStringArray(R.array.car_accident_type_array)[index]);
			if (value.equals("2")) {
				map.put("value", getResources().getString(R.string.exist_yes));
				map.put("yes", true);
			} else {
				map.put("value", getResources().getString(R.string.none));
				map.put("yes", false);
			}
			gridview_data.add(map);
		}
		return gridview_data;
	}

	private View buildRecommendLayout(ArrayList<CarIntroEntity> dataList, String type) {
		// Each call inflates a fresh page whose list click opens that page's cars.
		LinearLayout recommendLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.recommend_car, null);

		ListView recommendList = (ListView) recommendLayout.findViewById(R.id.recommend_list);

		CarListAdapter adapter = new CarListAdapter(context, dataList);
		recommendList.setAdapter(adapter);
		recommendList.setOnItemClickListener(new RecommendItemClickListener(dataList, type));

		// The list's full content height is measured, and recommendListHeight keeps the maximum.
		// For example, pages measuring 300 and 450 px leave 450.
		int height = Utils.getListViewHeightBasedOnChildren(recommendList);

		if (height > recommendListHeight) {
			recommendListHeight = height;
		}

		return recommendLayout;
	}

	private void showLoading(boolean showFlags) {
		// Only the hide path installs the bargain click listener, so the button acts only after
		// loading ends. Both paths then hide the failure view and show the content and contact
		// areas.
		if (showFlags) {
			findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.loading_layout).setVisibility(View.GONE);
			mToPrice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Analysis.onEvent(context, "ToPriceClicked");
					Log.i("Analysis", "友盟统计： 车源详情-我要砍价按钮点击");
					Intent intent = new Intent(CarDetailActivity.this,
							ToPriceActivity.class);
					// The bargain screen gets the detail price in ten thousands (for example,
					// 98000 becomes 9.8) and the id taken from the displayed id text.
					intent.putExtra(ToPriceActivity.TOPRICE_PRICE,
							Utils.CalcFloatTwodDecimal(Float.valueOf(mCarDetailInfo.getPrice()) / 10000f));
					intent.putExtra(ToPriceActivity.TOPRICE_ID, mCarIdTv.getText()
							.toString().trim());
					CarDetailActivity.this.startActivity(intent);
				}
			});
		}
		mLoadingFailView.setVisibility(View.GONE);
		findViewById(R.id.content_frame_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.contactLayout).setVisibility(View.VISIBLE);
	}

	private void showLoadFailed() {
		// Hides the content and contact areas so that only the tap-to-retry view remains.
		findViewById(R.id.loading_layout).setVisibility(View.GONE);
		findViewById(R.id.content_frame_layout).setVisibility(View.GONE);
		findViewById(R.id.contactLayout).setVisibility(View.GONE);
		mLoadingFailView.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadData() {
		try {
			// Any exception thrown in this block, including from the fetch, is caught below and
			// sets isCatchException, which fillUI turns into the failure view.
			mCarDetailInfo = CarDataMgr.getInstance().getCarDetail(id);
			if (mCarDetailInfo != null && !TextUtils.isEmpty(mCarDetailInfo.getFixed_num())) {
				// The fixed number is saved as the config prefix that formatExtNum loads later
				// when formatting six-digit extensions.
				ConfigHelper.getInstance(this).saveKey(ConfigHelper.CONFIG_KEY_PREFIX_NUM,
						mCarDetailInfo.getFixed_num());
			}
			// This line dereferences mCarDetailInfo, so a null fetch result raises here and ends
			// in the catch, the same as a fetch failure.
			System.out.println("mCarDetailInfo.getFixed_num()" + mCarDetailInfo.getFixed_num());
			// Every successful load records the listing in the browse_car table and broadcasts
			// that change.
			CarDatabaseHelper.saveCarEntity(mCarDetailInfo, "browse_car");
			sendUpdateDbBroadcast("browse_car");

			// car image
			if (mCarDetailInfo.getImages() != null && mCarDetailInfo.getImages().size() > 0) {
				// Only the file path of each image is kept. The other fields are set to "" because
				// the photo browser and share screen read just the URL.
				for (ImageCellEntity entity : mCarDetailInfo.getImages()) {
					CustomImageCellEntity mEntity = new CustomImageCellEntity();
					mEntity.setCar_id("");
					mEntity.setCar_img_url(entity.getFile_path());
					mEntity.setCar_title("");
					mEntity.setCar_price("");
					mCarImgList.add(mEntity);
				}
			} else if (mCarBaseInfo != null) {
				// 没有图片时使用列表传入的封面图
				CustomImageCellEntity mEntity = new CustomImageCellEntity();
				mEntity.setCar_id("");
				mEntity.setCar_img_url(mCarBaseInfo.getCover_photo());
				mEntity.setCar_title("");
				mEntity.setCar_price("");
				mCarImgList.add(mEntity);
			}

			// others
			@SuppressWarnings("unused")
			ArrayList<CarIntroEntity> mSameSeriesList = new ArrayList<CarIntroEntity>();
			@SuppressWarnings("unused")
			ArrayList<CarIntroEntity> mSamePricesList = new ArrayList<CarIntroEntity>();
			// 同价车
			ArrayList<CarIntroEntity> mPriceList = mCarDetailInfo.getPrice_suggest_car();
			// 同车型车
			ArrayList<CarIntroEntity> mSeriesList = mCarDetailInfo.getType_suggest_car();
			// The order is price list first, then series list. fillUI treats index 0 as same-price
			// and index 1 as same-series.
			mRecommendList.add(mPriceList);
			mRecommendList.add(mSeriesList);
			isChegb=mCarDetailInfo.getIs_jhc();
			System.out.println("isChegb"+isChegb);
			// The buying-process and store lists are replaced only for isChegb "1". Otherwise they
			// keep their current contents.
			if(isChegb.equals("1")){
				//如果车是车诚保车源，查看是否有购车流程  
				mBuyingProcessList = mCarDetailInfo.getBuyingProcessList();
				mStoresList = mCarDetailInfo.getStoresEntity();
			}
		} catch (Exception e) {
			isCatchException = true;
		}

	}

	// 发送数据库更新广播
	public void sendUpdateDbBroadcast(String tableName) {
		// Receivers learn which table changed from the "updateTableName" extra. This class sends
		// browse_car, contact_car or fav_car.
		Intent intent = new Intent("android.intent.action.UPDATE_CAR273_DATABASE");
		intent.putExtra("updateTableName", tableName);
		sendBroadcast(intent);
	}

	/**
	 * 获取车源列表的手机号码
	 * 
	 * @return
	 */
	public String getTelNumByCarIntro() {
		// Returns "" when there is no summary. Rewriting happens only while isChegb is "0", which
		// holds during onCreate. An empty or "0" ext_phone falls back to the summary telephone,
		// and any six-digit result is prefixed by formatExtNum. For example, "123456" becomes
		// "<prefix> <transfer_unit> 123456".
		String telNum = "";
		if (mCarBaseInfo == null) {
			cn.zendalin.util.log.Log.i("getTelNumByCarIntro-->mCarBaseInfo");
		} else {
			telNum = mCarBaseInfo.getExt_phone();
			Log.i("telNum1111", telNum);
			if ("0".equals(isChegb)) {
				if (TextUtils.isEmpty(telNum) || "0".equals(telNum)) {
					telNum = mCarBaseInfo.getTelephone();
				}
				if (telNum.length() == 6) {
					telNum = formatExtNum(telNum, mCarBaseInfo.getFixed_num());
				}
			}
		}
		return telNum;
	}

	/**
	 * 获取车源详情的手机号码
	 * 
	 * @return
	 */
	public String getTelNumByCarDetail() {
		// The fallback chain, used only while isChegb is "0", is detail ext_phone, then summary
		// telephone (when a summary exists), then department telephone. A six-digit result is
		// formatted by formatExtNum. With isChegb "1", ext_phone is returned as-is.
		String telNum = "";
		if (mCarDetailInfo == null) {
			return "";
		}
		telNum = mCarDetailInfo.getExt_phone();
		if ("0".equals(isChegb)) {
			if ((TextUtils.isEmpty(telNum) || "0".equals(telNum)) && mCarBaseInfo != null) {
				telNum = mCarBaseInfo.getTelephone();
			}
			if (TextUtils.isEmpty(telNum) || "0".equals(telNum)) {
				telNum = mCarDetailInfo.getDept_telephone();
			}
			if (telNum.length() == 6) {
				telNum = formatExtNum(telNum, mCarDetailInfo.getFixed_num());
			}
		}
		return telNum;
	}

	/**
	 * 格式化分机号
	 * 
	 * @param telNum
	 * @param fixNum
	 * @return
	 */
	private String formatExtNum(String telNum, String fixNum) {
        // An empty fixNum empties the prefix, giving "follow_user_tel 123456". A non-empty fixNum
        // keeps the config prefix saved by loadData, not fixNum itself. For example, config "P"
        // gives "P transfer_unit 123456", and an empty config again gives the follow_user_tel
        // form.
        String prefix = ConfigHelper.getInstance(this).loadKey(ConfigHelper.CONFIG_KEY_PREFIX_NUM);
      if (TextUtils.isEmpty(fixNum)) {
              prefix = fixNum;
      }
      if (TextUtils.isEmpty(prefix)) {
              prefix = getString(R.string.follow_user_tel);
      } else {
              prefix = prefix +" "+ getString(R.string.transfer_unit);
      }
      telNum = prefix +" "+ telNum;
		return telNum;
	}

	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		String action = intent.getAction();

		// For a VIEW-intent launch, back opens SearchResultActivity and finishes this page.
		// Otherwise it logs the event and uses the default back behaviour.
		if (Intent.ACTION_VIEW.equals(action)) {
			Intent newitt = new Intent(this, SearchResultActivity.class);
			startActivity(newitt);
			finish();
		} else {
			Analysis.onEvent(context, "DetailClickBack");
			super.onBackPressed();
		}

	}

	// 车源图片区域上移动画
	private void translateImgLayout() {
		// Falls back to the laid-out height when the unspecified measure produced 0.
		if (mNewImagesHeight == 0) {
			mNewImagesHeight = mNewImagesLayout.getHeight();
		}
		// The content slides up by the image height minus the title height, so the title stays
		// visible. For example, 600 px of images and a 100 px title move the content by -500 px
		// over 500 ms.
		TranslateAnimation anima = new TranslateAnimation(0, 0, 0, -(mNewImagesHeight - mNewTitleHeight));
		anima.setFillEnabled(true);
		anima.setFillAfter(true);
		anima.setDuration(500);
		anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On end, the animation is cleared and the image layout is hidden. Hiding removes
				// the space the images took, so the content stays where it slid to without the
				// transform.
				findViewById(R.id.content_layout).clearAnimation();
				findViewById(R.id.show_title_layout).setBackgroundResource(R.color.title_car_detail);
				mNewImagesLayout.setVisibility(View.GONE);
				mIconsLayout.clearAnimation();
				// The icon row is laid out again at its holder's position, shifted down by the
				// title height. The parallax view is then removed, because the images are gone.
				int top = mIconsHolderView.getTop() + mNewTitleHeight;
				int bottom = mIconsHolderView.getBottom() + mNewTitleHeight;
				mIconsLayout.layout(mIconsLayout.getLeft(), top, mIconsLayout.getRight(), bottom);

				mCallbacks.addParallaxView(null);
			}
		});
		if (anima != null)
			anima.cancel();
		findViewById(R.id.content_layout).startAnimation(anima);
		mIconsLayout.startAnimation(anima);

	}

	private Button bt_ReportEntrance;
	private ImageView iv_dept;
	private TextView tv_dept;
	private LinearLayout layout_dept_value1;
	private LinearLayout layout_dept_value2;
	private LinearLayout layout_dept_value3;
	private MyListView mListview;
	private AccidentGridView myGridView;
	private LinearLayout lv_stores;
	private LinearLayout lv_zone_security;
	private LinearLayout lv_buying_process;
	private LinearLayout lv_carFollow;
	private LinearLayout lv_carFollow2;
	private RelativeLayout layout_dept;
	private RelativeLayout mRv_calculate;
	private TextView mTv_calculate;
	private TextView mTv_calculate_price;
	private TextView mTv_calculate_price2;
	/**
	 * Rotations played on the department arrow: the right one when the section expands, the left
	 * one when it collapses.
	 */
	private Animation rotateAnimation_left;
	private Animation rotateAnimation_right;
	private EvaluateEntity entity;
	private PriceEvaluateSubmitThread submitThread;
	private CarBuyingProcessAdapter mCarBuyingProcessAdapter;

	@Override
	public void onClick(View v) {
		// Shared click handler for the report, accident, department, map, recommendation-tab and
		// report-entrance views. The views registered in fillUI all route here.
		switch (v.getId()) {
		case R.id.button_ckbReport:
			Analysis.onEvent(context, "DetailClickCkbReport");
			Intent intent_CKB = new Intent(this, CarCkbReportActivity.class);
			intent_CKB.putExtra("id", mCarDetailInfo.getCondition_id());
			startActivity(intent_CKB);
			break;
		case R.id.lookAccidentBtn:
			String[] temp = mCarDetailInfo.getAccident_message_car().get(0).getScratches();
			// Arrays.toString wraps the items in brackets, and the substring strips them. For
			// example, ["a","b"] becomes "[a, b]" and then "a, b".
			String selectedData = Arrays.toString(temp);
			selectedData = selectedData.substring(1, selectedData.length() - 1);
			Intent intent_Accident = new Intent(v.getContext(), CarAccidentTraceActivity.class);
			intent_Accident.putExtra("extra_selected_items", selectedData);
			startActivity(intent_Accident);
			break;
		case R.id.layout_dept_info:
			// Expansion is judged by the first value row's visibility. Expanding also shows the
			// map button, which stays disabled when fillUI found no valid shop point.
			if (layout_dept_value1.getVisibility() == View.GONE) {
				Analysis.onEvent(context, "DetailClickStoreInfo");
				iv_dept.startAnimation(rotateAnimation_right);
				layout_dept_value1.setVisibility(View.VISIBLE);
				layout_dept_value2.setVisibility(View.VISIBLE);
				layout_dept_value3.setVisibility(View.VISIBLE);
				findViewById(R.id.lookMapBtn).setVisibility(View.VISIBLE);
				tv_dept.setVisibility(View.GONE);
			} else {
				iv_dept.startAnimation(rotateAnimation_left);
				layout_dept_value1.setVisibility(View.GONE);
				layout_dept_value2.setVisibility(View.GONE);
				layout_dept_value3.setVisibility(View.GONE);
				findViewById(R.id.lookMapBtn).setVisibility(View.GONE);
				tv_dept.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.lookMapBtn:
			Analysis.onEvent(context, "DetailClickViewMap");
			String shopPoint = mCarDetailInfo.getShop_point();
			// Re-validates the point on each click. Part 1 is parsed as latitude and part 0 as
			// longitude, and unparsable numbers show a toast without opening the map.
			shopPoint = shopPoint.replace("，", ",");
			String[] shopPoints = shopPoint.split(",");
			if (shopPoints == null || shopPoints.length < 2 || TextUtils.isEmpty(shopPoints[0])
					|| TextUtils.isEmpty(shopPoints[1])) {
				Utils.showToast(context, R.string.dept_location_error);
				return;
			}
			Intent intent = new Intent(this, DeptMapActivity.class);
			String telNum = mCarDetailInfo.getDept_telephone();
			// car_detail车源详情页面查看联系方式，如果是6位短号需要进行随心拨的处理
			if (!TextUtils.isEmpty(telNum) && telNum.length() == 6) {
				telNum = getString(R.string.follow_user_tel) + " " + telNum;
			}
			Department dept = new Department();
			dept.setId(mCarDetailInfo.getDept_id());
			dept.setFullAll(false);
			if (!TextUtils.isEmpty(mCarDetailInfo.getDept_name()))
				dept.setName(mCarDetailInfo.getDept_name());
			if (!TextUtils.isEmpty(mCarDetailInfo.getDept_addr()))
				dept.setAddress(mCarDetailInfo.getDept_addr());
			if (!TextUtils.isEmpty(telNum))
				dept.setTelephone(telNum);
			try {
				double latitude = Double.parseDouble(shopPoints[1]);
				double longitude = Double.parseDouble(shopPoints[0]);
				LocationPoint point = new LocationPoint(latitude, longitude);
				dept.setLoctionPoint(point);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Utils.showToast(context, R.string.dept_id_error);
				return;
			}
			intent.putExtra("department", dept);
			startActivity(intent);
			break;
		case R.id.recommend_same_price_tv:
			recommendVp.setCurrentItem(0);
			break;
		case R.id.recommend_same_series_tv:
			recommendVp.setCurrentItem(1);
			break;
		case R.id.button_Report_entrance:
			Analysis.onEvent(context, "SetClickReportEntrance");

			Intent intent_report = new Intent(this, ReportActivity.class);
            // The report screen receives the listing id read from the launch intent, not the id in
            // the detail entity.
            intent_report.putExtra("id", id);
		    startActivity(intent_report);
			break;

		}

	}

	/**
	 * Binds one recommendation page's list and type. A click opens another CarDetailActivity with
	 * the item's id and the item itself as summary, so the new page is prefilled before its detail
	 * loads.
	 */
	private class RecommendItemClickListener implements AdapterView.OnItemClickListener {
		private ArrayList<CarIntroEntity> dataList;
		private String type;

		public RecommendItemClickListener(ArrayList<CarIntroEntity> data, String type) {
			dataList = data;
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The row position indexes the page's list directly. Any exception, such as an
			// out-of-range position, ends the click silently.
			try {

				ArrayList<CarIntroEntity> dataList = this.dataList;

				if (dataList != null) {

					CarIntroEntity item = this.dataList.get(arg2);

					if (item != null) {
						if (SAME_PRICE.equals(type)) {
							Analysis.onEvent(context, "DetailClickSamePrice");
						} else if (SAME_SERIES.equals(type)) {
							Analysis.onEvent(context, "DetailClickSameSeries");
						}
						String id = item.getId();
						Intent intent = new Intent();
						intent.setClass(context, CarDetailActivity.class);
						intent.putExtra("id", id);
						intent.putExtra(EXTRA_BASE_INFO_DATA, item);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				return;
			}

		}

	}

}
