/*
 * Shows a paged list of comments about one broker inside AgentDetailsNewActivity, fetched with
 * BrokerCommentListTask in pages of limit rows. reload() checks the network and puts the
 * pull-to-refresh list into its refreshing state; its refresh listener is where getNetData(true)
 * is called. Reaching the last row calls getNetData(false) to append the next page until isAddAll
 * is set. The task callback updates datas, the adapter and the empty and failure views, and for
 * type 2 also the tag header and the totals passed to OnShowListener. The host activity switches
 * the comment type through the registered ICallback or loadDataType, and each switch calls reload.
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
import cn.zendalin.activity.AgentDetailsNewActivity;
import cn.zendalin.adapter.BrokerCommentAdapter;
import cn.zendalin.app.CarApplication;
import cn.zendalin.model.Broker;
import cn.zendalin.model.BrokerCommentResultList;
import cn.zendalin.model.Comment;
import cn.zendalin.model.Tag;
import cn.zendalin.task.BrokerCommentListTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;
import cn.zendalin.widget.FlowLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class EvaluationFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inner ListView of mPullRefreshListView; the header and the load-more footer are added to it
	 * directly.
	 */
	private ListView							lvCarList	= null;
	private ViewGroup							mListLoadingFailView = null;					// 加载失败View
	private View								mListEmptyView = null;							// 空View
	/**
	 * Set once a page returns fewer than limit rows and cleared on every fresh load; while true,
	 * reaching the list end shows a toast instead of requesting more.
	 */
	private boolean								isAddAll = false;							// 列表是否载入完毕，用于上拉刷新
	private View								mFooterView = null;
	private View								mHeaderView = null;
	/**
	 * Page number sent with each request; reset to 1 on a fresh load and raised by one for each
	 * load-more.
	 */
	private int									page		= 1;
	private int									limit		= 15;
	private PullToRefreshListView				mPullRefreshListView;
	/**
	 * Last result received, stored whether the request succeeded or not.
	 */
	private BrokerCommentResultList<Comment>	resultList;
	/**
	 * Most recent task; getNetData uses it to decide whether a load-more may start, and onDestroy
	 * cancels it.
	 */
	private BrokerCommentListTask				brokerCommentListTask = null;
	@SuppressWarnings("unused")
	private Broker								broker;
	private ArrayList<Comment>					datas;
	private BrokerCommentAdapter				adapter;
	private String								username = "";
	private String								user_id	= "";
	/**
	 * Comment category sent with each request; 2 also enables the tag header and the totals
	 * callback. Arguments from newInstance replace this default.
	 */
	private int									type	= 2;
	/**
	 * Cached root view, returned again when the fragment's view is recreated so the list and
	 * header are kept.
	 */
	private View								view;
	private OnShowListener						showListener;
	private boolean								isFirst	= true;
	private FlowLayout							flTag;
	
	//listener回调
	private AgentDetailsNewActivity.ICallback	listener	= new AgentDetailsNewActivity.ICallback() {
		
		// Called by the host activity to switch category; the new type is used by the request that
		// follows reload.
		@Override
		public void commentLoad(int position) {
			type = position;
			reload();
		}
		
	};
	
	
	/**
	 * Implemented by the host to toggle its buttons with this page's visibility and to receive the
	 * total, good and bad counts of a type-2 fresh load.
	 */
	public interface OnShowListener {
		public void buttonShow(boolean isShow);
		
		public void initCommentData(int total, int good, int bad);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values from newInstance replace the field defaults and any values set through the
		// setters before onCreate.
		if(getArguments() != null) {
			username	= getArguments().getString("username");
			user_id		= getArguments().getString("user_id");
			type		= getArguments().getInt("type");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A View can have only one parent, so the cached view is detached from its old container
		// before being returned again; initView runs only on the first inflation.
		if(view != null) {
			ViewGroup parent = (ViewGroup)view.getParent();
			if(parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment2, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			initView(view);
		}
		
		return view;
	}

	private void initView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// listview 的 加载失败界面
		mListLoadingFailView = (ViewGroup)View.inflate(getActivity(), R.layout.list_loading_fail_view, null);
				
		// A pull gesture requests page 1 and replaces the list.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						
						getNetData(true);
					}

				});
		lvCarList = mPullRefreshListView.getRefreshableView();
		
		// datas and the adapter start empty; doData fills them after each successful response.
		datas = new ArrayList<Comment> ();
		adapter = new BrokerCommentAdapter(getActivity(), datas);
		lvCarList.setAdapter(adapter);
		
		// listview 的 空列表界面
		mListEmptyView = (View)View.inflate(getActivity(), R.layout.new_list_empty_view, null);
		ImageView ivNoData = (ImageView)mListEmptyView.findViewById(R.id.iv_no_data);
		TextView txt = (TextView)mListEmptyView.findViewById(R.id.tv_text1);
		ivNoData.setImageResource(R.drawable.comment_empty);
		txt.setText(getString(R.string.broker_comment_empty));
		// Tapping the empty view retries the current type.
		mListEmptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Each time the last row becomes visible while more pages may exist, the
						// footer spinner is added once, later only made visible again, and the
						// next page is requested.
						if (isAddAll == false) {
							if (mFooterView == null) {
								mFooterView = View.inflate(getActivity(), R.layout.list_view_footer, null);
								lvCarList.addFooterView(mFooterView);
							} else {
								mFooterView.setVisibility(View.VISIBLE);
							}
							
							getNetData(false);
						} else {
							Utils.showToast(getActivity(), R.string.no_more_data);
							
							// 已加载完全部数据，移除底部加载条
							if (mFooterView != null) {
								lvCarList.removeFooterView(mFooterView);
								mFooterView = null;
							}
						}
					}
				});
		mListLoadingFailView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						reload();
					}
				});
		
		// Only type 2 gets the header; for other types mHeaderView and flTag stay null, so
		// initUiTag is only reached when the header exists.
		if(type == 2) { //综合
			mHeaderView = View.inflate(getActivity(), R.layout.part_comment_top2, null);
			lvCarList.addHeaderView(mHeaderView);
			
			flTag = (FlowLayout) mHeaderView.findViewById(R.id.fl_tag);
		}
		
		((AgentDetailsNewActivity)getActivity()).setOnCallback(listener);
		
		// First load starts once the listeners, adapter and activity callback are in place.
		reload();
	}
	
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Host is told to show its buttons when this page becomes visible and to hide them when it
		// does not.
		if (isVisibleToUser) {
			// fragment可见  
			System.out.println("setUserVisibleHint-->显示");
			if(isFirst) {
				isFirst = false;
			}
			if(showListener != null) {
				showListener.buttonShow(true);
			}
        } else {
        	// fragment不可见 
        	System.out.println("setUserVisibleHint-->隐藏");
        	if(showListener != null) {
        		showListener.buttonShow(false);
        	}
        }
	}
	
	public void reload() {
		System.out.println("重新加载数据-->"+getActivity());
        if (Utils.CheckNetworkConnection(CarApplication.getApplication())) {
            /**
             * Hide the empty view when network is available
             */
            mListEmptyView.setVisibility(View.GONE);
            mListLoadingFailView.setVisibility(View.GONE);
            // Online: both placeholder views are hidden and detached from the list before the
            // refresh starts; false asks for the refreshing state without scrolling to the header.
            mPullRefreshListView.setEmptyView(null);
            mPullRefreshListView.setRefreshing(false);
        } else {
            Utils.showToast(getActivity(), R.string.networkerror, true);
            // Offline with rows already shown, they stay and no empty view is set; with no rows,
            // the failure view becomes the empty view, and tapping it calls reload again.
            if (adapter.getCount() > 0) {
                mPullRefreshListView.setEmptyView(null);
            } else {
                mListEmptyView.setVisibility(View.GONE);
                mPullRefreshListView.setEmptyView(mListLoadingFailView);
            }
        }
	}
	
	/**
	 * 获取网络数据
	 * @param isNew true代表重新加载，false代表加载更多
	 */
	private void getNetData(final boolean isNew) {
		// A fresh load always goes ahead; a load-more only starts when no task exists yet or the
		// previous task's thread_state is 2, otherwise the call is ignored.
		if (isNew || brokerCommentListTask == null || brokerCommentListTask.thread_state == 2) {
			if(isNew) {
				isAddAll = false;
				page = 1;
			} else {
				// page is advanced before the request is built, so with limit 15, the second call
				// asks for page 2 (items 16 to 30). A failed load-more steps page back again.
				page++;
			}
			// Empty-view text is chosen by type before the request, so it is ready if the response
			// comes back empty.
			if(mListEmptyView != null) {
				mListEmptyView.setVisibility(View.GONE);
				String content = "";
				if(type == 0) {
					content = "赚取第一个好评中~";
				} else if(type == 1) {
					content = "杰出经纪人的目标是没有差评~";
				} else {
					content = "还没有人评价哦，快来第一个评价吧~";
				}
				TextView txt = (TextView)mListEmptyView.findViewById(R.id.tv_text1);
				txt.setText(content);
			}
			Log.out("getNetData"+isNew);
			// Request carries user id, name, type, page and limit; the listener below runs when
			// the task finishes.
			brokerCommentListTask = new BrokerCommentListTask(getActivity(), user_id, username, type, page, limit, new BrokerCommentListTask.IResultListener() {
				
				@Override
				public void onResult(boolean success, String errorMessage, BrokerCommentResultList<Comment> result) {
					// Refresh indicator and footer spinner are stopped on success and failure
					// alike.
					mPullRefreshListView.onRefreshComplete();
		            if (mFooterView != null && mFooterView.getVisibility() != View.GONE) {
		                mFooterView.setVisibility(View.GONE);
		            }

					resultList = result;
					if (success) {
						// A short page means no further pages: with limit 15, a response of 9 rows
						// sets isAddAll, so the next end-of-list event shows the no-more toast and
						// removes the footer; exactly 15 rows leaves it false and another page is
						// requested.
						if (result != null && result.infoList.size() < limit) {
							isAddAll = true;
						}
						if(isNew) {
							if (result != null) {
								// A fresh load replaces datas with the response list itself;
								// doData then hands it to the adapter.
								datas = result.infoList;
								if(type == 2) {
									initUiTag(result.tags);
									showListener.initCommentData(result.total, result.good, result.bad);
								} else if (mHeaderView != null) {
									// For other types a header, if present, has its tag area
									// hidden.
									initUiTag(null);
								}
							}
						} else {
							if (result != null) {
								// Load-more appends to the list the adapter already holds; a null
								// result on success leaves datas unchanged but still redraws.
								datas.addAll(result.infoList);
							}
						}
						doData();
					} else {
						if(isNew) {
							// A failed fresh load empties the list and shows the failure view in
							// place of the empty view.
							datas.clear();
							adapter.notifyDataSetChanged();
							mListEmptyView.setVisibility(View.GONE);
							mListLoadingFailView.setVisibility(View.VISIBLE);
							mPullRefreshListView.setEmptyView(mListLoadingFailView);
						} else {
							page--;
						}
						// An empty message becomes the generic failure text, the literal "timeout"
						// becomes the time-out text, and any other message is shown as received.
						if (TextUtils.isEmpty(errorMessage)) {
							errorMessage = getActivity().getString(R.string.get_search_result_fail);
						} else if (errorMessage.equals("timeout")) {
							errorMessage = getActivity().getString(R.string.time_out);
						}
						Utils.showToast(getActivity(), errorMessage);
					}
				}
			});
			
			// From API 11 on, execute() runs tasks one at a time on a shared serial executor; the
			// thread pool lets this request run beside other tasks. The test is greater than 11,
			// so API 11 itself still uses execute().
			if (Build.VERSION.SDK_INT > 11) {
				brokerCommentListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				brokerCommentListTask.execute();
			}
		}
	}

	/**
	 * 初始化标签显示
	 * @param tags 标签集合
	 */
	private void initUiTag(ArrayList<Tag> tags) {
		
		// Without tags the divider and tag layout are hidden and no chips are built.
		if(tags == null || tags.size() == 0) {
			mHeaderView.findViewById(R.id.v_line).setVisibility(View.GONE);
			mHeaderView.findViewById(R.id.fl_tag).setVisibility(View.GONE);
			return;
		} else {
			mHeaderView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
			mHeaderView.findViewById(R.id.fl_tag).setVisibility(View.VISIBLE);
		}
		
		// Old chips are removed first so repeated loads do not stack tags.
		flTag.removeAllViews();
		for(int i = 0; i < tags.size(); i++) {
			Tag tag = tags.get(i);
			TextView child = new TextView(getActivity());
			
			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are converted from 7dp to pixels, while the padding below is in raw pixels.
			int top = Utils.dip2px(getActivity(), 7);
			int right = Utils.dip2px(getActivity(), 7);
			layoutParams.setMargins(0, top, right, 0);
			child.setPadding(20, 2, 20, 2);
			child.setLayoutParams(layoutParams);
			child.setBackgroundResource(R.drawable.gray_bg2);
			
			// Label is the tag text directly followed by its count; the Tag object itself is
			// attached to the chip through setTag.
			child.setText(tag.getTag_content()+tag.getNum());
			child.setTextSize(14f);
			child.setClickable(true);
			child.setTextColor(getResources().getColor(R.color.gray01));
			child.setTag(tag);
			flTag.addView(child);
			flTag.requestLayout();
		}
		
	}

	private void doData() {
		System.out.println("options-->doData-->"+datas.size());
		// No rows: the adapter gets a new empty list and the empty view becomes the list's empty
		// view, so tapping it reloads.
		if(datas == null || datas.size() == 0) {
			adapter.setDatas(new ArrayList<Comment>());
			mListEmptyView.setVisibility(View.VISIBLE);
			mPullRefreshListView.setEmptyView(mListEmptyView);
		} else {
			mListEmptyView.setVisibility(View.GONE);
			adapter.setDatas(datas);
		}
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * 按类型加载数据
	 * @param pos 类型
	 */
	public void loadDataType(int pos) {
		// Same effect as the activity callback: switch type and call reload.
		type = pos;
		reload();
	}

	private String doNumber(int count) {
		String str;
		// Caps the display at "999+": 1200 gives "999+", 999 gives "999".
		if (count > 999) {
			str = "999+";
		} else {
			str = count + "";
		}
		return str;
	}

	/**
	 * 页面销毁时，中断网络连接任务
	 */
	@Override
	public void onDestroy() {
		// The last task is cancelled through its own onCancel before the fragment is destroyed.
		if (brokerCommentListTask != null) {
			brokerCommentListTask.onCancel();
		}
		
		super.onDestroy();
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setBroker(Broker broker) {
		this.broker = broker;
	}

	/**
	 * Arguments use the same keys onCreate reads, so the values survive recreation of the fragment
	 * by the system.
	 */
	public static EvaluationFragment newInstance(String user_name, String user_id, int type) {
		EvaluationFragment tabFragment = new EvaluationFragment();
		
		// 往Bundle对象里存类型
        Bundle bundle = new Bundle();
        bundle.putString("username", user_name);
        bundle.putString("user_id", user_id);
        bundle.putInt("type", type);
        tabFragment.setArguments(bundle);
		
		return tabFragment;
	}
	
	/**
	 * Must be set before a type-2 fresh load succeeds, since initCommentData is called on it
	 * without a null check.
	 */
	public void setOnShowListener(OnShowListener listener) {
		this.showListener = listener;
	}
}
