/*
 * Shows one broker's profile header and a paged, sortable, searchable list of that broker's cars,
 * plus buttons to call, comment on, or sell a car through the broker. onCreate reads the broker
 * from the intent, wires the views, then calls reload, which puts the pull-to-refresh list into
 * its refreshing state; the refresh listener then calls getNetData(true) for page 1. Scrolling to
 * the last row calls getNetData(false) for the next page until a short page sets isAddAll. Each
 * BrokerCarListTask result replaces or extends datas, and doData pushes that into the adapter or
 * shows the empty view. The fields page, sort, keyword, isAddAll and brokerCarListTask are shared
 * by every request, and the search and brand pickers report back through onActivityResult.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectPopupWindow;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.model.Broker;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.task.BrokerCarListTask;
import cn.zendalin.task.BrokerCarListTask.IResultListener;
import cn.zendalin.util.AnimateFirstDisplayListener;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 经纪人车列表
 */

public class BrokerCarActivity extends BaseActivity implements
        OnItemClickListener, OnClickListener {

    private TitleLayout titleLayout;
    /**
     * Request code for the broker search screen; onActivityResult matches it to pick up the
     * returned keyword.
     */
    public final static int BROKER_SEARCH = 257;
    /**
     * Request code for the brand picker opened from the sell popup; the result is handed back to
     * menuWindow.
     */
    public final static int JS_REQUEST_BRAND = 258;

    /**
     * Server sort keys, indexed by the sort field: 0 newest first, 1 price high to low, 2 price
     * low to high, 3 mileage low to high.
     */
    private final static String[] SORT_BROKER_CAR = { "time_desc",
            "price_desc", "price_asc", "kilometer_asc" };

    /**
     * One row per sort tab: the clickable container, its label, and its arrow image, in that
     * column order, which initSortView and deelSortUI rely on.
     */
    private Integer[][] RL_SORT_ID = { { R.id.ll00, R.id.tv00, R.id.iv00 },
            { R.id.ll01, R.id.tv01, R.id.iv01 },
            { R.id.ll02, R.id.tv02, R.id.iv02 }, };

    /**
     * Sized from RL_SORT_ID (3 by 3) and filled by initSortView with the views for those ids.
     */
    private View[][] RL_SORT_VIEW = new View[RL_SORT_ID.length][RL_SORT_ID[0].length];

    private TextView tvName, tvRole, tvStore, tvCarNum, tvSearch;
    private ImageView ivPhoto, ivCancel;
    private LinearLayout agentSellLl, evaluateLl;
    private SelectPopupWindow menuWindow;
    private ImageView ivFlowPhone;
    private Broker broker;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions = null;
    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    private PullToRefreshListView mPullRefreshListView;
    private ViewGroup mListLoadingFailView = null;
    private ListView lvCarList = null;
    private View mListEmptyView = null;
    /**
     * Set once a page comes back shorter than limit; while true, reaching the list end shows a "no
     * more data" toast instead of loading. Reset by every fresh load.
     */
    private boolean isAddAll = false;
    private View mFooterView = null;
    private CarListAdapter adapter;
    /**
     * The list the adapter was created with; a fresh load replaces this reference with the
     * server's list, so doData must call adapter.setData to keep the adapter in step.
     */
    private ArrayList<CarIntroEntity> datas;

    /**
     * page is 1-based and advanced before each load-more request; limit is the page size sent to
     * the server and the threshold for isAddAll.
     */
    private int page = 1, limit = 15;

    /**
     * The most recent load task; kept so a new refresh or onDestroy can cancel it and so
     * getNetData can tell whether a load-more may start.
     */
    private BrokerCarListTask brokerCarListTask = null;

    /**
     * Index into SORT_BROKER_CAR, changed by the sort tabs; it is not the tab index, because tab 1
     * maps to 1 or 2.
     */
    private int sort = 0;

    /**
     * Search keyword sent with every request; empty means no filter. It also picks the empty-list
     * message in doData.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_car);

        // The broker may be missing. initData, the button handlers and getNetData check for
        // null.
        broker = (Broker) getIntent().getSerializableExtra("broker");
        // The broker photo placeholder is used while loading, for an empty URL and on failure, and
        // images are cached in memory and on disc.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.broker_photo)
                .showImageForEmptyUri(R.drawable.broker_photo)
                .showImageOnFail(R.drawable.broker_photo).cacheInMemory(true)
                .cacheOnDisc(true).build();

        // initView must run first: initData writes into the header views it looks up, and reload
        // needs the adapter and the empty and failure views it creates.
        initView();
        initTitle();
        initSortView();

        initData();

        // Starts the first load; reload does not fetch itself but triggers the refresh listener,
        // which calls getNetData(true).
        reload();
    }

    /**
     * Fills the header from the broker; with no broker the header keeps its layout defaults.
     */
    private void initData() {
        if (null != broker) {
            tvName.setText(broker.getName());
            // The role label is hidden when the role is null or only whitespace, so a blank badge
            // never shows.
            if (null != broker.getRole()
                    && !TextUtils.isEmpty(broker.getRole().trim())) {
                tvRole.setText(broker.getRole());
                tvRole.setVisibility(View.VISIBLE);
            } else {
                tvRole.setVisibility(View.GONE);
            }
            tvStore.setText(broker.getDeptName());
            tvCarNum.setText(broker.getCarNum());
            mImageLoader.displayImage(broker.getPhoto(), ivPhoto, mOptions,
                    mAnimateFirstListener);
        }
    }

    /**
     * Looks up the header, search and bottom-bar views and builds the list, its adapter, its empty
     * and failure placeholders, and the refresh and load-more listeners.
     */
    private void initView() {
        agentSellLl = (LinearLayout) findViewById(R.id.agent_sell_ll);
        evaluateLl = (LinearLayout) findViewById(R.id.agent_evaluate_ll);
        ivFlowPhone = (ImageView) findViewById(R.id.iv_phone);

        // 初始化底部按钮事件
        evaluateLl.setOnClickListener(buttomListener);
        agentSellLl.setOnClickListener(buttomListener);
        ivFlowPhone.setOnClickListener(buttomListener);

        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        ivCancel.setVisibility(View.INVISIBLE);
        ivCancel.setOnClickListener(this);

        tvCarNum = (TextView) findViewById(R.id.tv_car_num);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvStore = (TextView) findViewById(R.id.tv_store);
        tvRole = (TextView) findViewById(R.id.tv_role);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        mListLoadingFailView = (ViewGroup) View.inflate(this,
                R.layout.list_loading_fail_view, null);

        // A pull or a reload both land here and always request page 1.
        mPullRefreshListView
                .setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        getNetData(true);
                    }

                });

        // The adapter is bound to the inner ListView; item clicks arrive in onItemClick with
        // positions that include header rows.
        lvCarList = mPullRefreshListView.getRefreshableView();
        datas = new ArrayList<CarIntroEntity>();
        adapter = new CarListAdapter(this, datas);
        lvCarList.setAdapter(adapter);
        lvCarList.setOnItemClickListener(this);

        // Placeholder used when a load succeeds with no cars; tapping it loads again.
        mListEmptyView = View.inflate(this, R.layout.bargain_list_empty_view,
                null);
        mListEmptyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // Load-more trigger: the first time a footer row is inflated and added, later it is just
        // shown again, then the next page is requested. onResult hides the footer when the load
        // ends.
        mPullRefreshListView
                .setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        if (!isAddAll) {
                            if (mFooterView == null) {
                                mFooterView = View.inflate(BrokerCarActivity.this,
                                        R.layout.list_view_footer, null);
                                lvCarList.addFooterView(mFooterView);
                            } else {
                                mFooterView.setVisibility(View.VISIBLE);
                            }
                            getNetData(false);
                        } else {
                            Utils.showToast(BrokerCarActivity.this,
                                    R.string.no_more_data);
                            // Once all pages are in, the footer is removed and dropped so a later
                            // fresh load that resets isAddAll inflates a new one.
                            if (mFooterView != null) {
                                lvCarList.removeFooterView(mFooterView);
                                mFooterView = null;
                            }
                        }
                    }
                });

        // Shown as the list's empty view after a failed fresh load or when offline with no rows;
        // tapping it retries.
        mListLoadingFailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

    }

    /**
     * Sets the title and wires back and share; share needs the broker to carry a share URL.
     */
    private void initTitle() {
        titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle(getString(R.string.broker_car));

        titleLayout.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setShareClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a broker or a share URL there is nothing to share, so only an error
                // toast is shown.
                if (null != broker && null != broker.getShareUrl()) {
                    Intent intent = new Intent(BrokerCarActivity.this,
                            SharedBrokerActivity.class);
                    intent.putExtra("broker", broker);
                    startActivity(intent);
                    Analysis.onEvent(context, "BrokerShareClick");
                } else {
                    ToastUtils.showMessage(context, "数据加载出错");
                }
            }
        });
    }

    /**
     * Looks up every view in RL_SORT_ID, attaches a click listener to each row's container with
     * the row index as its tag, then marks tab 0 as selected to match the initial sort of 0.
     */
    private void initSortView() {
        for (int i = 0; i < RL_SORT_ID.length; ++i) {
            for (int j = 0; j < RL_SORT_ID[i].length; ++j) {
                RL_SORT_VIEW[i][j] = findViewById(RL_SORT_ID[i][j]);
                System.out.println("sortview-->" + RL_SORT_VIEW[i][j]
                        + "------" + i + "-" + j);
                if (j == 0) {
                    RL_SORT_VIEW[i][j].setTag(i);
                    RL_SORT_VIEW[i][j].setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The tag set below is the tab's row index, 0 to 2.
                            int i = (Integer) v.getTag();

                            // Tab 1 toggles price order: from any other sort the first click gives
                            // 1 (high to low), a second click gives 2 (low to high), a third gives
                            // 1 again. Tabs 0 and 2 always give 0 and 3.
                            if(i == 0){
                                sort = 0;
                            } else if(i == 1 && sort != 1){
                                sort = 1;
                            } else if(i == 1 && sort == 1){
                                sort = 2;
                            }else if(i==2){
                                sort = 3;
                            }

                            // The UI is updated before reload so the arrow reflects the new sort
                            // value while the new page loads.
                            deelSortUI(i);
                            reload();
                        }
                    });
                }
            }
        }

        // 更新排序View选择状态
        deelSortUI(0);
    }

    /**
     * Clears every tab, resets the arrows to grey, then highlights the tab at position, choosing
     * the arrow from the current sort value, so sort must already be updated.
     */
    private void deelSortUI(int position) {
        for (int i = 0; i < RL_SORT_ID.length; ++i) {
            RL_SORT_VIEW[i][0].setSelected(false);
            RL_SORT_VIEW[i][1].setSelected(false);
            // Tab 2's idle arrow points up and the others point down, matching each tab's default
            // direction.
            if (i == 2) {
                ((ImageView) RL_SORT_VIEW[i][2])
                        .setImageResource(R.drawable.arrows_up_grey);
            } else {
                ((ImageView) RL_SORT_VIEW[i][2])
                        .setImageResource(R.drawable.arrows_down_grey);
            }
        }

        RL_SORT_VIEW[position][0].setSelected(true);
        RL_SORT_VIEW[position][1].setSelected(true);

        // Sorts 2 and 3 are ascending, so they get an up arrow. Example: tapping tab 1 twice makes
        // sort 2, giving tab 1 an orange up arrow.
        if (sort == 2 || sort == 3) {
            ((ImageView) RL_SORT_VIEW[position][2])
                    .setImageResource(R.drawable.arrows_up_orange);
        } else {
            ((ImageView) RL_SORT_VIEW[position][2])
                    .setImageResource(R.drawable.arrows_down_orange);
        }
    }

    /**
     * Opens the car detail screen for the tapped row, but only when the network is available.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (Utils.CheckNetworkConnection(BrokerCarActivity.this)) {
            // List positions count header rows first, so subtracting them gives the index into
            // datas; the range check drops taps on the footer or on headers.
            int index = position - lvCarList.getHeaderViewsCount();
            if (index < datas.size() && index >= 0) {
                Intent intent = new Intent(BrokerCarActivity.this,
                        CarDetailNewActivity.class);
                intent.putExtra("id", datas.get(index).getId());
                startActivity(intent);
                Analysis.onEvent(BrokerCarActivity.this, "BrokerToCarDetail");
            }

        } else {
            Utils.showToast(BrokerCarActivity.this, R.string.networkerror, true);
        }
    }

    /**
     * Handles the bottom bar: call the broker, open the sell popup, or open the comment screen.
     * The last two need a broker and do nothing without one.
     */
    private android.view.View.OnClickListener buttomListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 电话
            case R.id.iv_phone: {
                // The number combines the fixed line and the extension; an empty string means one
                // of them is missing, and a toast replaces the call.
                String phoneFlow = getTelNumByCarDetail();
                if (null == phoneFlow || TextUtils.isEmpty(phoneFlow)) {
                    ToastUtils.showMessage(context, "暂时无法拨打该经纪人");
                    return;
                }
                Utils.callPhone2(phoneFlow, BrokerCarActivity.this);
                Analysis.onEvent(context, "BrokerPhoneClick");
            }
                break;

            // 我要卖车
            case R.id.agent_sell_ll:
                // The popup receives itemOnClick, so choosing a brand inside it comes back through
                // itemOnClick and onActivityResult; menuWindow is kept so that result can be
                // delivered to it.
                if (broker != null) {
                    menuWindow = new SelectPopupWindow(BrokerCarActivity.this,
                            broker.getName(), broker.getUsername(),
                            broker.getUserId(), itemOnClick);

                    // 显示窗口
                    menuWindow.showAtLocation((View) findViewById(R.id.main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

                    Analysis.onEvent(context, "BrokerSellCar");
                }
                break;

            // 评价
            case R.id.agent_evaluate_ll:
                if (broker != null) {
                    Intent intent = new Intent(BrokerCarActivity.this,
                            BrokerCommentActivity.class);
                    intent.putExtra("username", broker.getUsername());
                    intent.putExtra("user_id", broker.getUserId());
                    startActivity(intent);
                    Analysis.onEvent(context, "BrokerComment");
                }
                break;
            }
        }
    };

    /**
     * Clicks from inside the sell popup; only the brand entry is handled, others are ignored.
     */
    private android.view.View.OnClickListener itemOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i;
            switch (v.getId()) {
            // 选择品牌
            case R.id.pop_car_model_tv:
                // Opens the brand picker without the model step; its answer returns under
                // JS_REQUEST_BRAND.
                i = new Intent(BrokerCarActivity.this, SelectBrandActivity.class);
                i.putExtra("extra_show_model", false);
                i.putExtra("extra_title",
                        getString(R.string.car_series_and_model_title));
                startActivityForResult(i, JS_REQUEST_BRAND);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Returns the fixed line, the transfer word and the extension joined by spaces, for example "A
     * <transfer> B" for fixed line A and extension B. Both parts must be non-empty (the extension
     * after trimming), otherwise an empty string is returned.
     */
    public String getTelNumByCarDetail() {
        if (null != broker && broker.getExt_phone() != null
                && !TextUtils.isEmpty(broker.getExt_phone().trim())
                && null != broker.getFix_num()
                && !TextUtils.isEmpty(broker.getFix_num())) {
            return broker.getFix_num() + " "
                    + getString(R.string.transfer_unit) + " "
                    + broker.getExt_phone();
        }

        return "";
    }

    /**
     * Handles the search box, which opens the search screen for a result, and the clear icon,
     * which drops the keyword and reloads unfiltered.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_search:
            Intent intent = new Intent(this, BrokerSearchActivity.class);
            intent.putExtra("from", "BrokerCarActivity");
            intent.putExtra("title", getString(R.string.broker_car));
            startActivityForResult(intent, BROKER_SEARCH);
            break;

        // The clear icon is hidden again because there is no longer a keyword to clear.
        case R.id.iv_cancel:
            keyword = "";
            tvSearch.setText("");
            ivCancel.setVisibility(View.INVISIBLE);
            reload();
            break;
        }
    }

    /**
     * Results are used only when the caller reported OK and sent an intent; cancelled pickers
     * leave the current state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && null != data) {
            switch (requestCode) {

            case JS_REQUEST_BRAND:
                // Both the id pair and its display title must be present before anything is read.
                if (data.hasExtra("extra_strValue")
                        && data.hasExtra("extra_value")) {
                    String strValue = data
                            .getStringExtra("extra_value");
                    final String title = data
                            .getStringExtra("extra_strValue");
                    data.getStringExtra("extra_return_year");
                    String brand_id = "";
                    String series_id = "";
                    if (!TextUtils.isEmpty(strValue)) {
                        // The value holds the brand id and the series id separated by a comma, for
                        // example "12,345" gives brand "12" and series "345". With fewer than two
                        // parts both ids stay empty.
                        String[] values = strValue.split(",");
                        if (values != null && values.length != 0
                                && values.length >= 2) {
                            brand_id = values[0];
                            series_id = values[1];
                        }
                    }

                    String brand_name = "";
                    String series_name = "";
                    if (data.hasExtra("brand_name")) {
                        brand_name = data
                                .getStringExtra("brand_name");
                    }
                    if (data.hasExtra("series_name")) {
                        series_name = data
                                .getStringExtra("series_name");
                    }

                    Log.i("sell", "brandId:" + brand_id + "--brandName:"
                            + brand_name + "--seriesId:" + series_id
                            + "--seriesName:" + series_name);
                    // The popup is updated only when both the value and the title are non-empty
                    // and a popup exists to receive them.
                    if (!TextUtils.isEmpty(strValue)
                            && !TextUtils.isEmpty(title) && menuWindow != null) {

                        HashMap<String, String> map_brand = new HashMap<String, String>();
                        map_brand.put("brand_id", brand_id);
                        map_brand.put("brand_name", brand_name);
                        map_brand.put("series_id", series_id);
                        map_brand.put("series_name", series_name);

                        // menuWindow was created when the sell popup opened, and that popup is the
                        // only place that starts this brand request; a recreated activity has
                        // none.
                        menuWindow.setCarBrand(title, map_brand);
                    }
                }
                break;

            // The returned keyword becomes the filter; the clear icon is shown only for a
            // non-empty keyword, and the list reloads from page 1.
            case BROKER_SEARCH:
                keyword = data.getStringExtra("keyword");
                tvSearch.setText(keyword);
                if (null != keyword && !TextUtils.isEmpty(keyword)){
                    ivCancel.setVisibility(View.VISIBLE);
                }

                reload();
                break;
            }
        }
    }

    /**
     * 加载数据
     */
    private void reload() {
        // Online, the placeholders are hidden and the list enters its refreshing state, which runs
        // the refresh listener and so getNetData(true).
        if (Utils.CheckNetworkConnection(this)) {
            mListEmptyView.setVisibility(View.GONE);
            mListLoadingFailView.setVisibility(View.GONE);
            mPullRefreshListView
                    .setEmptyView(null);
            // The false argument asks the library not to scroll to the header; the refresh
            // listener still fires and starts the load.
            mPullRefreshListView.setRefreshing(false);

        } else {
            // Offline, no request is made: rows already shown are kept, and an empty list shows
            // the failure view, which can be tapped to retry.
            Utils.showToast(this, R.string.networkerror, true);
            if (adapter.getCount() > 0) {
                mPullRefreshListView.setEmptyView(null);
            } else {
                mListEmptyView.setVisibility(View.GONE);
                mPullRefreshListView
                        .setEmptyView(mListLoadingFailView);
            }
        }
    }

    /**
     * Starts one load task; isNew true means page 1 with the list replaced, false means the next
     * page appended.
     */
    private void getNetData(boolean isNew) {
        // Without a broker there is no user to query, so the refresh spinner is stopped and
        // nothing loads.
        if (broker == null) {
            mPullRefreshListView.onRefreshComplete();
            return;
        }
        // A fresh load always goes ahead; a load-more starts only if no task exists yet or the
        // current task's thread_state is 2, so repeated end-of-list events do not stack requests.
        if (isNew || (brokerCarListTask == null)
                || (brokerCarListTask.thread_state == 2)) {
            // A fresh load cancels the previous task and restarts paging; a load-more advances
            // page before the request, for example from 2 to 3.
            if (isNew) {
                if (brokerCarListTask != null) {
                    brokerCarListTask.onCancel();
                }
                isAddAll = false;
                page = 1;
            } else {
                page += 1;
            }
            if (mListEmptyView != null) {
                mListEmptyView.setVisibility(View.GONE);
            }
            cn.zendalin.util.log.Log.out("getNetData" + isNew);
            // Each request carries the broker's ids, the current keyword, the sort key for sort,
            // the page and limit.
            brokerCarListTask = new BrokerCarListTask(this, broker.getUserId(),
                    broker.getUsername(), keyword, SORT_BROKER_CAR[sort], page,
                    limit, new IResultListener() {

                        @Override
                        public void onResult(boolean result, String msg,
                                CarDataResultList<CarIntroEntity> resultDatas) {
                            // Every result, good or bad, ends the refresh spinner and hides the
                            // load-more footer.
                            mPullRefreshListView.onRefreshComplete();
                            if (mFooterView != null
                                    && mFooterView.getVisibility() != View.GONE) {
                                mFooterView.setVisibility(View.GONE);
                            }
                            System.out.println("broker-->task-->" + result
                                    + (null != resultDatas && null != resultDatas.infoList
                                            ? resultDatas.infoList.size() : 0));

                            if (result) {
                                // A page shorter than limit is the last one, for example 9 rows
                                // with limit 15 sets isAddAll; exactly 15 leaves more to load.
                                if (null != resultDatas
                                        && null != resultDatas.infoList
                                        && resultDatas.infoList.size() < limit) {
                                    isAddAll = true;
                                }

                                // A fresh result replaces datas with the server list; a null
                                // result leaves the old list in place.
                                if (isNew) {
                                    if (null != resultDatas) {
                                        datas = resultDatas.infoList;
                                    }
                                } else {
                                    if (null != resultDatas) {
                                        datas.addAll(resultDatas.infoList);
                                    }
                                }

                                doData();
                            } else {
                                // A failed fresh load empties the list and shows the failure view
                                // so the user can retry by tapping it.
                                if (isNew) {
                                    datas.clear();
                                    adapter.notifyDataSetChanged();
                                    mListEmptyView.setVisibility(View.GONE);
                                    mListLoadingFailView
                                            .setVisibility(View.VISIBLE);
                                    mPullRefreshListView
                                            .setEmptyView(mListLoadingFailView);
                                } else {
                                    // A failed load-more undoes the page step, so the next attempt
                                    // asks for the same page again, for example 3 back to 2 then 3
                                    // again.
                                    page -= 1;
                                }
                                // An empty message becomes the generic failure text and the
                                // message "timeout" becomes the time-out text; any other message
                                // is shown as is.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = getString(R.string.get_search_result_fail);
                                } else if (msg.equals("timeout")) {
                                    msg = getString(R.string.time_out);
                                }
                                Utils.showToast(BrokerCarActivity.this, msg);
                            }
                        }
                    });
            // On API levels above 11 the task runs on the shared thread pool instead of the
            // default serial executor, so it need not wait behind other AsyncTasks; older levels
            // use execute.
            if (Build.VERSION.SDK_INT > 11) {
                brokerCarListTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
            } else {
                brokerCarListTask.execute(new Void[] {});
            }

        }
    }

    /**
     * Pushes datas into the adapter, or, when there are no cars, gives the adapter an empty list
     * and shows the empty placeholder.
     */
    private void doData() {
        if (datas == null || datas.size() == 0) {
            adapter.setData(new ArrayList<CarIntroEntity>());
            mListEmptyView.setVisibility(View.VISIBLE);
            mPullRefreshListView
                    .setEmptyView(mListEmptyView);
            // With an active keyword the placeholder says no car matched the search; without one
            // it shows the text for a broker with no cars.
            if (null != keyword && !TextUtils.isEmpty(keyword)) {
                ((TextView) mListEmptyView.findViewById(R.id.tv_text1))
                        .setText(R.string.broker_bargain_search_car);
            } else {
                ((TextView) mListEmptyView.findViewById(R.id.tv_text1))
                        .setText(R.string.broker_bargain_first_car);
            }
        } else {
            // The placeholder is hidden and the adapter is pointed at the current datas list,
            // which may be a new reference after a fresh load.
            mListEmptyView.setVisibility(View.GONE);
            adapter.setData(datas);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Any running load task is cancelled before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (brokerCarListTask != null) {
            brokerCarListTask.onCancel();
        }
        super.onDestroy();
    }

}
