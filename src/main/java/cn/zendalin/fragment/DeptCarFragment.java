/*
 * Shows a paged, pull-to-refresh list of one department's cars, with a header row of three sort
 * buttons above the rows. Pulling the list down calls getNetData(true), which restarts at page 1.
 * Scrolling to the last row calls getNetData(false) to fetch the next page of limit rows.
 * DeptCarListTask's result listener replaces or extends datas, then doData hands that list to the
 * adapter and picks the empty view. The header's sort state picks the key from SORT_BROKER_CAR
 * sent with each request, and tapping a row opens CarDetailNewActivity with the car's id.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.Department;
import cn.zendalin.task.DeptCarListTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DeptCarFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Indexed by the sort field, so the order must match the codes 0 to 3 described on sort.
	 */
	private static final String[] SORT_BROKER_CAR = new String[] {
			"time_desc", "price_desc",
			"price_asc", "kilometer_asc" };
	private PullToRefreshListView mPullRefreshListView;

	private ListView lvCarList;
	private CarListAdapter adapter;
	private ViewGroup mListLoadingFailView;
	private View mListEmptyView, view;
	/**
	 * Replaced by a new list object when a first page arrives, which is why doData passes it to
	 * the adapter again with setData.
	 */
	private ArrayList<CarIntroEntity> datas;
	/**
	 * Becomes true once a page returns fewer than limit rows; it blocks further next-page loads
	 * until getNetData(true) clears it.
	 */
	private boolean isAddAll = false;

	private View mFooterView = null;

	/**
	 * One-based; raised before a next-page request and lowered again if that request fails, so a
	 * retry asks for the same page.
	 */
	private int page = 1;
	private int limit = 15;

	/**
	 * Kept so a next-page load starts only when no task exists or the last one reports
	 * thread_state 2, and so onDestroy can cancel it.
	 */
	private DeptCarListTask deptCarListTask = null;
	private Department dept;
	private View mHeaderView = null;

	/** 0代表时间最新、1代表价格从高到低、2代表价格从低到高、3代表公里数从小到大 */
	private int sort = 0;

	// 发布时间、价格、公里数
	private Integer[][] RL_SORT_ID = {
			{ R.id.rl_create_time, R.id.tv_create_time, R.id.iv_create_time },
			{ R.id.rl_price, R.id.tv_price, R.id.iv_price },
			{ R.id.rl_km, R.id.tv_km, R.id.iv_km } };

	/**
	 * Filled by initSortView: row i is one sort group, column 0 its clickable container, column 1
	 * its text and column 2 its arrow ImageView.
	 */
	private View[][] RL_SORT_VIEW = new View[RL_SORT_ID.length][RL_SORT_ID[0].length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// getNetData needs dept for its id, so the fragment must be created through
			// newInstance or given the same argument key.
			dept = (Department) getArguments().getSerializable("department");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across onCreateView calls so the list survives; it is first
		// detached from its old parent because a view cannot be added to a second parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment1, null);
			this.getArguments();
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			// initView must run first because initSortView reads mHeaderView, which initView
			// creates.
			initView(view);
			initSortView();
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
					public void onRefresh(PullToRefreshBase<ListView> listView) {
						getNetData(true);
					}
				});

		lvCarList = mPullRefreshListView.getRefreshableView();
		datas = new ArrayList<CarIntroEntity>();
		adapter = new CarListAdapter(getActivity(), datas);
		lvCarList.setAdapter(adapter);
		lvCarList.setOnItemClickListener(this);

		// With a network, setRefreshing starts the first load; without one, the failure view
		// becomes the list's empty view.
		if (Utils.CheckNetworkConnection(getActivity())) {
			mPullRefreshListView.setRefreshing(false);
		} else {
			Utils.showToast(getActivity(), R.string.networkerror, true);
			mPullRefreshListView.setEmptyView(mListLoadingFailView);
		}

		mListEmptyView = View
				.inflate(getActivity(), R.layout.new_list_empty_view, null);
		((TextView) mListEmptyView.findViewById(R.id.tv_text1))
				.setText("TA的二手车都被抢光了~");
		mListEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reload();
			}
		});
		// 滑动到底部加载更多
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (!isAddAll) {
							if (mFooterView == null) {
								mFooterView = View.inflate(getActivity(),
										R.layout.list_view_footer, null);
								// The footer is added once and then only shown or hidden; after
								// the last page it is removed and nulled, so a later reload adds
								// it again.
								lvCarList.addFooterView(mFooterView);
							} else {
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
		// 点击重新加载
		mListLoadingFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});

		mHeaderView = View.inflate(getActivity(),
				R.layout.part_broker_car_top, null);

		// The header counts as a list row, so onItemClick subtracts the header count from
		// positions.
		lvCarList.addHeaderView(mHeaderView);
	}

	/**
	 * 排序顶部view
	 */
	private void initSortView() {

		if (mHeaderView != null) {
			for (int i = 0; i < RL_SORT_ID.length; i++) {
				for (int j = 0; j < RL_SORT_ID[i].length; j++) {
					RL_SORT_VIEW[i][j] = mHeaderView
							.findViewById(RL_SORT_ID[i][j]);
					System.out.println("sortview-->" + RL_SORT_VIEW[i][j]
							+ "------" + i + "-" + j);
					// Only the container in column 0 gets a click handler, tagged with its row
					// index.
					if (j == 0) {
						RL_SORT_VIEW[i][j].setTag(i);
						RL_SORT_VIEW[i][j]
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										int type = (Integer) v.getTag();
										// Time always gives 0, and kilometres gives 3. Price
										// alternates: from sort 0 a tap gives 1, the next tap
										// gives 2, and the next gives 1 again.
										if (type == 0) {
											sort = 0;
										} else if (type == 1 && sort != 1) {
											sort = 1;
										} else if (type == 1 && sort == 1) {
											sort = 2;
										} else if (type == 2) {
											sort = 3;
										}
										deelSortUI(type);
										reload();
									}
								});
					}
				}
			}

			// The time group starts selected, matching the initial sort of 0.
			deelSortUI(0);
		}
	}

	/**
	 * postion is the header row index (0 to 2), not the sort code. All rows are reset to grey and
	 * unselected, then the chosen row is highlighted. Its arrow points up for sort 2 or 3 and down
	 * otherwise.
	 */
	private void deelSortUI(int postion) {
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

		// 选中
		RL_SORT_VIEW[postion][0].setSelected(true);
		RL_SORT_VIEW[postion][0].setBackgroundResource(R.drawable.orange_solid);
		RL_SORT_VIEW[postion][1].setSelected(true);
		if (sort == 2 || sort == 3) {
			((ImageView) RL_SORT_VIEW[postion][2])
					.setImageResource(R.drawable.arrows_up_white);
		} else {
			((ImageView) RL_SORT_VIEW[postion][2])
					.setImageResource(R.drawable.arrows_down_white);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (Utils.CheckNetworkConnection(getActivity())) {

			// Positions include header rows; with one header, tapping the first car gives position
			// 1, which becomes 0. The bounds check also ignores taps on the header and the footer.
			position = position - lvCarList.getHeaderViewsCount();

			if (position < datas.size() && position >= 0) {
				Intent intent = new Intent(getActivity(),
						CarDetailNewActivity.class);
				intent.putExtra("id", datas.get(position)
						.getId());
				getActivity().startActivity(intent);
				Analysis.onEvent(getActivity(), "DeptToCarClick");
			}
		} else {
			Utils.showToast(getActivity(), R.string.networkerror, true);
		}
	}

	/**
	 * 重新加载
	 */
	private void reload() {
		// With a network, both empty views are hidden and a refresh starts. Without one, rows
		// already loaded stay visible, and the failure view is shown only when the list is empty.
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

	@Override
	public void onClick(View v) {
	}

	private void getNetData(final boolean isNew) {
		// A refresh always runs, while a next-page load is skipped while an earlier task is still
		// running.
		if (isNew || deptCarListTask == null
				|| deptCarListTask.thread_state == 2) {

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

			deptCarListTask = new DeptCarListTask(getActivity(), dept.getId()
					+ "", SORT_BROKER_CAR[sort], page, limit,
					new DeptCarListTask.IResultListener() {

						@Override
						public void onResult(boolean isSuc, String errorMsg,
								CarDataResultList<CarIntroEntity> datas) {
							// The spinner and the footer are cleared whatever the outcome.
							mPullRefreshListView.onRefreshComplete();
							if (mFooterView != null
									&& mFooterView.getVisibility() != View.GONE) {
								mFooterView.setVisibility(View.GONE);
							}

							System.out.println("broker-->task-->" + isSuc
									+ (datas != null && datas.infoList != null
											? datas.infoList.size() : 0));

							if (isSuc) {
								// A short page marks the end; with limit 15, a page of 9 rows sets
								// isAddAll.
								if (datas != null
										&& datas.infoList != null
										&& datas.infoList.size() < limit) {
									isAddAll = true;
								}
								if (isNew) {
									if (datas != null) {
										DeptCarFragment.this.datas = datas.infoList;
									}
								} else {
									if (datas != null) {
										DeptCarFragment.this.datas
												.addAll(datas.infoList);
									}
								}
								// doData shows the empty view when the resulting list is null or
								// has no rows.
								doData();
							} else {
								// A failed first page clears the rows and shows the failure view.
								// A failed next page only rolls back the page number.
								if (isNew) {
									DeptCarFragment.this.datas.clear();
									adapter.notifyDataSetChanged();
									mListEmptyView.setVisibility(View.GONE);
									mListLoadingFailView
											.setVisibility(View.VISIBLE);
									mPullRefreshListView
											.setEmptyView(mListLoadingFailView);
								} else {
									page--;
								}

								// An empty message becomes a generic failure text, and the literal
								// "timeout" becomes the localized timeout text.
								if (TextUtils.isEmpty(errorMsg)) {
									errorMsg = getActivity().getString(
											R.string.get_search_result_fail);
								} else if (errorMsg.equals("timeout")) {
									errorMsg = getActivity().getString(
											R.string.time_out);
								}

								Utils.showToast(getActivity(), errorMsg);
							}
						}
					});

			// Above API 11 the task runs on the shared thread pool rather than the default serial
			// executor.
			if (Build.VERSION.SDK_INT > 11) {
				deptCarListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				deptCarListTask.execute();
			}
		}
	}

	private void doData() {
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
		// Cancels any pending task before the fragment goes away.
		if (deptCarListTask != null)
			deptCarListTask.onCancel();
		super.onDestroy();
	}

	/**
	 * Stores the department under the "department" key that onCreate reads back.
	 */
	public static DeptCarFragment newInstance(Department dept) {
		DeptCarFragment tabFragment = new DeptCarFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("department", dept);
		tabFragment.setArguments(bundle);
		return tabFragment;
	}

}
