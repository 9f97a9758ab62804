/*
 * Shows route plans between the user's saved location and a department's location, in three modes:
 * driving, transit and walking, each searched through Baidu's RoutePlanSearch. onCreate reads the
 * saved coordinates from ConfigHelper, highlights the mode passed in the intent and starts a
 * search. The three result callbacks cache each mode's result and hand it to WaysListAdapter,
 * while upLoadingUI switches between the loading, list and failure views. isStartUP decides which
 * end is the origin, and the stored address texts let a tab switch reuse a cached result when
 * nothing was edited. A location client refreshes the start point on demand, persists it and
 * searches again, and tapping a row opens WaysDetailActivity with the coordinates ordered by
 * direction.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.WaysListAdapter;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.City;
import cn.zendalin.model.Department;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.SuggestAddrInfo;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.List;

/**
 * 去看车路线
 *
 */
public class WaysToSeeCarActivity extends Activity implements OnClickListener, OnGetRoutePlanResultListener,
        OnItemClickListener {
    /**
     * Intent extra key for the initial mode: 1 is driving, 2 transit and 3 walking, as searchWays
     * switches on them. A missing extra gives -1, which reaches the default branch of searchWays
     * and shows its error toast.
     */
    public static String EXTRA_WAYSTYPE = "ways_type";
    /**
     * Its name plus "市" becomes end_city_name, which is compared with the start city before
     * transit and walking searches.
     */
    private City city = null;
    private ImageView icon_up = null, icon_down = null, icon_exchange = null;
    private TextView drivingTv = null, busTv = null, walkTv = null;
    private ListView waysLv = null;
    private EditText startEt = null, endEt = null;
    /**
     * Current mode, 1 to 3. The adapter takes it zero-based, so driving is index 0.
     */
    private int ways_type = -1;
    private Department mDept = null;
    private RoutePlanSearch mSearch = null;
    private PlanNode startNode = null, endNode = null;
    /**
     * start_address and end_address hold the trimmed field texts from the last search;
     * isChangedAddress compares the fields against them.
     */
    private String start_address = "", start_address_location = "";
    private String end_address = "";
    /**
     * One cached result per mode, reused when the user returns to a tab without editing either
     * field.
     */
    private WalkingRouteResult walk_result = null;
    private DrivingRouteResult drive_result = null;
    private TransitRouteResult transit_result = null;
    private WaysListAdapter adapter = null;
    /**
     * Kept as fields so that each dialog's item listener in showSuggest can dismiss its own
     * dialog.
     */
    private Dialog dialog_start = null, dialog_end = null, dialog_start_city = null, dialog_end_city = null;
    /**
     * Both carry the "市" suffix; the transit and walking searches run only when these two strings
     * are equal.
     */
    private String start_city_name = "", end_city_name = "";
    private LinearLayout mProgressLL = null;
    private ProgressBar mProgressBar = null;
    private TextView mProgressTv = null;

    /**
     * True while the user's location is the origin, in the top field, and the department is the
     * destination. The exchange button flips it.
     */
    private boolean isStartUP = true;// 起点在上

    /**
     * mStartLl is the user's position and mEndLl the department's, whatever the direction;
     * searchWays swaps them into the plan nodes when isStartUP is false.
     */
    private LatLng mStartLl = null, mEndLl = null;
    private LocationClient mLocClient = null;

    /**
     * Last fix delivered to the listener, even a null one. While it is null, requestLocClick
     * starts the client instead of requesting a new fix.
     */
    private BDLocation mLocData = null;
    private MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waystoseecar);
        this.city = GlobalInfo.getCity(this);
        this.start_city_name = ConfigHelper.getInstance(this).getKey(ConfigHelper.CONFIG_KEY_LOCATION_CITY) + "市";
        this.end_city_name = this.city.getName() + "市";
        // The department extra must be present: the next lines dereference it without a check.
        this.mDept = (Department) getIntent().getSerializableExtra("department");
        ways_type = getIntent().getIntExtra(EXTRA_WAYSTYPE, -1);
        this.end_address = mDept.getName();
        // Views are bound before any search, because searchWays and upLoadingUI write to them
        // straight away.
        initTitleView();
        initView();
        // The listener is registered before the first search below, so the first result reaches
        // the callbacks.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // Only configures the client; locating starts later, from requestLocClick.
        initLocationData();
        // 获取baidu定位信息
        ConfigHelper ch = ConfigHelper.getInstance(WaysToSeeCarActivity.this);
        String str_lat = ch.getKey(ConfigHelper.CONFIG_KEY_LATITUDE, "");
        String str_lng = ch.getKey(ConfigHelper.CONFIG_KEY_LONGITUDE, "");
        start_address = ch.getKey(ConfigHelper.CONFIG_KEY_ADDRESS, "");
        // The saved coordinates are strings, and the search only runs when both parse as doubles.
        if (!TextUtils.isEmpty(str_lat) && !TextUtils.isEmpty(str_lng)) {
            try {
                this.mStartLl = new LatLng(Double.parseDouble(str_lat), Double.parseDouble(str_lng));
            } catch (Exception e) {
                Utils.showToast(WaysToSeeCarActivity.this, "起点定位信息有误，请重新定位");
                // Returning here leaves mStartLl null and no mode highlighted, so nothing is
                // searched until a location callback sets the start point.
                return;
            }
            // Highlights the tab first, then searches; with ways_type -1 no tab is highlighted and
            // searchWays shows its error toast.
            updataWaysUi(ways_type);
            searchWays(ways_type);
        } else {
            Utils.showToast(WaysToSeeCarActivity.this, "起点定位信息有误，请重新定位");
        }
    }

    /**
     * scanSpan 0 asks the Baidu client for a single fix per request rather than periodic updates,
     * and bd09ll makes the coordinates match those the route search receives.
     */
    private void initLocationData() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setScanSpan(0);// 设置发起定位请求的间隔时间
        mLocClient.setLocOption(option);
    }

    /* 为控件绑定事件 */
    private void initTitleView() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle(getString(R.string.seecar_ways_title));
        // Hides the keyboard for both fields before finishing, since either may hold focus.
        titleLayout.setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(WaysToSeeCarActivity.this, startEt);// 收回键盘
                Utils.hideKeyboard(WaysToSeeCarActivity.this, endEt);// 收回键盘
                finish();
            }
        });
    }

    /* 初始化页面控件 */
    private void initView() {
        icon_up = (ImageView) this.findViewById(R.id.ways_icon_up);
        // The up and down icons act as "locate me" buttons; onClick only reacts to the one beside
        // the field holding the user's location.
        icon_up.setOnClickListener(this);
        icon_down = (ImageView) this.findViewById(R.id.ways_icon_down);
        icon_down.setOnClickListener(this);
        icon_exchange = (ImageView) this.findViewById(R.id.ways_edit_exchange);
        icon_exchange.setOnClickListener(this);
        startEt = (EditText) this.findViewById(R.id.ways_edit_up);
        // 屏蔽EditText焦点,防止弹出键盘
        startEt.clearFocus();
        endEt = (EditText) this.findViewById(R.id.ways_edit_down);
        // The destination field starts with the department name. initView sets no start text, so
        // the mode tabs refuse to work until the start field is filled.
        endEt.setText(end_address);
        endEt.clearFocus();
        drivingTv = (TextView) this.findViewById(R.id.ways_driving_tv);
        drivingTv.setOnClickListener(this);
        busTv = (TextView) this.findViewById(R.id.ways_bus_tv);
        busTv.setOnClickListener(this);
        walkTv = (TextView) this.findViewById(R.id.ways_walking_tv);
        walkTv.setOnClickListener(this);

        mProgressLL = (LinearLayout) this.findViewById(R.id.ways_loading_lv);
        mProgressBar = (ProgressBar) this.findViewById(R.id.ways_loading_pb);
        mProgressTv = (TextView) this.findViewById(R.id.ways_loading_tv);
        waysLv = (ListView) this.findViewById(R.id.ways_data_lv);
        // This activity handles row taps itself and builds the detail intent from the row's views.
        waysLv.setOnItemClickListener(this);
        adapter = new WaysListAdapter(this);
        waysLv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // 关闭键盘
        Utils.closeKeyBoard(this);
        String startstr = startEt.getText().toString().trim();
        String endstr = endEt.getText().toString().trim();
        if (!Utils.CheckNetworkConnection(this)) {
            Utils.showToast(this, R.string.networkerror);
        } else if ((!TextUtils.isEmpty(endstr) && !TextUtils.isEmpty(startstr))
                || v.getId() == R.id.ways_icon_up
                || v.getId() == R.id.ways_icon_down) {
            switch (v.getId()) {
                case R.id.ways_edit_exchange:
                    // Text and icons are swapped before the flag flips, so the next search reads
                    // the swapped texts and builds its nodes in the new direction.
                    exchangeText();
                    exchangeImg();
                    isStartUP = isStartUP ? false : true;
                    searchWays(ways_type);
                    break;
                case R.id.ways_icon_up:
                    // isStartUP true means the top field is the user's location, so only the top
                    // icon relocates; the bottom icon does so after an exchange.
                    if (isStartUP) {
                        requestLocClick();
                    }
                    break;
                case R.id.ways_icon_down:
                    if (!isStartUP) {
                        requestLocClick();
                    }
                    break;
                case R.id.ways_driving_tv:
                    // Switching to a different mode highlights it, then searches only if a field
                    // was edited or no result is cached. Otherwise it shows the cached plans at
                    // once. Tapping the current tab searches again only after an edit.
                    if (ways_type != 1) {
                        ways_type = 1;
                        updataWaysUi(1);
                        if (isChangedAddress() || drive_result == null) {
                            searchWays(1);
                        } else {
                            // 不改变起点和终点不需要重新搜索
                            upLoadingUI(1, 1);
                            // ways_type - 1 converts the 1-based mode to the adapter's 0-based
                            // index, here 0.
                            adapter.setData(ways_type - 1, drive_result);
                        }
                    } else {
                        // 地址发生改变，重新搜索
                        if (isChangedAddress()) {
                            searchWays(1);
                        }
                    }
                    break;
                case R.id.ways_bus_tv:
                    if (ways_type != 2) {
                        ways_type = 2;
                        updataWaysUi(2);
                        if (isChangedAddress() || transit_result == null) {
                            searchWays(2);
                        } else {
                            // 不改变起点和终点不需要重新搜索
                            upLoadingUI(1, 2);
                            adapter.setData(ways_type - 1, transit_result);
                        }
                    } else {
                        // 地址发生改变，重新搜索
                        if (isChangedAddress()) {
                            searchWays(2);
                        }
                    }
                    break;
                case R.id.ways_walking_tv:
                    if (ways_type != 3) {
                        ways_type = 3;
                        updataWaysUi(3);
                        if (isChangedAddress() || walk_result == null) {
                            searchWays(3);
                        } else {
                            // 不改变起点和终点不需要重新搜索
                            upLoadingUI(1, 3);
                            adapter.setData(ways_type - 1, walk_result);
                        }
                    } else {
                        // 地址发生改变，重新搜索
                        if (isChangedAddress()) {
                            searchWays(3);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            Utils.showToast(this, "请输入完整的起始位置");
        }
    }

    /**
     * 判断起点和终点是否改变
     *
     * @return
     */
    private boolean isChangedAddress() {
        // Compares trimmed texts, so "A " against a stored "A" counts as unchanged. Either field
        // differing returns true.
        return !start_address.equals(startEt.getText().toString().trim()) || !end_address.equals(endEt.getText().toString().trim());
    }

    /**
     * 根据路线方案搜索路线
     *
     * @param index
     */
    private void searchWays(int index) {
        // Shows the loading view, then records the current texts so that later isChangedAddress
        // calls compare against this search. The plan nodes come only from coordinates; the texts
        // are not looked up.
        upLoadingUI(0, 0);// upload laoding
        start_address = startEt.getText().toString().trim();
        end_address = endEt.getText().toString().trim();
        try {
            // Any exception while reading the department's point, such as a missing point, shows a
            // toast and returns with no search issued.
            mEndLl = new LatLng(mDept.getLocationPoint().getLatitude(), mDept.getLocationPoint().getLongitude());
        } catch (Exception e) {
            Utils.showToast(WaysToSeeCarActivity.this, "门店定位信息有误");
            return;
        }
        // mStartLl is the user and mEndLl the department. With isStartUP false the route runs from
        // the department back to the user.
        if (isStartUP) {
            startNode = PlanNode.withLocation(mStartLl);
            endNode = PlanNode.withLocation(mEndLl);
        } else {
            startNode = PlanNode.withLocation(mEndLl);
            endNode = PlanNode.withLocation(mStartLl);
        }
        switch (index) {
            case 1:
                // 默认为时间最短
                mSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode)
                        .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST));
                break;
            case 2:
                // Transit needs a single city. For example, "北京市" against "上海市" skips the search
                // and shows the transit failure text.
                if (start_city_name.equals(end_city_name)) {
                    mSearch.transitSearch(new TransitRoutePlanOption().from(startNode).city(start_city_name).to(endNode));
                } else {
                    Utils.showToast(this, "非同城，未找到公交路线结果");
                    upLoadingUI(2, 2);
                }
                break;
            case 3:
                // Walking uses the same city comparison as transit and shows the walking failure
                // text when the cities differ.
                if (start_city_name.equals(end_city_name)) {
                    mSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
                } else {
                    Utils.showToast(this, "非同城，未找到步行路线结果");
                    upLoadingUI(2, 3);
                }
                break;
            default:
                // Reached for the -1 default when the intent lacked a mode; the loading view set
                // above stays visible.
                Utils.showToast(this, "获取路线信息出错！");
                break;
        }
    }

    /**
     * 控制辩动状态
     *
     * @param state 0—初始化状态，1—成功状态，2—失败状态
     */
    private void upLoadingUI(int state, int index) {
        // index only matters for state 2, where it picks the mode's failure text; index 0 leaves
        // strFailed empty, which is fine because state 0 ignores it.
        String strFailed = "";
        switch (index) {
            case 1:
                strFailed = getResources().getString(R.string.ways_loading_failed_drive);
                break;
            case 2:
                strFailed = getResources().getString(R.string.ways_loading_failed_bus);
                break;
            case 3:
                strFailed = getResources().getString(R.string.ways_loading_failed_walk);
                break;
        }
        switch (state) {
            case 0:
                // Loading state shows the progress bar and text and hides the list.
                mProgressLL.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressTv.setVisibility(View.VISIBLE);
                mProgressTv.setText(getResources().getString(R.string.wasy_loading));
                waysLv.setVisibility(View.GONE);
                break;
            case 1:
                mProgressLL.setVisibility(View.GONE);
                waysLv.setVisibility(View.VISIBLE);

                break;
            case 2:
                // Failure state hides only the spinner and shows the mode's failure text in place
                // of the list.
                mProgressLL.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mProgressTv.setVisibility(View.VISIBLE);
                mProgressTv.setText(strFailed);
                waysLv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * EDIT中的TEXT交换
     */
    private void exchangeText() {
        // Swaps the trimmed texts; when the start was empty, the swapped fields get the "my
        // address" hint and lose focus.
        String startstr = startEt.getText().toString().trim();
        String endstr = endEt.getText().toString().trim();
        startEt.setText(endstr);
        endEt.setText(startstr);
        if (TextUtils.isEmpty(startstr)) {
            endEt.setHint(getString(R.string.ways_my_address));
            endEt.clearFocus();
        }
        if (TextUtils.isEmpty(startstr)) {
            startEt.setHint(getString(R.string.ways_my_address));
            startEt.clearFocus();
        }
    }

    /**
     * EDIT前面图片交换
     */
    private void exchangeImg() {
        // Swaps the icons so that the marker for the user's location moves to the field that now
        // holds it.
        Drawable up_dw = icon_up.getDrawable();
        Drawable down_dw = icon_down.getDrawable();
        icon_up.setImageDrawable(down_dw);
        icon_down.setImageDrawable(up_dw);
    }

    /**
     * 根据点击时间更新界面状态
     *
     * @param position
     */
    private void updataWaysUi(int position) {
        // 恢复界面为默认状态
        recoveryWaysUi();
        switch (position) {
            case 1:
                drivingTv.setTextColor(getResources().getColor(R.color.red));
                Drawable drawable = getResources().getDrawable(R.drawable.ways_type_car_select);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its minimum size first, or the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                drivingTv.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                busTv.setTextColor(getResources().getColor(R.color.red));
                Drawable drawable_busTv = getResources().getDrawable(R.drawable.ways_type_bus_select);
                drawable_busTv.setBounds(0, 0, drawable_busTv.getMinimumWidth(), drawable_busTv.getMinimumHeight());
                busTv.setCompoundDrawables(drawable_busTv, null, null, null);
                break;
            case 3:
                walkTv.setTextColor(getResources().getColor(R.color.red));
                Drawable drawable_walkTv = getResources().getDrawable(R.drawable.ways_type_walk_select);
                drawable_walkTv.setBounds(0, 0, drawable_walkTv.getMinimumWidth(), drawable_walkTv.getMinimumHeight());
                walkTv.setCompoundDrawables(drawable_walkTv, null, null, null);
                break;
        }
    }

    /**
     * 恢复默认界面
     */
    private void recoveryWaysUi() {
        drivingTv.setTextColor(getResources().getColor(R.color.black));
        // Restores the black text and unselected icon on each tab, reusing one variable with
        // bounds set for each.
        Drawable drawable = getResources().getDrawable(R.drawable.ways_type_car);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drivingTv.setCompoundDrawables(drawable, null, null, null);

        busTv.setTextColor(getResources().getColor(R.color.black));
        drawable = getResources().getDrawable(R.drawable.ways_type_bus);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        busTv.setCompoundDrawables(drawable, null, null, null);

        walkTv.setTextColor(getResources().getColor(R.color.black));
        drawable = getResources().getDrawable(R.drawable.ways_type_walk);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        walkTv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Any error, or a null result, shows the driving failure view; only NO_ERROR goes on to
        // caching.
        if (result == null || result.error != ERRORNO.NO_ERROR) {
            Utils.showToast(this, "抱歉，未找到驾车路线结果");
            upLoadingUI(2, 1);
            return;
        }
        if (result.error == ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == ERRORNO.NO_ERROR) {
            upLoadingUI(1, 1);
            // Caching the result lets a later tab switch back to driving skip the search when
            // neither field has changed.
            drive_result = result;
            adapter.setData(0, drive_result);
            return;
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // Same flow as driving, with the adapter index set to 1 for transit.
        if (result == null || result.error != ERRORNO.NO_ERROR) {
            Utils.showToast(this, "抱歉，未找到公交路线结果");
            upLoadingUI(2, 2);
            return;
        }
        if (result.error == ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == ERRORNO.NO_ERROR) {
            upLoadingUI(1, 2);
            // Cached for reuse when the user returns to the transit tab without edits.
            transit_result = result;
            adapter.setData(1, transit_result);
            return;
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Same flow as driving, with the adapter index set to 2 for walking.
        if (result == null || result.error != ERRORNO.NO_ERROR) {
            Utils.showToast(this, "抱歉，未找到步行路线结果");
            upLoadingUI(2, 3);
            return;
        }
        if (result.error == ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (result.error == ERRORNO.NO_ERROR) {
            upLoadingUI(1, 3);
            // Cached for reuse when the user returns to the walking tab without edits.
            walk_result = result;
            adapter.setData(2, walk_result);
            return;
        }
    }

    /**
     * 有多个城市或多个地址的情况，这时候并不能返回驾车路线结果。需要根据建议信息进行选择后再发起路线检索。
     *
     * @param suggestInfo
     */
    private void showSuggest(final SuggestAddrInfo suggestInfo) {
        // Each non-empty suggestion list gets its own dialog, so up to four can be opened in one
        // call.
        final List<PoiInfo> startInfoes = suggestInfo.getSuggestStartNode();
        final List<PoiInfo> endInfoes = suggestInfo.getSuggestEndNode();
        final List<CityInfo> startCitys = suggestInfo.getSuggestStartCity();
        final List<CityInfo> endCitys = suggestInfo.getSuggestEndCity();
        if (startInfoes != null && startInfoes.size() >= 1) {
            OnItemClickListener listener = new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Writing the chosen address into the field makes isChangedAddress true, so
                    // the next tab tap searches again.
                    startEt.setText(startInfoes.get(position).address);
                    dialog_start.dismiss();

                }
            };
            dialog_start = Utils.showDialogAddressList(WaysToSeeCarActivity.this, startInfoes, getString(R.string.ways_address_start), listener);
        }
        if (endInfoes != null && endInfoes.size() >= 1) {
            OnItemClickListener listener = new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    endEt.setText(endInfoes.get(position).address);
                    dialog_end.dismiss();

                }

            };
            dialog_end = Utils.showDialogAddressList(WaysToSeeCarActivity.this, endInfoes, getString(R.string.ways_address_end), listener);
        }
        if (startCitys != null && startCitys.size() >= 1) {
            OnItemClickListener listener = new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Choosing a city changes the names that the transit and walking same-city
                    // check compares.
                    start_city_name = startCitys.get(position).city;
                    dialog_start_city.dismiss();
                }

            };
            dialog_start_city = Utils.showDialogAddressCityList(WaysToSeeCarActivity.this, startCitys, getString(R.string.ways_address_start_city), listener);
        }
        if (endCitys != null && endCitys.size() >= 1) {
            OnItemClickListener listener = new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    end_city_name = endCitys.get(position).city;
                    dialog_end_city.dismiss();
                }

            };
            dialog_end_city = Utils.showDialogAddressCityList(WaysToSeeCarActivity.this, endCitys, getString(R.string.ways_address_end_city), listener);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets the row's displayed texts, read by view id, plus the mode and row
        // position that pick the plan.
        TextView orderTv = (TextView) view.findViewById(R.id.ways_item_order);
        TextView titleTV = (TextView) view.findViewById(R.id.ways_item_titel);
        TextView timeTv = (TextView) view.findViewById(R.id.ways_item_time);
        TextView distanceTv = (TextView) view.findViewById(R.id.ways_item_distance);
        TextView walkdistanceTv = (TextView) view.findViewById(R.id.ways_item_walkdistance);
        Intent intent = new Intent(this, WaysDetailActivity.class);
        intent.putExtra("ways_title", titleTV.getText().toString().trim());
        intent.putExtra("ways_time", timeTv.getText().toString().trim());
        intent.putExtra("ways_distance", distanceTv.getText().toString().trim());
        intent.putExtra("ways_distance_walk", walkdistanceTv.getText().toString().trim());

        intent.putExtra("ways_type", ways_type);
        intent.putExtra("ways_position", position);
        // Coordinates follow the direction: with isStartUP the user is the start and the
        // department the end, otherwise the reverse. The start city follows the same rule.
        if (isStartUP) {
            intent.putExtra("ways_start_city", start_city_name);
            intent.putExtra("ways_start_lat", mStartLl.latitude);
            intent.putExtra("ways_start_lon", mStartLl.longitude);
            intent.putExtra("ways_end_lat", mDept.getLocationPoint().getLatitude());
            intent.putExtra("ways_end_lon", mDept.getLocationPoint().getLongitude());
        } else {
            intent.putExtra("ways_start_city", end_city_name);
            intent.putExtra("ways_start_lat", mDept.getLocationPoint().getLatitude());
            intent.putExtra("ways_start_lon", mDept.getLocationPoint().getLongitude());
            intent.putExtra("ways_end_lat", mStartLl.latitude);
            intent.putExtra("ways_end_lon", mStartLl.longitude);
        }
        startActivity(intent);

    }

    /**
     * 手动请求定位服务
     */
    public void requestLocClick() {
        // With an earlier fix, a new one is requested; the setLocationData(null) call writes
        // nothing, since that method saves only non-null data. Without one, the client is started.
        // Either way the result arrives in MyLocationListenner.
        if (mLocData != null) {
            mLocClient.requestLocation();
            setLocationData(null);
        } else {
            mLocClient.start();
            Utils.showToast(WaysToSeeCarActivity.this, R.string.locationing, true);
        }
    }

    /**
     * 保存定位信息
     *
     * @param location
     */
    private void setLocationData(BDLocation location) {
        // Saves the fix as strings under the keys onCreate reads, so the next visit starts from
        // it. A null address becomes the text "null" through the string concatenation.
        System.out.println("location=======" + location);
        if (null != location) {
            ConfigHelper ch = ConfigHelper.getInstance(WaysToSeeCarActivity.this);
            ch.saveKey(ConfigHelper.CONFIG_KEY_LATITUDE, location.getLatitude() + "");
            ch.saveKey(ConfigHelper.CONFIG_KEY_LONGITUDE, location.getLongitude() + "");
            ch.saveKey(ConfigHelper.CONFIG_KEY_ADDRESS, location.getAddrStr() + "");
        }
    }

    /**
     * 定位监听回调
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * mLocData is set before the null check, so a failed fix leaves it null and the next
         * locate tap starts the client again.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            mLocData = location;
            if (location == null) {
                Utils.showToast(WaysToSeeCarActivity.this, WaysToSeeCarActivity.this.getResources().getString(R.string.location_failed));
            } else {
                Utils.showToast(WaysToSeeCarActivity.this, location.getAddrStr(), false);
                // Replaces the start point, persists it and searches again in the current mode, in
                // the current direction.
                mStartLl = new LatLng(location.getLatitude(), location.getLongitude());
                setLocationData(location);
                searchWays(ways_type);
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the route search and stops the location client, which otherwise stays
        // registered.
        mSearch.destroy();
        mLocClient.stop();
        super.onDestroy();
    }
}
