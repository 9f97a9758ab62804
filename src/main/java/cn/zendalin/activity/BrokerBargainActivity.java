/*
 * Shows one broker's profile header and a paged, pull-to-refresh list of that broker's bargain
 * cars, with buttons to phone the broker, sell a car through a popup, or open comments. onCreate
 * builds the views, fills the header from the Broker intent extra, then reload puts the list into
 * refreshing state, which fires the refresh listener and getNetData(true) for page 1. Reaching the
 * last visible row calls getNetData(false) for the next page. Each BrokerBargainListTask result is
 * merged into datas and passed to doData, which hands the list to the adapter and picks the empty
 * view. The page counter, isAddAll flag and footer view are shared by these paths, and a brand
 * chosen in SelectBrandActivity comes back through onActivityResult to the open sell popup.
 */
package cn.zendalin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectPopupWindow;
import cn.zendalin.adapter.BrokerBargainAdapter;
import cn.zendalin.model.BargainCar;
import cn.zendalin.model.Broker;
import cn.zendalin.task.BrokerBargainListTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * Activity listing a broker's bargain cars with paging, header details and contact actions.
 */
public class BrokerBargainActivity extends BaseActivity {

    /**
     * Request code for SelectBrandActivity; onActivityResult only acts on this code.
     */
    public static final int JS_REQUEST_BRAND = 0x102;

    private TitleLayout titleLayout;
    private PullToRefreshListView mPullRefreshListView;
    private ListView lvCarList = null;// 车源列表视图
    private ViewGroup mListLoadingFailView = null;
    private View mListEmptyView = null;
    /**
     * Set when a successful page returns fewer than limit rows; it blocks further load-more until
     * a refresh resets it.
     */
    private boolean isAddAll = false;
    /**
     * Inflated on the first load-more, hidden when a response arrives, and removed and nulled once
     * all data is loaded.
     */
    private View mFooterView = null;
    /**
     * One-based page number sent with each request; a refresh resets it to 1.
     */
    private int page = 1;
    private int limit = 15;
    private ArrayList<BargainCar> datas;
    private BrokerBargainAdapter adapter;
    /**
     * Latest task; load-more only starts a new one when this is null or its thread_state equals 2.
     */
    private BrokerBargainListTask brokerBargainListTask = null;

    private ImageView ivPhoto;
    private TextView tvName;
    private TextView tvStore;
    private TextView tvRole;
    private TextView tvBargain;

    private ImageView ivFlowPhone;
    private LinearLayout agentSellLl;
    private LinearLayout evaluateLl;
    /**
     * Created anew on each sell tap; onActivityResult passes the chosen brand to it.
     */
    private SelectPopupWindow menuWindow;

    private Broker broker;

