/*
 * Shows a department's brokers in a pull-to-refresh list, sorted by one of three header tabs and
 * loaded page by page. The first load starts once the fragment is both visible and has its view,
 * from onCreateView or setUserVisibleHint. reload and pull-down refresh lead to getNetData(true),
 * which restarts at page 1; reaching the last row calls getNetData(false) for the next page.
 * Results replace or extend the brokers list and are pushed to the adapter by doData, while the
 * empty and failure views, footer and isAddAll track the load state.
 */
package cn.zendalin.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.zendalin.R;
import cn.zendalin.activity.AgentDetailsNewActivity;
import cn.zendalin.adapter.BrokerAdapter;
import cn.zendalin.model.Broker;
import cn.zendalin.model.Department;
import cn.zendalin.task.DeptBrokerListTask;
import cn.zendalin.task.DeptBrokerListTask.IResultListener;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DeptBrokerFragment extends Fragment implements
		OnItemClickListener, OnClickListener {
	private Department dept;
	private BrokerAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<Broker> brokers;
	// 排序方式
	private static final String[] SORT_BROKER = { "all", "car_num", "sale_num" };
	private static final String[] SORT_BROKER_NAME = { "综合排序", "待售车源", "成交量" };
	/**
	 * Parallel to RL_SORT_VIEW: position i holds the tab id, the found view and, through sort, the
	 * key at SORT_BROKER[i].
	 */
	private Integer[] RL_SORT_ID = { R.id.tv_all, R.id.tv_car_num,
			R.id.tv_sale_num };
	private View[] RL_SORT_VIEW = new View[RL_SORT_ID.length];

	private ListView lvBrokerList = null;
	private ViewGroup mListLoadingFailView = null;
	private View mListEmptyView = null;
	/**
	 * Set once a page returns fewer than limit rows; the next page is then not requested, and a
	 * pull refresh clears it.
	 */
	private boolean isAddAll = false;
	private View mFooterView = null;
	private View mHeaderView = null;
	private int page = 1;
	private int limit = 15;
	private DeptBrokerListTask deptBrokerListTask = null;
	private int sort = 0;
	/**
	 * Makes the first load happen only once, whichever of onCreateView or setUserVisibleHint sees
	 * the view and visibility together first.
	 */
	private boolean isFirst = true;
	/**
	 * Kept across onCreateView calls so the list and its contents survive re-creation of the view.
	 */
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != getArguments()) {
			dept = (Department) getArguments().getSerializable("department");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view may still be attached to its previous parent and must be detached before
		// it is returned again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment1, null);
			Bundle args = getArguments();
			LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			view.setLayoutParams(lp);
			initView(view);
			initSortView();
			if (isFirst && getUserVisibleHint()) {
				isFirst = false;
				reload();
			}
		}
		return view;
	}

	private void initView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.id_stickynavlayout_innerscrollview);

		mListLoadingFailView = (ViewGroup) View.inflate(getActivity(),
				R.layout.list_loading_fail_view, null);

		// A pull-down refresh always reloads from the first page.
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						getNetData(true);
					}

				});
		lvBrokerList = mPullRefreshListView.getRefreshableView();
		brokers = new ArrayList<Broker>();
		adapter = new BrokerAdapter(getActivity(), brokers, false);

		lvBrokerList.setAdapter(adapter);

		lvBrokerList.setOnItemClickListener(this);

		mListEmptyView = View.inflate(getActivity(),
				R.layout.new_list_empty_view, null);
		mListEmptyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reload();
			}
		});

		// Lazily adds the loading footer and asks for the next page; once everything is loaded it
		// removes the footer and nulls it, so a later non-final state inflates a fresh one.
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (!isAddAll) {
							if (mFooterView == null) {
								mFooterView = View.inflate(getActivity(),
										R.layout.list_view_footer, null);
								lvBrokerList.addFooterView(mFooterView);
							} else {
								mFooterView.setVisibility(View.VISIBLE);
							}
							getNetData(false);
						} else {
							Utils.showToast(getActivity(),
									R.string.no_more_data);

							if (mFooterView != null) {
								lvBrokerList.removeFooterView(mFooterView);
								mFooterView = null;
							}
						}
					}
				});
		mListLoadingFailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reload();
			}
		});
		mHeaderView = View.inflate(getActivity(), R.layout.part_dept_broker_top, null);
		lvBrokerList.addHeaderView(mHeaderView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (Utils.CheckNetworkConnection(getActivity())) {
			// Header rows come first, so with the one tab header, position 1 maps to brokers index
			// 0; taps on the header or footer fall outside the range and are ignored.
			int index = position - lvBrokerList.getHeaderViewsCount();
			if (index < brokers.size() && index >= 0) {
				Intent intent = new Intent(getActivity(),
						AgentDetailsNewActivity.class);
				intent.putExtra("username", brokers.get(index).getUsername());
				intent.putExtra("user_id", brokers.get(index).getUserId());
				intent.putExtra("broker", brokers.get(index));
				startActivity(intent);
				Analysis.onEvent(getActivity(), "DeptToBrokerClick");
			}
		} else {
			Utils.showToast(getActivity(), R.string.networkerror, true);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Covers the case where the view was created while hidden: the first load waits until the page
	 * becomes visible.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			System.out.println("setUserVisibleHint-->");
			if (isFirst && view != null) {
				isFirst = false;
				reload();
			}
		}
	}

	/**
	 * 初始化tab按钮
	 */
	private void initSortView() {
		for (int i = 0; i < RL_SORT_ID.length; i++) {
			RL_SORT_VIEW[i] = mHeaderView.findViewById(RL_SORT_ID[i]);
			RL_SORT_VIEW[i].setTag(i);
			RL_SORT_VIEW[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = (Integer) v.getTag();
					sort = i;
					selectTypeView(v);
					reload();
				}
			});
		}
		selectTypeView(RL_SORT_VIEW[0]);
	}

	/**
	 * Exactly one tab ends up selected with the solid background; all others are reset to hollow.
	 */
	private void selectTypeView(View textview) {
		for (int i = 0; i < RL_SORT_VIEW.length; i++) {
			RL_SORT_VIEW[i].setSelected(false);
			RL_SORT_VIEW[i].setBackgroundResource(R.drawable.orange_hollow);
		}
		textview.setSelected(true);
		textview.setBackgroundResource(R.drawable.orange_solid);
	}

	/**
	 * With a network, clears the empty and failure views and puts the list into the refreshing
	 * state; the load itself runs through the refresh listener set in initView, which calls
	 * getNetData(true).
	 */
	private void reload() {
		if (Utils.CheckNetworkConnection(getActivity())) {
			mListEmptyView.setVisibility(View.GONE);
			mListLoadingFailView.setVisibility(View.GONE);
			mPullRefreshListView.setEmptyView(null);
			mPullRefreshListView.setRefreshing(false);
		} else {
			Utils.showToast(getActivity(), R.string.networkerror, true);
			// Offline, existing rows stay on screen; only an empty list shows the failure view.
			if (adapter.getCount() > 0) {
				mPullRefreshListView.setEmptyView(null);
			} else {
				mListEmptyView.setVisibility(View.GONE);
				mPullRefreshListView.setEmptyView(mListLoadingFailView);
			}
		}
	}

	/**
	 * A new load always starts; a next-page load starts only when no task exists or the previous
	 * one has finished, so scrolling cannot stack page requests.
	 */
	private void getNetData(final boolean isNew) {

		// 2 = previous task finished
		if (isNew || deptBrokerListTask == null
				|| deptBrokerListTask.thread_state == 2) {

			if (isNew) {
				isAddAll = false;
				page = 1;
			} else {
				page++;
			}
			if (mListEmptyView != null) {
				mListEmptyView.setVisibility(View.GONE);
			}
			Log.out("getNetData" + isNew);
			// The page is advanced before the request; for example, page 2 becomes 3 here and is
			// rolled back to 2 if the request fails.
			deptBrokerListTask = new DeptBrokerListTask(getActivity(), (int) dept.getId(), SORT_BROKER[sort], 0, page, limit,
					new IResultListener() {
					@Override
					public void onResult(boolean isSuccess, String failInfo,
							ArrayList<Broker> datas) {
						mPullRefreshListView.onRefreshComplete();
						if (mFooterView != null
								&& mFooterView.getVisibility() != View.GONE) {
							mFooterView.setVisibility(View.GONE);
						}

						System.out.println("broker-->task-->" + isSuccess + (datas == null ? 0 : datas.size()));
						if (isSuccess) {
							// A short page ends paging: with limit 15, a page of 7 rows sets
							// isAddAll.
							if (datas != null && datas.size() < limit) {
								isAddAll = true;
							}

							// A fresh load replaces the list reference itself, so doData must hand
							// the new list to the adapter again.
							if (isNew) {
								if (datas != null)
									brokers = datas;
							} else {
								if (datas != null) {
									brokers.addAll(datas);
								}
							}
							doData();
						} else {
							// A failed fresh load empties the list and shows the failure view; a
							// failed next page keeps the rows and undoes the page increment so the
							// same page is requested next time.
							if(isNew){
								brokers.clear();
								adapter.notifyDataSetChanged();
								mListEmptyView.setVisibility(View.GONE);
								mListLoadingFailView.setVisibility(View.VISIBLE);
								mPullRefreshListView
										.setEmptyView(mListLoadingFailView);
							} else {
								page--;
							}
							// The callback can arrive after the fragment has left its activity,
							// when no string or toast can be made.
							if (getActivity() == null) {
								return;
							}
							// A blank message gets a generic failure text, and the literal
							// "timeout" is replaced by the timeout text.
							if (TextUtils.isEmpty(failInfo)) {
								failInfo = getActivity().getString(
										R.string.get_search_result_fail);
							} else if(failInfo.equals("timeout")){
								failInfo = getActivity().getString(
										R.string.time_out);
							}
							Utils.showToast(getActivity(), failInfo);
							
						}
					}
				});

			// On newer platforms the task runs on the shared thread pool instead of the default
			// serial executor.
			if (Build.VERSION.SDK_INT > 11) {
				deptBrokerListTask
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				deptBrokerListTask.execute();
			}
		}
	}
	private void doData(){
		System.out.println("broker-->doData-->" + brokers.size());
		// An empty result gives the adapter a new empty list and makes the empty view, which
		// reloads when tapped, the list's empty view.
		if (brokers == null || brokers.size() == 0) {
			adapter.setDatas(new ArrayList<Broker>());

			mListEmptyView.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(mListEmptyView);
		} else {
			mListEmptyView.setVisibility(View.GONE);
			adapter.setDatas(brokers);
		}

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Stores the department under the key onCreate reads; getNetData uses its id, so the fragment
	 * should be made through this method.
	 */
	public static DeptBrokerFragment newInstance(Department department) {
		DeptBrokerFragment tabFragment = new DeptBrokerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("department", department);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}
}
