/*
 * Shows a user's bargain cars in a pull-to-refresh list, loaded page by page in the background for
 * the username and user_id given through newInstance or the setters. The root view is built once
 * and reused. The first load waits until the view exists and the fragment is visible, whichever
 * comes last, and isFirst keeps that to one time. reload puts the list into its refreshing state,
 * whose listener calls getNetData(true); reaching the last item calls getNetData(false) for the
 * next page. Results replace or extend datas, and doData pushes that list to the adapter and picks
 * between the empty view and the rows.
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
import cn.zendalin.task.BrokerBargainListTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class VolumeFragment extends Fragment {

	private ArrayList<BargainCar> datas;
	private View view;
	private PullToRefreshListView mPullRefreshListView;

	private ListView lvCarList = null;

	/** 列表失败 */
	private ViewGroup mListLoadingFailView = null;

	/** 列表空 */
	private View mListEmptyView = null;

	private BrokerBargainAdapter adapter;

	private boolean isAddAll = false;

	/** 列表尾部Footer视图 */
	private View mFooterView = null;

	/**
	 * 1-based page number. Only getNetData changes it, and a failed next page is rolled back.
	 */
	private int page = 1;
	private int limit = 15;

	private BrokerBargainListTask brokerBargainListTask = null;
	private int sort = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			username = getArguments().getString("username");
			user_id = getArguments().getString("user_id");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A cached root view may still be attached to an earlier container, and a View can have
		// only one parent, so it is detached before being returned again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {

			view = inflater.inflate(R.layout.fragment3, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			initView(view);
			// Starts the first load here only if the fragment is already visible; otherwise
			// setUserVisibleHint starts it later.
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
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						getNetData(true);
					}
				});
		lvCarList = mPullRefreshListView.getRefreshableView();

		datas = new ArrayList<BargainCar>();
		adapter = new BrokerBargainAdapter(getActivity(), datas);
		lvCarList.setAdapter(adapter);

		mListEmptyView = View.inflate(getActivity(),
				R.layout.bargain_list_empty_view, null);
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
						// The footer is created on the first next-page request and is removed and
						// dropped once everything is loaded, so a later refresh that clears
						// isAddAll creates it anew.
						if (mFooterView == null) {
							mFooterView = View.inflate(getActivity(), R.layout.list_view_footer, null);
							lvCarList.addFooterView(mFooterView);
						}else{
							mFooterView.setVisibility(View.VISIBLE);
						}
						getNetData(false);
					} else {
						Utils.showToast(getActivity(), R.string.no_more_data);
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
	private boolean isFirst = true;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			System.out.println("setUserVisibleHint-->");
			// setUserVisibleHint can arrive before onCreateView, while view is still null; in that
			// case onCreateView does the first load instead.
			if(isFirst && view != null){
				isFirst = false;
				reload();
			}
			
		}
	}
	private void reload() {
		if (Utils.CheckNetworkConnection(getActivity())) {
			mListEmptyView.setVisibility(View.GONE);
			mListLoadingFailView.setVisibility(View.GONE);
			mPullRefreshListView.setEmptyView(null);
			// No request is sent directly here: setRefreshing enters the refresh state, which
			// calls the onRefresh listener and so getNetData(true).
			mPullRefreshListView.setRefreshing(false);
		} else {
			Utils.showToast(getActivity(), R.string.networkerror, true);

			// Offline, a list that already has rows is kept as it is, and an empty list shows the
			// tap-to-retry failure view.
			if (adapter.getCount() > 0) {
				mPullRefreshListView.setEmptyView(null);
			} else {
				mListEmptyView.setVisibility(View.GONE);
				mPullRefreshListView.setEmptyView(mListLoadingFailView);
			}
		}
	}

	
	private String username = "";
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	private String user_id = "";

	private void getNetData(final boolean isNew) {

		// A fresh load always starts a new task. A next page starts only when no task exists or
		// the current task's thread_state equals 2.
		if (isNew || brokerBargainListTask == null
				|| brokerBargainListTask.thread_state == 2) {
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
			// The page this request asks for, kept so that a failure rolls page back only if no
			// later call has moved it.
			final int requestedPage = page;
			brokerBargainListTask = new BrokerBargainListTask(getActivity(),
					user_id, username, page, limit, new BrokerBargainListTask.IResultListener() {

						@Override
						public void onResult(boolean bSuccess,
								String errorMessage, ArrayList<BargainCar> data) {

							mPullRefreshListView.onRefreshComplete();
							if (mFooterView != null) {
								if (mFooterView.getVisibility() != View.GONE)
									mFooterView.setVisibility(View.GONE);
							}

							System.out.println("broker-->task-->" + bSuccess
									+ (data != null ? data.size() : 0));
							if (bSuccess) {

								// A short page, such as 10 rows with limit 15, marks the list
								// complete. A null data on success leaves isAddAll unchanged.
								if (data != null && data.size() < limit)
									isAddAll = true;
								if (isNew) {
									// A fresh load replaces datas with the returned list itself,
									// while a null data keeps the old rows.
									if (data != null)
										datas = data;
								} else {
									if (data != null) {
										datas.addAll(data);
									}
								}

								doData();

							} else {

								// Example: page 2 is shown and the request for page 3 fails. page
								// goes back to 2, and the next scroll asks for 3 again.
								if (!isNew && page == requestedPage) {
									page--;
								}
								// Only a fresh load clears the rows and shows the failure view; a
								// failed next page keeps what is already shown.
								if (isNew) {
									datas.clear();
									adapter.notifyDataSetChanged();
									mListEmptyView.setVisibility(View.GONE);
									mListLoadingFailView
											.setVisibility(View.VISIBLE);
									mPullRefreshListView
											.setEmptyView(mListLoadingFailView);
								}

								if (TextUtils.isEmpty(errorMessage)) {
									errorMessage = getActivity().getString(
											R.string.get_search_result_fail);
								} else if (errorMessage.equals("timeout")) {
									errorMessage = getActivity().getString(
											R.string.time_out);
								}

								Utils.showToast(getActivity(), errorMessage);
							}

						}

					});

			if (Build.VERSION.SDK_INT > 11) {
				brokerBargainListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				brokerBargainListTask.execute();
			}

		}
	}

	/**
	 * Hands datas to the adapter, or an empty list when there is nothing. In the empty case the
	 * empty view is set as the list's empty view.
	 */
	private void doData() {

		System.out.println("options-->doData-->" + datas.size());
		
		if (datas == null || datas.size() == 0) {
			adapter.setDatas(new ArrayList<BargainCar>());
			mListEmptyView.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(mListEmptyView);
		} else {
			mListEmptyView.setVisibility(View.GONE);
			adapter.setDatas(datas);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroy() {

		// The task is cancelled only here; pausing the fragment leaves a running request alone.
		if (brokerBargainListTask != null) {
			brokerBargainListTask.onCancel();
		}
		super.onDestroy();
	}
	/**
	 * Stores both values under the keys onCreate reads back, so they come back when the fragment
	 * is re-created from its arguments.
	 */
	public static VolumeFragment newInstance(String username,String userId) {
		VolumeFragment tabFragment = new VolumeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("user_id", userId);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}
}
