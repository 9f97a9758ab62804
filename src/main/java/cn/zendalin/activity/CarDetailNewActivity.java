/*
 * Shows the detail screen for one used-car listing and wires up its actions. onCreate binds the
 * views and reads an optional serialized summary entity plus the listing id, taken from an "id"
 * extra or from the "id" query parameter of a VIEW link. It prefills the header from the summary
 * and then calls the inherited loadDataAndFillUI. load fetches the detail into shared fields and
 * fillUI binds them, with isCatchException carrying a failure from the first to the second; the
 * isChegb flag, taken from the detail's is_jhc, switches many sections between two layouts. A
 * separate AsyncTask fills the broker card, collect and cancel tasks toggle the favorite state,
 * and returning from login reloads everything.
 */
package cn.zendalin.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn._273.framework.app.ActivityUtils;
import cn._273.framework.util.RecordMap;
import cn.zendalin.R;
import cn.zendalin.adapter.CarBuyingProcessAdapter;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.adapter.GuaranteeAdapter;
import cn.zendalin.adapter.RecommendAdapter;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.db.CityDatabase;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.Broker;
import cn.zendalin.model.BuyingProcessEntity;
import cn.zendalin.model.CarDetailEntity;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.CustomImageCellEntity;
import cn.zendalin.model.Department;
import cn.zendalin.model.EvaluateEntity;
import cn.zendalin.model.ImageCellEntity;
import cn.zendalin.model.LocationPoint;
import cn.zendalin.model.StoresEntity;
import cn.zendalin.model.Tag;
import cn.zendalin.model.User;
import cn.zendalin.task.BrokerDetailTask;
import cn.zendalin.task.CollectCancelThread;
import cn.zendalin.task.CollectThread;
import cn.zendalin.util.AnimateFirstDisplayListener;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.AccidentGridView;
import cn.zendalin.widget.DetailScrollView;
import cn.zendalin.widget.FlowLayout;
import cn.zendalin.widget.InfoMessage;
import cn.zendalin.widget.MyLinearlayout;
import cn.zendalin.widget.MyListView;
import cn.zendalin.widget.NewImagesLayout;
import cn.zendalin.widget.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车源详情页
 */

public class CarDetailNewActivity extends CarBaseActivity implements View.OnClickListener {

	/**
	 * Request code for the login screen. It is started both from the collect icon and from a
	 * collect reply with errorCode "11". onActivityResult reloads the listing whenever a result
	 * with this code comes back, whatever its result code.
	 */
	private static final int LOGIN = 1001;
	/**
	 * Placeholder text shown when a field is empty or when a coded value falls outside its
	 * resource array.
	 */
	private static final String EMPTY_VALUE = "-";

	/**
	 * Type tags handed to RecommendItemClickListener so it can log a different analytics event for
	 * each list. fillUI tags the page built from index 0 of mRecommendList with SAME_PRICE and any
	 * later page with SAME_SERIES.
	 */
	private static final String SAME_PRICE = "SamePrice";
	private static final String SAME_SERIES = "SameSeries";

	private ViewGroup mLoadingFailView = null;

	/**
	 * Summary passed in by the caller under EXTRA_BASE_INFO_DATA. It stays null when the screen is
	 * opened from a link or without that extra, and fillUI then builds the share titles from the
	 * detail instead.
	 */
	private CarIntroEntity mCarBaseInfo = null;
	/**
	 * Full detail fetched by load. fillUI and most click handlers dereference it, and those
	 * handlers are registered only in fillUI, after load has set it.
	 */
	private CarDetailEntity mCarDetailInfo = null;
	private String mShareBigTitle = "";
	private String mShareLittleTitle = "";
	/**
	 * Starts as "0" and is replaced by the detail's is_jhc in load. fillUI, setBaseInfoData and
	 * the call code treat "1" as the alternate layout. The telephone helpers instead test for "0",
	 * so a null or any other value takes their alternate path there.
	 */
	private String isChegb = "0";
	/**
	 * Listing id used for the fetch, the local favorites lookup and the report screen. A VIEW link
	 * without an id parameter sets it to null.
	 */
	private String id = "";

	private SQLiteDatabase mDB = null;

	/**
	 * Gallery entries, rebuilt on each load. doShare uses the first entry's URL, and the photo
	 * browser receives the whole list.
	 */
	private ArrayList<CustomImageCellEntity> mCarImgList = new ArrayList<CustomImageCellEntity>();
	/**
	 * Holds the same-price list at index 0 and the same-series list at index 1. Either may be null
	 * or empty, and fillUI skips those.
	 */
	private ArrayList<ArrayList<CarIntroEntity>> mRecommendList = new ArrayList<ArrayList<CarIntroEntity>>();
	private ArrayList<BuyingProcessEntity> mBuyingProcessList = new ArrayList<BuyingProcessEntity>();
	private ArrayList<StoresEntity> mStoresList = new ArrayList<StoresEntity>();

	public static final String EXTRA_BASE_INFO_DATA = "extra_base_info";

	private CollectThread collectThread;
	private CollectCancelThread collectCancelThread;
	private EvaluateEntity entity;
	/**
	 * Set by load when anything throws during the fetch. fillUI reads it to show the failure view
	 * and resets it, so a later retry starts clean.
	 */
	private boolean isCatchException = false;
	/**
	 * Height in pixels of the tallest recommend list measured so far, or -1 before any.
	 * buildRecommendLayout only raises it, and fillUI applies it to the ViewPager.
	 */
	private int recommendListHeight = -1;

	private Broker broker;
	/**
	 * At most one broker fetch is started at a time: getNetBrokerData creates a new task only when
	 * this is null or its thread_state is 2.
	 */
	private BrokerDetailTask brokerDetailTask = null;

	private DisplayImageOptions mOptions = null;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Values stored as the collect icon's tag by switchDisplayMode. The visible icon itself comes
	 * from switchTitle and from the view's selected state.
	 */
	public static final int FAVORITE_DRAWABLE_ID = R.drawable.fav_black;
	public static final int UNFAVORITE_DRAWABLE_ID = R.drawable.fav_black_line;

	/**
	 * Fades the title bar in as the page scrolls past the header gallery. With a 600 px gallery, y
	 * = 150 gives alpha 0.25 and keeps the light icon set. Any y beyond 600 makes the bar opaque,
	 * shows the title and switches to the normal icons.
	 */
	private DetailScrollView.ScrollViewListener svListener = new DetailScrollView.ScrollViewListener() {

		@Override
		public void onScrollChanged(DetailScrollView scrollView, int x, int y, int oldx, int oldy) {

			if (y > mNewImagesLayout.getHeight()) {
				llTitleDetail.setAlpha(1);
				switchTitle(true);
			} else {
				if (y <= 0) {
					llTitleDetail.setAlpha(0);
					switchTitle(false);
				} else {
					// The float cast avoids integer division, which would give 0 for every y below
					// the height. This branch only runs for 0 < y <= height, so a zero gallery
					// height is caught by the first test and never reaches the division.
					llTitleDetail.setAlpha((float) y * 1 / mNewImagesLayout.getHeight());
					switchTitle(false);
				}

			}

		}
	};

	/**
	 * Swaps the back, share and collect icons between two sets, and shows the title only when
	 * true. The scroll listener passes true once the bar is fully opaque.
	 */
	public void switchTitle(boolean isNormal) {
		if (isNormal) {
			ivBack.setImageResource(R.drawable.detail_back2);
			tvTitle.setVisibility(View.VISIBLE);
			ivShare.setImageResource(R.drawable.detail_share2);
			ivCollect.setImageResource(R.drawable.collection2);
		} else {
			ivBack.setImageResource(R.drawable.detail_back1);
			tvTitle.setVisibility(View.INVISIBLE);
			ivShare.setImageResource(R.drawable.detail_share1);
			ivCollect.setImageResource(R.drawable.collection1);
		}
	}

	private DetailScrollView scrollView;
	private RelativeLayout llTitleDetail;
	private ImageView ivBack;
	private TextView tvTitle;
	private ImageView ivShare;
	private NewImagesLayout mNewImagesLayout;
	private TextView tvCarNumber;
	private TextView tvCarTitle;
	private TextView tvPrice;
	private Button btnCutPrice;// 我要砍价

	private LinearLayout llCalculate;
	private TextView tvCalculate;
	private Button btnCalculate;
	private MyLinearlayout llService;
	private AccidentGridView gvService;
	private LinearLayout llZoneSecurity;
	private AccidentGridView gvZq;

	LinearLayout llServiceCharge;
	LinearLayout llServiceChargeContent;
	TextView tvServiceCharge;

	private TextView tvCardTime;
	private TextView tvLicence;
	private TextView tvKilometer;
	private TextView tvEmissionStandard;
	private TextView tvGearbox;
	private TextView tvOutputVolume;
	private TextView tvCarBodyColor;
	private TextView tvYearxpire;
	private TextView tvYearxpireName;
	private TextView tvTransferNum;
	private TextView tvForceExpire;
	private TextView tvForceExpireName;
	private TextView tvBussinessExistName;
	private TextView tvBussinessExist;
	private TextView tvCarMaintain;
	private TextView tvUsingProperties;
	private TextView tvDealsCity;
	private LinearLayout llCarReport;
	private LinearLayout llQwnerDescription;
	private TextView tvOwnerDescription;
	private LinearLayout llStoreInfo;
	private TextView tvFollowUserName;
	private TextView tvFollowDeptName;
	private TextView tvDeptAddr;
	private LinearLayout llStoreMapLook;
	private LinearLayout llBuyingProcess;
	private MyListView lvBuyingProcessContent;

	private LinearLayout llRecommend;
	private TextView tvSamePrice;
	private TextView tvSameSeries;
	private ViewPager vpRecommend;

