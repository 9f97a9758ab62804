/*
 * Shows a department's bargain cars in a pull-to-refresh list, loaded limit rows per page.
 * reload() on a connected network triggers the refresh listener, which calls getNetData(true) for
 * page one; reaching the last row calls getNetData(false) for the next. Each request runs as a
 * DeptBargainListTask whose callback replaces or extends datas, sets isAddAll once a short page
 * arrives and calls doData to choose between the rows and the empty view. isFirst lets the first
 * load happen once, from onCreateView or setUserVisibleHint.
 */
package cn.zendalin.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.zendalin.R;
import cn.zendalin.adapter.BrokerBargainAdapter;
import cn.zendalin.model.BargainCar;
import cn.zendalin.model.Department;
import cn.zendalin.task.DeptBargainListTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DeptVolumeFragment extends Fragment {
    /**
     * Root view kept across onCreateView calls so the list and its listeners are built once per
     * fragment instance.
     */
    private View view;
    private PullToRefreshListView mPullRefreshListView;

    private ListView lvCarList = null;
    private ViewGroup mListLoadingFailView = null;
    private View mListEmptyView = null;
    /**
     * Becomes true once a page returns fewer than limit rows; the end-of-list listener then stops
     * requesting and shows a toast.
     */
    private boolean isAddAll = false;
    private View mFooterView = null;

    private BrokerBargainAdapter adapter;
    /**
     * Rows given to the adapter; a refresh replaces the list, a next page appends to it.
     */
    private ArrayList<BargainCar> datas;

    /**
     * One-based number of the last requested page.
     */
    private int page = 1;
    private int limit = 15;

    private DeptBargainListTask deptBargainListTask = null;
    private int sort = 0;

    private Department dept;

    /**
     * Cleared by the first reload so the automatic first load is not repeated.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Set by newInstance; every request reads its id, so it must be present before any
            // load.
            dept = (Department) getArguments().getSerializable("department");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call returns the same view after detaching it from its old parent, since a view
        // can belong to only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment3, null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            initView(view);
        }
        // Loads here only when already visible; otherwise setUserVisibleHint does the first load
        // once the fragment is shown.
        if (isFirst && getUserVisibleHint()) {
            isFirst = false;
            reload();
        }
        return view;
    }

    private void initView(View view) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Kept out of the layout; it shows only when set as the list's empty view.
        mListLoadingFailView = (ViewGroup) View.inflate(getActivity(), R.layout.list_loading_fail_view, null);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always reloads from page one.
                getNetData(true);
            }
        });
        lvCarList = mPullRefreshListView.getRefreshableView();
        datas = new ArrayList<BargainCar>();
        adapter = new BrokerBargainAdapter(getActivity(), datas,true);
        lvCarList.setAdapter(adapter);

        mListEmptyView = View.inflate(getActivity(), R.layout.bargain_list_empty_view, null);
        // Tapping the empty placeholder simply reloads.
        mListEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (!isAddAll) {
                    // The footer is inflated and added once, then only made visible again; the
                    // task callback hides it when a page arrives.
                    if (mFooterView == null) {
                        mFooterView = View.inflate(getActivity(), R.layout.list_view_footer, null);
                        lvCarList.addFooterView(mFooterView);
                    } else {
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                    getNetData(false);
                } else {
                    Utils.showToast(getActivity(), R.string.no_more_data);
                    if (mFooterView != null) {
                        // Removing and nulling the footer lets a later page re-create it after a
                        // refresh clears isAddAll.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            System.out.println("setUserVisibleHint-->");
            // Data loads only on the first visible call; if the views do not exist yet,
            // onCreateView does the first load.
            if (isFirst && mPullRefreshListView != null) {
                isFirst = false;
                reload();
            }
        }
    }

    private void reload() {
        // With a network, hides both placeholders and calls setRefreshing without scrolling, which
        // in this pull-to-refresh library fires the refresh listener and so getNetData(true).
        // Without one it toasts and shows the failure view only when no rows are on screen.
        if (Utils.CheckNetworkConnection(getActivity())) {
            mListEmptyView.setVisibility(View.GONE);
            mListLoadingFailView.setVisibility(View.GONE);
            mPullRefreshListView.setEmptyView(null);
            mPullRefreshListView.setRefreshing(false);
        } else {
            Utils.showToast(getActivity(), R.string.networkerror, true);
            if (adapter.getCount() > 0) {
                mPullRefreshListView.setEmptyView(null);
            } else {
                mListEmptyView.setVisibility(View.GONE);
                mPullRefreshListView.setEmptyView(mListLoadingFailView);
            }
        }
    }

    private void getNetData(final boolean isNew) {
        // thread_state 2 means the previous task has finished
        if (isNew || deptBargainListTask == null || deptBargainListTask.thread_state == 2) {
            if (isNew) {
                isAddAll = false;
                page = 1;
            } else {
                // page is incremented before the request and undone on failure.
                page++;
            }
            if (mListEmptyView != null) {
                mListEmptyView.setVisibility(View.GONE);
            }

            Log.out("getNetData" + isNew);
            deptBargainListTask = new DeptBargainListTask(getActivity(), "" + dept.getId(),
                    page, limit, new DeptBargainListTask.IResultListener() {

                @Override
                public void onResult(boolean isSusscess, String msg, ArrayList<BargainCar> result) {

                    mPullRefreshListView.onRefreshComplete();
                    if (mFooterView != null && mFooterView.getVisibility() != View.GONE) {
                        mFooterView.setVisibility(View.GONE);
                    }

                    System.out.println("broker-->task-->" + isSusscess + (result == null ? 0 : result.size()));

                    if (isSusscess) {
                        // With limit 15, a page of 9 rows sets isAddAll; a full page of 15 leaves
                        // it clear, so one more request is made, which may return empty.
                        if (result != null && result.size() < limit) {
                            isAddAll = true;
                        }
                        if (isNew) {
                            if (result != null) {
                                // A refresh takes the returned list as datas; a null result leaves
                                // the earlier rows in place.
                                datas = result;
                            }
                        } else {
                            if (result != null) {
                                datas.addAll(result);
                            }
                        }
                        doData();
                    } else {
                        // A failed refresh clears the rows and shows the failure view; a failed
                        // next page keeps the rows and steps page back so the same page is asked
                        // for again.
                        if (isNew) {
                            datas.clear();
                            adapter.notifyDataSetChanged();
                            mListEmptyView.setVisibility(View.GONE);
                            mListLoadingFailView.setVisibility(View.VISIBLE);
                            mPullRefreshListView.setEmptyView(mListLoadingFailView);
                        } else {
                            page--;
                        }
                        if (TextUtils.isEmpty(msg)) {
                            msg = getActivity().getString(R.string.get_search_result_fail);
                        } else {
                            // The literal timeout is replaced by the time-out text; other
                            // non-empty messages are shown as received.
                            if (msg.equals("timeout")) {
                                msg = getActivity().getString(R.string.time_out);
                            }
                        }
                        Utils.showToast(getActivity(), msg);
                    }
                }
            });
            // Above API 11 the task runs on the shared thread pool rather than the default
            // executor.
            if (Build.VERSION.SDK_INT > 11) {
                deptBargainListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                deptBargainListTask.execute(new Void[0]);
            }
        }

    }

    /**
     * With rows, hands them to the adapter; with none, gives it a fresh empty list and makes the
     * empty placeholder the list's empty view.
     */
    private void doData() {
        System.out.println("options-->doData-->" + datas.size());
        if (datas != null && datas.size() != 0) {
            mListEmptyView.setVisibility(View.GONE);
            adapter.setDatas(datas);
        } else {
            adapter.setDatas(new ArrayList<BargainCar>());
            mListEmptyView.setVisibility(View.VISIBLE);
            mPullRefreshListView.setEmptyView(mListEmptyView);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Cancels any task still held before the fragment is destroyed.
        if (deptBargainListTask != null) {
            deptBargainListTask.onCancel();
        }
        super.onDestroy();
    }

    /**
     * Stores the department under the key that onCreate reads back.
     */
    public static DeptVolumeFragment newInstance(Department department) {
        DeptVolumeFragment tabFragment = new DeptVolumeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("department", department);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

}
