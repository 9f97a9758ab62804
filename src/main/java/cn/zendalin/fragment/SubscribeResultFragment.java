/*
 * Shows a paged, pull-to-refresh list of car entries fetched for a Subscribe passed in the
 * fragment arguments, with an optional sort bar. onCreateView reads the arguments, builds the list
 * and starts a refresh, whose listener calls doSearch for the first page; scrolling to the last
 * item calls doSearch again to append the next page. doSearch keeps one current
 * SubscribeResultTask, and its callback updates the adapter, mOffset and isAddAll, or puts the
 * LoadingLayout in place as the empty view when a first page is empty or fails. Sort clicks and
 * retries both go through reload, which starts the refresh again.
 */
package cn.zendalin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.Subscribe;
import cn.zendalin.task.SearchResultTask;
import cn.zendalin.task.SubscribeResultTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.LoadingLayout;
import cn.zendalin.widget.SortBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SubscribeResultFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key for the Subscribe whose results are listed.
     */
    public static final String EXTRA_SUBSCRIBE = "extra_subscribe";
    /**
     * Argument key that turns the sort bar on and selects which CarListAdapter constructor is
     * used.
     */
    public static final String EXTRA_SHOW_SORT = "extra_show_sort";

    private PullToRefreshListView mPullRefreshListView = null;
    private ListView mListView = null;
    private CarListAdapter mPullListAdapter = null;
    private View mFooterView = null;
    private LoadingLayout mLoadingLayout = null;
    /**
     * Offset of the last page that loaded successfully; the next page asks for mOffset + mLimit,
     * so with 15 per page the requests go 0, 15, 30.
     */
    private int mOffset = 0;
    /**
     * Page size; a page shorter than this is taken as the end of the data.
     */
    private int mLimit = 15;
    /**
     * Set when a page returns fewer than mLimit items; blocks further last-item loads until a
     * first-page search resets it.
     */
    private boolean isAddAll = false;
    private Subscribe mSubScribe = null;
    private boolean mShowSort = false;
    private SortBar mSortBar = null;
    /**
     * Sort parameter read from the sort bar; stays empty when the sort bar is hidden.
     */
    private String mSortStr = "";
    private IOnFirstLoadedListener mLoadedListener = null;
    /**
     * Held so a running search can be cancelled when a new one starts or the fragment pauses.
     */
    private SearchResultTask mSearchResultTask = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView---->");
        // Must run before initView, which reads mShowSort and passes mSubScribe to doSearch.
        initDatas();
        View view = inflater.inflate(R.layout.fragment_subscribe_result, null);
        // Inflated on its own and attached as the list's empty view to show the loading, empty and
        // failed states.
        mLoadingLayout = (LoadingLayout) inflater.inflate(R.layout.index_select_loading, null);
        initView(view);
        return view;
    }


    /**
     * 初始化数据
     */
    private void initDatas() {
        if (getArguments() != null) {
            Bundle data = getArguments();
            if (data.getSerializable(EXTRA_SUBSCRIBE) != null) {
                mSubScribe = (Subscribe) data.getSerializable(EXTRA_SUBSCRIBE);
            }
            mShowSort = data.getBoolean(EXTRA_SHOW_SORT, false);
        }
    }

    /**
     * 初始化view
     */
    private void initView(View v) {
        // Without sorting, mSortBar stays null and no sort clicks reach onClick.
        if (mShowSort) {
            mSortBar = (SortBar) v.findViewById(R.id.sort_bar_layout);
            mSortBar.setVisibility(View.VISIBLE);
            // Read now so the first request already carries the bar's current sort.
            mSortStr = mSortBar.getSortStr();

            // Routes the sort bar's items 1 to 3 to this fragment's onClick.
            mSortBar.setOnClickListener(this, 1);
            mSortBar.setOnClickListener(this, 2);
            mSortBar.setOnClickListener(this, 3);
        }

        mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.subscribe_list);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull always reloads from the first page with the current sort.
                doSearch(mSubScribe,mSortStr,true);
            }
        });
        if (!mShowSort) {
            mPullListAdapter = new CarListAdapter(context, new ArrayList<CarIntroEntity>(), true);
        } else {
            mPullListAdapter = new CarListAdapter(context, new ArrayList<CarIntroEntity>());
        }
        mPullRefreshListView.setAdapter(mPullListAdapter);
        // The inner ListView, used for the footer, header count, item clicks and scrolling to the
        // top.
        mListView = mPullRefreshListView.getRefreshableView();

        if (Utils.CheckNetworkConnection(context)) {
            // The library's setRefreshing fires onRefresh, so this starts the first-page load.
            mPullRefreshListView.setRefreshing(false);
        } else {
            Utils.showToast(context,R.string.networkerror,true);
            mLoadingLayout.showLoadFailed(getString(R.string.networkerror));
            mPullRefreshListView.setEmptyView(mLoadingLayout);
        }
        mLoadingLayout.setRetryListener(new LoadingLayout.IRetryListener() {

            @Override
            public void onRetry() {
                reload();
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads the next page only while more data may exist; otherwise only a toast is
                // shown.
                if (!isAddAll) {
                    // The footer is created once and then only reshown; the search callback hides
                    // it again.
                    if (mFooterView == null) {
                        mFooterView = View.inflate(context, R.layout.list_view_footer, null);
                        mListView.addFooterView(mFooterView);
                    } else {
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                    doSearch(mSubScribe, mSortStr, false);
                } else {
                    Utils.showToast(context, R.string.no_more_data);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                if (Utils.CheckNetworkConnection(context)) {
                    //点击后取消图标显示
                    position -= mListView.getHeaderViewsCount();
                    // Skips clicks on the footer, whose position is past the adapter's last item.
                    if (position < mPullListAdapter.getCount()) {
                        CarIntroEntity carInfo = (CarIntroEntity) mPullListAdapter.getItem(position);
                        if (mPullListAdapter.getShowIcon()) {
                            mPullListAdapter.setShowIcon(carInfo.getCreate_time(), false);
                            // The saved time is replaced only by a later create_time, so it never
                            // decreases; an unparseable create_time leaves timeStr at 0.
                            long lastTimeStr = ConfigHelper.getInstance(context).loadLongKey(ConfigHelper.CONFIG_KEY_LAST_SHOW_ICON_TIME, 0);
                            long timeStr = 0;
                            try {
                                timeStr = Long.parseLong(carInfo.getCreate_time());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (timeStr > lastTimeStr) {
                                    ConfigHelper.getInstance(context).saveLongKey(ConfigHelper.CONFIG_KEY_LAST_SHOW_ICON_TIME, timeStr);
                                }
                            }
                        }
                        String id = carInfo.getId();
                        Intent intent = new Intent(context, CarDetailNewActivity.class);
                        // The detail screen receives both the id and the whole entry.
                        intent.putExtra("id", id);
                        intent.putExtra("extra_base_info", carInfo);
                        startActivity(intent);
                    }
                } else {
                    Utils.showToast(context,R.string.networkerror,true);
                }
            }
        });
    }

    /**
     * With network it hides the empty view, resets the loading state and starts a refresh; without
     * network it keeps a non-empty list and shows the failure layout only over an empty one.
     */
    private void reload() {
        if (Utils.CheckNetworkConnection(context)) {
            mLoadingLayout.showLoading(false);
            mPullRefreshListView.setEmptyView(null);
            mPullRefreshListView.setRefreshing(false);
        } else {
            Utils.showToast(context,R.string.networkerror,true);

            if (mPullListAdapter.getCount() > 0) {
                mPullRefreshListView.setEmptyView(null);
            } else {
                mLoadingLayout.showLoadFailed(getString(R.string.networkerror));
                mPullRefreshListView.setEmptyView(mLoadingLayout);
            }
        }

    }

    @SuppressLint("NewApi")
    private void doSearch(Subscribe subscribe, String sortStr, final boolean isFirst) {
        System.out.println("doSearch-->" + sortStr + "--" + isFirst);
        // Only a task in the RUNNING state is cancelled before the new one replaces it.
        if (mSearchResultTask != null && mSearchResultTask.getStatus() == AsyncTask.Status.RUNNING) {
            mSearchResultTask.onCancel();
        }
        // mOffset advances only on success, so a failed next page is retried at the same offset:
        // with mOffset 15 and mLimit 15, the request is 30 and stays 30 until it succeeds.
        final int requestOffset = isFirst ? 0 : mOffset + mLimit;
        // Reset at once so a stale end flag cannot block paging after a refresh.
        if (isFirst) {
            isAddAll = false;
            mOffset = 0;

        }

        mSearchResultTask = new SubscribeResultTask(context, subscribe, requestOffset, mLimit, sortStr, new SearchResultTask.IResultListener() {
            @Override
            public void onResult(boolean isSuccessful, String errorMsg, CarDataResultList<CarIntroEntity> data) {

                // Runs on every outcome, ending the pull indicator and hiding the paging footer.
                mPullRefreshListView.onRefreshComplete();
                if (mFooterView != null && mFooterView.getVisibility() != View.GONE) {
                    mFooterView.setVisibility(View.GONE);
                }

                if (isSuccessful && data.infoList != null) {
                    mOffset = requestOffset;
                    // For example, 9 items with mLimit 15 sets isAddAll, and the next scroll to
                    // the end shows the no-more-data toast.
                    if (data.infoList.size() < mLimit) {
                        isAddAll = true;
                    }
                    if (isFirst) {
                        //如果是第一次加载
                        mPullListAdapter.setData(data.infoList);
                        if (data.infoList.size() == 0) {
                            String emptyInfo = getString(R.string.search_result_no_data);
                            mLoadingLayout.showLoadEmpty(emptyInfo);
                            mPullRefreshListView.setEmptyView(mLoadingLayout);
                        }

                        // Fires after each successful first page; it reports false only when the
                        // returned message equals the add_subscribe_donot_have string.
                        if (mOffset == 0 && mLoadedListener != null) {
                            if (getString(R.string.add_subscribe_donot_have).equals(errorMsg)) {
                                mLoadedListener.onFirstLoaded(false);
                            } else {
                                mLoadedListener.onFirstLoaded(true);
                            }
                        }

                    } else {
                        mPullListAdapter.addData(data.infoList);
                    }
                } else {
                    // An empty message becomes the generic failure text, and the literal "timeout"
                    // becomes the localized timeout text.
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = context.getString(R.string.get_search_result_fail);
                    } else {
                        if (errorMsg.equals("timeout")) {
                            errorMsg = context.getString(R.string.time_out);
                        }
                    }
                    Utils.showToast(context, errorMsg);
                    // Only a failed first page clears the list; a failed later page keeps the rows
                    // already loaded.
                    if (isFirst) {
                        mPullListAdapter.clear();
                        mLoadingLayout.showLoadFailed(errorMsg);
                        mPullRefreshListView.setEmptyView(mLoadingLayout);
                    }
                }

            }
        });
        // Above API 11 the task runs on the shared thread pool rather than the serial executor
        // that execute() uses on newer platforms.
        if (Build.VERSION.SDK_INT > 11) {
            mSearchResultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mSearchResultTask.execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (mListView != null) {
            // Scrolls to the top before reloading with the new sort.
            mListView.smoothScrollToPosition(0);
        }
        // The car-age sort switches the adapter to CARD_TIME, while publish-time and price sorts
        // switch it to CREATE_TIME.
        switch (v.getId()) {
            case R.id.sort_car_age_layout:
                if (mPullListAdapter != null) {
                    mPullListAdapter.setShowTpye(CarListAdapter.ShowType.CARD_TIME);
                }
                break;
            case R.id.sort_publish_time_layout:
            case R.id.sort_price_layout:
                if (mPullListAdapter != null) {
                    mPullListAdapter.setShowTpye(CarListAdapter.ShowType.CREATE_TIME);
                }
                break;
            default:
                break;
        }
        // mSortBar is non-null here because clicks are registered only when the sort bar is shown.
        mSortStr = mSortBar.getSortStr();
        reload();
    }

    /**
     * Must be set before the first page finishes loading, or that result is not reported.
     */
    public void setOnFirstLoadedListener(IOnFirstLoadedListener listener) {
        mLoadedListener = listener;
    }

    /**
     * Callback told after each successful first page whether results exist for the subscription.
     */
    public interface IOnFirstLoadedListener {
        public void onFirstLoaded(boolean isSussceful);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls the task's onCancel on pause whatever state the task is in.
        if (mSearchResultTask != null) {
            mSearchResultTask.onCancel();
        }
    }
}
