/*
 * Shows a department's comments in a pull-to-refresh list, loaded limit rows per page and filtered
 * by the type picked in three header tabs. Every load starts from reload(), which on a connected
 * network triggers the refresh listener and so getNetData(true); reaching the last row calls
 * getNetData(false) for the next page. Each request runs as a DeptCommentListTask whose callback
 * replaces or extends datas, sets isAddAll once a short page arrives, and calls doData to update
 * the tab counts and switch between the rows and the empty view. isFirst makes the first load
 * happen once, from whichever of onCreateView or setUserVisibleHint sees the fragment visible with
 * its views built.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.BrokerCommentAdapter;
import cn.zendalin.model.BrokerCommentResultList;
import cn.zendalin.model.Comment;
import cn.zendalin.model.Department;
import cn.zendalin.task.DeptCommentListTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DeptCommentFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view kept across onCreateView calls, so initView and its listeners run once per
     * fragment instance.
     */
    private View view;
    private PullToRefreshListView mPullRefreshListView;
    private ListView lvCarList = null;
    private ViewGroup mListLoadingFailView = null;
    private View mListEmptyView = null;
    /**
     * Set when a page returns fewer than limit rows; after that, reaching the end shows a toast
     * instead of requesting more.
     */
    private boolean isAddAll = false;
    private View mFooterView = null;
    private View mHeaderView = null;

    /**
     * Last result from the task, kept so doData can read the total, good and bad counts for the
     * tab labels.
     */
    private BrokerCommentResultList<Comment> resultList;
    /**
     * Rows given to the adapter; replaced by a refresh and appended to by later pages.
     */
    private ArrayList<Comment> datas;
    private BrokerCommentAdapter adapter;
    private TextView tvAll,tvGood,tvBed;

    /**
     * One-based number of the last requested page.
     */
    private int page = 1;
    private int limit = 15;

    private DeptCommentListTask deptCommentListTask = null;
    private int sort = 0;
    // 2 = all, 0 = good, 1 = bad
    private int type = 2;

    private Department dept;

    /**
     * True until the first reload, which clears it so the automatic first load runs once.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Set by newInstance; getNetData reads its id for every request, so it must be present
            // before any load.
            dept = (Department) getArguments().getSerializable("department");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call reuses the built view after detaching it from its previous parent, since a
        // view can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment1, null);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            initView(view);
        }
        // Loads now only if the fragment is already visible; otherwise setUserVisibleHint does the
        // first load later.
        if (isFirst && getUserVisibleHint()) {
            isFirst = false;
            reload();
        }
        return view;
    }

    private void initView(View view) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Not placed in the layout; it appears only when set as the list's empty view by reload or
        // a failed refresh.
        mListLoadingFailView = (ViewGroup) View.inflate(getActivity(), R.layout.list_loading_fail_view, null);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always starts over from page one with the current type filter.
                getNetData(true);

            }
        });
        lvCarList = mPullRefreshListView.getRefreshableView();
        datas = new ArrayList<Comment>();
        // The adapter starts on this list, but doData later hands it whatever list datas holds.
        adapter = new BrokerCommentAdapter(getActivity(), datas,true);
        lvCarList.setAdapter(adapter);

        mListEmptyView = View.inflate(getActivity(), R.layout.new_list_empty_view, null);
        ImageView ivNoData = (ImageView) mListEmptyView.findViewById(R.id.iv_no_data);
        TextView txt = (TextView) mListEmptyView.findViewById(R.id.tv_text1);
        ivNoData.setImageResource(R.drawable.comment_empty);
        txt.setText(getString(R.string.broker_comment_empty));
        // Tapping the empty placeholder resets the filter to all, marks that tab and loads again.
        mListEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 2;
                selectTypeView(tvAll);
                reload();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (!isAddAll) {
                    // The footer is inflated and added once, then only made visible again for
                    // later pages; the task callback hides it when a page arrives.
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
                        // Removing and nulling the footer means it is inflated afresh if more
                        // pages become available after a refresh.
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
        mHeaderView = View.inflate(getActivity(), R.layout.part_comment_top, null);
        // The header is the list's first row, so the tabs scroll with the comments.
        lvCarList.addHeaderView(mHeaderView);

        tvAll = (TextView) mHeaderView.findViewById(R.id.tv_all);
        tvGood = (TextView) mHeaderView.findViewById(R.id.tv_good);
        tvBed = (TextView) mHeaderView.findViewById(R.id.tv_bed);
        tvAll.setOnClickListener(this);
        tvGood.setOnClickListener(this);
        tvBed.setOnClickListener(this);
        // All is the starting tab, matching the starting type 2.
        selectTypeView(tvAll);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the type filter and reloads; the reload refreshes from page one, so rows
        // of the old filter are replaced.
        switch (v.getId()) {
            case R.id.tv_all:
                type = 2;
                reload();
                selectTypeView(tvAll);
                break;
            case R.id.tv_good:
                type = 0;
                reload();
                selectTypeView(tvGood);
                break;
            case R.id.tv_bed:
                type = 1;
                reload();
                selectTypeView(tvBed);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            System.out.println("setUserVisibleHint-->");
            // Loads only on the first time the page becomes visible. This can be called before
            // onCreateView, in which case the first load is left to onCreateView.
            if (isFirst && view != null) {
                isFirst = false;
                reload();
            }
        }
    }

    /**
     * Leaves exactly one tab selected with the solid background; the other two get the hollow one.
     */
    private void selectTypeView(TextView textview) {
        tvAll.setSelected(false);
        tvGood.setSelected(false);
        tvBed.setSelected(false);

        tvAll.setBackgroundResource(R.drawable.orange_hollow);
        tvGood.setBackgroundResource(R.drawable.orange_hollow);
        tvBed.setBackgroundResource(R.drawable.orange_hollow);
        textview.setSelected(true);
        textview.setBackgroundResource(R.drawable.orange_solid);
    }

    /**
     * With a network, hides both placeholders and calls setRefreshing without scrolling, which in
     * this pull-to-refresh library fires the refresh listener set in initView and so
     * getNetData(true). Without one it shows a toast and shows the failure view only when there
     * are no rows to keep on screen.
     */
    public void reload() {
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
        if (isNew || deptCommentListTask == null || deptCommentListTask.thread_state == 2) {
            if (isNew) {
                if (deptCommentListTask != null) {
                    // Cancels the older task before starting over from page one.
                    deptCommentListTask.onCancel();
                }
                isAddAll = false;
                page = 1;
            } else {
                // page is advanced before the request and rolled back on failure, so a
                // failed page is requested again on the next scroll.
                page++;
            }
            if (mListEmptyView != null) {
                mListEmptyView.setVisibility(View.GONE);
            }

            Log.out("getNetData" + isNew);
            // Built with the current type, page and limit; the department id is sent as a string.
            deptCommentListTask = new DeptCommentListTask(getActivity(), ""+dept.getId(), type,
                    page, limit, new DeptCommentListTask.IResultListener() {

                @Override
                public void onResult(boolean isSusscess, String msg, BrokerCommentResultList<Comment> result) {
                    mPullRefreshListView.onRefreshComplete();
                    if (mFooterView != null && mFooterView.getVisibility() != View.GONE) {
                        mFooterView.setVisibility(View.GONE);
                    }
                    resultList = result;
                    if (isSusscess) {
                        // A short page marks the end: with limit 15, a page of 9 sets isAddAll,
                        // while exactly 15 leaves it clear and the next scroll asks for another
                        // page, which may come back empty.
                        if (result != null && result.infoList.size() < limit) {
                            isAddAll = true;
                        }
                        if (isNew) {
                            if (result != null) {
                                // A refresh swaps in the result's list object; when result is null
                                // the previous rows stay.
                                datas = result.infoList;
                            }
                        } else {
                            if (result != null) {
                                datas.addAll(result.infoList);
                            }
                        }
                        doData();
                    } else {
                        // Only a failed refresh clears the rows; a failed next page keeps what is
                        // already shown, rolls back its page and shows a toast.
                        if (!isNew) {
                            page--;
                        }
                        if (isNew) {
                            datas.clear();
                            adapter.notifyDataSetChanged();
                            mListEmptyView.setVisibility(View.GONE);
                            mListLoadingFailView.setVisibility(View.VISIBLE);
                            mPullRefreshListView.setEmptyView(mListLoadingFailView);
                        }
                        // An empty message gets a generic failure text and the literal timeout
                        // gets the time-out text; any other message is shown as received.
                        if (TextUtils.isEmpty(msg)) {
                            msg = getActivity().getString(R.string.get_search_result_fail);
                        } else {
                            if (msg.equals("timeout")) {
                                msg = getActivity().getString(R.string.time_out);
                            }
                        }
                        Utils.showToast(getActivity(), msg);
                    }
                }
            });
            // Above API 11 the task runs on the shared thread pool rather than the default
            // executor, so it does not queue behind other AsyncTasks.
            if (Build.VERSION.SDK_INT > 11) {
                deptCommentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                deptCommentListTask.execute(new Void[0]);
            }
        }

    }

    /**
     * Tab labels change only when the last result is non-null. With no rows, the adapter gets a
     * fresh empty list and the empty placeholder becomes the list's empty view.
     */
    private void doData() {
        if(resultList != null){
            tvAll.setText("全部（"+doNumber(resultList.total)+"）");
            tvGood.setText("好评（"+doNumber(resultList.good)+"）");
            tvBed.setText("差评（"+doNumber(resultList.bad)+"）");
        }
        System.out.println("options-->doData-->" + datas.size());
        if (datas != null && datas.size() != 0) {
            mListEmptyView.setVisibility(View.GONE);
            adapter.setDatas(datas);
        } else {
            adapter.setDatas(new ArrayList<Comment>());
            mListEmptyView.setVisibility(View.VISIBLE);
            mPullRefreshListView.setEmptyView(mListEmptyView);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Caps a tab count for display: 1200 gives 999+, while 999 gives 999.
     */
    private String doNumber(int num){
        return num > 999 ? "999+" : ""+num;
    }

    @Override
    public void onDestroy() {
        // Cancels any task still held before the fragment goes away.
        if (deptCommentListTask != null) {
            deptCommentListTask.onCancel();
        }
        super.onDestroy();
    }

    /**
     * Stores the department under the key that onCreate reads back.
     */
    public static DeptCommentFragment newInstance(Department department) {
        DeptCommentFragment tabFragment = new DeptCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("department", department);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

}
