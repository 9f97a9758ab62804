/*
 * Shows a paged list of car listings matching a keyword and a list of filter pairs, and lets the
 * user narrow it through a toolbar, a slide-down selection panel, picker screens, an advanced
 * filter page and a city picker. The filter state is paramsDatas, an ordered list of key/value
 * pairs: city first, then type, brand, price, age, mileage and gearbox, each one place later when
 * a district pair sits at index 1. It is kept together with keywords and mSort. Filter changes
 * edit those pairs and are followed by reload, which puts the pull-to-refresh list into its
 * refreshing state; its listener calls doSearch, whose task reports back and posts
 * REFLUSH_RESULT_LIST to the handler to redraw the list. Brand and series lists for the panel come
 * from background tasks started in loadCarDbData, and drag gestures on the list hide or show the
 * header, with the list's top margin refit after each change.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectCarTypeActivity;
import cn.zendalin.activity.select.SelectPriceActivity;
import cn.zendalin.activity.select.SelectSortActivity;
import cn.zendalin.adapter.CarFamilyAdapter;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.adapter.CarListAdapter.ShowType;
import cn.zendalin.adapter.CarTypeAdapter;
import cn.zendalin.adapter.NewCarBrandAdapter;
import cn.zendalin.adapter.SeniorSearchSelectAdapter;
import cn.zendalin.buss.CacheDataManager;
import cn.zendalin.db.CarDatabase;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.CarBrand;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.CarSeries;
import cn.zendalin.model.CarType;
import cn.zendalin.model.City;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Keywords;
import cn.zendalin.model.QuickSearch;
import cn.zendalin.task.GetCarBrandTask;
import cn.zendalin.task.GetCarDBTask;
import cn.zendalin.task.GetCarSeriesTask;
import cn.zendalin.task.SearchResultTask;
import cn.zendalin.task.SearchResultTask.IResultListener;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.carcache.Search;
import cn.zendalin.util.log.Log;
import cn.zendalin.widget.IndexableListView;
import cn.zendalin.widget.LoadingLayout;
import cn.zendalin.widget.LoadingLayout.IRetryListener;
import cn.zendalin.widget.PromptTextView;
import cn.zendalin.widget.SearchEditLayout;
import cn.zendalin.widget.SearchToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * HandlerLeak is silenced because the handler field is an anonymous inner Handler that keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchResultActivity extends BaseActivity {

    /**
     * Intent extra names: a plain keyword string, a Keywords object whose title overrides it, a
     * pair list that replaces the default filters, the flag marking launch from the search page,
     * and the reload flag the advanced page can send back.
     */
    public static final String EXTRA_SEARCH_KEYWORDS = "search_keywords";
    public static final String EXTRA_SEARCH_KEYWORDS_OBJECT = "search_keywords_object";
    public static final String EXTRA_KEY_VALUE_PAIRS = "key_value_pairs";
    public static final String EXTRA_KEY_VALUE_LIST_PAIRS = "key_value_list_pairs";
    public static final String EXTRA_COMEFROM_PG_SEARCH = "come_from_search";
    public static final String EXTRA_RELOAD = "reload";
    /**
     * The what of the handler message that redraws the result list; doSearch's listener sends it
     * with obj set to whether the page came from a fresh search.
     */
    public static final int REFLUSH_RESULT_LIST = 0x1002;

    /**
     * Static requests that onResume checks: a keyword to search, a quick-search preset to apply, a
     * flag to open the advanced page and a flag to reset the filters; each of these is cleared
     * once acted on.
     */
    public static String keywordsCache = null;
    public static ArrayList<KeyValuePairs> paramsDatasCache = null;
    public static boolean filterCache = false;
    public static boolean initCache = false;
    public static QuickSearch quickSearchCache = null;
    /**
     * Pixel threshold for the header gesture: a move counts only if its vertical travel is above
     * this and its horizontal travel below it.
     */
    private static final int SLIDE_DIST = 10;
    /**
     * Direction of the last header gesture, read by the animation listener at the end of an
     * animation to decide whether the header ends visible or gone; onRefresh also sets isDown when
     * it re-shows a hidden header.
     */
    private boolean isDown;
    private boolean isUp;
    /**
     * Coordinates of the previous touch event, updated on every move so each ACTION_MOVE measures
     * only its own step.
     */
    private float lastY;
    private float lastX;
    private LinearLayout ll_now_condition;
    private TextView tv_now_condition;
    private PromptTextView tvPrompt;
    private TextView tv_reset;

    /**
     * True while the header is hidden; it keeps a hide gesture from firing while already hidden
     * and a show gesture from firing while already shown.
     */
    private boolean mIsTitleHide;
    private RelativeLayout rl_head;
    private float mLastDeltaY;
    /**
     * Result count from the latest successful search, passed to the advanced page as "total".
     */
    private int total;

    /**
     * Fills the city fields, reads the launch extras into keywords and the pair list, then builds
     * views and listeners. The pair list has to exist before setDataAndListener, since its toolbar
     * text and the first search read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SearchResultActivity-->onCreate");
        // LOAD LAYOUT
        setContentView(R.layout.activity_search_result);

        // With no global city the screen uses id 0, the all-cities label and an empty domain.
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

        // doIntent can add the pair-list extra, so it runs before the extras below are inspected.
        Intent intent = doIntent();
        if (intent.hasExtra(EXTRA_SEARCH_KEYWORDS)) {
            // Runs of spaces collapse to one, so "a   b" becomes "a b".
            keywords = intent.getStringExtra(EXTRA_SEARCH_KEYWORDS).replaceAll(" +", " ");
        }
        // A Keywords object takes precedence: its title replaces any plain keyword read above.
        if (intent.hasExtra(EXTRA_SEARCH_KEYWORDS_OBJECT)) {
            keysObj = (Keywords) intent.getSerializableExtra(EXTRA_SEARCH_KEYWORDS_OBJECT);
            if (keysObj != null) {
                keywords = keysObj.getTitle().replaceAll(" +", " ");
            }
        }

        // A passed pair list is used as it is; otherwise default pairs are built. The search-page
        // flag is read only in the middle branch, so a launch carrying both a pair list and the
        // flag leaves isComeFromPG false.
        if (intent.hasExtra(EXTRA_KEY_VALUE_LIST_PAIRS)) {
            setParamsData();
        } else if (intent.hasExtra(EXTRA_COMEFROM_PG_SEARCH)) {
            isComeFromPG = getIntent().getBooleanExtra(EXTRA_COMEFROM_PG_SEARCH, false);
            initParamsData(false);
        } else {
            initParamsData(false);
        }

        // isComeFromPG is settled before initView, which hides the city control and wires the back
        // arrow from it.
        initView();
        searchEditLayout.setShowAddress(!isComeFromPG);
        setDataAndListener();

        // From the search page the back arrow replaces the address label; otherwise the address
        // shows and the arrow hides.
        if (isComeFromPG) {
            System.out.println("影藏了地址标注");
            searchEditLayout.setBackBtVisible(View.VISIBLE);
            searchEditLayout.setAddressVisble(View.GONE);
        } else {
            System.out.println("显示了地址标注");
            searchEditLayout.setBackBtVisible(View.GONE);
            searchEditLayout.setAddressVisble(View.VISIBLE);
        }
        mTextCity.setText(mCityName);

        // Installs the drag gesture on the result list that setDataAndListener has just created
        // and assigned to mListView.
        initHeadAndEnd();
    }

    /**
     * Converts a serialized parameter map under "__activity_params", when present, into the
     * pair-list extra on the same intent object, which is then returned.
     */
    private Intent doIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("__activity_params")) {
            HashMap<String, Object> map = (HashMap<String, Object>) intent
                    .getSerializableExtra("__activity_params");
            // Default pairs are built first so the copied values land on fully formed pairs.
            initParamsData(false);
            // Five parameters passed from outside, at value indices 2 to 6 of the full key list,
            // are copied into the pairs one index lower, since the pairs leave out the district.
            // They are then re-sent as the pair list so onCreate takes the setParamsData path.
            for (int i = 0; i < 5; ++i) {
                if (map.containsKey(getStrArr(R.array.senior_search_values)[i + 2])) {
                    paramsDatas.get(i + 1).setValue((String) map.get(getStrArr(R.array.senior_search_values)[i + 2]));
                }
            }
            intent.putExtra(EXTRA_KEY_VALUE_LIST_PAIRS, paramsDatas);
        }
        return intent;
    }


    /**
     * Applies pending static requests in a fixed order (keyword, quick-search preset, reset, city
     * change, advanced page); most reset the UI first and then reload. The adapter is refreshed
     * first so rows changed while away redraw.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPullListAdapter.notifyDataSetChanged();

        // A cached keyword starts a keyword-only search: filters are reset, the keyword is set and
        // reloaded, and the cache is cleared so it runs only once.
        if (keywordsCache != null && !TextUtils.isEmpty(keywordsCache)) {
            initUI();
            keywords = keywordsCache;
            searchEditLayout.setKeywords(keywords);
            reload();
            keywordsCache = null;
        }

        // A quick-search preset fills the age, mileage, price, brand or series, type and gearbox
        // pairs from whichever fields it has, then searches once and is cleared.
        if (quickSearchCache != null) {
            initUI();
            // Raw range strings go through the TextDeal helpers to get their labels; for example
            // age "0-3" is shown as "3年以内".
            if (quickSearchCache.getCar_age() != null && !TextUtils.isEmpty(quickSearchCache.getCar_age())) {
                ageDeal(quickSearchCache.getCar_age(), ageTextDeal(quickSearchCache.getCar_age()));
            }
            if (quickSearchCache.getKilometer() != null && !TextUtils.isEmpty(quickSearchCache.getKilometer())) {
                kmDeal(quickSearchCache.getKilometer(), kmTextDeal(quickSearchCache.getKilometer()));
            }
            if (quickSearchCache.getPrice() != null && !TextUtils.isEmpty(quickSearchCache.getPrice())) {
                priceDeal(quickSearchCache.getPrice(), priceTextDeal(quickSearchCache.getPrice()));
            }
            // A series id takes precedence over a brand id; the name for either is read from the
            // car database.
            if (quickSearchCache.getSeries_id() != null && !TextUtils.isEmpty(quickSearchCache.getSeries_id())) {
                brandDeal(quickSearchCache.getSeries_id(), CarDatabase.readSeries(quickSearchCache.getSeries_id()));
            } else if (quickSearchCache.getBrand_id() != null && !TextUtils.isEmpty(quickSearchCache.getBrand_id())) {
                brandDeal(quickSearchCache.getBrand_id(), CarDatabase.readBrand(quickSearchCache.getBrand_id()));
            }

            // The type label is found by comparing the preset id, as text, with each cached type's
            // id; with no match the type pair keeps the value initParamsData gave it.
            if (quickSearchCache.getType_id() != null && !TextUtils.isEmpty(quickSearchCache.getType_id())) {
                ArrayList<CarType> types = CacheDataManager.getInstance().getCarType(SearchResultActivity.this);
                for (CarType carType : types) {
                    System.out.println("类型-->" + carType.getId() + "--" + carType.getName() + "--" + quickSearchCache.getType_id());
                    if (quickSearchCache.getType_id().equals(carType.getId() + "")) {
                        typeDeal(quickSearchCache.getType_id(), carType.getName());
                    }
                }
            }
            // The gearbox is the last pair, after age and mileage; its label is the gearbox picker's.
            int gearboxIndex = 6 + districtShift();
            for (KeyValuePairs gearbox : CacheDataManager.getInstance().getTransmission(this, true)) {
                if (gearbox.getValue().equals(quickSearchCache.getGearbox_type())) {
                    paramsDatas.get(gearboxIndex).setValue(gearbox.getValue());
                    paramsDatas.get(gearboxIndex).setStrValue(gearbox.getStrValue());
                }
            }

            reload();
            quickSearchCache = null;
        }
        System.out.println("初始化-->initCache" + initCache);
        // initCache asks for a plain reset to default filters followed by a fresh search.
        if (initCache) {
            initUI();
            initCache = false;
            reload();
        }
        // The global city may have changed on another screen; comparing it with the shown name
        // catches that, and only the city pair is updated before searching again.
        if (GlobalInfo.getCity(context) != null) {
            if (!mTextCity.getText().equals(GlobalInfo.getCity(context).getName())) {
                mTextCity.setText(GlobalInfo.getCity(context).getName());
                initParamsData(true);
                reload();
            }
        }
        // filterCache resets the filters and opens the advanced page tagged "from_home".
        if (filterCache) {
            initUI();
            filterCache = false;
            toSeniorActivity("from_home");
        }
    }

    /**
     * Resets filters to defaults, rewrites the toolbar labels, empties the keyword in state and in
     * the box and hides the count prompt; callers reload afterwards.
     */
    private void initUI() {
        initParamsData(false);
        initSearchToolBarText();
        keywords = "";
        searchEditLayout.setKeywords(keywords);
        tvPrompt.dismiss();
    }

    // 搜索框动画高度
    private int searchEditHeight = 0;
    /**
     * Measures the search box with unconstrained specs so its natural height is known before
     * layout; setDataAndListener uses that height as the toolbar's top margin.
     */
    private void getSearchEditInitHeight() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        searchEditLayout.measure(w, h);
        searchEditHeight = searchEditLayout.getMeasuredHeight();
    }

    /**
     * 初始化id
     */
    private void initView() {
        searchToolBar = (SearchToolBar)findViewById(R.id.search_tool_bar_layout);
        showSelectLayout = (LinearLayout)findViewById(R.id.search_result_showSelect_layout);
        showSelectListLayout = findViewById(R.id.search_select_list_layout);
        showSelectListView = (IndexableListView)findViewById(R.id.search_result_showSelect_list);
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.search_result_list);
        // The failure view is inflated detached; it only enters the screen as the list's empty
        // view after a failed load or with no network.
        mListLoadingFailView = (ViewGroup)View.inflate(this, R.layout.list_loading_fail_view, null);
        searchEditLayout = (SearchEditLayout)findViewById(R.id.search_eidt_layout);

        // Footer holding the button that takes the panel from series back to brands; it is
        // attached to the panel list only while series are shown.
        selectBackLayout = ViewGroup.inflate(context, R.layout.search_select_footer, null);
        selectBackBt = (Button)selectBackLayout.findViewById(R.id.search_select_back_bt);

        mTitleLeftLl = (LinearLayout) findViewById(R.id.title_left_ll);
        // From the search page the city control hides and the back arrow closes the activity;
        // otherwise the city control shows.
        if (isComeFromPG) {
            mTitleLeftLl.setVisibility(View.GONE);
            ImageView back = (ImageView) findViewById(R.id.search_edit_back_ib);
            back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mTitleLeftLl.setVisibility(View.VISIBLE);
        }
        mTextCity = (TextView) findViewById(R.id.text_city);
        // The loading layout must exist before any panel load, since loadCarDbData calls
        // showLoading on it.
        initLoadingView();

        tvPrompt = (PromptTextView) findViewById(R.id.tv_prompt);
        ll_now_condition = (LinearLayout) findViewById(R.id.ll_now_condition);
        tv_now_condition = (TextView) findViewById(R.id.tv_now_condition);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        // The reset link clears the keyword and every filter and searches again.
        tv_reset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearCondition();
            }
        });
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);

    }

    /**
     * 设置用户界面数据、监听事件
     */
    private void setDataAndListener() {
        // set data
        getSearchEditInitHeight();
        // A zero height leaves the toolbar's margin as the layout set it.
        if (searchEditHeight != 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)searchToolBar.getLayoutParams();
            lp.topMargin = searchEditHeight;
            searchToolBar.setLayoutParams(lp);
        }
        searchEditLayout.setKeywords(keywords);

        // While suggestions are showing, touches on the search layout are consumed here.
        searchEditLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (searchEditLayout.getSearchSuggestVisible() == View.VISIBLE) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // 初始化筛选栏文字
        initSearchToolBarText();
        // set listener
        searchToolBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SelectSortActivity.class);
                intent.putExtra("extra_title",
                        context.getString(R.string.search_result_indexSearch2));
                // The sort picker receives the current sort value.
                intent.putExtra("current_value", mSort);
                startActivityForResult(intent, SORT_SELECT);
            }}, 1);
        searchToolBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SelectCarTypeActivity.class);
                intent.putExtra("has_all", true);
                intent.putExtra("extra_title",
                        context.getString(R.string.search_result_typeSearch));
                // The type value is read from pair 1, or pair 2 when a district pair is present.
                intent.putExtra("current_value", paramsDatas.get(1 + districtShift()).getValue());
                startActivityForResult(intent, TYPE_SELECT);
            }}, 2);
        searchToolBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SelectBrandActivity.class);
                intent.putExtra("extra_show_model", false);
                intent.putExtra("has_all", true);
                intent.putExtra("extra_title",
                        context.getString(R.string.search_result_brandSearch));
                startActivityForResult(intent, BRAND_SELECT);
            }}, 3);
        searchToolBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SelectPriceActivity.class);
                intent.putExtra("has_all", true);
                intent.putExtra("custom", true);
                // Price is pair 3, or pair 4 with a district pair; "custom" lets the picker offer
                // a user-entered range.
                intent.putExtra("current_value", paramsDatas.get(3 + districtShift()).getValue());
                intent.putExtra("extra_title",
                        context.getString(R.string.search_result_priceSearch));
                startActivityForResult(intent, PRICE_SELECT);
            }}, 4);

        // On finger up over the open panel, the event names which list was open, the series flag
        // drops and the panel slides away; returning true keeps the touch here.
        showSelectLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    if (showSelectLayout.getVisibility() == View.VISIBLE) {
                        if (showSelectAdapter instanceof CarTypeAdapter) {
                            Analysis.onEvent(context, "ResultFilterTypeHide");
                        } else if (showSelectAdapter instanceof CarFamilyAdapter) {
                            Analysis.onEvent(context, "ResultFilterSeriesHide");
                        } else if (showSelectAdapter instanceof SeniorSearchSelectAdapter) {
                            Analysis.onEvent(context, "ResultFilterPriceHide");
                            android.util.Log.i("Analysis", "友盟统计：车源列表快速导航—取消选择价格");
                        } else if (showSelectAdapter instanceof NewCarBrandAdapter) {
                            Analysis.onEvent(context, "ResultFilterBrandHide");
                        }
                        mBrandSeriesIsShow = false;
                        translateSelectView(false);
                    }
                }
                return true;
            }
        });

        showSelectListView.setFastScrollEnabled(true);
        // Panel picks go through SelectItemClickListener, which chooses its branch by the class of
        // the adapter currently set.
        showSelectListView.setOnItemClickListener(new SelectItemClickListener());

        // Captures the result list height after layout; that height is the distance the panel
        // slides.
        getTransHeight();

        // Fresh searches run from here: reload starts the refreshing state and this calls doSearch
        // with isNew true, which resets paging. If the header is hidden at that moment it is shown
        // first, with isDown set so the animation's end leaves it visible.
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(rl_head.getVisibility() == View.GONE) {
                    isDown = true;
                    showHeadAndEnd();
                }
                doSearch(keywords, mSort, paramsDatas, true);
            }
        });
        mListView = mPullRefreshListView.getRefreshableView();

        // The adapter starts on dataList; a fresh search later replaces the dataList reference, so
        // the handler passes the new list to the adapter with setData.
        mPullListAdapter = new CarListAdapter(getApplicationContext(), dataList);
        mListView.setAdapter(mPullListAdapter);

        // With a network the first search starts through the refresh listener; without one the
        // failure view stands in as the empty view.
        if (Utils.CheckNetworkConnection(this)) {
            mPullRefreshListView.setRefreshing(false);
        } else {
            Utils.showToast(this, R.string.networkerror, true);
            mPullRefreshListView.setEmptyView(mListLoadingFailView);
        }

        // Empty-result view; tapping it clears every condition and searches again.
        mListEmptyView = View.inflate(this, R.layout.new_list_empty_view, null);
        TextView tvText1= (TextView) mListEmptyView.findViewById(R.id.tv_text1);
        TextView tvText2= (TextView) mListEmptyView.findViewById(R.id.tv_text2);
        LinearLayout llEmptyView = (LinearLayout) mListEmptyView.findViewById(R.id.ll_empty_view);
        llEmptyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearCondition();
            }
        });
        tvText1.setText(R.string.car_list_none_1);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#ff5000"));
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.car_list_none_2));
        // Characters at index 3 and 4 of the second line are coloured; the end index 5 is
        // exclusive.
        builder.setSpan(yellowSpan, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText2.setText(builder);


        // The failure view also acts as a retry button.
        mListLoadingFailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // Reaching the last row loads the next page unless the last page came back short. The
        // footer is inflated once and then only shown or hidden; when every page is in, it is
        // removed and the reference dropped, so a later page inflates a new one.
        mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!isAddAll) {
                    if (mFooterView == null) {
                        mFooterView = View.inflate(context, R.layout.list_view_footer, null);
                        mListView.addFooterView(mFooterView);
                    } else {
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                    // isNew false makes doSearch move offset on by one page; doSearch starts it
                    // only when there is no task yet or the last one reports thread_state 2.
                    doSearch(keywords, mSort, paramsDatas, false);
                } else {
                    Utils.showToast(context, R.string.no_more_data);
                    // 去掉footerview
                    if (mFooterView != null) {
                        mListView.removeFooterView(mFooterView);
                        mFooterView = null;
                    }
                }
            }
        });

        mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.CheckNetworkConnection(SearchResultActivity.this)) {
                    // List positions include header rows, so the header count is subtracted, and
                    // positions past the data, such as the footer, are ignored. With one header,
                    // position 1 opens dataList item 0.
                    int index = position - mListView.getHeaderViewsCount();
                    if (index < dataList.size()) {
                        Analysis.onEvent(context, "HomeClickCellShowDetail");
                        android.util.Log.i("Analysis", "友盟统计： 买车-车源列表点击（进入车源详情页）");
                        String carId = dataList.get(index).getId();
                        Intent intent = new Intent();
                        intent.putExtra("id", carId);
                        intent.putExtra("extra_base_info", (Serializable)dataList.get(index));
                        intent.setClass(SearchResultActivity.this, CarDetailNewActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Utils.showToast(SearchResultActivity.this,
                            R.string.networkerror, true);
                }
            }
        });

        // Search box callbacks for more filters, a submitted search and a cancel; each first
        // closes the panel if it is open.
        searchEditLayout.setOnSearchListener(new SearchEditLayout.IOnSearchListener() {

            @Override
            public void onScanMore() {
                mBrandSeriesIsShow = false;
                showLoading(false);
                //查看更多筛选条件
                if (showSelectLayout.getVisibility() == View.VISIBLE) {
                    showSelectLayout.setVisibility(View.GONE);
                    searchToolBar.clearSelected();
                }
                Analysis.onEvent(context, "ResultFilterMore");
                android.util.Log.i("Analysis", "友盟统计：买车-高级筛选页入口点击（车源列表快速导航—点击更多筛选）");
                // Opens the advanced page with the current pairs, keyword and total; its answer
                // comes back under REQUEST_MORE_SELECT.
                toSeniorActivity("from_search");
            }

            @Override
            public void onSearch(Object keys) {
                if (showSelectLayout.getVisibility() == View.VISIBLE) {
                    showSelectLayout.setVisibility(View.GONE);
                    searchToolBar.clearSelected();
                }

                searchEditLayout.resetStatus(false);
                searchEditLayout.clearEditFocus();


                // A suggestion arrives as a Keywords object and free text as a String; any other
                // type leaves keywords as they were.
                if (keys instanceof String) {
                    keywords = (String)keys;
                    keysObj = null;
                } else if (keys instanceof Keywords) {
                    keywords = ((Keywords) keys).getTitle();
                    keysObj = (Keywords) keys;
                }

                // Both branches reset the filters to defaults before the keyword search, so a new
                // keyword drops earlier filters; from the search page the list also scrolls to the
                // top first.
                if (isComeFromPG) {
                    // 更新参数列表
                    initParamsData(false);
                    initSearchToolBarText();

                    goListTop();
                    reload();
                } else {
                    // 拿关键字重新搜索
                    if (keys instanceof String) {
                        android.util.Log.i("SearchResultActivity", "onSearch-->1keys:" + keys);
                        initParamsData(false);
                        initSearchToolBarText();
                        reload();
                    } else if (keys instanceof Keywords){
                        android.util.Log.i("SearchResultActivity", "onSearch-->2keys:" + keys);
                        initParamsData(false);
                        initSearchToolBarText();
                        reload();
                    }
                }
            }

            @Override
            public void onCancelSearch() {
                if (showSelectLayout.getVisibility() == View.VISIBLE) {
                    showSelectLayout.setVisibility(View.GONE);
                    searchToolBar.clearSelected();
                }
                // Cancel restores the box to the keyword behind the current results.
                searchEditLayout.resetStatus(true);
                searchEditLayout.setKeywords(keywords);
                searchEditLayout.clearEditFocus();
            }
        });

        // Back from series to brands: initCarBrandAdapter flips the series flag and, when it was
        // false, starts a brand load. The footer is removed and the current adapter set again
        // until that load installs the brand list.
        selectBackBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analysis.onEvent(context, "ResultFilterSeriesBack");
                android.util.Log.i("Analysis", "友盟统计：车源列表导航-车系页面-点击【返回】");
                initCarBrandAdapter();
                if (showSelectListView.getFooterViewsCount() != 0) {
                    showSelectListView.removeFooterView(selectBackLayout);
                }
                showSelectListView.setAdapter(showSelectAdapter);
                showSelectAdapter.notifyDataSetChanged();
                selectBackLayout.setVisibility(View.GONE);
            }
        });

        // The city control closes the panel and opens the city picker; its answer comes back under
        // REQUEST_CODE_SELECT_CITY.
        mTitleLeftLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showSelectLayout.getVisibility() == View.VISIBLE) {
                    showSelectLayout.setVisibility(View.GONE);
                    searchToolBar.clearSelected();
                }
                Intent intent = new Intent(SearchResultActivity.this, CitySelectActivity.class);
                intent.putExtra("from_search_result_activity", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
            }
        });
    }

    /**
     * The from tag records where the advanced page was opened: "from_search" from the more-filters
     * link, "from_home" from filterCache.
     */
    private void toSeniorActivity(String from) {
        Intent intent = new Intent(SearchResultActivity.this, SeniorSearchNewActivity.class);
        intent.putParcelableArrayListExtra(SearchResultActivity.EXTRA_KEY_VALUE_LIST_PAIRS, paramsDatas);
        intent.putExtra("keywords", keywords);
        intent.putExtra("total", total);
        intent.putExtra("from", from);
        startActivityForResult(intent, REQUEST_MORE_SELECT);
    }

    private void initListViewHead() {
        adjustLocation();
    }

    /**
     * Focus changes come after layout, when view heights are known, so the list margin is refit to
     * the header here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        initListViewHead();
    }

    /**
     * 初始化筛选栏文字
     */
    private void initSearchToolBarText() {
        // Rebuilds every toolbar label from the pairs and resets the sort: slot 1 gets the first
        // sort title, slots 2 to 4 get type, brand and price, plus slot 5 when a district pair is
        // present. A pair still at the search-all value shows its label (strKey) instead.
        mTextCity.setText(paramsDatas.get(0).getStrValue());
        String strValue = getStrArr(R.array.senior_search_index_title_show)[0];
        mSort = "";
        searchToolBar.setText(strValue, 1);
        int num;
        // The district pair decides the mapping: with 4 slots, slot i reads pair i - 1; with 5
        // slots, slot i reads pair i.
        if (paramsDatas.get(1).getKey().equals(getString(R.string.upload_district_id))) {
            num = 5;
        } else {
            num = 4;
        }
        if (num == 4) {
            for (int i = 1; i <= num; ++i) {
                // Slot 1 is skipped in the loop because the sort title was set above.
                if (i != 1) {
                    if (!getString(R.string.search_all).equals(paramsDatas.get(i - 1).getStrValue())) {
                        searchToolBar.setText(paramsDatas.get(i - 1).getStrValue(), i);
                    } else {
                        searchToolBar.setText(paramsDatas.get(i - 1).getStrKey(), i);
                    }
                    // A brand pair holding a series carries a label of the form "brand series",
                    // and slot 3 then shows the second word: "BrandA  SeriesB" collapses to
                    // "BrandA SeriesB", splits into two parts, and slot 3 shows "SeriesB".
                    if (i == 3 && paramsDatas.get(i - 1).getStrValue().contains(" ")) {
                        String[] temp = paramsDatas.get(i - 1).getStrValue().replaceAll(" +", " ").split(" ");
                        if (temp.length >= 2) {
                            searchToolBar.setText(temp[1], 3);
                        }
                    }
                }
            }
        } else {
            for (int i = 1; i <= num; ++i) {
                if (i != 1) {
                    if (!getString(R.string.search_all).equals(paramsDatas.get(i).getStrValue())) {
                        searchToolBar.setText(paramsDatas.get(i).getStrValue(), i);
                    } else {
                        searchToolBar.setText(paramsDatas.get(i).getStrKey(), i);
                    }
                    // With a district pair the brand is pair 3, which is i - 1 when i is 4; its
                    // series word also goes to slot 3.
                    if (i == 4 && paramsDatas.get(i - 1).getStrValue().contains(" ")) {
                        String[] temp = paramsDatas.get(i - 1).getStrValue().replaceAll(" +", " ").split(" ");
                        if (temp.length >= 2) {
                            searchToolBar.setText(temp[1], 3);
                        }
                    }
                }
            }
        }
    }

    /**
     * True for a city-level entry; initParamsData treats province_city 0 as province level and
     * files it under the province key.
     */
    private boolean isCity(City cityTemp) {
        return cityTemp != null && cityTemp.getProvince_city() != 0;
    }

    /**
     * 获取listView的高度
     */
    private void getTransHeight() {
        // The listener removes itself on the first layout so the height is captured once;
        // translateSelectView measures the panel instead while this is still 0.
        ViewTreeObserver vto = mPullRefreshListView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPullRefreshListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                selectLayoutHight = mPullRefreshListView.getHeight();
            }
        });
    }

    /**
     * 初始化标题栏参数
     */
    private void initParamsData(boolean onlyUpDataCity) {
        // Full rebuild: one pair per entry of the filter arrays with element 1 removed from the
        // key and label arrays. Keys come from the values array, labels from the entries array,
        // and the default display text from the value-entries array at the same index i.
        if (!onlyUpDataCity) {
            paramsDatas.clear();
            String[] searchEntries = getStrArr(R.array.senior_search_entries);
            List<String> list = new ArrayList<String>(Arrays.asList(searchEntries));
            list.remove(1);
            searchEntries = list.toArray(new String[list.size()]);

            String[] searchEntrieValue = getStrArr(R.array.senior_search_values);
            List<String> list_Value = new ArrayList<String>(Arrays.asList(searchEntrieValue));
            list_Value.remove(1);
            searchEntrieValue = list_Value.toArray(new String[list_Value.size()]);

            String[] searchStrValues = getStrArr(R.array.senior_search_values_entries);
            City tempCity = GlobalInfo.getCity(context);
            for (int i = 0; i < searchEntries.length; i++) {
                KeyValuePairs tempData = new KeyValuePairs();
                tempData.setKey(searchEntrieValue[i]);
                // City and province keys both become the province key when the global city is
                // province level, so pair 0's id is filed under that key.
                if (
                        (tempData.getKey().equals(getResources().getString(R.string.upload_city_id)) ||
                         tempData.getKey().equals(getResources().getString(R.string.upload_province_id)))
                        &&
                        tempCity != null && tempCity.getProvince_city() == 0
                ) {
                    tempData.setKey(getResources().getString(R.string.upload_province_id));
                }
                tempData.setStrKey(searchEntries[i]);
                // Pair 0 takes the global city, with id 0 giving an empty value; every other pair
                // starts with an empty value and its default display text.
                if (i == 0 && tempCity != null) {
                    if (tempCity.getId() == 0) {
                        tempData.setValue("");
                    } else {
                        tempData.setValue(tempCity.getId()+"");
                    }
                    tempData.setStrValue(tempCity.getName());
                } else {
                    tempData.setValue("");
                    tempData.setStrValue(searchStrValues[i]);
                }
                paramsDatas.add(tempData);
            }
        } else {
            // City-only update keeps every other filter: the city pair's key switches between
            // province and city by province_city, and a district pair resets to "0" and "不限". It
            // expects a global city to be set.
            City select = GlobalInfo.getCity(context);
            paramsDatas.get(0).setStrValue(select.getName());
            if (select.getProvince_city() == 0) {
                paramsDatas.get(0).setKey(getResources().getString(R.string.upload_province_id));
                paramsDatas.get(0).setValue(select.getId()+"");
            } else {
                paramsDatas.get(0).setKey(getResources().getString(R.string.upload_city_id));
                paramsDatas.get(0).setValue(select.getId()+"");
            }
            if (paramsDatas.get(1).getKey().equals(getResources().getString(R.string.upload_district_id))) {
                paramsDatas.get(1).setValue("0");
                paramsDatas.get(1).setStrValue("不限");
            }
        }
    }

    /**
     * Takes the pair list from the launch intent as the filter state; doIntent may have placed it
     * there.
     */
    private void setParamsData() {
        paramsDatas = getIntent().getParcelableArrayListExtra(EXTRA_KEY_VALUE_LIST_PAIRS);
    }


    /**
     * 切换品牌列表的显示状态，显示时加载品牌数据
     */
    private boolean initCarBrandAdapter() {
        // Works as a toggle: when the brand list was not shown, it resets the local brand list to
        // a lone search-all entry, reads the type filter to scope brands and starts a brand load;
        // either way the flag flips. The brand callback installs its list only while the flag is
        // true. Returns false in every case.
        if (!mBrandSeriesIsShow) {
            if (datasCarBrand == null) {
                datasCarBrand = new ArrayList<CarBrand>();
            }
            datasCarBrand.clear();
            datasCarBrand.add(new CarBrand(0, getString(R.string.search_all), "#"));
            String typeId;
            if (paramsDatas.get(1).getKey().equals(getString(R.string.upload_district_id))) {
                typeId = paramsDatas.get(2).getValue();
            } else {
                typeId = paramsDatas.get(1).getValue();
            }

            // No type, or "0", means brands load unscoped and mHasHot is set, which changes how
            // position 1 of the brand list is handled on a pick.
            if (TextUtils.isEmpty(typeId) || "0".equals(typeId)) {
                typeId = "";
                mHasHot = true;
            } else {
                mHasHot = false;
            }
            loadCarDbData(Search.CAR_BRAND, typeId, "", "");
        }
        mBrandSeriesIsShow = !mBrandSeriesIsShow;
        return false;
    }

    /**
     * Handles a pick in the slide-down panel, choosing a branch by the current adapter's class:
     * price or sort lists, the brand list, the series list or the type list. Each branch writes
     * the matching pair, one place later with a district pair, updates its toolbar slot and mostly
     * closes the panel and reloads.
     */
    private class SelectItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Results are scrolled to the top before the new search replaces them.
            if (dataList.size() > 0) {
                mListView.setSelection(0);
            }
            mBrandSeriesIsShow = false;
            selectBrandId = "";
            // The last clause requires a footer, and a footer also makes the middle clause true,
            // so any attached series footer is removed here.
            if ((!(showSelectAdapter instanceof NewCarBrandAdapter) || position == 0
                    || showSelectListView.getFooterViewsCount() != 0)
                    && showSelectListView.getFooterViewsCount() > 0) {
                showSelectListView.removeFooterView(selectBackLayout);
            }
            Object item = showSelectAdapter.getItem(position);
            String value = "";
            String strValue = "";
            // Price pick: value and label go into the price pair, and position 0 puts the generic
            // price label in slot 4.
            if (showSelectAdapter instanceof SeniorSearchSelectAdapter &&
                    ((SeniorSearchSelectAdapter)showSelectAdapter).getMark().equals("price")) {
                Analysis.onEvent(context, "ResultFilterPriceSome");
                android.util.Log.i("Analysis", "友盟统计： 买车-车源列表快速导航—选择一种价格1");
                if (item instanceof KeyValuePairs) {
                    value = ((KeyValuePairs)item).getValue().trim();
                    strValue = ((KeyValuePairs)item).getStrValue().trim();
                    if (paramsDatas.get(1).getKey().equals(getString(R.string.upload_district_id))) {
                        paramsDatas.get(4).setValue(value);
                        paramsDatas.get(4).setStrValue(strValue);
                    } else {
                        paramsDatas.get(3).setValue(value);
                        paramsDatas.get(3).setStrValue(strValue);
                    }
                }
                if (position == 0) {
                    searchToolBar.setText(getString(R.string.search_result_priceSearch), 4);
                } else {
                    searchToolBar.setText(strValue, 4);
                }
                searchToolBar.clearSelected();
                translateSelectView(false);
                reload();
            } else if (showSelectAdapter instanceof SeniorSearchSelectAdapter &&
                    ((SeniorSearchSelectAdapter)showSelectAdapter).getMark().equals("index")) {
                Analysis.onEvent(context, "ResultFilterIndexSome");
                android.util.Log.i("Analysis", "友盟统计：买车-车源列表快速导航选择一种排序1");
                if (item instanceof KeyValuePairs) {
                    // Sort pick: the label comes from the sort title array at the picked position,
                    // and position 0 clears mSort to empty.
                    strValue = getStrArr(R.array.senior_search_index_title_show)[position];
                }
                if (position == 0) {
                    mSort = "";
                } else {
                    mSort =((KeyValuePairs)item).getValue();
                }
                searchToolBar.setText(strValue, 1);
                searchToolBar.clearSelected();
                translateSelectView(false);
                reload();
            } else if (showSelectAdapter instanceof NewCarBrandAdapter) {
                // Brand pick writes the brand pair. Position 0 closes the panel and searches;
                // position 1 does the same while mHasHot is set; any other position goes on to
                // load that brand's series.
                Analysis.onEvent(context, "ResultFilterBrandSome");
                android.util.Log.i("Analysis", "友盟统计：买车-车源列表快速导航选择一种品牌");
                if (item instanceof CarBrand) {
                    value = ((CarBrand)item).getId()+"";
                    strValue = ((CarBrand)item).getName();
                    if (paramsDatas.get(1).getKey().equals(getString(R.string.upload_district_id))) {
                        paramsDatas.get(3).setValue(value);
                        paramsDatas.get(3).setStrValue(strValue);
                    } else {
                        paramsDatas.get(2).setValue(value);
                        paramsDatas.get(2).setStrValue(strValue);
                    }
                }
                // With mHasHot false and position 1, the second clause fails, so the series for
                // that brand load instead of a search.
                if ((position <= 1) && (mHasHot || position != 1)) {
                    searchToolBar.setText(getString(R.string.search_result_brandSearch), 3);
                    searchToolBar.clearSelected();
                    translateSelectView(false);
                    reload();
                } else {
                    onBrandItemClick(value);
                }
            } else if (showSelectAdapter instanceof CarFamilyAdapter) {
                // Series pick appends "," and the series id to the brand pair's value and a space
                // and the name to its label; doSearch later splits the value into brand and
                // series_id. A brand value "12" and series 345 give "12,345". Position 0 keeps the
                // label as it was.
                Analysis.onEvent(context, "ResultFilterSeriesSome");
                android.util.Log.i("Analysis", "友盟统计： 买车-车源列表快速导航—选择一种车系1");
                if (paramsDatas.get(1).getKey().equals(getString(R.string.upload_district_id))) {
                    if (item instanceof CarSeries) {
                        value = paramsDatas.get(3).getValue()+","+((CarSeries)item).getId();
                        paramsDatas.get(3).setValue(value);
                    }
                    if (position == 0) {
                        strValue = paramsDatas.get(3).getStrValue();
                    } else {
                        strValue = paramsDatas.get(3).getStrValue()+" "+((CarSeries)item).getName();
                    }
                    paramsDatas.get(3).setStrValue(strValue);
                } else {
                    if (item instanceof CarSeries) {
                        value = paramsDatas.get(2).getValue()+","+((CarSeries)item).getId();
                        paramsDatas.get(2).setValue(value);
                    }
                    if (position == 0) {
                        strValue = paramsDatas.get(2).getStrValue();
                    } else {
                        strValue = paramsDatas.get(2).getStrValue()+" "+((CarSeries)item).getName();
                    }
                    paramsDatas.get(2).setStrValue(strValue);
                }
                if (position == 0) {
                    searchToolBar.setText(strValue, 3);
                } else {
                    searchToolBar.setText(((CarSeries)item).getName(), 3);
                }
                searchToolBar.clearSelected();
                translateSelectView(false);
                reload();
            } else if (showSelectAdapter instanceof CarTypeAdapter) {
                // Type pick writes the type pair and resets the brand pair to "0" and "不限", since
                // brand loads are scoped by type; initSearchToolBarText then redraws every label,
                // which also resets the sort.
                Analysis.onEvent(context, "ResultFilterTypeSome");
                android.util.Log.i("Analysis", "友盟统计： 买车-车源列表快速导航—选择一种车型级别1");
                if (item instanceof CarType) {
                    value = ((CarType)item).getId() + "";
                    strValue = ((CarType)item).getName();
                    if (paramsDatas.get(1).getKey().equals(getString(R.string.upload_district_id))) {
                        paramsDatas.get(2).setValue(value);
                        paramsDatas.get(2).setStrValue(strValue);
                        paramsDatas.get(3).setValue("0");
                        paramsDatas.get(3).setStrValue("不限");
                        initSearchToolBarText();
                    } else {
                        paramsDatas.get(1).setValue(value);
                        paramsDatas.get(1).setStrValue(strValue);
                        paramsDatas.get(2).setValue("0");
                        paramsDatas.get(2).setStrValue("不限");
                        initSearchToolBarText();
                    }
                }
                if (position == 0) {
                    searchToolBar.setText(getString(R.string.search_result_typeSearch), 2);
                } else {
                    searchToolBar.setText(strValue, 2);
                }

                translateSelectView(false);
                reload();
            }
        }
    }

    /**
     * 顶部选择栏
     */
    private LinearLayout showSelectLayout = null;

    /**
     * 选择时footer布局
     */
    private View selectBackLayout = null;
    /**
     * Button inside selectBackLayout; onBackPressed clicks it programmatically while the series
     * list is open.
     */
    private Button selectBackBt = null;
    /**
     * View that slides in translateSelectView; showSelectLayout is the wrapper whose visibility
     * marks the panel open or closed.
     */
    private View showSelectListLayout = null;
    private IndexableListView showSelectListView = null;
    /**
     * Adapter currently in the panel; its class tells item clicks, back handling, retry and
     * analytics which list is open.
     */
    private BaseAdapter showSelectAdapter = null;

    private ArrayList<KeyValuePairs> datasIndex = new ArrayList<KeyValuePairs>();
    private ArrayList<KeyValuePairs> datasPrice = new ArrayList<KeyValuePairs>();
    private List<CarType> datasCarType = new ArrayList<CarType>();
    /**
     * Brand list reset by initCarBrandAdapter; the panel shows the list the brand task returns.
     */
    private List<CarBrand> datasCarBrand = new ArrayList<CarBrand>();
    /**
     * Series list reset by onBrandItemClick; the panel shows the list the series task returns.
     */
    private List<CarSeries> datasCarFamily = new ArrayList<CarSeries>();
    /**
     * Filter state: city at 0, an optional district at 1, then type, brand, price, age, mileage
     * and gearbox. setParamsData and the advanced page's answer replace it as a whole.
     */
    private ArrayList<KeyValuePairs> paramsDatas = new ArrayList<KeyValuePairs>();

    /**
     * 搜索结果的下拉刷新框
     */
    private PullToRefreshListView mPullRefreshListView = null;
    private ListView mListView = null;

    private CarListAdapter mPullListAdapter = null;
    /**
     * Current results; a fresh page replaces the reference and a further page is appended to it.
     */
    private ArrayList<CarIntroEntity> dataList = new ArrayList<CarIntroEntity>();
    private ViewGroup mListLoadingFailView = null;
    private View mListEmptyView = null;

    //翻页footer
    private View mFooterView = null;


    /**
     * 当前选择标签
     */
    private int selectedIndex = 0;

    /**
     * 筛选框的高度
     */
    private int selectLayoutHight = 0;

    /**
     * Request codes for startActivityForResult; onActivityResult routes on them.
     */
    public static final int REQUEST_MORE_SELECT = 0x1001;
    public static final int TYPE_SELECT = 0x1004;
    public static final int BRAND_SELECT = 0x1005;
    public static final int PRICE_SELECT = 0x1006;
    public static final int SORT_SELECT = 0x1003;

    private SearchEditLayout searchEditLayout = null;


    /**
     * Row offset of the last requested page; it moves by limit per page and moves back after a
     * failed page.
     */
    private int offset = 0;

    /**
     * 多少条记录刷新一次
     */
    private int limit = 20;

    private String keywords = ""; // 搜索关键字

    /**
     * Set once a page returns fewer than limit rows; it stops the last-row listener from loading
     * more until a fresh search clears it.
     */
    private boolean isAddAll = false;

    /**
     * Launched from the search page: the back arrow shows, the city control hides and the
     * two-press exit prompt is skipped.
     */
    private boolean isComeFromPG = false;

    /**
     * Suggestion object behind keywords, or null for free text.
     */
    private Keywords keysObj = null;

    // 是否是选择车系状态
    private boolean mBrandSeriesIsShow = false;

    private SearchToolBar searchToolBar = null;

    /**
     * True when no type filter is set; brand loads are then unscoped and a brand pick at position
     * 1 is handled like position 0.
     */
    private boolean mHasHot = true;

    /**
     * Sort value sent with searches; empty for the first sort entry.
     */
    private String mSort = "";

    private int mCityId = 0;
    private String mCityName = "";
    private String mCityDomain = "";

    private LinearLayout mTitleLeftLl = null;
    private TextView mTextCity = null;
    /**
     * Current search task, kept so paging can check its state and onDestroy can cancel it.
     */
    private SearchResultTask searchResultTask = null;
    private static final int REQUEST_CODE_SELECT_CITY = 1;
    /**
     * Time of the last back press that showed the exit tip; a second press within 2000 ms goes
     * through.
     */
    private long mExitTime = 0;

    /**
     * 处理 异步事件
     */
    private Handler handler = new Handler() {
        // Runs on the main thread. REFLUSH_RESULT_LIST installs results: an empty list swaps in
        // the empty view; otherwise the show type follows the sort, the second sort value picking
        // CREATE_TIME, the fifth CARD_TIME and any other DEFAULT.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFLUSH_RESULT_LIST:
                    if (dataList == null || dataList.size() == 0) {
                        mPullListAdapter.setData(new ArrayList<CarIntroEntity>());
                        mListEmptyView.setVisibility(View.VISIBLE);
                        mPullRefreshListView.setEmptyView(mListEmptyView);
                    } else {
                        mListEmptyView.setVisibility(View.GONE);

                        String[] sorts = getStrArr(R.array.senior_search_index_values);
                        if ((sorts[1]).equals(mSort)) {
                            mPullListAdapter.setShowTpye(ShowType.CREATE_TIME);
                        } else if ((sorts[4]).equals(mSort)) {
                            mPullListAdapter.setShowTpye(ShowType.CARD_TIME);
                        } else {
                            mPullListAdapter.setShowTpye(ShowType.DEFAULT);
                        }
                        mPullListAdapter.setData(dataList);
                        mPullListAdapter.notifyDataSetChanged();
                    }
                    mPullRefreshListView.onRefreshComplete();
                    // obj carries isNew; only a fresh search with rows scrolls to the top, so
                    // appended pages keep the scroll position.
                    if (msg.obj instanceof Boolean) {
                        boolean isNew = (Boolean)msg.obj;
                        if (isNew && dataList.size() > 0) {
                            goListTop();
                        }


                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 动画结束监听
     */
    private AnimationListener listener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        // At the end of a header animation, isDown leaves the header visible and isUp hides it;
        // gestures are then accepted again and the list margin is fitted to the header.
        @Override
        public void onAnimationEnd(Animation animation) {
            if(isDown){
                rl_head.setVisibility(View.VISIBLE);
            }else if(isUp){
                rl_head.setVisibility(View.GONE);
            }

            mIsAnim = false;
            adjustLocation();
        }
    };

    /**
     * Callback told when the header is hidden (SLIDE_UP) or shown (SLIDE_DOWN).
     */
    public interface ISlideTabHostListener {
        int SLIDE_UP = 1;
        int SLIDE_DOWN = 2;

        void slide(int slideType);
    }

    private ISlideTabHostListener mSlideTabHostListener = null;
    private int moveType = 0;

    public void resetDisplayThumb() {
        mPullListAdapter.resetDisplayThumb();
    }

    private LoadingLayout loadingLayout = null;
    private GetCarDBTask mGetCarDBTask = null;

    /**
     * Brand whose series were last requested; the loading layout's retry loads series again for
     * it.
     */
    private String selectBrandId = "";

    /**
     * Returns the search box to rest: keyboard hidden, panel closed, suggestion state reset. The
     * keyword stays in the box only while the more-filters link is visible; otherwise the box is
     * emptied.
     */
    public void clearSearchEditStatus() {
        Utils.hideKeyboard(context, searchEditLayout.mKeywordsEt);
        if (showSelectLayout.getVisibility() == View.VISIBLE) {
            showSelectLayout.setVisibility(View.GONE);
            searchToolBar.clearSelected();
        }
        searchEditLayout.resetStatus(true);
        if (searchEditLayout.mScanMoreTv.getVisibility() == View.VISIBLE) {
            searchEditLayout.setKeywords(keywords);
        } else {
            searchEditLayout.setKeywords("");
        }
        searchEditLayout.clearEditFocus();
    }

    private int mLatestFirstVisibleItem = 0;
    private float mStartY = 0; //触屏的起点
    private float mLastY = 0;

    /**
     * Set when a header animation starts; the touch listener ignores gestures until the
     * animation's end clears it.
     */
    private boolean mIsAnim = false;

    private void initHeadAndEnd() {
        // Watches drags on the result list, hiding the header when the user scrolls forward and
        // showing it when they scroll back. Returning false lets the list handle every touch as
        // usual.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            // This counter shadows the field of the same name; it tracks the first visible row
            // between moves.
            private int mLatestFirstVisibleItem = 0;
            public boolean onTouch(View v, MotionEvent event) {
                if (!mIsAnim) {
                    int action = event.getAction();
                    float x = event.getX();
                    float y = event.getY();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            lastY = y;
                            lastX = x;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int currentFirstVisibleItem = ((ListView)v).getFirstVisiblePosition();
                            float dY = Math.abs(y - lastY);
                            float dX = Math.abs(x - lastX);
                            boolean down = false;
                            // Screen y grows downward, so y above lastY means the finger moved
                            // down, scrolling the list back toward the top.
                            if (y > lastY) {
                                down = true;
                            } else {
                                down = false;
                            }
                            lastY = y;
                            lastX = x;

                            // 自动隐藏&出现搜索，&车系品牌切换
                            isUp = dX < SLIDE_DIST && dY > SLIDE_DIST && !mIsTitleHide && !down;
                            isDown = dX < SLIDE_DIST && dY > SLIDE_DIST && mIsTitleHide && down;

                            int num = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() + 1;
                            Log.i("num:" + num);

                            // A move from (100,300) to (102,280) has dX 2 and dY 20 and goes
                            // upward, so with the header shown isUp holds; if the first visible
                            // row went from 3 to 4 the header hides. With no change in first
                            // visible row nothing animates and only the row is recorded.
                            if (isUp && currentFirstVisibleItem > mLatestFirstVisibleItem) {
                                hideHeadAndEnd();
                            } else if (isDown && currentFirstVisibleItem < mLatestFirstVisibleItem) {
                                showHeadAndEnd();
                            } else {
                                mLatestFirstVisibleItem = currentFirstVisibleItem;
                                break;
                            }
                            mLatestFirstVisibleItem = currentFirstVisibleItem;
                            // Blocks further gestures until the animation listener clears it.
                            mIsAnim = true;

                            break;
                    }

                }

                return false;
            }
        });
    }

    /**
     * Starts the slide-in; rl_head's visibility is set at the animation's end, to visible when
     * isDown is set.
     */
    private void showHeadAndEnd() {
        mIsTitleHide = false;
        Animation animationDown = AnimationUtils.loadAnimation(this, R.anim.anim_from_down2);
        animationDown.setAnimationListener(listener);
        rl_head.startAnimation(animationDown);
        android.util.Log.i("" ,"dispathTouchEvent-->isDown"+searchToolBar.getHeight());
        if(mSlideTabHostListener != null){
            mSlideTabHostListener.slide(ISlideTabHostListener.SLIDE_DOWN);
        }

    }

    /**
     * Hides at once and drops the list margin to 0 so the list fills the space; the animation's
     * end still clears mIsAnim.
     */
    private void hideHeadAndEnd() {
        mIsTitleHide = true;
        Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.anim_to_up2);
        animationUp.setAnimationListener(listener);
        rl_head.startAnimation(animationUp);
        rl_head.setVisibility(View.GONE);

        setMarginTop(0); //NOTE 设置顶部margin距离
        android.util.Log.i("" ,"dispathTouchEvent-->up"+rl_head.getHeight()+"---"+mSlideTabHostListener);
        if(mSlideTabHostListener != null){
            mSlideTabHostListener.slide(ISlideTabHostListener.SLIDE_UP);
        }
    }

    public void setSlideTabHostListener(ISlideTabHostListener l) {
        mSlideTabHostListener = l;
    }

    /*调整列表位置*/
    private void adjustLocation(){
        // Header hidden gives no margin. Header shown gives the head height, unless that is 0
        // because the toolbar has not been laid out, in which case the margin is left as it is.
        if (rl_head.getVisibility() == View.GONE) {
            setMarginTop(0);
        } else if (getHeadHeight() != 0) {
            setMarginTop(getHeadHeight());
        }
    }

    /**
     * Sets only the list's top margin, in pixels.
     */
    private void setMarginTop(int page){
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mPullRefreshListView.getLayoutParams();
        layoutParam.setMargins(0, page, 0,0);
        mPullRefreshListView.setLayoutParams(layoutParam);
        mListView.invalidate();
    }

    public int getHeadHeight(){
        // The head is taken to be two toolbar heights tall.
        return 2*searchToolBar.getHeight();
    }

    /**
     * Shows the "共找到N辆车" prompt; it is called only for fresh searches that return rows.
     */
    private void tvPromptShow(int total) {
        tvPrompt.setText("共找到" + total + "辆车");
        tvPrompt.show();
    }

    /**
     * Shows the active-conditions bar, or hides it when nothing is active. It slides in only on
     * the change from hidden to shown, so repeated searches do not replay the animation; the list
     * margin is refit afterwards.
     */
    private void showCondition() {
       String conditionStr = getCondition();

        android.util.Log.i("SearchResultActivity", "showCondition-->conditionStr:" + conditionStr);
        if (conditionStr == null || TextUtils.isEmpty(conditionStr.trim())) {
            ll_now_condition.setVisibility(View.GONE);
        } else {
            tv_now_condition.setText("当前: " + conditionStr);
            if (ll_now_condition.getVisibility() == View.GONE) {
                ll_now_condition.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_from_down);
                ll_now_condition.startAnimation(animation);
            }
        }
        adjustLocation();
    }

    /**
     * Resets the keyword and every filter, runs setDataAndListener again (which builds a new
     * result adapter and empty view and sets the listeners again), clears the search box, hides
     * the conditions bar and searches again.
     */
    private void clearCondition() {
        keywords = "";
        initParamsData(false);
        setDataAndListener();
        clearSearchEditStatus();
        mPullRefreshListView.setRefreshing(false);
        ll_now_condition.setVisibility(View.GONE);
        reload();
        adjustLocation();
    }

    /**
     * Joins the keyword and each non-city pair's display value other than "不限", separated by
     * spaces. Keyword "abc", a type label "T" and everything else "不限" give "abc T"; with no
     * keyword the text starts with a space.
     */
    private String getCondition() {
        android.util.Log.i("SearchResultActivity", "getCondition-->keywords:" + keywords);
        String s = "";
        if (keywords != null && !TextUtils.isEmpty(keywords)) {
            s = keywords;
        }

        for (int i = 1; i < paramsDatas.size(); i++) {
            KeyValuePairs valuePairs = paramsDatas.get(i);
            android.util.Log.i("SearchResultActivity", "getCondition-->valuePairs.getStrValue():" + valuePairs.getStrValue() + "--" + valuePairs.getKey());
            if (!"不限".equals(valuePairs.getStrValue())) {
                s += " " + valuePairs.getStrValue();
            }
        }

        return s;
    }

    /**
     * 重新加载数据
     */
    private void reload(){
        // Does not search directly: with a network it clears both placeholder views and calls
        // setRefreshing, which, unless a refresh is already running, reaches the refresh listener
        // and so doSearch as a fresh search. Without one it keeps any rows on screen, or shows the
        // failure view when the list is empty.
        if (Utils.CheckNetworkConnection(context)) {
            mListEmptyView.setVisibility(View.GONE);
            mListLoadingFailView.setVisibility(View.GONE);
            mPullRefreshListView.setEmptyView(null);
            mPullRefreshListView.setRefreshing(false);

        } else {
            Utils.showToast(context, R.string.networkerror, true);
            if (mPullListAdapter.getCount() > 0) {
                mPullRefreshListView.setEmptyView(null);
            } else {
                mListEmptyView.setVisibility(View.GONE);
                mPullRefreshListView.setEmptyView(mListLoadingFailView);
            }
        }
    }

    /**
     * Retry after a failed panel load: series for selectBrandId when the brand list is the current
     * adapter, otherwise brands, both scoped by the type pair.
     */
    private void initLoadingView() {
        loadingLayout = (LoadingLayout)findViewById(R.id.index_select_loading_layout);
        loadingLayout.setRetryListener(new IRetryListener() {

            @Override
            public void onRetry() {
                String typeId = paramsDatas.get(1 + districtShift()).getValue();
                if (TextUtils.isEmpty(typeId) || "0".equals(typeId)) {
                    typeId = "";
                    mHasHot = true;
                } else {
                    mHasHot = false;
                }
                if (TextUtils.isEmpty(selectBrandId) || "0".equals(selectBrandId)) {
                    selectBrandId = "";
                }
                if (showSelectAdapter instanceof NewCarBrandAdapter) {
                    loadCarDbData(Search.CAR_SERIES, typeId, selectBrandId, "");
                } else {
                    loadCarDbData(Search.CAR_BRAND, typeId, "", "");
                }
            }
        });
    }

    /**
     * The spinner and the panel list replace each other; hiding the spinner also makes the result
     * list visible.
     */
    private void showLoading(boolean isShow) {
        loadingLayout.showLoading(isShow);
        if (isShow) {
            showSelectListView.setVisibility(View.GONE);
        } else {
            showSelectListView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads brands or series for the panel in the background, cancelling a running load first so
     * only the newest request fills the panel. A result gets a search-all row inserted at position
     * 0 and a new adapter; a failure shows the task's error, or a default message when it is
     * empty, with retry offered.
     */
    @SuppressLint("NewApi") private void loadCarDbData(Search type, String typeId,String brandId, String seriesId) {
        showLoading(true);
        if (mGetCarDBTask != null && mGetCarDBTask.getStatus() == Status.RUNNING) {
            mGetCarDBTask.cancel();
        }
        boolean run = true;
        switch(type) {
            case CAR_BRAND:
                mGetCarDBTask = new GetCarBrandTask(context, typeId, new GetCarBrandTask.IResultListener() {

                    @Override
                    public void onResult(boolean success, String error, ArrayList<CarBrand> result) {
                        // Brand results are dropped unless the brand list is still wanted, which
                        // initCarBrandAdapter signals through the flag.
                        if (mBrandSeriesIsShow) {
                            if (success && result != null) {
                                result.add(0, new CarBrand(0, getString(R.string.search_all), "#"));
                                showSelectAdapter = new NewCarBrandAdapter(context, result);
                                showSelectListView.setAdapter(showSelectAdapter);
                                showSelectListView.setFastScrollEnabled(true);
                                showSelectAdapter.notifyDataSetChanged();
                                ((NewCarBrandAdapter)showSelectAdapter).setGridViewScroll(showSelectListView.getIdxScroll());
                                ((NewCarBrandAdapter)showSelectAdapter).setHotCarClickListener(new NewCarBrandAdapter.IOnHotCarClickListener() {

                                    @Override
                                    public void onHotClick(int index, CarBrand hotBrand) {
                                        if (hotBrand != null) {
                                            // Hot brands write into the brand pair, which a
                                            // district pair shifts from index 2 to index 3.
                                            int brandIndex = 2 + districtShift();
                                            paramsDatas.get(brandIndex).setValue(hotBrand.getId()+"");
                                            paramsDatas.get(brandIndex).setStrValue(hotBrand.getName());
                                            onBrandItemClick(hotBrand.getId()+"");
                                        }
                                    }
                                });
                                showLoading(false);
                            } else {
                                // An empty error falls back to the brand-empty message.
                                error = TextUtils.isEmpty(error) ? getString(R.string.get_brand_empty_info) : error;
                                loadingLayout.showLoadFailed(error);
                            }
                        }
                    }
                });
                break;
            case CAR_SERIES:
                mGetCarDBTask = new GetCarSeriesTask(context, typeId, brandId, new GetCarSeriesTask.IResultListener() {

                    @Override
                    public void onResult(boolean success, String error, ArrayList<CarSeries> result) {
                        // Series results are taken while the flag is set or the brand list is
                        // still the adapter, the latter being the case after onBrandItemClick
                        // clears the flag. The back footer is added only when no footer is
                        // attached yet.
                        if (mBrandSeriesIsShow || showSelectAdapter instanceof NewCarBrandAdapter) {
                            if (success && result != null) {
                                result.add(0, new CarSeries(0, 0, getString(R.string.search_all), "#"));
                                showSelectAdapter = new CarFamilyAdapter(context, result);
                                selectBackLayout.setVisibility(View.VISIBLE);
                                if (showSelectListView.getFooterViewsCount() <= 0) {
                                    showSelectListView.addFooterView(selectBackLayout);
                                }
                                showSelectListView.setAdapter(showSelectAdapter);
                                showSelectListView.setFastScrollEnabled(true);
                                showSelectAdapter.notifyDataSetChanged();
                                showLoading(false);
                            } else {
                                error = TextUtils.isEmpty(error) ? getString(R.string.get_series_empty_info) : error;
                                loadingLayout.showLoadFailed(error);
                            }
                        }
                    }
                });
                break;
            default:
                // Other Search types start no task.
                run = false;
                break;
        }

        if (run) {
            // From Honeycomb on, the pool executor lets this load run alongside other tasks
            // instead of queueing behind them.
            if (Utils.hasHoneycomb()) {
                mGetCarDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mGetCarDBTask.execute();
            }
        }
    }

    /**
     * Switches the panel from brands to that brand's series: clears the flag (the series callback
     * still accepts the result because the brand adapter is showing), remembers the brand for
     * retry and loads series scoped by type.
     */
    private void onBrandItemClick(String id) {
        mBrandSeriesIsShow = false;
        datasCarFamily.clear();
        datasCarFamily.add(new CarSeries(0, 0, getString(R.string.search_all), "#"));
        String typeId = paramsDatas.get(1 + districtShift()).getValue(),
                brandId = id;

        if (TextUtils.isEmpty(typeId) || "0".equals(typeId)) {
            typeId = "";
        }
        // The panel list is set to the device width, without the extra pixel showSelectView adds
        // when fast scroll is on.
        ViewGroup.LayoutParams params = showSelectListView.getLayoutParams();
        params.width = Utils.getDeviceWidth(this);
        showSelectListView.setLayoutParams(params);
        selectBrandId = brandId;
        loadCarDbData(Search.CAR_SERIES, typeId, brandId, "");
    }

    /**
     * Cancels the panel load and the search task before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mGetCarDBTask != null) {
            mGetCarDBTask.cancel();
        }
        if (searchResultTask != null) {
            searchResultTask.onCancel();
        }
        super.onDestroy();
    }

    /**
     * 重置刷新列表
     */
    private void doSearch(String keywords, String sort, ArrayList<KeyValuePairs> params, final boolean isNew) {
        // Starts a search for one page. A fresh search runs in every case and resets paging; a
        // further page runs only with no task yet or thread_state 2 on the last one, and moves
        // offset by limit, from 0 to 20 say. Params are copied pair by pair so the edits below
        // leave paramsDatas as it is.
        if (isNew || searchResultTask == null || searchResultTask.thread_state == 2) {
            if (isNew) {
                isAddAll = false;
                offset = 0;
            } else {
                offset = offset + limit;
            }
            ArrayList<KeyValuePairs> formatParams = new ArrayList<KeyValuePairs>();
            for (int i = 0; i < params.size(); i++) {
                KeyValuePairs test = new KeyValuePairs();
                KeyValuePairs item = params.get(i);

                test.setKey(item.getKey());
                test.setStrKey(item.getStrKey());
                test.setValue(item.getValue());
                test.setStrValue(item.getStrValue());
                formatParams.add(test);

            }

            // The brand pair may hold "brandId,seriesId" from a series pick; it is split so the
            // brand pair sends the brand id and a separate series_id pair is added. "12,345" sends
            // 12 plus series_id 345; "12,0" sends 12 and no series_id; a leading "0" leaves the
            // pair's value untouched.
            if (formatParams.size() > 1) {
                if (formatParams.get(1).getKey().equals(getString(R.string.upload_district_id))) {
                    String value = formatParams.get(3).getValue();
                    if (!TextUtils.isEmpty(value)) {
                        String[] car_info_id = value.split(",");
                        if(car_info_id.length > 0 && !car_info_id[0].equals("0")) {
                            formatParams.get(3).setValue(car_info_id[0]);
                        }
                        if(car_info_id.length > 1 && !car_info_id[1].equals("0")) {
                            formatParams.add(new KeyValuePairs("series_id", "", car_info_id[1], ""));
                        }
                    }
                } else {
                    String value = formatParams.get(2).getValue();
                    if (!TextUtils.isEmpty(value)) {
                        String[] car_info_id = value.split(",");
                        if(car_info_id.length > 0 && !car_info_id[0].equals("0")) {
                            formatParams.get(2).setValue(car_info_id[0]);
                        }
                        if(car_info_id.length > 1 && !car_info_id[1].equals("0")) {
                            formatParams.add(new KeyValuePairs("series_id", "", car_info_id[1], ""));
                        }
                    }
                }
            }
            if (mListEmptyView != null) {
                mListEmptyView.setVisibility(View.GONE);
            }

            // The conditions bar is updated before the request, from the current keyword and
            // pairs.
            showCondition();

            searchResultTask = new SearchResultTask(context, keywords, sort, formatParams, offset, limit, new IResultListener() {
                @Override
                public void onResult(boolean success, String error, CarDataResultList<CarIntroEntity> resultList) {

                    // Whatever the outcome, the refresh state ends and the paging footer hides.
                    adjustLocation();
                    mPullRefreshListView.onRefreshComplete();
                    if (mFooterView != null && mFooterView.getVisibility() != View.GONE) {
                        mFooterView.setVisibility(View.GONE);
                    }
                    if (success) {
                        if (resultList != null) {
                            total = resultList.total;
                        }
                        // A page shorter than limit means no more pages: 13 rows with limit 20 set
                        // isAddAll.
                        if (resultList != null && resultList.infoList != null && resultList.infoList.size() < limit) {
                            isAddAll = true;
                        }
                        // Fresh results replace the list reference and the handler hands it to the
                        // adapter; further pages are appended to the same list.
                        if (isNew) {
                            if (resultList != null && resultList.infoList != null) {
                                dataList = resultList.infoList;
                                if (dataList != null
                                        && dataList.size() != 0) {
                                    // The count prompt shows only for a fresh search that returned
                                    // rows.
                                    tvPromptShow(resultList.total);
                                }
                            }
                        } else {
                            if (resultList != null && resultList.infoList != null) {
                                dataList.addAll(resultList.infoList);
                            }
                        }
                        // Redrawing goes through the handler with isNew, which decides whether the
                        // list scrolls to the top.
                        Message msg = handler.obtainMessage();
                        msg.obj = isNew;
                        msg.what = REFLUSH_RESULT_LIST;
                        handler.sendMessage(msg);
                    } else {
                        // A failed fresh search empties the list and shows the failure view; a
                        // failed further page moves offset back so the next scroll asks for the
                        // same page again, 40 back to 20 for instance.
                        if (isNew) {
                            dataList.clear();
                            mPullListAdapter.notifyDataSetChanged();

                            mListEmptyView.setVisibility(View.GONE);
                            mListLoadingFailView.setVisibility(View.VISIBLE);
                            mPullRefreshListView.setEmptyView(mListLoadingFailView);
                        } else {
                            offset = offset - limit;
                        }
                        // An empty error gives a generic message, "timeout" gives the timeout
                        // text, anything else is shown as given.
                        error = TextUtils.isEmpty(error) ? context.getString(R.string.get_search_result_fail)
                                : (error.equals("timeout") ? context.getString(R.string.time_out) : error);
                        Utils.showToast(context, error);
                    }
                }
            });
            if (Build.VERSION.SDK_INT > 11) {
                searchResultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                searchResultTask.execute();
            }
        }
    }

    /**
     *
     * @param position
     * @param fastScrollEnable 是否支持ABCD导航
     */
    private void showSelectView(int position, boolean fastScrollEnable) {
        // Opens the panel for a toolbar slot with the current adapter, or closes it when the same
        // slot is tapped while it is open. Fast scroll widens the list one pixel past the device
        // width; any series footer is removed, and the slot is remembered for the next call.
        showSelectListView.setFastScrollEnabled(fastScrollEnable);
        ViewGroup.LayoutParams params = showSelectListView.getLayoutParams();
        if (fastScrollEnable) {
            params.width = Utils.getDeviceWidth(this) + 1;
        } else {
            params.width = Utils.getDeviceWidth(this);
        }
        if (showSelectListView.getFooterViewsCount() != 0) {
            showSelectListView.removeFooterView(selectBackLayout);
        }
        showSelectListView.setLayoutParams(params);
        if (showSelectAdapter != null) {
            showSelectListView.setAdapter(showSelectAdapter);
            showSelectAdapter.notifyDataSetChanged();
        }
        // A second tap on the slot that opened the panel closes it; any other tap opens the panel
        // and records which list was shown.
        if (position == selectedIndex && showSelectLayout.getVisibility() == View.VISIBLE) {
            translateSelectView(false);
        } else {
            translateSelectView(true);
            if (showSelectAdapter instanceof CarTypeAdapter) {
                Analysis.onEvent(context, "ResultFilterTypeShow");
            } else if (showSelectAdapter instanceof SeniorSearchSelectAdapter) {
                Analysis.onEvent(context, "ResultFilterPriceShow");
            } else if (showSelectAdapter instanceof NewCarBrandAdapter) {
                Analysis.onEvent(context, "ResultFilterBrandShow");
            }
        }
        selectedIndex = position;
    }

    /**
     * 动画显示筛选框
     * @param needShow
     */
    private void translateSelectView(boolean needShow) {
        // Slides the panel list in from above or back up over 500 ms, by the result list height
        // or, if that was never measured, the panel's own height. A call made while an animation
        // is attached is ignored; the end handler clears it so the next call can run. Showing
        // makes the panel visible first; hiding sets it gone and clears the toolbar selection only
        // at the end.
        if (selectBackLayout.getVisibility() != View.GONE) {
            selectBackLayout.setVisibility(View.GONE);
        }
        if (selectLayoutHight == 0) {
            selectLayoutHight = showSelectListLayout.getHeight();
        }
        if (showSelectListLayout.getAnimation() == null) {
            TranslateAnimation translate;
            if (needShow) {
                showSelectLayout.setVisibility(View.VISIBLE);
                translate = new TranslateAnimation(0, 0, 0 - selectLayoutHight, 0);
            } else {
                translate = new TranslateAnimation(0, 0, 0, 0 - selectLayoutHight);
            }
            translate.setDuration(500);
            translate.setInterpolator(new AccelerateDecelerateInterpolator());
            translate.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationRepeat(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (needShow) {
                        showSelectLayout.setVisibility(View.VISIBLE);
                    } else {
                        showSelectLayout.setVisibility(View.GONE);
                        searchToolBar.clearSelected();
                    }
                    showSelectListLayout.clearAnimation();
                }
            });
            showSelectListLayout.clearAnimation();
            showSelectListLayout.startAnimation(translate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes picker answers: sort, type, brand and price each write their pair or the sort and
        // search again. Any other request restores the keyword, broadcasts "refresh_city" if the
        // shown city differs from the global one, then handles the advanced page or the city
        // picker. Cancelled or empty answers only clear the toolbar selection.
        super.onActivityResult(requestCode, resultCode, data);
        searchToolBar.clearSelected();

        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == SORT_SELECT) {
                Analysis.onEvent(context, "ResultFilterIndexSome");
                android.util.Log.i("Analysis", "友盟统计：买车-车源列表快速导航选择一种排序");
                sortDeal(data);
                reload();
            } else if (requestCode == TYPE_SELECT) {
                Analysis.onEvent(context, "ResultFilterTypeSome");
                android.util.Log.i("Analysis", "友盟统计： 买车-车源列表快速导航—选择一种车型级别");
                typeDeal(data);
                reload();
            } else if (requestCode == BRAND_SELECT) {
                Analysis.onEvent(context, "ResultFilterSeriesSome");
                android.util.Log.i("Analysis", "友盟统计： 买车-车源列表快速导航—选择一种车系");
                brandDeal(data);
                reload();
            } else if (requestCode == PRICE_SELECT) {
                if (data.getBooleanExtra("custom", false)) {
                    Analysis.onEvent(context, "ResultFilterCustomPrice");
                    android.util.Log.i("Analysis", "友盟统计：买车-车源列表快速导航-选择价格-自定义价格区间");
                } else {
                    Analysis.onEvent(context, "ResultFilterPriceSome");
                    android.util.Log.i("Analysis", "友盟统计： 买车-车源列表快速导航—选择一种价格");

                }

                priceDeal(data);
                reload();
            } else {
                searchEditLayout.setKeywords(keywords);
                if (GlobalInfo.getCity(context) != null && !mTextCity.getText().toString().trim().equals(GlobalInfo.getCity(context).getName())) {
                    Intent intent = new Intent("refresh_city");
                    sendBroadcast(intent);
                }
                if (requestCode == REQUEST_MORE_SELECT) {
                    // EXTRA_RELOAD asks for a search with the current pairs, ignoring any list
                    // sent back.
                    if (data.hasExtra(EXTRA_RELOAD) && data.getBooleanExtra(EXTRA_RELOAD, false)) {
                        reload();
                    } else {
                        if (data.hasExtra(EXTRA_KEY_VALUE_LIST_PAIRS)) {
                            // The advanced page's list replaces the filter state as a whole, and
                            // its labels are redrawn (which resets the sort) before the list
                            // scrolls to the top and searches.
                            paramsDatas = data.getParcelableArrayListExtra(EXTRA_KEY_VALUE_LIST_PAIRS);
                            initSearchToolBarText();
                            City city = GlobalInfo.getCity(context);
                            // A pair list coming back from the advanced page gets its city pair
                            // rebuilt from the global city, if one is set, whatever that page sent.
                            if (city != null) {
                                paramsDatas.get(0).setStrValue(city.getName());
                                if (city.getProvince_city() == 0) {
                                    paramsDatas.get(0).setKey(getResources().getString(R.string.upload_province_id));
                                    paramsDatas.get(0).setValue(city.getId() + "");
                                } else {
                                    paramsDatas.get(0).setKey(getResources().getString(R.string.upload_city_id));
                                    paramsDatas.get(0).setValue(city.getId() + "");
                                }
                                mCityId = city.getId();
                                mCityName = city.getName();
                                mCityDomain = city.getDomain();
                                mTextCity.setText(mCityName);
                            }
                        }
                        goListTop();
                        reload();
                    }
                } else if (requestCode == REQUEST_CODE_SELECT_CITY) {
                    // 选择城市
                    if (data != null && data.hasExtra("extra_city")) {
                        String cityName = data.getStringExtra("extra_city");
                        int cityId = 0;
                        if (data.hasExtra("extra_city_id")) {
                            cityId = data.getIntExtra("extra_city_id", 0);
                        }
                        boolean sameCity = false;
                        // Same-name answers still update the city pair below but skip the search.
                        if (cityName.equals(mCityName)) {
                            sameCity = true;
                        }
                        mCityId = cityId;
                        mCityName = cityName;
                        mCityDomain = data.getStringExtra("extra_city_domain");
                        // A missing domain becomes empty.
                        if (mCityDomain == null) {
                            mCityDomain = "";
                        }
                        System.out.println("onActivityResult-----------------" + cityId + ":" + cityName);
                        // Only the city pair and any district pair change; other filters stay.
                        initParamsData(true);
                        mTextCity.setText(cityName);
                        if (!sameCity) {
                            reload();
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls smoothly to the first row, aligned to the top from Honeycomb on.
     */
    private void goListTop() {
        if (mListView != null) {
            if (Utils.hasHoneycomb()) {
                mListView.smoothScrollToPositionFromTop(0, 0);
            } else {
                mListView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * An empty or missing value selects the first sort; the label is shown as returned.
     */
    private void sortDeal(Intent data) {
        String value = data.getStringExtra("extra_value");
        String strValue = data.getStringExtra("extra_strValue");
        if (value == null || TextUtils.isEmpty(value)) {
            mSort = "";
        } else {
            mSort = value;
        }
        searchToolBar.setText(strValue, 1);
        translateSelectView(false);

    }

    private void typeDeal(Intent data) {
        String value = data.getStringExtra("extra_value");
        String strValue = data.getStringExtra("extra_strValue");
        typeDeal(value, strValue);
    }



    /**
     * Same writes as the panel's type pick: type pair set, brand reset to "0" and "不限", labels
     * redrawn (resetting the sort); slot 2 then shows the generic label for value "0".
     */
    private void typeDeal(String value, String strValue) {
        if (paramsDatas.get(1).getKey().equals(getString(R.string.upload_district_id))) {
            paramsDatas.get(2).setValue(value);
            paramsDatas.get(2).setStrValue(strValue);
            paramsDatas.get(3).setValue("0");
            paramsDatas.get(3).setStrValue("不限");

            initSearchToolBarText();
        } else {
            paramsDatas.get(1).setValue(value);
            paramsDatas.get(1).setStrValue(strValue);
            paramsDatas.get(2).setValue("0");
            paramsDatas.get(2).setStrValue("不限");
            initSearchToolBarText();
        }
        if ("0".equals(value)) {
            searchToolBar.setText(getString(R.string.search_result_typeSearch), 2);
        } else {
            searchToolBar.setText(strValue, 2);
        }
        translateSelectView(false);
    }

    /**
     * The brand pair takes the returned value and label as they are; the toolbar shows the generic
     * label with no brand, the brand name with no series, and otherwise the series name.
     */
    private void brandDeal(Intent data) {
        String brandId = data.getStringExtra("brand_id");
        String brandName = data.getStringExtra("brand_name");
        String seriesId = data.getStringExtra("series_id");
        String seriesName = data.getStringExtra("series_name");
        String strValue = data.getStringExtra("extra_strValue");
        String value = data.getStringExtra("extra_value");


        int brandIndex = 2 + districtShift();
        paramsDatas.get(brandIndex).setStrValue(strValue);
        paramsDatas.get(brandIndex).setValue(value);

        if (brandId == null || "0".equals(brandId)) {
            searchToolBar.setText(getString(R.string.search_result_brandSearch), 3);
        } else {
            if (seriesId == null || "0".equals(seriesId)) {
                searchToolBar.setText(brandName, 3);
            } else {
                searchToolBar.setText(seriesName, 3);
            }
        }
        translateSelectView(false);
    }

    /**
     * Writes only when both value and label are present; the panel is told to close in either
     * case.
     */
    private void brandDeal(String value, String strValue) {
        if (strValue != null && value != null) {
            int brandIndex = 2 + districtShift();
            paramsDatas.get(brandIndex).setStrValue(strValue);
            paramsDatas.get(brandIndex).setValue(value);
            searchToolBar.setText(strValue, 3);
        }
        translateSelectView(false);
    }

    private void priceDeal(Intent data) {
        String value = data.getStringExtra("extra_value");
        String strValue = data.getStringExtra("extra_strValue");
        priceDeal(value, strValue);
    }

    /**
     * The price pair gets value and label; an empty value puts the generic price label in slot 4.
     */
    private void priceDeal(String value, String strValue) {
        int priceIndex = 3 + districtShift();
        paramsDatas.get(priceIndex).setValue(value);
        paramsDatas.get(priceIndex).setStrValue(strValue);
        if (TextUtils.isEmpty(value)) {
            searchToolBar.setText(getString(R.string.search_result_priceSearch), 4);
        } else {
            searchToolBar.setText(strValue, 4);
        }
        translateSelectView(false);
    }

    /**
     * Back steps down one layer at a time: suggestions close first, then the series list returns
     * to brands, then the panel slides away, and only then does the activity go back.
     */
    @Override
    public void onBackPressed() {
        android.util.Log.i("SearchResultActivity", "onBackPressed-->keywords:"+keywords);
        if (searchEditLayout.getSearchSuggestVisible() == View.VISIBLE) {
            searchEditLayout.resetStatus(true);
            searchEditLayout.clearEditFocus();
            searchEditLayout.setKeywords(keywords);
        } else if (showSelectLayout.getVisibility() == View.VISIBLE && showSelectAdapter instanceof CarFamilyAdapter) {
            selectBackBt.performClick();
        } else if (showSelectLayout.getVisibility() == View.VISIBLE) {
            translateSelectView(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside the search-page flow, back with the panel closed and the box unfocused needs two
        // presses within 2000 ms: the first shows a tip and is consumed, the second passes on.
        if (!isComeFromPG && keyCode == KeyEvent.KEYCODE_BACK) {
            if (showSelectLayout.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            } else if (!searchEditLayout.mKeywordsEt.isFocused()) {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Utils.showToast(this, R.string.back_application_tip);
                    mExitTime = System.currentTimeMillis();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置车龄条件
     */
    /** 1 when a district pair sits at index 1 and every later filter is one pair further along, else 0 */
    private int districtShift() {
        return paramsDatas.get(1).getKey().equals(getString(R.string.upload_district_id)) ? 1 : 0;
    }

    private void ageDeal(String value, String strValue) {
        // Age is pair 4 and mileage pair 5, each one further along after a district pair.
        int ageIndex = 4 + districtShift();
        paramsDatas.get(ageIndex).setValue(value);
        paramsDatas.get(ageIndex).setStrValue(strValue);
    }

    private void kmDeal(String value, String strValue) {
        int kmIndex = 5 + districtShift();
        paramsDatas.get(kmIndex).setValue(value);
        paramsDatas.get(kmIndex).setStrValue(strValue);
    }

    /**
     * 处理年份
     */
    private String ageTextDeal(String value) {
        // Turns an age range "min-max" into a label: "0-3" gives "3年以内" and "1-3" gives "1-3年";
        // text that does not split into exactly two parts is returned unchanged.
        String[] bounds = value.split("-");
        if (bounds.length == 2) {
            if ("0".equals(bounds[0])) {
                value = bounds[1] + "年以内";
            } else {
                value = value + "年";
            }
        }
        return value;
    }

    /**
     * 处理公里数
     */
    private String kmTextDeal(String value) {
        // Divides both bounds by 10000 with integer division: "0-60000" gives "6万公里以内",
        // "20000-85000" gives "2-8万公里", "0-15000" gives "1万公里以内". A non-numeric bound throws
        // NumberFormatException.
        String[] bounds = value.split("-");
        if (bounds.length == 2) {
            if ("0".equals(bounds[0])) {
                int maxKm = Integer.parseInt(bounds[1]);
                value = maxKm / 10000 + "万公里以内";
            } else {
                int minKm = Integer.parseInt(bounds[0]);
                int maxKm = Integer.parseInt(bounds[1]);
                value = (minKm / 10000) + "-" + (maxKm / 10000) + "万公里";
            }
        }
        return value;
    }

    /**
     * 处理价格
     */
    private String priceTextDeal(String value) {
        // Same scheme for price: "0-50000" gives "5万以内" and "30000-100000" gives "3-10万"; text
        // without exactly two parts is returned unchanged.
        String[] bounds = value.split("-");
        if (bounds.length == 2) {
            if ("0".equals(bounds[0])) {
                int maxPrice = Integer.parseInt(bounds[1]);
                value = maxPrice / 10000 + "万以内";
            } else {
                int minPrice = Integer.parseInt(bounds[0]);
                int maxPrice = Integer.parseInt(bounds[1]);
                value = (minPrice / 10000) + "-" + (maxPrice / 10000) + "万";
            }
        }
        return value;
    }

}
