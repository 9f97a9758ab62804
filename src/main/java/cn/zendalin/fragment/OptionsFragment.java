/*
 * Shows one user's cars as a paged list with pull-to-refresh, loading more when the last row comes
 * into view, and three sort buttons in the list header. The user name and id come from the
 * arguments that newInstance builds. A refresh or a sort change reloads page one, and reaching the
 * end asks for the next page; both paths end in getNetData. getNetData starts a BrokerCarListTask,
 * and its result callback updates datas, page and isAddAll before doData hands the rows to the
 * adapter. The first load runs once, as soon as the view exists and the fragment is visible,
 * whichever comes last.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.task.BrokerCarListTask;
import cn.zendalin.task.BrokerCarListTask.IResultListener;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class OptionsFragment extends Fragment implements OnItemClickListener,
		OnClickListener {

	private View view;
	/**
	 * Each row is one sort button: its clickable container, its label and its arrow image. Row
	 * index 0, 1 or 2 is also the tag that the click handler in initSortView reads.
	 */
	private Integer[][] RL_SORT_ID = {
			{ R.id.rl_create_time, R.id.tv_create_time, R.id.iv_create_time },
			{ R.id.rl_price, R.id.tv_price, R.id.iv_price },
			{ R.id.rl_km, R.id.tv_km, R.id.iv_km }, };
	/**
	 * Sized from RL_SORT_ID (3 by 3) and filled by initSortView with the views found in the
	 * header.
	 */
	private View[][] RL_SORT_VIEW = new View[RL_SORT_ID.length][RL_SORT_ID[0].length];
	private PullToRefreshListView mPullRefreshListView;
	private ListView lvCarList;
	private CarListAdapter adapter;
	private ArrayList<CarIntroEntity> datas;
	private ViewGroup mListLoadingFailView;
	private View mListEmptyView;
	/**
	 * Set once a page returns fewer than limit rows. After that, scrolling to the end shows a
	 * toast instead of fetching again.
	 */
	private boolean isAddAll = false;

	private View mFooterView = null;
	private View mHeaderView = null;
	
	/**
	 * One-based page number sent to the task. It is raised before a load-more and lowered again if
	 * that load fails.
	 */
	private int page = 1;
	private int limit = 15;

	private BrokerCarListTask brokerCarListTask = null;

	/**
	 * Index into SORT_BROKER_CAR, from 0 to 3, set by the sort buttons.
	 */
	private int sort = 0;

	private String username = "";

	private String user_id = "";
	
	/**
	 * Makes sure the first automatic load runs only once, from onCreateView or setUserVisibleHint.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Arguments win over any values set earlier through setUsername or setUser_id, because
		// this overwrites both fields when a bundle is present.
		if (getArguments() != null) {
			username = getArguments().getString("username");
			user_id = getArguments().getString("user_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view re-creation. A kept view is detached from its old
		// parent and returned as is, so initView, initSortView and the first load run only the
		// first time.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment1, null);
			getArguments();
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			initView(view);
			initSortView(view);
			// Loads here only if the fragment is already visible. Otherwise setUserVisibleHint
			// does the first load once the view exists.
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
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						getNetData(true);
					}
				});
		lvCarList = mPullRefreshListView.getRefreshableView();
		datas = new ArrayList<CarIntroEntity>();
		adapter = new CarListAdapter(getActivity(), datas);
		lvCarList.setAdapter(adapter);
		lvCarList.setOnItemClickListener(this);

		mListEmptyView = View.inflate(getActivity(),
				R.layout.new_list_empty_view, null);
		TextView tv = (TextView) mListEmptyView.findViewById(R.id.tv_text1);
		tv.setText("TA的二手车都被抢光了~");
		mListEmptyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reload();
			}
		});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// When more pages may exist, the footer is added once and only shown again
						// on later calls. When all pages are loaded, the footer is removed and the
						// field is cleared, so a later refresh that resets isAddAll adds it anew.
						if (!isAddAll) {
							if (mFooterView == null) {
								mFooterView = View.inflate(getActivity(),
										R.layout.list_view_footer, null);
								lvCarList.addFooterView(mFooterView);
							} else {
								mFooterView.setVisibility(View.VISIBLE);
							}
							getNetData(false);
						} else {
							Utils.showToast(getActivity(),
									R.string.no_more_data);
							if (mFooterView != null) {
								lvCarList.removeFooterView(mFooterView);
								mFooterView = null;
							}
						}
					}
				});
		mListLoadingFailView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reload();
			}
		});
		mHeaderView = View.inflate(getActivity(),
				R.layout.part_broker_car_top, null);
		// This header holds the sort buttons, so initSortView must run after this line. It also
		// shifts every row position by the header count that onItemClick subtracts.
		lvCarList.addHeaderView(mHeaderView);
	}

	private void initSortView(View view) {
		for (int i = 0; i < RL_SORT_ID.length; i++) {
			for (int j = 0; j < RL_SORT_ID[i].length; j++) {
				RL_SORT_VIEW[i][j] = mHeaderView.findViewById(RL_SORT_ID[i][j]);
				System.out.println("sortview-->" + RL_SORT_VIEW[i][j]
						+ "------" + i + "-" + j);
				// Only the container, column 0, gets a click listener and a tag.
				if (j == 0) {
					RL_SORT_VIEW[i][j].setTag(i);
					RL_SORT_VIEW[i][j].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Price toggles on repeated taps. From any other sort, a tap gives 1
							// (price_desc); a second tap gives 2 (price_asc); a third tap sees
							// sort != 1 and returns to 1. Time always gives 0 and mileage always
							// gives 3.
							int i = (Integer) v.getTag();
							if (i == 0) {
								sort = 0;
							} else if (i == 1 && sort != 1) {
								sort = 1;
							} else if (i == 1 && sort == 1) {
								sort = 2;
							} else if (i == 2) {
								sort = 3;
							}
							deelSortUI(i);
							reload();
						}
					});
				}
			}
		}
		deelSortUI(0);
	}

	private void deelSortUI(int position) {
		// Resets every button first: hollow background, label not selected, and a grey arrow. The
		// arrow points up for mileage (row 2) and down for the others.
		for (int i = 0; i < RL_SORT_ID.length; i++) {
			RL_SORT_VIEW[i][0].setSelected(false);
			RL_SORT_VIEW[i][0].setBackgroundResource(R.drawable.orange_hollow);
			RL_SORT_VIEW[i][1].setSelected(false);
			if (i == 2) {
				((ImageView) RL_SORT_VIEW[i][2])
						.setImageResource(R.drawable.arrows_up_grey);
			} else {
				((ImageView) RL_SORT_VIEW[i][2])
						.setImageResource(R.drawable.arrows_down_grey);
			}
		}
		RL_SORT_VIEW[position][0].setSelected(true);
		RL_SORT_VIEW[position][0].setBackgroundResource(R.drawable.orange_solid);
		RL_SORT_VIEW[position][1].setSelected(true);
		// The selected arrow is white and points up for the two ascending sorts (2 and 3), and
		// down for 0 and 1.
		if (sort == 2 || sort == 3) {
			((ImageView) RL_SORT_VIEW[position][2])
					.setImageResource(R.drawable.arrows_up_white);
		} else {
			((ImageView) RL_SORT_VIEW[position][2])
					.setImageResource(R.drawable.arrows_down_white);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		if (Utils.CheckNetworkConnection(getActivity())) {
			// Takes away the header rows so that position indexes datas. For example, with one
			// header a tap on list row 1 opens datas[0]; taps on the header or the footer fall
			// outside the range and do nothing.
			position -= lvCarList.getHeaderViewsCount();
			if (position >= datas.size() || position < 0) {
				return;
			}
			Intent intent = new Intent(getActivity(), CarDetailNewActivity.class);
			intent.putExtra("id", datas.get(position).getId());
			getActivity().startActivity(intent);
			Analysis.onEvent(getActivity(), "BrokerToCarDetail");
		} else {
			Utils.showToast(getActivity(), R.string.networkerror, true);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			System.out.println("setUserVisibleHint-->显示");
			// mPullRefreshListView is null until onCreateView has run. In that case the first load
			// is left to onCreateView.
			if(isFirst && mPullRefreshListView != null){
				isFirst = false;
				reload();
			}
		} else {
			System.out.println("setUserVisibleHint-->隐藏");
		}
	}

	/**
	 * No task is started directly. The list is put into its refreshing state, and the refresh
	 * listener set in initView calls getNetData(true). Without a network, the fail view is shown
	 * only when the adapter holds no rows.
	 */
	private void reload() {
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

	/**
	 * 获取网络数据，并且设置给listView
	 * 
	 * @param isNew
	 *            是否是刷新数据 ，也就是是否将原有的数据清除
	 */
	private void getNetData(final boolean isNew) {
		// A new load always goes ahead. A load-more goes ahead only when there is no task yet or
		// the last task's thread_state equals 2; otherwise the call is dropped and page is left
		// alone.
		if (isNew
				|| brokerCarListTask == null
				|| brokerCarListTask.thread_state == 2) {
			// A new load cancels the task still running, so its older reply does not mix with page
			// one, and it resets paging.
			if (isNew) {
				if (brokerCarListTask != null) {
					brokerCarListTask.onCancel();
				}
				isAddAll = false;
				page = 1;
			} else {
				page ++;
			}
			if (mListEmptyView != null) {
				mListEmptyView.setVisibility(View.GONE);
			}

			Log.out("getNetData" + isNew);
			// SORT_BROKER_CAR[sort] turns the sort index into the value sent to the server, for
			// example sort 2 gives "price_asc".
			brokerCarListTask = new BrokerCarListTask(getActivity(), user_id,
					username, "", SORT_BROKER_CAR[sort], page, limit,
					new IResultListener() {

						@Override
						public void onResult(boolean success,
								String errorMessage,
								CarDataResultList<CarIntroEntity> resultDatas) {

							// Runs for success and failure alike: stops the pull indicator and
							// hides the load-more footer.
							mPullRefreshListView.onRefreshComplete();
							if (mFooterView != null) {
								if (mFooterView.getVisibility() != View.GONE) {
									mFooterView.setVisibility(View.GONE);
								}
							}
							System.out.println("broker-->task-->" + success
									+ (resultDatas != null && resultDatas.infoList != null
											? resultDatas.infoList.size() : 0));
							if (success) {
								// A short page marks the end. With limit 15, a reply of 9 rows
								// sets isAddAll, while exactly 15 rows leaves it false and one
								// more fetch follows.
								if (resultDatas != null
										&& resultDatas.infoList != null
										&& resultDatas.infoList.size() < limit) {
									isAddAll = true;
								}
								if (isNew) {
									if (resultDatas != null) {
										// The list is replaced by the reply's own list rather than
										// copied, and later pages are added to that list. If
										// infoList is null here, an empty list is used instead.
										datas = resultDatas.infoList != null ? resultDatas.infoList
												: new ArrayList<CarIntroEntity>();
									}
								} else {
									// Pages after the first are added to the end of the current
									// list.
									if (resultDatas != null) {
										datas.addAll(resultDatas.infoList);
									}
								}
								doData();
							} else {
								if (isNew) {
									datas.clear();
									adapter.notifyDataSetChanged();
									mListEmptyView.setVisibility(View.GONE);
									mListLoadingFailView
											.setVisibility(View.VISIBLE);
									mPullRefreshListView
											.setEmptyView(mListLoadingFailView);
								} else {
									// Undoes the page++ from the request, so the next scroll asks
									// for the same page again; for example a failed page 4 leaves
									// page at 3.
									page--;
								}
								// An empty message gives the generic failure text, the literal
								// "timeout" gives the time-out text, and anything else is shown as
								// it came.
								String error_tip = "";
								if (TextUtils.isEmpty(errorMessage)) {
									error_tip = getActivity().getString(
											R.string.get_search_result_fail);
								} else if (errorMessage.equals("timeout")) {
									error_tip = getActivity().getString(
											R.string.time_out);
								} else {
									error_tip = errorMessage;
								}
								Utils.showToast(getActivity(), error_tip);
							}
						}
					});
			// Newer platform versions run the task on the shared thread pool; older ones use plain
			// execute.
			if (Build.VERSION.SDK_INT > 11) {
				brokerCarListTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				brokerCarListTask.execute(new Void[0]);
			}
		}
	}

	private void doData() {
		// An empty result clears the adapter and shows the empty view, which reloads when tapped.
		// Otherwise the adapter gets datas again, because a new load may have replaced that list
		// object.
		if (datas == null || datas.size() == 0) {
			adapter.setData(new ArrayList<CarIntroEntity>());
			mListEmptyView.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(mListEmptyView);
		} else {
			mListEmptyView.setVisibility(View.GONE);
			adapter.setData(datas);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Cancels the running task, if any, before the fragment goes away.
		if (brokerCarListTask != null)
			brokerCarListTask.onCancel();
		super.onDestroy();
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * The bundle built here is read back in onCreate.
	 */
	public static OptionsFragment newInstance(String username, String user_id) {
		OptionsFragment tabFragment = new OptionsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("user_id", user_id);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}
	/**
	 * Ordered to match the sort values 0 to 3 that the header buttons set.
	 */
	private static final String[] SORT_BROKER_CAR = { "time_desc",// 默认排序 发布时间倒序
			"price_desc",// 价格降序
			"price_asc",// 价格升序
			"kilometer_asc"// 里程升序
	};
}