    private ImageLoader mImageLoader=ImageLoader.getInstance();
    private DisplayImageOptions mOptions=null;
    /**
     * Fades each photo in only the first time its URI is displayed.
     */
    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_bargain);
        // broker can be null if the extra is absent; the header, share and bottom buttons check
        // for that, and getNetData skips the request.
        broker = (Broker) getIntent().getSerializableExtra("broker");

        // The broker_photo placeholder covers loading, empty URI and failure; images are cached in
        // memory and on disc.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.broker_photo)
                .showImageForEmptyUri(R.drawable.broker_photo)
                .showImageOnFail(R.drawable.broker_photo)
                .cacheInMemory(true).cacheOnDisc(true).build();

        // initView must come first, since initData, reload and the list callbacks use the views
        // and adapter it assigns.
        initView();
        initData();
        reload();
        initTitle();
    }

    private void initTitle() {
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
                if (broker != null && broker.getShareUrl() != null) {
                    Intent intent = new Intent(BrokerBargainActivity.this, SharedBrokerActivity.class);
                    intent.putExtra("broker", broker);
                    startActivity(intent);
                    Analysis.onEvent(context, "BrokerShareClick");
                }else {
                    ToastUtils.showMessage(context, "数据加载出错");
                }
            }
        });

    }

    /**
     * Fills the header only when a broker was passed; otherwise the layout's default texts remain.
     */
    private void initData() {
        if (broker != null) {
            tvName.setText(broker.getName());
            tvRole.setText(broker.getRole());
            tvStore.setText(broker.getDeptName());
            tvBargain.setText(broker.getBargainNum());
            mImageLoader.displayImage(broker.getPhoto(), ivPhoto, mOptions, mAnimateFirstListener);
        }
    }

    /**
     * Finds the header and button views, wires the pull-to-refresh list to the adapter, and
     * prepares the empty and fail views used later by reload and doData.
     */
    private void initView() {
        agentSellLl = (LinearLayout) findViewById(R.id.agent_sell_ll);
        evaluateLl = (LinearLayout) findViewById(R.id.agent_evaluate_ll);
        evaluateLl.setOnClickListener(buttomListener);
        agentSellLl.setOnClickListener(buttomListener);

        ivFlowPhone = (ImageView) findViewById(R.id.iv_phone);
        ivFlowPhone.setOnClickListener(buttomListener);

        tvBargain = (TextView) findViewById(R.id.tv_bargain);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvStore = (TextView) findViewById(R.id.tv_store);
        tvRole = (TextView) findViewById(R.id.tv_role);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Inflated without a parent; it only appears once set as the list's empty view.
        mListLoadingFailView = (ViewGroup) View.inflate(this, R.layout.list_loading_fail_view, null);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetData(true);
            }
        });
        lvCarList = mPullRefreshListView.getRefreshableView();
        // The adapter starts on this list; a refresh later replaces datas, and doData passes the
        // new list to the adapter.
        datas = new ArrayList<BargainCar>();
        adapter = new BrokerBargainAdapter(this, datas);
        lvCarList.setAdapter(adapter);
        mListEmptyView = View.inflate(this, R.layout.bargain_list_empty_view,
                null);
        // Tapping the empty view retries the whole first-page load.
        mListEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // 列表滑到底部时加载更多
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // While more pages may exist, shows the footer spinner and requests the
                        // next page; getNetData itself decides whether a request is already
                        // running.
                        if (!isAddAll) {
                            if (mFooterView == null) {
                                mFooterView = View.inflate(
                                        BrokerBargainActivity.this,
                                        R.layout.list_view_footer, null);
                                lvCarList.addFooterView(mFooterView);
                            } else {
                                mFooterView.setVisibility(View.VISIBLE);
                            }
                            getNetData(false);
                        } else {
                            // Everything is loaded, so a toast is shown and the footer is dropped;
                            // it is inflated again if a later refresh clears isAddAll.
                            Utils.showToast(BrokerBargainActivity.this,
                                    R.string.no_more_data);
                            if (mFooterView != null) {
                                lvCarList.removeFooterView(mFooterView);
                                mFooterView = null;
                            }
                        }
                    }
                });

        mListLoadingFailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    /**
     * 重新加载
     */
    private void reload() {
        // With a connection, both placeholder views are hidden and a refresh is started; without
        // one, existing rows stay visible, and an empty list shows the fail view with its
        // tap-to-retry.
        if (Utils.CheckNetworkConnection(this)) {
            mListEmptyView.setVisibility(View.GONE);
            mListLoadingFailView.setVisibility(View.GONE);
            mPullRefreshListView.setEmptyView(null);
            // Passing false starts the refresh without scrolling; this fires the OnRefreshListener
            // and so getNetData(true).
            mPullRefreshListView.setRefreshing(false);
        } else {
            Utils.showToast(this, R.string.networkerror, true);
            if (adapter.getCount() > 0) {
                mPullRefreshListView.setEmptyView(null);
            } else {
                mListEmptyView.setVisibility(View.GONE);
                mPullRefreshListView.setEmptyView(mListLoadingFailView);
            }
        }
    }

    /**
     * 获取车源信息
     */
    private void getNetData(final boolean isNew) {

        // Without a broker there are no ids to request with, so the spinners are stopped here as a
        // response would stop them.
        if (broker == null) {
            mPullRefreshListView.onRefreshComplete();
            if (mFooterView != null) {
                mFooterView.setVisibility(View.GONE);
            }
            return;
        }
        // A refresh always builds a new task, even while one is running; load-more waits for the
        // current task as checked here.
        if (isNew || brokerBargainListTask == null
                || brokerBargainListTask.thread_state == 2) {
            if (isNew) {
                isAddAll = false;
                page = 1;
            } else {
                // The page is advanced before the request is built; a failed load-more steps it
                // back so the next attempt asks for the same page again.
                page++;
            }
            if (mListEmptyView != null) {
                // 请求列表数据发生改变，使列表隐藏,并采取外接加载样式显示,等待数据响应或者请求错误时再根据情况显示
                mListEmptyView.setVisibility(View.GONE);
            }
            Log.out("getNetData" + isNew);

            // The broker's user id and username, the page and limit form the request; the listener
            // below runs with the result.
            brokerBargainListTask = new BrokerBargainListTask(this, broker.getUserId(), broker.getUsername(), page, limit,
                    new BrokerBargainListTask.IResultListener() {

                        @Override
                        public void onResult(boolean result_code, String result_Msg, ArrayList<BargainCar> result) {
                            // Both the pull spinner and the footer are cleared on every response,
                            // success or failure.
                            mPullRefreshListView.onRefreshComplete();
                            if (mFooterView != null
                                    && mFooterView.getVisibility() != View.GONE) {
                                mFooterView.setVisibility(View.GONE);
                            }
                            System.out.println("broker-->task-->" + result_code + (result != null ? result.size() : 0));
                            if (result_code) {

                                // With limit 15, a page of 9 rows sets isAddAll so the next bottom
                                // reach only shows no_more_data; exactly 15 rows keeps paging on.
                                // A null result leaves the flag unchanged.
                                if (result != null && result.size() < limit) {
                                    isAddAll = true;
                                }
                                // A refresh replaces the list reference; a null result keeps the
                                // old rows.
                                if (isNew) {
                                    if (result != null) {
                                        datas = result;
                                    }
                                } else {
                                    if (result != null) {
                                        // Load-more appends to the current list, so rows keep the
                                        // order in which pages arrived.
                                        datas.addAll(result);
                                    }
                                }
                                doData();
                            } else {
                                // A failed refresh empties the list and shows the fail view; a
                                // failed load-more keeps the rows and undoes the page++ above.
                                if (isNew) {
                                    datas.clear();
                                    adapter.notifyDataSetChanged();
                                    mListEmptyView.setVisibility(View.GONE);
                                    mListLoadingFailView.setVisibility(View.VISIBLE);
                                    mPullRefreshListView.setEmptyView(mListLoadingFailView);
                                } else {
                                    page--;
                                }
                                // An empty message becomes the generic failure text, "timeout"
                                // becomes the time_out text, and any other message is shown
                                // unchanged.
                                if (TextUtils.isEmpty(result_Msg)) {
                                    result_Msg = getString(R.string.get_search_result_fail);
                                } else {
                                    if (result_Msg
                                            .equals("timeout")) {
                                        result_Msg = getString(R.string.time_out);
                                    }
                                }
                                Utils.showToast(BrokerBargainActivity.this,
                                        result_Msg);
                            }
                        }
                    });
            // On API 12 and up the task runs on the shared thread pool, so it can run alongside
            // other AsyncTasks; older versions use plain execute.
            if (Build.VERSION.SDK_INT > 11) {
                brokerBargainListTask
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                brokerBargainListTask.execute();
            }
        }
    }

    /**
     * 处理车辆搜索完毕之后的网络请求结果
     */
    private void doData() {

        System.out.println("options-->doData-->" + datas.size());
        // No rows gives the adapter a fresh empty list and makes the tap-to-reload empty view the
        // list's empty view.
        if (datas == null || datas.size() == 0) {
            adapter.setDatas(new ArrayList<BargainCar>());
            mListEmptyView.setVisibility(View.VISIBLE);
            mPullRefreshListView.setEmptyView(mListEmptyView);
        } else {
            // 成功的情况下，隐藏无数据显示页面，不出现数据时再显示
            mListEmptyView.setVisibility(View.GONE);
            adapter.setDatas(datas);
        }
        // Needed in both branches so the ListView redraws from the list just set.
        adapter.notifyDataSetChanged();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or data-less results are ignored.
        if (resultCode == RESULT_OK && data != null) {

            switch (requestCode) {
                case JS_REQUEST_BRAND: {

                    // Both the id string and the name string are required before anything is read.
                    if (data.hasExtra("extra_strValue") && data.hasExtra("extra_value")) {
                        String ids = data.getStringExtra("extra_value");
                        String names = data.getStringExtra("extra_strValue");
                        data.getStringExtra("extra_return_year");

                        String brandId = "";
                        String seriesId = "";
                        if (!TextUtils.isEmpty(ids)) {
                            // ids is comma-separated: "12,345" gives brandId "12" and seriesId
                            // "345"; a single id such as "12" leaves both empty.
                            String idArr[] = ids.split(",");
                            if (idArr != null && idArr.length != 0 && idArr.length >= 2) {
                                brandId = idArr[0];
                                seriesId = idArr[1];
                            }
                        }

                        String brandName = "";
                        String seriesName = "";

                        // Names are optional extras and default to empty strings.
                        if (data.hasExtra("brand_name"))
                            brandName = data.getStringExtra("brand_name");

                        if (data.hasExtra("series_name"))
                            seriesName = data.getStringExtra("series_name");

                        android.util.Log.i("sell", "brandId:" + brandId
                                + "--brandName:" + brandName
                                + "--seriesId:" + seriesId
                                + "--seriesName:" + seriesName);


                        // The brand is only passed on when both ids and names are non-empty and
                        // menuWindow still exists; it is lost if the activity was recreated.
                        if (!TextUtils.isEmpty(ids) && !TextUtils.isEmpty(names) && menuWindow != null) {

                            // Keys under which the popup receives the brand and series ids and
                            // names.
                            HashMap<String, String> map_brand = new HashMap<String, String>();
                            map_brand.put("brand_id", brandId);
                            map_brand.put("brand_name", brandName);
                            map_brand.put("series_id", seriesId);
                            map_brand.put("series_name", seriesName);

                            menuWindow.setCarBrand(names, map_brand);
                        }

                    }
                    break;
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Asks any outstanding task to cancel via onCancel before the activity goes away.
        if (brokerBargainListTask != null) {
            brokerBargainListTask.onCancel();
        }

        super.onDestroy();
    }


    /**
     * Tracks which image URIs have been shown so the fade runs once per URI.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by every instance and lasts as long as the class; it grows by
         * one entry per new URI and is synchronized for concurrent access.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade on the first successful load only; failed loads (null bitmap)
                    // are not recorded.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


    /**
     * 获取电话号码
     */
    public String getTelNumByCarDetail() {

        String phone = "";
        // Both parts must be non-empty, the extension checked after trimming; otherwise the result
        // is an empty string.
        if (broker != null && broker.getExt_phone() != null
                && !TextUtils.isEmpty(broker.getExt_phone().trim())
                && broker.getFix_num() != null
                && !TextUtils.isEmpty(broker.getFix_num())) {
            // Gives fix_num, a space, the transfer_unit text, a space, then ext_phone.
            phone = broker.getFix_num() + " "
                    + getString(R.string.transfer_unit) + " "
                    + broker.getExt_phone();
        }

        return phone;
    }

    /**
     * Handles the three bottom buttons, dispatching on the clicked view's id.
     */
    private View.OnClickListener buttomListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_phone:
                    String phoneFlow = getTelNumByCarDetail();
                    // An empty number means either part was missing, so a toast replaces the call.
                    if (phoneFlow != null && !TextUtils.isEmpty(phoneFlow)) {
                        Utils.callPhone2(phoneFlow, BrokerBargainActivity.this);
                        Analysis.onEvent(context, "BrokerPhoneClick");
                    } else {
                        ToastUtils.showMessage(context, "暂时无法拨打该经纪人");
                    }
                    break;
                case R.id.agent_sell_ll:

                    if (broker != null) {
                        // The popup gets the broker's name, username and id plus itemOnClick,
                        // which opens brand selection.
                        menuWindow = new SelectPopupWindow(BrokerBargainActivity.this,
                                broker.getName(), broker.getUsername(), broker.getUserId(), itemOnClick);

                        // Shown at the bottom centre of the R.id.main view with no offset.
                        menuWindow.showAtLocation((View) BrokerBargainActivity.this.findViewById(R.id.main),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        Analysis.onEvent(context, "BrokerSellCar");
                    }

                    break;
                case R.id.agent_evaluate_ll:
                    if (broker != null) {
                        // Comments are looked up by the broker's username and user id.
                        Intent i = new Intent(BrokerBargainActivity.this, BrokerCommentActivity.class);
                        i.putExtra("username", broker.getUsername());
                        i.putExtra("user_id", broker.getUserId());
                        startActivity(i);
                        Analysis.onEvent(context, "BrokerComment");
                    }
                    break;
            }

        }
    };

    /**
     * Click handler for the sell popup; only the car-model entry reacts.
     */
    private View.OnClickListener itemOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_car_model_tv:
                    // Opens brand selection with extra_show_model false; the result returns under
                    // JS_REQUEST_BRAND.
                    Intent i = new Intent(BrokerBargainActivity.this, SelectBrandActivity.class);
                    i.putExtra("extra_show_model", false);
                    i.putExtra("extra_title", getString(R.string.car_series_and_model_title));
                    startActivityForResult(i, JS_REQUEST_BRAND);
                    break;

                default:
                    break;
            }
        }
    };
}