	private LinearLayout llInform;
	private Button btnCall;
	private ImageView ivCollect;
	private Button btnOrder;
	private Button btnFreeCall;
	private LinearLayout loadingLayout;
	private LinearLayout llCkb;
	private ImageView ivCkb;
	private TextView tvCheck;
	private TextView tvCkbDetail;

	/**
	 * Binds every view of the main layout. It must run before initIntent, which writes the cover
	 * image and header texts into these views. Only the back button and the two check links get
	 * listeners here; the rest are attached in fillUI once the detail is loaded.
	 */
	private void initView() {
		scrollView = (DetailScrollView) findViewById(R.id.scrollView);
		scrollView.setScrollViewListener(svListener);
		llTitleDetail = (RelativeLayout) findViewById(R.id.ll_title_detail);

		// Matches the initial scroll position of 0, where the listener would also set alpha 0.
		llTitleDetail.setAlpha(0);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivShare = (ImageView) findViewById(R.id.iv_share);

		mNewImagesLayout = (NewImagesLayout) findViewById(R.id.new_images_layout);

		tvCarNumber = ((TextView) findViewById(R.id.tv_car_number));
		tvCarTitle = ((TextView) findViewById(R.id.tv_car_title));
		tvPrice = ((TextView) findViewById(R.id.tv_price));

		btnCutPrice = (Button) findViewById(R.id.btn_cut_price);
		llCalculate = (LinearLayout) findViewById(R.id.ll_calculate);
		tvCalculate = (TextView) findViewById(R.id.tv_calculate);
		btnCalculate = (Button) findViewById(R.id.btn_calculate);

		llService = (MyLinearlayout) findViewById(R.id.ll_service);
		gvService = (AccidentGridView) findViewById(R.id.gv_service);
		llZoneSecurity = (LinearLayout) findViewById(R.id.ll_zone_security);
		gvZq = (AccidentGridView) findViewById(R.id.gv_zq);
		llServiceCharge = (LinearLayout) findViewById(R.id.ll_service_charge);
		llServiceChargeContent = (LinearLayout) findViewById(R.id.ll_service_charge_content);

		tvServiceCharge = (TextView) findViewById(R.id.tv_service_charge);

		tvCardTime = (TextView) findViewById(R.id.tv_card_time);
		tvLicence = (TextView) findViewById(R.id.tv_licence);
		tvKilometer = (TextView) findViewById(R.id.tv_kilometer);
		tvEmissionStandard = (TextView) findViewById(R.id.tv_emission_standard);
		tvGearbox = (TextView) findViewById(R.id.tv_gearbox);
		tvOutputVolume = (TextView) findViewById(R.id.tv_output_volume);
		tvCarBodyColor = (TextView) findViewById(R.id.tv_car_body_color);
		tvYearxpire = (TextView) findViewById(R.id.tv_year_expire);
		tvYearxpireName = (TextView) findViewById(R.id.tv_year_expire_name);
		tvTransferNum = (TextView) findViewById(R.id.tv_transfer_num);
		tvForceExpire = (TextView) findViewById(R.id.tv_force_expire);
		tvForceExpireName = (TextView) findViewById(R.id.tv_force_expire_name);
		tvBussinessExistName = (TextView) findViewById(R.id.tv_bussiness_exist_name);
		tvBussinessExist = (TextView) findViewById(R.id.tv_bussiness_exist);
		tvCarMaintain = (TextView) findViewById(R.id.tv_car_maintain);
		tvUsingProperties = (TextView) findViewById(R.id.tv_using_properties);
		tvDealsCity = (TextView) findViewById(R.id.tv_deals_city);

		llCarReport = (LinearLayout) findViewById(R.id.ll_car_report);
		llQwnerDescription = (LinearLayout) findViewById(R.id.ll_qwner_description);
		tvOwnerDescription = (TextView) findViewById(R.id.tv_qwner_description);

		llStoreInfo = (LinearLayout) findViewById(R.id.ll_store_info);
		tvFollowUserName = (TextView) findViewById(R.id.tv_follow_user_name);
		tvFollowDeptName = (TextView) findViewById(R.id.tv_follow_dept_name);
		tvDeptAddr = (TextView) findViewById(R.id.tv_dept_addr);
		llStoreMapLook = (LinearLayout) findViewById(R.id.ll_store_map_look);

		llBuyingProcess = (LinearLayout) findViewById(R.id.ll_buying_process);
		lvBuyingProcessContent = (MyListView) findViewById(R.id.lv_buying_process_content);

		llRecommend = (LinearLayout) findViewById(R.id.ll_recommend);
		tvSamePrice = (TextView) findViewById(R.id.tv_same_price);
		tvSameSeries = (TextView) findViewById(R.id.tv_same_series);
		vpRecommend = (ViewPager) findViewById(R.id.vp_recommend);

		llInform = (LinearLayout) findViewById(R.id.ll_inform);
		btnCall = (Button) findViewById(R.id.btn_call);
		ivCollect = (ImageView) findViewById(R.id.iv_collect);
		btnOrder = (Button) findViewById(R.id.btn_order);
		btnFreeCall = (Button) findViewById(R.id.btn_free_call);
		mLoadingFailView = (ViewGroup) findViewById(R.id.failLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		llCkb = (LinearLayout) findViewById(R.id.ll_ckb);
		ivCkb = (ImageView) findViewById(R.id.iv_ckb);
		tvCheck = (TextView) findViewById(R.id.tv_check);
		tvCkbDetail = (TextView) findViewById(R.id.tv_ckb_detail);

		tvCheck.setOnClickListener(this);
		tvCkbDetail.setOnClickListener(this);

	}

	private LinearLayout llBrokerContent;
	private LinearLayout llEnter;
	private ImageView ivBrokerPhoto;
	private TextView tvBrokerName;
	private TextView tvStore;
	private TextView tvBrokerRole;
	private TextView tvWorkAge;
	private TextView tvPresentation;
	private FlowLayout flTag;
	private TextView tvEvaluateNum;
	private TextView tvGoodCommentRate;
	private TextView tvCarNum;
	private TextView tvBargainNum;

	/**
	 * Binds the broker card views. They stay as laid out until initBrokerData fills and shows the
	 * card after the broker task succeeds.
	 */
	private void initBrokerView() {
		llBrokerContent = (LinearLayout) findViewById(R.id.ll_broker_content);
		llEnter = (LinearLayout) findViewById(R.id.ll_enter);

		ivBrokerPhoto = (ImageView) findViewById(R.id.iv_broker_photo);
		tvBrokerName = (TextView) findViewById(R.id.tv_broker_name);
		tvBrokerRole = (TextView) findViewById(R.id.tv_broker_role);
		tvStore = (TextView) findViewById(R.id.tv_store);

		tvWorkAge = (TextView) findViewById(R.id.tv_work_age);
		tvPresentation = (TextView) findViewById(R.id.tv_presentation);
		flTag = (FlowLayout) findViewById(R.id.fl_tag);
		tvEvaluateNum = (TextView) findViewById(R.id.tv_evaluate_num);
		tvGoodCommentRate = (TextView) findViewById(R.id.tv_good_comment_rate);
		tvCarNum = (TextView) findViewById(R.id.tv_car_num);
		tvBargainNum = (TextView) findViewById(R.id.tv_bargain_num);
	}

	/**
	 * The call order matters. Views are bound before initIntent writes into them, the retry tap is
	 * wired before any failure can show the failure view, and the loading view appears before the
	 * load starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_detail_new);
		initView();
		initBrokerView();
		initLoadingFailView();
		initIntent();
		setGestureListener(findViewById(R.id.car_detail_content_layout), mBaseGestureListener);
		showLoading(true);
		// Calls the base implementation explicitly. The retry handler and the login result reach
		// the same inherited method.
		super.loadDataAndFillUI();
	}

	/**
	 * Reads the launch intent. A summary in EXTRA_BASE_INFO_DATA prefills the cover image and
	 * header, so the page has content while the detail loads. The id comes from the "id" query
	 * parameter when the action is VIEW, otherwise from the "id" string extra; a VIEW intent
	 * without data leaves id as "".
	 */
	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_BASE_INFO_DATA)) {
			mCarBaseInfo = (CarIntroEntity) intent.getSerializableExtra(EXTRA_BASE_INFO_DATA);
			if (mCarBaseInfo != null) {
				if (!TextUtils.isEmpty(mCarBaseInfo.getCover_photo())) {
					mNewImagesLayout.setDefaultImg(mCarBaseInfo.getCover_photo());
				}
				// mCarDetailInfo is still null here, so setBaseInfoData takes its summary branch.
				setBaseInfoData();
			}
		}
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				id = uri.getQueryParameter("id");
			}
		} else {
			id = intent.getStringExtra("id");
		}
		mDB = CarDatabaseHelper.getInstance();
	}

	/**
	 * Binds the fetched detail to every section. After a failed load it only shows the toast and
	 * the failure view. Otherwise it hides the loading view and sets, in order, the contact and
	 * call buttons, header, price, finance row, parameter table, description, store, buying
	 * process and recommendations, and finally the favorite state.
	 */
	@Override
	public void fillUI() {
		if (isCatchException) {
			Utils.showToast(context, R.string.cardetail_error);
			showLoadFailed();
			isCatchException = false;
			return;
		} else {
			Analysis.onEvent(this, "request_detail");
			showLoading(false);
		}
		// Sets a first favorite state from the local "fav_car" table. The server's is_favorite
		// value replaces it at the end of this method.
		boolean isFav = CarDatabaseHelper.queryCarEntity(id, "fav_car");
		switchDisplayMode(isFav, false);
		// With no summary, setBaseInfoData now takes its detail branch, which also builds the
		// share titles that doShare sends.
		if (mCarBaseInfo == null) {
			setBaseInfoData();// 无列表数据时（链接、推送打开）由详情生成分享标题
		}

		// The contact label is the adviser label with the follow user's name when that name is
		// non-empty. Otherwise it is the seller label with the summary's seller name; without a
		// summary the name keeps the detail's empty value.
		String post = getString(R.string.adviser);
		String name = mCarDetailInfo.getFollow_user_name();

		if (TextUtils.isEmpty(name)) {
			post = getString(R.string.seller);
			if (mCarBaseInfo != null) {
				name = mCarBaseInfo.getSeller_name();
			}
		}

		String telNum = getTelNumByCarDetail();

		// Outside the alternate layout, a listing with no department (dept_id of 0 or less) loses
		// its order and free call buttons. The call button is then stretched to fill the bar and
		// given a two-line label.
		if (!"1".equals(isChegb)) {
			if (mCarDetailInfo.getDept_id() > 0) {
				btnOrder.setOnClickListener(this);
				btnOrder.setVisibility(View.VISIBLE);
			} else {
				btnOrder.setVisibility(View.GONE);
				btnFreeCall.setVisibility(View.GONE);
				btnCall.setCompoundDrawables(null, null, null, null);
				btnCall.setBackgroundResource(R.drawable.cut_price);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				btnCall.setLayoutParams(params);

				// The label is the fixed four-character heading, a line break, then post, name and
				// number joined together. The span enlarges just those first four characters to 16
				// dp, converted to pixels by dip2px.
				Spannable WordtoSpan = new SpannableString("电话咨询\n" + post + name + telNum);
				WordtoSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 16)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				btnCall.setText(WordtoSpan);
			}
		} else {
			btnOrder.setOnClickListener(this);
			btnOrder.setVisibility(View.VISIBLE);
		}
		btnFreeCall.setOnClickListener(this);

		// An empty number leaves the call button disabled. Otherwise addCallBtListener stores the
		// number in the button's tag for its click handler.
		if (TextUtils.isEmpty(telNum)) {
			btnCall.setEnabled(false);
		} else {
			btnCall.setEnabled(true);
			addCallBtListener(name, telNum, btnCall);
		}

		if (!"1".equals(isChegb)) {
			btnFreeCall.setBackgroundResource(R.drawable.cut_price);
		} else {
			btnFreeCall.setBackgroundResource(R.drawable.cut_price_zq);
		}

		ivShare.setOnClickListener(this);
		// The title bar and the header both show the number_car label followed by the listing id.
		tvTitle.setText(getString(R.string.number_car) + " " + mCarDetailInfo.getId());
		setNewImagesViewData(mNewImagesLayout);// 首图

		tvCarNumber.setText(getString(R.string.number_car) + " " + mCarDetailInfo.getId());
		if ("1".equals(isChegb)) {
			Drawable drawable = getResources().getDrawable(R.drawable.zq);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvCarNumber.setCompoundDrawables(drawable, null, null, null);
			tvCarNumber.setCompoundDrawablePadding(5);
		}
		tvCarTitle.setText(mCarDetailInfo.getTitle());

		try {
			// The price string is divided by 10000 to show it in units of ten thousand, so
			// "128000" becomes 12.8 before CalcFloatTwodDecimal and the ten_thousand format. A
			// non-numeric price throws here and leaves the text that setBaseInfoData wrote.
			float mPrice = Utils.CalcFloatTwodDecimal(Float.valueOf(mCarDetailInfo.getPrice()) / 10000);
			String wpStr = "\u00a5" + String.format(context.getString(R.string.ten_thousand), mPrice);
			tvPrice.setText(wpStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnCutPrice.setOnClickListener(this);
		// The alternate layout keeps the cut-price button with its own background. Otherwise the
		// button is hidden when the listing has no department, matching the order button above.
		if ("1".equals(isChegb)) {
			btnCutPrice.setBackgroundResource(R.drawable.cut_price_zq);
		} else {
			btnCutPrice.setBackgroundResource(R.drawable.cut_price);
			if (mCarDetailInfo.getDept_id() <= 0) {
				btnCutPrice.setVisibility(View.GONE);
			}
		}

		// The finance row appears only for listings that allow divided payment. It shows the
		// minimum down payment and the default monthly payment, coloured through Html.fromHtml,
		// and its button opens the loan page.
		if (mCarDetailInfo.is_payment_divided()) {
			llCalculate.setVisibility(View.VISIBLE);
			String calculate = "首付 <font color='#4e4e4e'>"
					+ (mCarDetailInfo.getMin_first_pay()) + "万元   </FONT>"
					+ "月供 <font color='#4e4e4e'>"
					+ (mCarDetailInfo.getMonth_pay_default()) + "元</FONT>";

			tvCalculate.setText(Html.fromHtml(calculate));
			btnCalculate.setOnClickListener(this);
		} else {
			llCalculate.setVisibility(View.GONE);
		}

		// The service charge row is hidden for every listing in this method.
		llServiceCharge.setVisibility(View.GONE);
		// 服务
		if ("1".equals(isChegb)) {
			// The alternate layout feeds mStoresList from load into the guarantee grid.
			GuaranteeAdapter mGuaranteeAdapter = new GuaranteeAdapter(context, mStoresList);

			if (gvZq != null) {
				gvZq.setAdapter(mGuaranteeAdapter);
				gvZq.requestFocus();
			}
			llZoneSecurity.setVisibility(View.VISIBLE);
			llService.setVisibility(View.GONE);
		} else {
			ArrayList<StoresEntity> entities = new ArrayList<StoresEntity>();

			if (mCarDetailInfo.getTagInfos() != null) {
				// Each tag info is copied into a StoresEntity that carries only its icon and
				// title, the shape GuaranteeAdapter takes.
				for (int i = 0; i < mCarDetailInfo.getTagInfos().size(); i++) {
					StoresEntity entity = new StoresEntity();
					entity.setIcon(mCarDetailInfo.getTagInfos().get(i).getIcon());
					entity.setTitle(mCarDetailInfo.getTagInfos().get(i).getTitle());
					entities.add(entity);
				}
			}

			GuaranteeAdapter adapter = new GuaranteeAdapter(context, entities, 1);
			if (gvService != null) {
				gvService.setAdapter(adapter);
				gvService.requestFocus();
			}
			llZoneSecurity.setVisibility(View.GONE);
			// The service row becomes visible and clickable only when there is at least one tag.
			if (mCarDetailInfo.getTagInfos() == null || mCarDetailInfo.getTagInfos().size() == 0) {
				llService.setVisibility(View.GONE);
			} else {
				llService.setVisibility(View.VISIBLE);
				llService.setOnClickListener(this);
			}
		}

		// 服务下面的，默认屏蔽
		llService.setVisibility(View.GONE);
		// These two calls override the visibility chosen in the branches above, so neither grid
		// shows even though its adapter is set. The car check section below is shown for every
		// listing.
		llZoneSecurity.setVisibility(View.GONE);

		llCkb.setVisibility(View.VISIBLE);

		try {
			// card_time is a number passed to GetFullDate. A non-numeric value throws here and
			// keeps the date written by setBaseInfoData.
			long cardTime = Long.valueOf(mCarDetailInfo.getCard_time());
			tvCardTime.setText(Utils.GetFullDate(cardTime, true));// 上牌时间
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mCarDetailInfo.getPlate_city_name() == null || TextUtils.isEmpty(mCarDetailInfo.getPlate_city_name())) {
			tvLicence.setText(EMPTY_VALUE);// '牌照'
		} else {
			tvLicence.setText(mCarDetailInfo.getPlate_city_name());
		}

		// Kilometres are shown in units of ten thousand, so 35000 becomes 3.5. The value is
		// appended to "" so that the ten_thousand_km format receives a string.
		try {
			long kilometer = Long.valueOf(mCarDetailInfo.getKilometer());
			float wkm = Utils.CalcFloatTwodDecimal(kilometer / 10000f);
			String wkmStr = String.format(context.getString(R.string.ten_thousand_km), wkm + "");
			tvKilometer.setText(wkmStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tvEmissionStandard.setText(mCarDetailInfo.getEmission_name());
		int arrayId;

		// Gearbox, color and maintenance codes are 1-based indexes into resource arrays.
		// Out-of-range, non-numeric or null codes show "-".
		arrayId = parseCode(mCarDetailInfo.getGearbox_type()) - 1;
		String[] gearTypeArray = getStrArr(R.array.car_gear_type_array);
		if (arrayId >= 0 && arrayId < gearTypeArray.length) {
			String gearBox = gearTypeArray[arrayId];
			tvGearbox.setText(gearBox);
		} else {
			tvGearbox.setText(EMPTY_VALUE);
		}

		// A displacement such as "1.6" is shown as "1.6L". An empty value leaves the view
		// untouched.
		String outputVolume = mCarDetailInfo.getDisplacement();
		if (!TextUtils.isEmpty(outputVolume)) {
			outputVolume = outputVolume + "L";
			tvOutputVolume.setText(outputVolume);
		}

		// Uses the same 1-based scheme as the gearbox: code "3" selects index 2 of
		// car_color_array.
		arrayId = parseCode(mCarDetailInfo.getCar_color()) - 1;
		String[] colorArray = getStrArr(R.array.car_color_array);
		if (arrayId >= 0 && arrayId < colorArray.length) {
			String carBodyColor = colorArray[arrayId];
			tvCarBodyColor.setText(carBodyColor);
		} else {
			tvCarBodyColor.setText(EMPTY_VALUE);
		}

		tvYearxpireName.setText(mCarDetailInfo.getYear_check_title());
		tvYearxpire.setText(mCarDetailInfo.getYear_check_time());

		// Appending "" turns the count into a String, so a numeric value goes to
		// setText(CharSequence) rather than to the overload that takes a string resource id.
		tvTransferNum.setText(mCarDetailInfo.getTransfer_num() + "");

		tvForceExpireName.setText(mCarDetailInfo.getSafe_force_title());

		tvForceExpire.setText(mCarDetailInfo.getSafe_force_time());

		String bussinessExpireTitle = mCarDetailInfo.getSafe_business_title();

		String bussinessExpireValue = mCarDetailInfo.getSafe_business_value();

		tvBussinessExistName.setText(bussinessExpireTitle);

		tvBussinessExist.setText(bussinessExpireValue);

		// The maintenance location uses the same 1-based scheme with maintain_addr_array.
		arrayId = parseCode(mCarDetailInfo.getMaintain_address()) - 1;
		String[] maintainAddrArray = getStrArr(R.array.maintain_addr_array);
		if (arrayId >= 0 && arrayId < maintainAddrArray.length) {
			tvCarMaintain.setText(maintainAddrArray[arrayId]);
		} else {
			tvCarMaintain.setText(EMPTY_VALUE);
		}

		// Unlike the codes above, use_type is used as a 0-based index, so 0 selects the first
		// entry of using_properties. An out-of-range index or an empty array entry shows "-".
		int usingPropertiesIndex = mCarDetailInfo.getUse_type();
		String[] usingPropertiesArray = getStrArr(R.array.using_properties);

		if (usingPropertiesIndex >= 0 && usingPropertiesIndex < usingPropertiesArray.length && usingPropertiesArray[usingPropertiesIndex] != null
				&& !TextUtils.isEmpty(usingPropertiesArray[usingPropertiesIndex])) {
			tvUsingProperties.setText(usingPropertiesArray[usingPropertiesIndex]);
		} else {
			tvUsingProperties.setText(EMPTY_VALUE);
		}

		// The deal city id is resolved to a name through CityDatabase.
		tvDealsCity.setText(CityDatabase.readCity(mCarDetailInfo.getDeal_city_id()));//出售城市

		// The condition report row appears only when condition_id is non-empty and not "0" after
		// trimming. Tapping it passes that id to the report screen.
		if (TextUtils.isEmpty(mCarDetailInfo.getCondition_id()) || mCarDetailInfo.getCondition_id().trim().equals("0")) {
			llCarReport.setVisibility(View.GONE);
		} else {
			llCarReport.setVisibility(View.VISIBLE);
			llCarReport.setOnClickListener(this);
		}

		// The description is normalised through Utils.toDBC before the emptiness test and the HTML
		// build below.
		String description = Utils.toDBC(mCarDetailInfo.getDescription());

		// Values 0 and 1 of owner_or_consultant show the description block; any other value hides
		// it.
		int carer = mCarDetailInfo.getOwner_or_consultant();

		if (carer == 0 || carer == 1) {
			llQwnerDescription.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(description)) {
				description = EMPTY_VALUE;
				// An empty description shows the grey label followed by "-", and the row gets no
				// click listener.
				String des = "<font color='#767676'>" + getString(R.string.description) + "</font>  " + "&nbsp;&nbsp;&nbsp;" + description;
				tvOwnerDescription.setText(Html.fromHtml(des));
			} else {
				// The user's text goes through htmlEncode, so characters such as < and & display
				// literally instead of being parsed by Html.fromHtml. The trailing img tag carries
				// the warn drawable's integer resource id as its src, and the ImageGetter below
				// turns it back into a drawable.
				String des = "<font color='#767676'>" + getString(R.string.description) + "</font>  " + "&nbsp;&nbsp;&nbsp;" + TextUtils.htmlEncode(description) + "  <img src=\"" + R.drawable.warn + "\"/> ";
				Html.ImageGetter imageGetter = new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						// The description itself is encoded, so the img tag reaching this getter
						// is the one built above, and its source is the resource id written there.
						int id = Integer.parseInt(source);// 根据id从资源文件中获取图片对象
						Drawable d = getResources().getDrawable(id);
						// Bounds start at 2,2 instead of 0,0. This shifts the icon slightly and
						// trims 2 px from its drawn width and height.
						d.setBounds(2, 2, d.getIntrinsicWidth(), d.getIntrinsicHeight());
						return d;
					}
				};
				tvOwnerDescription.setText(Html.fromHtml(des, imageGetter, null));
				llQwnerDescription.setOnClickListener(this);
			}
		} else {
			llQwnerDescription.setVisibility(View.GONE);
		}


		// The store block shows only outside the alternate layout and only for listings with a
		// department. Its follow user name and map link become clickable.
		if (mCarDetailInfo.getDept_id() > 0) {
			if (!"1".equals(isChegb)) {
				// A null or blank follow_user_name shows "--".
				if (mCarDetailInfo.getFollow_user_name() == null || TextUtils.isEmpty(mCarDetailInfo.getFollow_user_name().trim())) {
					tvFollowUserName.setText("--");
				} else {
					tvFollowUserName.setText(mCarDetailInfo.getFollow_user_name());// 跟进人
				}
				tvFollowUserName.setOnClickListener(this);// 跟进人
				tvFollowDeptName.setText(mCarDetailInfo.getDept_name()); // 门店名称
				tvDeptAddr.setText(mCarDetailInfo.getDept_addr());// 门店地址
				llStoreMapLook.setOnClickListener(this);
			} else {
				llStoreInfo.setVisibility(View.GONE);
			}
		} else {
			llStoreInfo.setVisibility(View.GONE);
		}

		// The buying process list is shown only in the alternate layout, fed by mBuyingProcessList
		// from load.
		if ("1".equals(isChegb)) {
			llBuyingProcess.setVisibility(View.VISIBLE);

			lvBuyingProcessContent.setDivider(null);

			CarBuyingProcessAdapter mCarBuyingProcessAdapter = new CarBuyingProcessAdapter(this, mBuyingProcessList);

			lvBuyingProcessContent.setAdapter(mCarBuyingProcessAdapter);

		} else {
			llBuyingProcess.setVisibility(View.GONE);
		}

		// Recommend pages are built in order from the non-empty lists, and the tab styling depends
		// on the layout variant. If no list yields a page, the whole section is hidden.
		if (mRecommendList == null || mRecommendList.size() == 0) {
			llRecommend.setVisibility(View.GONE);

		} else {

			if ("1".equals(isChegb)) {
				tvSamePrice.setBackgroundResource(R.drawable.detail_tool_bar_layout_bg_zq);
				tvSameSeries.setBackgroundResource(R.drawable.detail_tool_bar_layout_bg_zq);

				Resources resource = getBaseContext().getResources();
				ColorStateList csl = resource.getColorStateList(R.color.home_filter_textcolor_red);
				tvSamePrice.setTextColor(csl);
				tvSameSeries.setTextColor(csl);

			} else {
				tvSamePrice.setBackgroundResource(R.drawable.detail_tool_bar_layout_bg);
				tvSameSeries.setBackgroundResource(R.drawable.detail_tool_bar_layout_bg);
				Resources resource = getBaseContext().getResources();
				ColorStateList csl = resource.getColorStateList(R.color.home_filter_textcolor);
				tvSamePrice.setTextColor(csl);
				tvSameSeries.setTextColor(csl);
			}

			List<View> recommendView = new ArrayList<View>();

			ArrayList<CarIntroEntity> carDataList;
			// buildRecommendLayout also raises recommendListHeight, so after the loop it holds the
			// height of the tallest page's list.
			for (int i = 0; i < mRecommendList.size(); i++) {
				carDataList = mRecommendList.get(i);
				if (carDataList == null || carDataList.size() < 1) {
					continue;
				}
				if (i == 0) {
					recommendView.add(buildRecommendLayout(carDataList, SAME_PRICE));
				} else {
					recommendView.add(buildRecommendLayout(carDataList, SAME_SERIES));
				}
				System.out.println("Recommend-->1:" + i + "--" + carDataList.size() + "--" + recommendListHeight);
			}

			if (recommendView == null || recommendView.size() == 0) {
				llRecommend.setVisibility(View.GONE);
			} else {
				System.out.println("Recommend-->2:" + mRecommendList.size() + "--" + recommendListHeight);
				// With a single page, only the same-price tab remains.
				if (recommendView.size() == 1) {
					tvSameSeries.setVisibility(View.GONE);
				}
				// ViewPager does not size itself to its pages' content, so it is given the tallest
				// list's height: pages measuring 400 and 600 px make it 600 px tall. If nothing
				// was measured, its layout height is left as is.
				if (recommendListHeight > 0) {
					vpRecommend.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, recommendListHeight));
				}

				RecommendAdapter recommendAdapter = new RecommendAdapter(recommendView);
				vpRecommend.setAdapter(recommendAdapter);
				// Keeps the tab selection in step with swipes. The tab clicks in onClick move the
				// pager the other way.
				vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						switch (arg0) {
						case 0:
							tvSamePrice.setSelected(true);
							tvSameSeries.setSelected(false);
							break;
						case 1:
							tvSameSeries.setSelected(true);
							tvSamePrice.setSelected(false);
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

		// The same-price tab starts selected, matching page 0.
		tvSamePrice.setSelected(true);
		tvSamePrice.setOnClickListener(this);
		tvSameSeries.setOnClickListener(this);
		llInform.setOnClickListener(this);

		// The server's is_favorite replaces the local state set at the top. The collect handlers
		// also update this field after each successful change, so the next tap on the icon picks
		// the opposite action.
		if (mCarDetailInfo.getIs_favorite() != 0) {
			switchDisplayMode(true, true);
		} else {
			switchDisplayMode(false, true);
		}
	}

	/**
	 * Returns the code as an int, or 0 when it is null or not a number. Callers subtract 1, so 0
	 * becomes index -1 and shows "-". For "2" the result is 2, which selects index 1.
	 */
	private int parseCode(String code) {
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The standard load is type 1, which records the browse history. load(2) would instead show
	 * the loading view first and skip that record.
	 */
	@Override
	public void loadData() {
		load(1);
	}

	/**
	 * Fetches the detail, passing the current user when someone is logged in. It then derives the
	 * shared fields fillUI reads: the saved prefix number, the image list, the two recommend
	 * lists, isChegb and, for the alternate layout, the process and store lists. Any exception,
	 * including the one a null detail causes at its first dereference below, sets isCatchException
	 * instead of propagating.
	 */
	private void load(final int loadType) {
		if (loadType == 2) {
			// 刷新
			showLoading(true);
		}
		try {
			User userTemp = GlobalInfo.getCurrentUser();
			if (userTemp != null) {
				mCarDetailInfo = CarDataMgr.getInstance().getCarDetail(id, userTemp);
			} else {
				mCarDetailInfo = CarDataMgr.getInstance().getCarDetail(id);
			}

			if (mCarDetailInfo != null && !TextUtils.isEmpty(mCarDetailInfo.getFixed_num())) {
				// Stores the detail's fixed_num in the config under CONFIG_KEY_PREFIX_NUM, where
				// formatExtNum reads it back as the default prefix.
				ConfigHelper.getInstance(this).saveKey(ConfigHelper.CONFIG_KEY_PREFIX_NUM, mCarDetailInfo.getFixed_num());
			}

			System.out.println("mCarDetailInfo.getFixed_num()" + mCarDetailInfo.getFixed_num());

			if (loadType == 1) {
				// Saves the browse record to "browse_car" and sends a broadcast naming that table,
				// so listeners can refresh.
				CarDatabaseHelper.saveCarEntity(mCarDetailInfo, "browse_car");// 保存浏览记录
				Log.i("273", "保存浏览记录:" + mCarDetailInfo.getDeal_city_id());
				sendUpdateDbBroadcast("browse_car");
			}

			System.out.println("mCarDetailInfo.getImages()" + mCarDetailInfo.getImages());
			// 创建图片的集合
			mCarImgList = new ArrayList<CustomImageCellEntity>();// 重新加载（登录后、失败重试）时不重复
			// Each server image becomes a gallery entry with only its file path set. With no
			// images, the cover photo becomes the single entry, so a successful load leaves at
			// least one entry.
			if (mCarDetailInfo.getImages() != null && mCarDetailInfo.getImages().size() > 0) {
				for (ImageCellEntity entity : mCarDetailInfo.getImages()) {
					CustomImageCellEntity mEntity = new CustomImageCellEntity();
					mEntity.setCar_id("");
					mEntity.setCar_img_url(entity.getFile_path());
					mEntity.setCar_title("");
					mEntity.setCar_price("");
					mCarImgList.add(mEntity);
				}
			} else {
				CustomImageCellEntity mEntity = new CustomImageCellEntity();
				mEntity.setCar_id("");
				mEntity.setCar_img_url(mCarDetailInfo.getCover_photo());
				mEntity.setCar_title("");
				mEntity.setCar_price("");
				mCarImgList.add(mEntity);
			}

			ArrayList<CarIntroEntity> mPriceList = new ArrayList<CarIntroEntity>();
			ArrayList<CarIntroEntity> mSeriesList = new ArrayList<CarIntroEntity>();
			mPriceList = mCarDetailInfo.getPrice_suggest_car();
			mSeriesList = mCarDetailInfo.getType_suggest_car();
			mRecommendList = new ArrayList<ArrayList<CarIntroEntity>>();
			// The order matters: fillUI tags the list at index 0 as same price and later lists as
			// same series.
			mRecommendList.add(mPriceList);
			mRecommendList.add(mSeriesList);
			// From here on isChegb reflects the listing. setBaseInfoData calls made before this
			// point see the default "0".
			isChegb = mCarDetailInfo.getIs_jhc();

			// Outside the alternate layout, these lists keep whatever they held before.
			if ("1".equals(isChegb)) {
				mBuyingProcessList = mCarDetailInfo.getBuyingProcessList();
				mStoresList = mCarDetailInfo.getStoresEntity();
			}
			// The broker fetch runs in the background and fills the broker card on its own
			// schedule, apart from fillUI.
			getNetBrokerData();
		} catch (Exception e) {
			e.printStackTrace();
			isCatchException = true;
		}
	}

	/**
	 * Starts the broker fetch only when the listing has a non-blank user_id, passing both user_id
	 * and follow_user_id. On success the broker is stored and the card filled. On failure a toast
	 * shows the server message, or a generic failure text when the message is empty, or the
	 * timeout text when it is "timeout".
	 */
	private void getNetBrokerData() {
		if (mCarDetailInfo.getUser_id() != null && !TextUtils.isEmpty(mCarDetailInfo.getUser_id().trim())) {
			// 2: the previous task has finished
			if (brokerDetailTask == null || brokerDetailTask.thread_state == 2) {
				brokerDetailTask = new BrokerDetailTask(this, mCarDetailInfo.getUser_id(), mCarDetailInfo.getFollow_user_id(), new BrokerDetailTask.IResultListener() {
					@Override
					public void onResult(boolean isSuccess, int code, String message, Broker array) {
						if (isSuccess) {
							broker = array;
							initBrokerData();
						} else {
							if (TextUtils.isEmpty(message)) {
								message = context.getString(R.string.get_search_result_fail);
							} else if (message.equals("timeout")) {
								message = context.getString(R.string.time_out);
							}

							Utils.showToast(context, message);
						}
					}
				});
				// Above Honeycomb, execute() runs AsyncTasks one at a time on a shared serial
				// queue. The task is therefore put on THREAD_POOL_EXECUTOR so it runs alongside
				// other tasks; older versions use execute().
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					brokerDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					brokerDetailTask.execute();
				}
			}
		}
	}

	/**
	 * Shows the broker card and fills it from broker. ll_enter becomes clickable only here, after
	 * broker has been set.
	 */
	private void initBrokerData() {
		llBrokerContent.setVisibility(View.VISIBLE);
		llEnter.setOnClickListener(this);
		mImageLoader.displayImage(broker.getPhoto(), ivBrokerPhoto, mOptions, mAnimateFirstListener);
		tvBrokerName.setText(broker.getName());
		tvBrokerRole.setText(broker.getRole());
		tvStore.setText(broker.getDeptName());
		tvWorkAge.setText("从业年限：" + broker.getWorkAge());
		tvPresentation.setText(broker.getPresentation());

		tvEvaluateNum.setText(broker.getCommentNum());
		tvGoodCommentRate.setText(broker.getGoodCommentRate());
		tvCarNum.setText(broker.getCarNum());
		tvBargainNum.setText(broker.getBargainNum());

		initUiTag(broker.getTags());
	}

	/**
	 * Replaces the tag row with at most three chips, so a list of five tags shows the first three.
	 * A null list leaves the existing children in place.
	 */
	private void initUiTag(ArrayList<Tag> tags) {
		if (tags != null) {
			flTag.removeAllViews();

			int size = 0;
			if (tags.size() > 3) {
				size = 3;
			} else {
				size = tags.size();
			}

			for (int i = 0; i < size; i++) {
				Tag tag = tags.get(i);
				TextView child = new TextView(this);
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The 7 dp top margin and 12 dp right margin are converted to pixels, while the
				// padding is given in raw pixels.
				int n = Utils.dip2px(this, 7f);
				int m = Utils.dip2px(this, 12f);

				params.setMargins(0, n, m, 0);
				child.setPadding(10, 1, 10, 1);

				child.setLayoutParams(params);
				child.setBackgroundResource(R.drawable.gray_bg2);
				// Each chip shows the tag content followed directly by its count, and keeps the
				// Tag object as its view tag.
				child.setText(tag.getTag_content() + tag.getNum());
				child.setTextSize(13);
				child.setTextColor(this.getResources().getColor(R.color.gray01));
				child.setTag(tag);
				flTag.addView(child);

				flTag.requestLayout();
			}
		}
	}

	/**
	 * Dispatches taps by view id. Most branches read mCarDetailInfo without a null check; their
	 * listeners are registered in fillUI, after load has set it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cut_price:
			Analysis.onEvent(context, "ToPriceClicked");// 我要砍价按钮点击点击
			Log.i("Analysis", "友盟统计： 车源详情-我要砍价按钮点击");
			Intent intentCutPrice = new Intent(this, ToPriceActivity.class);
			try {
				// The price is sent in units of ten thousand, like the header. If parsing fails,
				// the extra is left out and the screen still opens with the id.
				intentCutPrice.putExtra(ToPriceActivity.TOPRICE_PRICE, Utils.CalcFloatTwodDecimal(Float.valueOf(mCarDetailInfo.getPrice()) / 10000));
			} catch (Exception e) {
				e.printStackTrace();
			}
			intentCutPrice.putExtra(ToPriceActivity.TOPRICE_ID, mCarDetailInfo.getId());
			startActivity(intentCutPrice);
			break;
		case R.id.btn_calculate:
			// Opens the loan page through the framework's named WebActivity route, passing the
			// detail's load URL as the "url" parameter. This is the same shape that showWeb
			// builds.
			cn._273.framework.content.Intent intentCalculate = new cn._273.framework.content.Intent("WebActivity");
			RecordMap params = new RecordMap();
			cn.zendalin.util.log.Log.e("url" + mCarDetailInfo.getLoadUrl());
			params.put("url", mCarDetailInfo.getLoadUrl());
			intentCalculate.setParams(params);
			ActivityUtils.push(this, intentCalculate);

			Analysis.onEvent(context, "DetailClickLoan");// 详情页贷款入口点击数
			Log.i("Analysis", "友盟统计： 车源详情页面-详情页贷款入口点击数");
			break;

		case R.id.ll_service_charge_content:
			Intent intentFree = new Intent(this, ServiceChargeActivity.class);
			intentFree.putExtra("service_charge_percent", mCarDetailInfo.getService_charge_percent());
			intentFree.putExtra("service_charge_min", mCarDetailInfo.getMin_service_charge());
			startActivity(intentFree);
			break;

		// Both check links open fixed pages through showWeb, with no request code.
		case R.id.tv_check:
			showWeb("http://m.ckb360.com/reserveDetect?from_way=273app");
			break;
		case R.id.tv_ckb_detail:
			showWeb("http://m.ckb360.com/?from_way=273app");
			break;
		case R.id.ll_service:
			Intent intentService = new Intent(this, ServiceActivity.class);
			intentService.putExtra("tag_service", mCarDetailInfo.getTagInfos());
			startActivity(intentService);
			break;
		case R.id.ll_car_report:

			Analysis.onEvent(context, "DetailClickCkbReport");// 详情页车况报告入口点击
			Intent intent_CKB = new Intent(this, CarCkbReportActivity.class);
			intent_CKB.putExtra("id", mCarDetailInfo.getCondition_id());
			startActivity(intent_CKB);
			break;
		case R.id.ll_qwner_description:
			Intent intentAdvisers = new Intent(this, OwnersDescriptionActivity.class);
			startActivity(intentAdvisers);
			break;
		// Opens the follow user's page only when both follow_user_id and user_id are non-blank;
		// otherwise the tap does nothing.
		case R.id.tv_follow_user_name:
			if (mCarDetailInfo != null && mCarDetailInfo.getFollow_user_id() != null && !TextUtils.isEmpty(mCarDetailInfo.getFollow_user_id().trim()) && mCarDetailInfo.getUser_id() != null && !TextUtils.isEmpty(mCarDetailInfo.getUser_id().trim())) {
				Intent intentFollow = new Intent(this, AgentDetailsNewActivity.class);
				intentFollow.putExtra("username", mCarDetailInfo.getFollow_user_id());// //跟进人userid
				intentFollow.putExtra("user_id", mCarDetailInfo.getUser_id());// user_id
				startActivity(intentFollow);
				Analysis.onEvent(context, "BrokerCarDetailToBroker");// 车源详情进入个人详情的点击
			}
			break;

		case R.id.ll_store_map_look:
			Analysis.onEvent(context, "DetailClickViewMap");// 查看地图的点击

			// shop_point holds longitude then latitude. A full-width comma is first converted to
			// an ASCII one, so "120.1，30.2" splits into "120.1" and "30.2". A null, single-part or
			// blank-part value shows a location error and returns without opening the map.
			String shopPoint = mCarDetailInfo.getShop_point();
			shopPoint = shopPoint == null ? "" : shopPoint.replace("，", ",");
			String[] shopPoints = shopPoint.split(",");
			if (shopPoints.length < 2 || TextUtils.isEmpty(shopPoints[0]) || TextUtils.isEmpty(shopPoints[1])) {
				Utils.showToast(context, R.string.dept_location_error);
				return;
			}
			Intent intentMap = new Intent(this, DeptMapActivity.class);
			// Builds the phone label for the map. With an extension it becomes fix_num, the
			// transfer_unit text and the extension. A six-character department number gets the
			// follow_user_tel label in front, and anything else is used as is.
			String telNum = mCarDetailInfo.getDept_telephone();
			if (mCarDetailInfo.getDept_ext_phone() != null && !TextUtils.isEmpty(mCarDetailInfo.getDept_ext_phone().trim())) {
				telNum = mCarDetailInfo.getDept_fix_num() + context.getString(R.string.transfer_unit) + mCarDetailInfo.getDept_ext_phone();
			} else if (!TextUtils.isEmpty(telNum) && telNum.length() == 6) {
				telNum = getString(R.string.follow_user_tel) + " " + telNum;
			}
			System.out.println("门店电话：" + mCarDetailInfo.getDept_ext_phone() + "--" + mCarDetailInfo.getDept_fix_num() + "--" + telNum);
			// Only a non-empty name, address and phone are copied, so empty values leave the
			// Department defaults in place.
			Department dept = new Department();
			dept.setId(mCarDetailInfo.getDept_id());
			dept.setFullAll(false);
			if (!TextUtils.isEmpty(mCarDetailInfo.getDept_name())) {
				dept.setName(mCarDetailInfo.getDept_name());
			}
			if (!TextUtils.isEmpty(mCarDetailInfo.getDept_addr())) {
				dept.setAddress(mCarDetailInfo.getDept_addr());
			}
			if (!TextUtils.isEmpty(telNum)) {
				dept.setTelephone(telNum);
			}
			try {
				// Index 1 is latitude and index 0 is longitude. A value that is not a number shows
				// an error toast and returns before the map opens.
				double latitude = Double.parseDouble(shopPoints[1]);
				double longitude = Double.parseDouble(shopPoints[0]);
				LocationPoint point = new LocationPoint(latitude, longitude);
				dept.setLoctionPoint(point);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Utils.showToast(context, R.string.dept_id_error);
				return;
			}
			intentMap.putExtra("department", dept);
			startActivity(intentMap);

			break;
		case R.id.tv_same_price:
			vpRecommend.setCurrentItem(0);
			break;

		case R.id.tv_same_series:
			vpRecommend.setCurrentItem(1);
			break;

		case R.id.ll_inform: // 举报信息
			Analysis.onEvent(context, "SetClickReportEntrance");// 车源详情-举报信息
			Intent intent_report = new Intent(this, ReportActivity.class);
			// Uses the id the screen was opened with, not the detail's own id.
			intent_report.putExtra("id", id);
			startActivity(intent_report);
			break;

		case R.id.btn_order:
			Analysis.onEvent(context, "OrderCarClicked");// 预约看车按钮点击
			Log.i("Analysis", "友盟统计： 车源详情-预约看车按钮点击");
			Intent intentOrder = new Intent(this, OrderCarActivity.class);
			intentOrder.putExtra(ToPriceActivity.TOPRICE_ID, mCarDetailInfo.getId());
			startActivity(intentOrder);
			break;
		case R.id.btn_free_call:
			Intent intentFreeCall = new Intent(this, FreeCallActivity.class);
			intentFreeCall.putExtra(FreeCallActivity.CAR_ID, mCarDetailInfo.getId());
			intentFreeCall.putExtra(FreeCallActivity.JHC, mCarDetailInfo.getIs_jhc());
			startActivity(intentFreeCall);
			break;
		// Does nothing until the broker fetch has succeeded. The whole Broker object is passed
		// along with its username and user id.
		case R.id.ll_enter:
			if (broker != null) {
				Intent intentBrpker = new Intent(this, AgentDetailsNewActivity.class);
				intentBrpker.putExtra("username", broker.getUsername());
				intentBrpker.putExtra("user_id", broker.getUserId());
				intentBrpker.putExtra("broker", broker);
				startActivity(intentBrpker);
				Analysis.onEvent(context, "BrokerCarDetailToBroker");// 车源详情进入个人详情的点击
			}
			break;
		case R.id.iv_back:// 返回
			Intent intent = getIntent();
			String action = intent.getAction();
			// A deep-linked screen has no caller to return to, so back opens the search results
			// in its place.
			if (Intent.ACTION_VIEW.equals(action)) {
				Intent newitt = new Intent(this, SearchResultActivity.class);
				startActivity(newitt);
				finish();
			} else {
				Analysis.onEvent(context, "DetailClickBack");// 车源详情-点击返回按钮的点击
				finish();
			}
			break;
		// The action follows the detail's is_favorite, which the collect callbacks keep current.
		// Without a logged-in user the login screen opens for a result, and its return reloads the
		// page.
		case R.id.iv_collect:// 收藏车源
			User userTemp = GlobalInfo.getCurrentUser();
			if (userTemp != null) {// 登录了
				if (mCarDetailInfo.getIs_favorite() != 0) {

					collectionCannelCar(userTemp);

				} else {
					collectionCar(userTemp);

				}

			} else {// 没有登录
				Intent intentLogin = new Intent(this, LoginFastActivity.class);
				intentLogin.putExtra("from", "fromCarDetailNewActivity");
				startActivityForResult(intentLogin, LOGIN);
			}
			break;
		case R.id.iv_share:// 分享按钮
			Analysis.onEvent(context, "ShareClicked");// 分享点击统计
			Log.i("Analysis", "友盟统计：车源详情-分享点击");
			doShare();
			break;
		default:
			break;
		}
	}

	/**
	 * Any result for LOGIN triggers a full reload, whether login succeeded or not, so the detail
	 * is fetched again with whatever user is now current.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult-->" + requestCode + "---" + resultCode);
		switch (requestCode) {
		case LOGIN:
			loadDataAndFillUI();

			break;

		default:
			break;
		}
	}

	/**
	 * Fills the header and builds the two share titles, from the detail when it exists and
	 * otherwise from the summary. Callers must supply one of the two: initIntent calls it only
	 * with a summary present, and fillUI only on the path past its failure check. Unparseable card
	 * time, mileage or price fall back to 0 instead of aborting.
	 */
	public void setBaseInfoData() {
		if (mCarDetailInfo != null) {

			tvCarTitle.setText(mCarDetailInfo.getTitle());
			tvCarNumber.setText(getString(R.string.number_car) + " " + mCarDetailInfo.getId());
			if ("1".equals(isChegb)) {
				Drawable drawable = getResources().getDrawable(R.drawable.zq);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvCarNumber.setCompoundDrawables(drawable, null, null, null);
				tvCarNumber.setCompoundDrawablePadding(Utils.dip2px(this, 5f));
			}
			long cardTime = 0;
			try {
				cardTime = Long.valueOf(mCarDetailInfo.getCard_time());
			} catch (Exception e) {
				e.printStackTrace();
			}

			tvCardTime.setText(Utils.GetFullDate(cardTime, true));// 上牌时间

			long kilometer = 0;
			try {
				kilometer = Long.valueOf(mCarDetailInfo.getKilometer());
			} catch (Exception e) {
				e.printStackTrace();
			}
			float wkm = Utils.CalcFloatTwodDecimal(kilometer / 10000f);
			String wkmStr = String.format(context.getString(R.string.ten_thousand_km), wkm + "");
			tvKilometer.setText(wkmStr);

			float price = 0;
			try {
				price = Float.valueOf(mCarDetailInfo.getPrice());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Unlike fillUI, this price text has no currency sign; the share titles put "¥" in
			// front of it.
			float mPrice = Utils.CalcFloatTwodDecimal(price / 10000);
			String wpStr = String.format(context.getString(R.string.ten_thousand), mPrice);
			tvPrice.setText(wpStr);

			// The big title is "¥", the price text, the registration date from
			// GetFullDateHalfYear, then the title. The little title also appends the mileage text,
			// so for 35000 km it ends with 3.5 formatted by ten_thousand_km.
			mShareBigTitle = "¥" + wpStr + "， " + Utils.GetFullDateHalfYear(cardTime, true, false) + "上牌  " + mCarDetailInfo.getTitle() + "。";
			mShareLittleTitle = "¥" + wpStr + "， " + Utils.GetFullDateHalfYear(cardTime, true, false) + "上牌  " + mCarDetailInfo.getTitle() + "， " + wkmStr + "！";
			System.out.println("mCarDetailInfo != null");
		} else {
			System.out.println("mCarDetailInfo == null");
			tvCarTitle.setText(mCarBaseInfo.getTitle());
			tvCarNumber.setText(getString(R.string.number_car) + " " + mCarBaseInfo.getId());
			if ("1".equals(isChegb)) {
				Drawable drawable = getResources().getDrawable(R.drawable.zq);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvCarNumber.setCompoundDrawables(drawable, null, null, null);
				tvCarNumber.setCompoundDrawablePadding(5);
			}

			long cardTime = 0;
			try {
				cardTime = Long.valueOf(mCarBaseInfo.getCard_time());
			} catch (Exception e) {
				e.printStackTrace();
			}

			tvCardTime.setText(Utils.GetFullDate(cardTime, true));// 上牌时间

			long kilometer = 0;
			try {
				kilometer = Long.valueOf(mCarBaseInfo.getKilometer());
			} catch (Exception e) {
				e.printStackTrace();
			}
			float wkm = Utils.CalcFloatTwodDecimal(kilometer / 10000f);
			String wkmStr = String.format(context.getString(R.string.ten_thousand_km), wkm + "");
			tvKilometer.setText(wkmStr);

			float price = 0;
			try {
				price = Float.valueOf(mCarBaseInfo.getPrice());
			} catch (Exception e) {
				e.printStackTrace();

			}
			float wp = Utils.CalcFloatTwodDecimal(price / 10000);
			String wpStr = String.format(context.getString(R.string.ten_thousand), wp);
			tvPrice.setText(wpStr);

			mShareBigTitle = "¥" + wpStr + "， " + Utils.GetFullDateHalfYear(cardTime, true, false) + "上牌  " + mCarBaseInfo.getTitle() + "。";
			mShareLittleTitle = "¥" + wpStr + "， " + Utils.GetFullDateHalfYear(cardTime, true, false) + "上牌  " + mCarBaseInfo.getTitle() + "， " + wkmStr + "！";

			String post = getString(R.string.adviser);
			String name = mCarBaseInfo.getFollow_user_name();

			if (TextUtils.isEmpty(name)) {
				post = getString(R.string.seller);
				name = mCarBaseInfo.getSeller_name();
			} else {// 只有从界面传递的，其他状态的数据不存在___

				if (getIntent().hasExtra(EXTRA_BASE_INFO_DATA)) {
					if (name.endsWith("___")) {
						post = getString(R.string.seller);
						name = name.replace("___", "");
					}

				}

			}

			// Only the enabled state is set here. The call listener is attached later in fillUI,
			// with the number taken from the detail.
			String telNum = getTelNumByCarIntro();

			if (TextUtils.isEmpty(telNum)) {
				btnCall.setEnabled(false);
			} else {
				btnCall.setEnabled(true);
			}

			entity = new EvaluateEntity();

		}

	}

	/**
	 * Wires the failure view as a retry button. showLoading hides it and showLoadFailed shows it.
	 */
	private void initLoadingFailView() {
		mLoadingFailView = (ViewGroup) findViewById(R.id.failLayout);
		mLoadingFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The retry runs only with a network connection. It reuses the base load path.
				if (Utils.CheckNetworkConnection(context)) {
					showLoading(true);
					// The qualified super call is needed inside the anonymous listener to reach
					// the activity's inherited method, matching the call in onCreate.
					CarDetailNewActivity.super.loadDataAndFillUI();
				} else {
					Utils.showToast(context, R.string.networkerror);
				}
			}
		});
	}

	/**
	 * Stores the number in the button's tag and reads it back on each tap. Every tap with a loaded
	 * detail first saves the listing to "contact_car" and broadcasts that table. Numbers starting
	 * with "400" log a different analytics event, and both paths dial through Utils.callPhone3.
	 */
	private void addCallBtListener(final String contactName, final String telNum, Button callBtn) {
		callBtn.setEnabled(true);
		callBtn.setTag(telNum);
		callBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Analysis.onEvent(context, "DetailClickCall");// 车源详情-点击拨打电话按钮的点击
				Object obj = view.getTag();
				if (obj != null) {
					String dialTelephone = obj.toString();
					//拨打电话都要记录联系过的车源信息
					if (mCarDetailInfo != null) {
						CarDatabaseHelper.saveCarEntity(mCarDetailInfo, "contact_car");
						sendUpdateDbBroadcast("contact_car");
						if (!dialTelephone.startsWith("400")) {
							Analysis.onEvent(context, "DetailClickCallNoAlert");// 车源详情-不需要弹出号码对话框拨打电话的点击
							if ("1".equals(isChegb)) {
								Utils.callPhone3(dialTelephone, context, ",");
							} else {
								Utils.callPhone3(dialTelephone, context, ",");
							}
						} else {
							View contentView = View.inflate(context, R.layout.dial_dialog_layout, null);
							TextView deptName = (TextView) contentView.findViewById(R.id.deptName);
							deptName.setText(mCarDetailInfo.getDept_name());
							TextView deptMember = (TextView) contentView.findViewById(R.id.deptMember);
							deptMember.setText(contactName);
							TextView infoDialNumber = (TextView) contentView.findViewById(R.id.infoNumber);
							infoDialNumber.setText(mCarDetailInfo.getId());
							Analysis.onEvent(context, "DetailClickCallAlertYes");// 车源详情-需要弹出对话框拨打电话的点击
							if ("1".equals(isChegb)) {
								Utils.callPhone3(dialTelephone, context, ",");
							} else {
								Utils.callPhone3(dialTelephone, context, ",");
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Opens another detail screen for a tapped recommendation and logs the event that matches the
	 * list type. The item goes along as the summary extra, so the new screen can prefill its
	 * header before its own load. Exceptions during the lookup are swallowed, and the tap then
	 * does nothing.
	 */
	private class RecommendItemClickListener implements AdapterView.OnItemClickListener {

		private ArrayList<CarIntroEntity> dataList;
		private String type;

		public RecommendItemClickListener(ArrayList<CarIntroEntity> data, String type) {
			dataList = data;
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
			try {
				if (dataList != null) {
					CarIntroEntity item = dataList.get(position);
					if (item != null) {
						if (SAME_PRICE.equals(type)) {
							Analysis.onEvent(context, "DetailClickSamePrice");// 详情页相同价格卖车推荐的点击数
						} else if (SAME_SERIES.equals(type)) {
							Analysis.onEvent(context, "DetailClickSameSeries");// 详情页同款车型推荐的点击数
						}

						String id = item.getId();
						Intent intent = new Intent();
						intent.setClass(context, CarDetailNewActivity.class);
						intent.putExtra("id", id);
						intent.putExtra(EXTRA_BASE_INFO_DATA, item);
						startActivity(intent);

					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Inflates one recommend page around a CarListAdapter and measures the list's full height
	 * through getListViewHeightBasedOnChildren. It raises recommendListHeight when this page is
	 * taller.
	 */
	private View buildRecommendLayout(ArrayList<CarIntroEntity> dataList, String type) {
		LinearLayout recommendLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.recommend_car_new, null);
		MyListView recommendList = (MyListView) recommendLayout.findViewById(R.id.recommend_list);
		CarListAdapter adapter = new CarListAdapter(context, dataList);
		recommendList.setAdapter(adapter);
		recommendList.setOnItemClickListener(new RecommendItemClickListener(dataList, type));
		int height = Utils.getListViewHeightBasedOnChildren(recommendList);
		System.out.println("Recommend-->3:" + dataList.size() + "--" + recommendListHeight);
		if (height > recommendListHeight) {
			recommendListHeight = height;
		}
		System.out.println("Recommend-->4:" + dataList.size() + "--" + recommendListHeight);
		return recommendLayout;
	}

	/**
	 * Stores the favorite or non-favorite constant as the icon's tag and sets the matching
	 * selected state. The click listener is attached in both cases.
	 */
	private void switchDisplayMode(boolean isFavorite, boolean hasLogin) {
		if (!isFavorite) {
			ivCollect.setTag(UNFAVORITE_DRAWABLE_ID);
			ivCollect.setOnClickListener(this);
			ivCollect.setSelected(false);
		} else {
			ivCollect.setTag(FAVORITE_DRAWABLE_ID);
			ivCollect.setOnClickListener(this);
			ivCollect.setSelected(true);
		}

	}

	/**
	 * Sends the share titles built by setBaseInfoData, the detail and, when the gallery has
	 * entries, the first image URL. It needs a loaded detail; the share icon gets its listener
	 * only in fillUI.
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

	/**
	 * Both branches also hide the failure view, so a retry replaces it with the loading view.
	 */
	private void showLoading(boolean show) {
		if (show) {
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.loading_layout).setVisibility(View.GONE);
		}
		mLoadingFailView.setVisibility(View.GONE);
	}

	private void showLoadFailed() {
		findViewById(R.id.loading_layout).setVisibility(View.GONE);
		mLoadingFailView.setVisibility(View.VISIBLE);
	}

	/**
	 * Gives the gallery the image list. A tap opens the photo browser at the tapped index, with
	 * the whole list passed as a Serializable.
	 */
	private void setNewImagesViewData(NewImagesLayout imagesLayout) {
		if (mCarImgList != null && mCarImgList.size() > 0) {
			imagesLayout.setImagesData(mCarImgList, new NewImagesLayout.IImageItemClickListener() {
				@Override
				public void onClick(int position) {
					Analysis.onEvent(context, "DetailClickSwipe");// 车源详情页-首页图片滑动的点击
					Intent intent = new Intent(context, CarPhotoBrowseActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("detailImageIndex", position); // 压入数据
					mBundle.putSerializable("detailImageList", mCarImgList);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
		}
	}

	/*
	 * 获取隐号码--CarIntro
	 */
	public String getTelNumByCarIntro() {
		// Picks the call number from the summary. With isChegb "0", ext_phone is used unless it is
		// empty or "0", in which case telephone replaces it, and a six-character value goes to
		// formatExtNum. Any other isChegb value formats a non-empty ext_phone or falls back to the
		// raw fixed_num. Without a summary the result is "".
		String telNum;
		if (mCarBaseInfo == null) {

			cn.zendalin.util.log.Log.i("getTelNumByCarIntro-->mCarBaseInfo");
			telNum = "";
		} else {

			telNum = mCarBaseInfo.getExt_phone();
			// The value is concatenated so that a missing ext_phone can still be logged.
			Log.i("telNum1111", "" + telNum);
			if ("0".equals(isChegb)) {
				if (TextUtils.isEmpty(telNum) || "0".equals(telNum)) {
					telNum = mCarBaseInfo.getTelephone();
				}

				if (telNum.length() == 6) {
					telNum = formatExtNum(telNum, mCarBaseInfo.getFixed_num());
				}

			} else {
				String telNum1 = mCarBaseInfo.getExt_phone();
				if (telNum1 != null && !TextUtils.isEmpty(telNum1)) {
					telNum = formatExtNum(telNum1, mCarBaseInfo.getFixed_num());
				} else {
					telNum = mCarBaseInfo.getFixed_num();
				}
			}
		}
		return telNum;
	}

	/*
	 * 获取隐号码--CarDetailEntity
	 */
	public String getTelNumByCarDetail() {
		// Applies the same rules to the detail. For example, with isChegb "0", an ext_phone of "0"
		// and a telephone of "654321" give formatExtNum("654321", fixed_num). With isChegb "1" and
		// an empty ext_phone, the raw fixed_num is returned. A null detail gives "".
		String telNum;
		if (mCarDetailInfo == null) {
			telNum = "";
		} else {
			telNum = mCarDetailInfo.getExt_phone();

			if ("0".equals(isChegb)) {
				if (TextUtils.isEmpty(telNum) || "0".equals(telNum)) {
					telNum = mCarDetailInfo.getTelephone();
				}

				// A null telephone is returned as is. Only a
				// six-character value is treated as an extension and given the prefix; any other
				// length is returned as is.
				if (telNum != null && telNum.length() == 6) {
					telNum = formatExtNum(telNum, mCarDetailInfo.getFixed_num());
				}

			} else {
				String telNum1 = mCarDetailInfo.getExt_phone();
				if (telNum1 != null && !TextUtils.isEmpty(telNum1)) {
					telNum = formatExtNum(telNum1, mCarDetailInfo.getFixed_num());
				} else {
					telNum = mCarDetailInfo.getFixed_num();
				}
			}

			Log.i("tellnum", "电话号码：2====" + telNum + "=" + mCarDetailInfo.getExt_phone() + "=" + mCarDetailInfo.getDept_telephone() + "==" + mCarDetailInfo.getTelephone() + "==" + mCarDetailInfo.getFixed_num());
		}
		return telNum;
	}

	private String formatExtNum(String telNum, String fixNum) {
		String prefix = ConfigHelper.getInstance(this).loadKey(ConfigHelper.CONFIG_KEY_PREFIX_NUM);
		if (TextUtils.isEmpty(fixNum)) {
			prefix = fixNum;
		}

		// An empty prefix yields the follow_user_tel label, a space and the number. Otherwise the
		// result is the prefix, a space, the transfer_unit label, a space and the number.
		if (TextUtils.isEmpty(prefix)) {
			prefix = getString(R.string.follow_user_tel);
		} else {
			prefix = prefix + " " + getString(R.string.transfer_unit);
		}
		return prefix + " " + telNum;
	}

	/***
	 * 发送更新数据库广播
	 * 
	 * @param tableName
	 */

	public void sendUpdateDbBroadcast(String tableName) {
		// Broadcasts a custom action carrying the changed table name under "updateTableName". It
		// is called after the browse and contact records are saved.
		Intent intent = new Intent("android.intent.action.UPDATE_CAR273_DATABASE");
		intent.putExtra("updateTableName", tableName);
		sendBroadcast(intent);
	}

	/**
	 * 车源收藏
	 */
	private void collectionCar(User user) {
		if (collectThread != null && collectThread.getStatus() != AsyncTask.Status.RUNNING) {
			collectThread.onCancel();
		}

		// Starts the add-to-favorites request only when a network connection exists; otherwise it
		// shows the network error.
		if (!Utils.CheckNetworkConnection(context)) {
			InfoMessage.showMessage(this, getResources().getString(R.string.networkerror));

		} else {
			collectThread = new CollectThread(this, user, mCarDetailInfo, new CollectThread.CollectResultListener() {

				@Override
				public void showResult(boolean state, String erroMsg, String data) {
					// A reply counts only when state is true and its JSON has errorCode. "0" marks
					// the icon selected and sets is_favorite to 1, so the next tap removes the
					// favorite; "11" opens the login screen; other codes show the server's
					// message. A false state shows a network hint, and malformed JSON is only
					// logged.
					if (state) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(data);
							if (jsonObject.has("errorCode")) {
								String error = jsonObject.getString("errorCode");
								if ("0".equals(error)) {

									Analysis.onEvent(context, "CollectSuccess");// 收藏成功
									ToastUtils.showMessage(CarDetailNewActivity.this, "收藏成功");

									switchDisplayMode(true, true);

									mCarDetailInfo.setIs_favorite(1);

								} else if ("11".equals(error)) {
									Intent intentLogin = new Intent(CarDetailNewActivity.this, LoginFastActivity.class);
									intentLogin.putExtra("from", "fromCarDetailNewActivity");
									startActivityForResult(intentLogin, LOGIN);
								} else {
									// The message is read under the key "errorMessge" exactly as
									// spelled; a reply without that key shows nothing.
									if (jsonObject.has("errorMessge")) {
										String errorMessage = jsonObject.getString("errorMessge");
										ToastUtils.showMessage(CarDetailNewActivity.this, errorMessage);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						ToastUtils.showMessage(CarDetailNewActivity.this, "请检查网络设置");
					}
				}

				@Override
				public void onPreExecute() {

				}
			});
			// Uses the same executor choice as the broker task, through Utils.hasHoneycomb.
			if (Utils.hasHoneycomb()) {
				collectThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				collectThread.execute();
			}
		}
	}

	/**
	 * 取消收藏车源
	 */
	private void collectionCannelCar(User user) {
		if (collectCancelThread != null && collectCancelThread.getStatus() != AsyncTask.Status.RUNNING) {
			collectCancelThread.onCancel();
		}

		// Mirrors collectionCar for removal: success clears the selected state and sets
		// is_favorite to 0. There is no "11" branch, so that code only shows the server message.
		if (!Utils.CheckNetworkConnection(context)) {
			InfoMessage.showMessage(this, getResources().getString(R.string.networkerror));

		} else {
			collectCancelThread = new CollectCancelThread(this, user, mCarDetailInfo, new CollectCancelThread.CollectResultListener() {

				@Override
				public void showResult(boolean state, String erroMsg, String data) {
					if (state) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(data);
							if (jsonObject.has("errorCode")) {
								String error = jsonObject.getString("errorCode");
								if ("0".equals(error)) {

									Analysis.onEvent(context, "CollectSuccess");// 收藏成功
									ToastUtils.showMessage(CarDetailNewActivity.this, "取消收藏成功");

									switchDisplayMode(false, true);

									mCarDetailInfo.setIs_favorite(0);
								} else {
									if (jsonObject.has("errorMessge")) {
										String errorMessage = jsonObject.getString("errorMessge");
										ToastUtils.showMessage(CarDetailNewActivity.this, errorMessage);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						ToastUtils.showMessage(CarDetailNewActivity.this, "请检查网络设置");
					}
				}

				@Override
				public void onPreExecute() {

				}
			});
			if (Utils.hasHoneycomb()) {
				collectCancelThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				collectCancelThread.execute();
			}
		}
	}

	private void showWeb(String url) {
		showWeb(url, 0);
	}

	/**
	 * A requestCode of 0 means no request code is set; showWeb(url) uses that default.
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
}
