/*
 * Shows the cars that match one Subscribe, passed in the fragment arguments, as a paged list
 * loaded in the background. onCreateView reads the arguments, builds the list and calls reload,
 * which checks the network and asks doSearch for the first page. Scrolling until the footer row is
 * on screen asks doSearch for the next page. Both paths share mOffset, isAddAll and the single
 * task field, and the result callback either replaces or appends the adapter's data. Tapping a row
 * opens the car's detail screen, and onPause cancels the task in flight.
 */
package cn.zendalin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import cn.zendalin.util.TextFormatUtils;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.LoadingLayout;

import java.util.ArrayList;

/**
 * 功能描述:订阅列表异步查询结果展示
 */
@SuppressWarnings("unused")
public class SubscribeResultFragmentV9 extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListView = null;
    private View mFooterView = null;

    private LoadingLayout mLoadingLayout = null;
    /**
     * Index of the last row on screen, footer included, as computed in onScroll; stays -1 until
     * the first scroll callback arrives.
     */
    private int mLastVisibleItem = -1;
    private CarListAdapter mAdapter = null;
    private int mOffset = 0;
    /**
     * Page size sent with every request, and also the step from one item offset to the next.
     */
    private int mLimit = 15;

    /**
     * Set once a successful reply shows the server has no items beyond the current page; a fresh
     * search clears it again.
     */
    private boolean isAddAll = false;

    public static final String EXTRA_SUBSCRIBE = "extra_subscribe";

    private Subscribe mSubScribe = null;

    /**
     * Called after each successful fresh search, with false only when the returned message equals
     * the add_subscribe_donot_have text.
     */
    private SubscribeResultFragment.IOnFirstLoadedListener mLoadedListener = null;

    /**
     * Only one task is tracked, and doSearch starts no new one while this one is RUNNING.
     */
    private SearchResultTask mSearchResultTask = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("car273", "subscribe-->onCreateView-->" + inflater);

        // Arguments are read before initView because initView ends with reload, which searches
        // with mSubScribe.
        initDatas();
        View view = inflater.inflate(R.layout.fragment_subscribe_result_v9, null);
        initView(inflater, view);

        return view;
    }

    /**
     * Leaves mSubScribe null when there are no arguments or no subscribe extra, and the search
     * then runs with null.
     */
    private void initDatas() {
        if (getArguments() != null) {
            Bundle data = this.getArguments();
            if (data.getSerializable(EXTRA_SUBSCRIBE) != null) {
                mSubScribe = (Subscribe) data.getSerializable(EXTRA_SUBSCRIBE);
            }
        }
    }

    private void initView(LayoutInflater inflater, View view) {
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.index_select_loading_layout);
        mLoadingLayout.setRetryListener(new LoadingLayout.IRetryListener() {
            @Override
            public void onRetry() {
                reload();
            }
        });

        mFooterView = inflater.inflate(R.layout.list_view_footer, null);
        mAdapter = new CarListAdapter(context, new ArrayList<CarIntroEntity>(), true);

        mListView = (ListView) view.findViewById(R.id.subscribe_list);
        mListView.setOnItemClickListener(this);
        // The footer is added before setAdapter and sits at list position getCount(); both the
        // scroll check and the click bound in onItemClick rely on that.
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // With no header, the footer's position equals the item count. With 15 items
                    // the footer is position 15, so the next page is requested only once the
                    // footer is on screen.
                    if (mLastVisibleItem == mAdapter.getCount()) {
                        if (!isAddAll) {
                            if (mFooterView != null) {
                                mFooterView.setVisibility(View.VISIBLE);
                            }
                            doSearch(mSubScribe, false);
                        } else {
                            Utils.showToast(context, R.string.no_more_data);
                        }
                    }
                }
            }

            @Override
			public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mLastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        reload();
    }

    public void reload() {
        if (mLoadingLayout != null) {
            // The loading state is shown first, so an offline device goes straight from it to the
            // failure view without sending a request.
            mLoadingLayout.showLoading(true);

            if (!Utils.CheckNetworkConnection(context)) {
                mLoadingLayout.showLoadFailed(getString(R.string.networkerror));
            } else {
                doSearch(mSubScribe, true);
            }

        }
    }

    @SuppressLint("NewApi")
    private void doSearch(Subscribe subScribe, final boolean bNew) {
        // A call made while the previous task is still RUNNING is dropped entirely, whether it is
        // a fresh search or a next page.
        if (mSearchResultTask == null || mSearchResultTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (bNew) {
                isAddAll = false;
                mOffset = 0;
            }
            // mOffset counts items, not pages: 0, 15, 30 with mLimit 15. A next page is stored in
            // mOffset only once it has arrived.
            final int requestOffset = bNew ? 0 : mOffset + mLimit;

            Log.i("car273", "subscribe-->doSearch-->" + subScribe);
            mSearchResultTask = new SubscribeResultTask(context, subScribe,
                    requestOffset, mLimit, "",
                    new SearchResultTask.IResultListener() {
                        @Override
                        public void onResult(boolean bSuccess, String errorMessage,
                                             CarDataResultList<CarIntroEntity> resultList) {
                            // Whatever the outcome, the paging footer is hidden and the loading
                            // overlay is removed.
                            if (mFooterView != null) {
                                if (mFooterView.getVisibility() != View.GONE)
                                    mFooterView.setVisibility(View.GONE);
                            }

                            mLoadingLayout.showLoading(false);

                            if (bSuccess && resultList.infoList != null) {
                                mOffset = requestOffset;
                                System.out.println("resultList.total:-->" + resultList.total + "======" + (mOffset * mLimit) + "--"
                                        + mOffset + "--" + mLimit);
                                // Example: total 40 and a page at offset 30 with limit 15 reaches
                                // 45, which covers 40. No further page is requested, and scrolling
                                // to the end shows the no-more-data toast.
                                if (resultList.total <= mOffset + mLimit) {
                                    isAddAll = true;

                                }
                                if (bNew) {
                                    mAdapter.setData(resultList.infoList);

                                    if (resultList.infoList.size() == 0) {
                                        String errorInfo = getString(R.string.subscribe_list_donot_have);
                                        mLoadingLayout.showLoadEmpty(TextFormatUtils.formatDoubleLineText(errorInfo, 25, 16));
                                    }

                                    // In this branch requestOffset is 0, so this check passes
                                    // whenever a listener is set.
                                    if (mOffset == 0 && mLoadedListener != null) {
                                        if (getString(R.string.add_subscribe_donot_have).equals(errorMessage))
                                            mLoadedListener.onFirstLoaded(false);
                                        else
                                            mLoadedListener.onFirstLoaded(true);
                                    }

                                } else {
                                    mAdapter.addData(resultList.infoList);
                                }
                            } else {
                                // An empty message becomes the generic failure text and the
                                // literal "timeout" becomes the time-out text; any other message
                                // is shown as received.
                                if (TextUtils.isEmpty(errorMessage)) {
                                    errorMessage = context.getString(R.string.get_search_result_fail);
                                } else if (errorMessage.equals("timeout")) {
                                    errorMessage = context.getString(R.string.time_out);
                                }

                                Utils.showToast(context, errorMessage);

                                // A failed next page keeps the list and leaves mOffset unchanged,
                                // so the next scroll to the footer asks for the same offset again.
                                if (bNew) {
                                    mAdapter.clear();
                                    mLoadingLayout.showLoadFailed(errorMessage);
                                }
                            }
                        }
                    });

            // executeOnExecutor exists from API 11. Above 11 the task runs on the shared thread
            // pool; on 11 and below plain execute() is used.
            if (Build.VERSION.SDK_INT > 11) {
                mSearchResultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mSearchResultTask.execute();
            }
        }
    }

    public void setOnFirstLoadedListener(SubscribeResultFragment.IOnFirstLoadedListener listener) {
        mLoadedListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Utils.CheckNetworkConnection(context)) {
            // Headers are subtracted to map the list position to an adapter index. A tap on the
            // footer gives an index equal to getCount() and is ignored.
            int count = mListView.getHeaderViewsCount();
            int newPosition = position - count;

            if (newPosition < mAdapter.getCount()) {
                CarIntroEntity car = (CarIntroEntity) mAdapter.getItem(newPosition);

                // While the adapter shows the new-item icon, a tap hides it for that create_time
                // and raises the stored last-shown time to the car's create_time.
                if (mAdapter.getShowIcon()) {
                    mAdapter.setShowIcon(car.getCreate_time(), false);

                    long lastShowIconTime = ConfigHelper.getInstance(context).loadLongKey(ConfigHelper.CONFIG_KEY_LAST_SHOW_ICON_TIME, 0);

                    long showIconTime = 0;
                    // A create_time that is not a number leaves showIconTime at 0, which is not
                    // greater than the default 0. The stored key is only ever raised here, never
                    // lowered.
                    try {
                        showIconTime = Long.parseLong(car.getCreate_time());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (showIconTime > lastShowIconTime) {
                            ConfigHelper.getInstance(context).saveLongKey(ConfigHelper.CONFIG_KEY_LAST_SHOW_ICON_TIME, showIconTime);
                        }
                    }

                }

                String carID = car.getId();

                Intent intent = new Intent(context, CarDetailNewActivity.class);
                // The detail screen receives both the id and the whole entity as extras.
                intent.putExtra("id", carID);
                intent.putExtra("extra_base_info", car);
                startActivity(intent);

                Analysis.onEvent(context, "SubscribeClickCarDetail");
                Log.i("Analysis", "友盟统计：我的-订阅-车源列表点击（进入车源详情）");
            }
        } else {
            Utils.showToast(context, R.string.networkerror, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The task is cancelled through its own onCancel on every pause; a later reload can start
        // a new one once the old task is no longer RUNNING.
        if (mSearchResultTask != null) {
            mSearchResultTask.onCancel();
        }
    }

    /**
     * 重置缩略图显示
     */
    public void resetDisplayThumb() {
        if (mAdapter != null) {
            mAdapter.resetDisplayThumb();
        }
    }
}
