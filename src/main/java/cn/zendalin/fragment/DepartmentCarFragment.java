/*
 * Shows the paged car list for one department id, with pull-to-refresh for the first page and
 * load-more when the last row becomes visible. A pull runs getLatestList, which fetches from
 * offset 0 and replaces the adapter data. Reaching the bottom runs mLastItemVisibleListener, which
 * fetches from the current item count and appends. Both callbacks use carList.total against 20 to
 * decide whether to keep the load-more listener and footer, and show the empty or failure view
 * whenever the adapter ends up empty. The two task fields stop a second request of the same kind
 * while one is running, and onDestroy cancels both.
 */
package cn.zendalin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.task.GetCarListTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 经销商车辆列表页面
 */
public final class DepartmentCarFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Bundle key used to carry mDeptId across recreation of the fragment.
     */
    private static final String KEY_DEPT_ID = "DepartmentCarFragment:DEPT_ID";

    private PullToRefreshListView mPullRefreshListView = null;
    private ListView mListView = null;
    private View mListEmptyView = null;
    private ViewGroup mListLoadingFailView = null;
    private View mFooterView = null;

    private CarListAdapter mAdapter = null;

    /**
     * Stays 0 unless newInstance or a restored Bundle sets it.
     */
    private long mDeptId = 0;

    private GetCarListTask mGetFirstPageCarListTask = null;//记录下拉刷新消息，用来作为判断，不能同时有2个获取数据的请求

    private GetCarListTask mGetNextPageCarListTask = null;//记录上拉加载更多消息，用来作为判断，不能同时有2个获取数据的请求

    /**
     * The id is kept only in the field, not in fragment arguments, so after recreation it comes
     * back only through onSaveInstanceState.
     */
    public static DepartmentCarFragment newInstance(long deptId) {
        DepartmentCarFragment fragment = new DepartmentCarFragment();
        fragment.mDeptId = deptId;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_DEPT_ID)) {
                mDeptId = savedInstanceState.getLong(KEY_DEPT_ID);
            }
        }
        // The adapter lives as long as the fragment instance, so items loaded earlier survive a
        // rebuild of the view.
        mAdapter = new CarListAdapter(context, new ArrayList<CarIntroEntity>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_department_car, null);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_car);
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {//刷新监听器

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getLatestList(refreshView);

            }
        });

        //如果列表没有内容则显示该view，用户点击可进行第一次刷新
        mListEmptyView = View.inflate(context, R.layout.list_empty_view, null);
        mListEmptyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the empty view and the failure view run this same sequence: hide both,
                // detach the empty view, then start a first-page load. Nothing is requested while
                // there is no network.
                if (Utils.CheckNetworkConnection(context)) {
                    mListEmptyView.setVisibility(View.GONE);
                    mListLoadingFailView.setVisibility(View.GONE);
                    mPullRefreshListView.setEmptyView(null);
                    startFirshRefresh();
                } else {
                    Utils.showToast(context, R.string.networkerror);
                }
            }
        });

        //加载失败时显示该view，用户可点击进行第一次刷新
        mListLoadingFailView = (ViewGroup) View.inflate(context, R.layout.list_loading_fail_view, null);
        mListLoadingFailView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.CheckNetworkConnection(context)) {
                    mListEmptyView.setVisibility(View.GONE);
                    mListLoadingFailView.setVisibility(View.GONE);
                    mPullRefreshListView.setEmptyView(null);
                    startFirshRefresh();
                } else {
                    Utils.showToast(context, R.string.networkerror, true);
                }
            }
        });

        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Every creation of the view starts a first-page load on its own.
        startFirshRefresh();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The long is boxed into a Serializable here and read back in onCreate with getLong.
        outState.putSerializable(KEY_DEPT_ID, mDeptId);
    }

    /**
     * 下拉刷新
     */
    private void startFirshRefresh() {
        // Puts the list into its refreshing state without scrolling; the pull-to-refresh library
        // then calls the OnRefreshListener set in onCreateView, which runs getLatestList.
        mPullRefreshListView.setRefreshing(false);
    }

    /**
     * 获取第一页
     * 
     * @param refreshView
     */
    @SuppressLint("NewApi")
    private void getLatestList(final PullToRefreshBase<ListView> refreshView) {

        // Clears any empty or failure view so it does not show while the new request is in flight.
        removeEmptyView();
        // While a first-page task is still running, a new pull starts nothing and waits for the
        // running task's callback.
        if (mGetFirstPageCarListTask == null
                || mGetFirstPageCarListTask.getStatus() != android.os.AsyncTask.Status.RUNNING) {//判断是否正在执行获取数据

            mGetFirstPageCarListTask = new GetCarListTask(context, mDeptId, 0,//此处偏移为0，相当于获取第一页
                    new GetCarListTask.IResultListener() {//设置回调监听器

                        @Override
                        public void onResult(boolean result, String error, CarDataResultList<CarIntroEntity> carList) {
                            // The refresh indicator is dismissed whatever the result.
                            mPullRefreshListView.onRefreshComplete();
                            removeEmptyView();

                            if (result) {//获取成功
                                if (refreshView != null) {
                                    String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                                    | DateUtils.FORMAT_ABBREV_ALL);
                                    // 更新显示的最近刷新时间
                                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                                }
                                if (carList != null) {
                                    // Fewer than 20 is taken as the final page. For example, total
                                    // 12 removes the load-more listener and hides the footer.
                                    // Total 20 or more keeps load-more active, adding the footer
                                    // the first time and only re-showing it afterwards.
                                    if (carList.total < 20) {//判断是否数据全部加载结束
                                        mPullRefreshListView.setOnLastItemVisibleListener(null);//不再监听上拉加载更多

                                        if (mFooterView != null) {
                                            mFooterView.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        mPullRefreshListView.setOnLastItemVisibleListener(mLastItemVisibleListener);//设置上拉加载更多的操作监听回调

                                        if (mFooterView == null) {//设置上拉加载
                                            mFooterView = View.inflate(context, R.layout.loading_view, null);
                                            mListView.addFooterView(mFooterView);//添加footerview
                                        } else {
                                            mFooterView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // setData replaces the whole list, unlike addData in the
                                    // load-more path.
                                    mAdapter.setData(carList.infoList);
                                }
                                if (mAdapter.isEmpty()) {//列表没有内容时
                                    mListEmptyView.setVisibility(View.VISIBLE);
                                    mPullRefreshListView.setEmptyView(mListEmptyView);
                                }
                            } else {//获取失败时，如果列表没有内容，则显示刷新view,否则toast提示
                                // On failure, items already shown stay in place; the failure view
                                // appears only over an empty list, and the toast appears in every
                                // case.
                                if (mAdapter.isEmpty()) {
                                    mListLoadingFailView.setVisibility(View.VISIBLE);
                                    mPullRefreshListView.setEmptyView(mListLoadingFailView);
                                }
                                if (mFooterView != null) {//当前第一页，则不显示正在加载条
                                    mFooterView.setVisibility(View.INVISIBLE);
                                }
                                // Falls back to the generic failure text when the task gives no
                                // message.
                                if (TextUtils.isEmpty(error)) {
                                    error = context.getString(R.string.get_dept_car_list_fail);
                                }
                                Utils.showToast(context, error);
                            }
                        }
                    });
            // From Honeycomb on, plain execute() runs tasks one after another on a serial
            // executor, so the thread pool lets this request run alongside other AsyncTasks.
            if (Utils.hasHoneycomb()) {
                mGetFirstPageCarListTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mGetFirstPageCarListTask.execute();
            }
        }
    }

    /**
     * Shared reset that both load callbacks and getLatestList use before deciding which view to
     * show.
     */
    private void removeEmptyView() {
        mListEmptyView.setVisibility(View.GONE);
        mListLoadingFailView.setVisibility(View.GONE);
        mPullRefreshListView.setEmptyView(null);
    }

    /**
     * 上拉加载更多函数回调
     */
    private OnLastItemVisibleListener mLastItemVisibleListener = new OnLastItemVisibleListener() {//上拉加载监听器，当滑动到listview底部时，触发

        @Override
        @SuppressLint("NewApi")
        public void onLastItemVisible() {

            // The next page starts after the items already in the adapter; for example, 20 loaded
            // items give offset 20. The footer is not counted, because it is not part of the
            // adapter.
            int offset = mAdapter.getCount();

            // Repeated last-item events while a page is loading start no extra request.
            if (mGetNextPageCarListTask == null//判断是否正在执行获取数据
                    || mGetNextPageCarListTask.getStatus() != android.os.AsyncTask.Status.RUNNING) {
                mGetNextPageCarListTask = new GetCarListTask(context, mDeptId, offset,
                        new GetCarListTask.IResultListener() {

                            @Override
                            public void onResult(boolean result, String error,
                                    CarDataResultList<CarIntroEntity> carList) {
                                removeEmptyView();
                                if (result) {//加载成功
                                    if (carList != null) {

                                        if (carList.total < 20) {//判断是否数据全部加载结束
                                            mPullRefreshListView.setOnLastItemVisibleListener(null);

                                            if (mFooterView != null) {
                                                mFooterView.setVisibility(View.INVISIBLE);
                                            }
                                        } else {
                                            // Registers itself again, so load-more keeps firing as
                                            // long as pages return 20 or more.
                                            mPullRefreshListView.setOnLastItemVisibleListener(mLastItemVisibleListener);
                                            if (mFooterView == null) {
                                                mFooterView = View.inflate(context, R.layout.loading_view, null);
                                                mListView.addFooterView(mFooterView);
                                            } else {
                                                mFooterView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // Appends after the existing rows instead of replacing
                                        // them.
                                        mAdapter.addData(carList.infoList);//添加加载的数据
                                    }
                                    if (mAdapter.isEmpty()) {
                                        mListEmptyView.setVisibility(View.VISIBLE);
                                        mPullRefreshListView.setEmptyView(mListEmptyView);
                                    }
                                } else {
                                    // A failed page leaves the loaded rows and hides the footer;
                                    // the failure view appears only if nothing was ever loaded.
                                    if (mAdapter.isEmpty()) {//列表为空
                                        mListLoadingFailView.setVisibility(View.VISIBLE);
                                        mPullRefreshListView.setEmptyView(mListLoadingFailView);
                                    }
                                    if (mFooterView != null) {
                                        mFooterView.setVisibility(View.INVISIBLE);
                                    }
                                    if (TextUtils.isEmpty(error)) {
                                        error = context.getString(R.string.get_dept_car_list_fail);
                                    }
                                    Utils.showToast(context, error);
                                }
                            }
                        });//建立加载任务
                if (Utils.hasHoneycomb()) {
                    mGetNextPageCarListTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mGetNextPageCarListTask.execute();
                }
            }
        }
    };

    /**
     * Both pending tasks are cancelled through their own onCancel before the fragment is torn
     * down.
     */
    @Override
    public void onDestroy() {

        if (mGetFirstPageCarListTask != null) {
            mGetFirstPageCarListTask.onCancel();
        }

        if (mGetNextPageCarListTask != null) {
            mGetNextPageCarListTask.onCancel();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the pull-to-refresh header views, so subtracting them gives the
        // adapter index; position 1 with one header, for example, maps to item 0.
        CarIntroEntity car = (CarIntroEntity) mAdapter.getItem(position - mListView.getHeaderViewsCount());//去除头部viewcount
        if (car != null) {
            Analysis.onEvent(context, "NearInfoClickViewDetail");
            Intent intent = new Intent();
            // The id is sent as a string, while the whole entity goes along as extra_base_info.
            intent.putExtra("id", car.getId() + "");
            intent.putExtra("extra_base_info", car);
            intent.putExtra("extra_from_save", true);
            intent.setClass(context, CarDetailNewActivity.class);
            startActivity(intent);
        }
    }
}
