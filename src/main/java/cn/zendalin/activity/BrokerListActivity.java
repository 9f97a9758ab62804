/*
 * Shows a paged, pull-to-refresh list of brokers for the city id passed in the "city" extra,
 * filtered by a sort key, a certification flag and a search keyword. User actions change those
 * filter fields and then call reload. When online, reload puts the list into its refreshing state,
 * which runs the refresh listener and so getNetData(true). Scrolling to the last row calls
 * getNetData(false) for the next page. Each request is a BrokerListTask whose callback uses
 * requestSeq to keep only the newest result, then doData hands the list to the adapter. A row tap
 * opens the broker's details; the adapter's call action opens a SelectPopupWindow, and its brand
 * pick comes back through onActivityResult.
 */
package cn.zendalin.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn._273.framework.app.Activity;
import cn.zendalin.R;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectPopupWindow;
import cn.zendalin.adapter.BrokerNewAdapter;
import cn.zendalin.adapter.BrokerNewAdapter.CallListener;
import cn.zendalin.model.Broker;
import cn.zendalin.task.BrokerListTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.TitleLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * agent list
 */
public class BrokerListActivity extends BaseActivity
implements OnItemClickListener, OnClickListener{

	private ListView lvBroker = null;
	private ViewGroup mListLoadingFailView = null;
	private View mListEmptyView = null;
	/**
	 * Set once a page returns fewer than limit rows; while true, reaching the list end only shows
	 * a toast instead of requesting another page.
	 */
	private boolean isAddAll = false;
	/**
	 * Holds the "loading more" footer while it is attached to the list, and null once it has been
	 * removed.
	 */
	private View mFooterView = null;
	/**
	 * The page is 1-based and reset to 1 by every fresh load. limit is both the page size sent
	 * with each request and the threshold for spotting the last page.
	 */
	private int page = 1;
	private int limit = 15;

	private BrokerListTask brokerListTask = null;
	/**
	 * Counts the requests started; each callback compares its own captured number with this one to
	 * drop stale results.
	 */
	private int requestSeq = 0;
	/**
	 * Certification filter sent with each request: 1 while the popup's checkbox is ticked,
	 * otherwise 0.
	 */
	private int certifie = 0;
	/**
	 * Index from 0 to 3 into SORT_BROKER and SORT_BROKER_NAME; it also decides which sort tab is
	 * highlighted.
	 */
	private int sort = 0;
	private String keyword = "";


	private BrokerNewAdapter adapter;
	private ArrayList<Broker> brokers;
	private TextView tv00, tv01, tv02, tv03, tvSearch;
	private ImageView iv00, iv01, iv02, iv03, ivCancel;
	private LinearLayout ll00, ll01, ll02, ll03;
	
	private TitleLayout titleLayout;


	/** 排序选择 */
	private PopupWindow popupWindow;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Sort keys sent to the task and the matching labels, kept in the same order as the sort tabs
	 * and popup items.
	 */
	private static final String[] SORT_BROKER = new String[]{"all","car_num","sale_num","good_comment_rate"};
	private static final String[] SORT_BROKER_NAME = {"综合排序","待售车源","成交量","好评率"};

	private SelectPopupWindow menuWindow;
	
	/** 选择车品牌 */
	public static final int JS_REQUEST_BRAND = 258;
	/**
	 * Request codes that onActivityResult uses to tell the brand picker's result from the search
	 * screen's result.
	 */
	public static final int BROKER_SEARCH = 257;
	
	private int cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broker_list);
		
		Intent mIntent = getIntent();
		cityId = mIntent.getIntExtra("city",0);

		initTitleView();
		initView();
		Analysis.onEvent(context, "BrokerList");
	}

	
	private void initView(){
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.broker_list);
		mListLoadingFailView = (ViewGroup) View.inflate(BrokerListActivity.this, R.layout.list_loading_fail_view, null);
        // Fired both by a user pull and by setRefreshing in initView and reload, so every fresh
        // load goes through this path.
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					getNetData(true);
            }

        });
        lvBroker = mPullRefreshListView.getRefreshableView();
        brokers = new ArrayList<Broker>();
        adapter = new BrokerNewAdapter(this,brokers);
        adapter.setOnCallListener(new CallListener() {
			@Override
			public void finishCall(Broker broker) {
	            // A new popup is built for each call action and filled with that broker's name,
	            // username and user id; its clicks go to itemOnClick.
	            menuWindow = new SelectPopupWindow(context,broker.getName(),broker.getUsername(),broker.getUserId(),itemOnClick);
	            menuWindow.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
			}
		});
		lvBroker.setAdapter(adapter);
		lvBroker.setOnItemClickListener(this);
		// With a connection, the first page loads through the refresh path; without one, the list
		// shows the failure view, and tapping it retries.
		if (Utils.CheckNetworkConnection(BrokerListActivity.this)) {
			mPullRefreshListView.setRefreshing(false);
		} else {
			Utils.showToast(BrokerListActivity.this, R.string.networkerror, true);
			mPullRefreshListView.setEmptyView(mListLoadingFailView);
		}
        mListEmptyView = View.inflate(BrokerListActivity.this, R.layout.part_broker_list_empty_view, null);
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// For example, after a full page of 15 rows the footer is shown and page 2 is
				// requested. After a short page, the footer is removed and nulled, so it is
				// inflated again after a later fresh load.
				if (!isAddAll) {
					if (mFooterView == null) {
						mFooterView = View.inflate(context, R.layout.list_view_footer, null);
						lvBroker.addFooterView(mFooterView);
					} else {
						mFooterView.setVisibility(View.VISIBLE);
					}
					getNetData(false);
				} else {
					Utils.showToast(context, R.string.no_more_data);
					if (mFooterView != null) {
						lvBroker.removeFooterView(mFooterView);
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
		
		tv01 = (TextView) findViewById(R.id.tv01);
		tv02 = (TextView) findViewById(R.id.tv02);
		tv03 = (TextView) findViewById(R.id.tv03);
		tv00 = (TextView) findViewById(R.id.tv00);
		
		ll01 = (LinearLayout) findViewById(R.id.ll01);
		ll02 = (LinearLayout) findViewById(R.id.ll02);
		ll03 = (LinearLayout) findViewById(R.id.ll03);
		ll00 = (LinearLayout) findViewById(R.id.ll00);

		iv01 = (ImageView) findViewById(R.id.iv01);
		iv00 = (ImageView) findViewById(R.id.iv00);
		iv02 = (ImageView) findViewById(R.id.iv02);
		iv03 = (ImageView) findViewById(R.id.iv03);
	
		ll01.setOnClickListener(this);
		ll02.setOnClickListener(this);
		ll03.setOnClickListener(this);
		ll00.setOnClickListener(this);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(this);
		
		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		// Stays hidden until a non-empty search keyword is applied.
		ivCancel.setVisibility(View.INVISIBLE);
		ivCancel.setOnClickListener(this);
		
	    initSortView(sort);

	}
	
	private void initTitleView(){
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.broker));
		titleLayout.setBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Drawable drawable = getResources().getDrawable(R.drawable.sort_arrow_down);
		drawable.setBounds(0, 0, 10, 10);
	}

	@Override
	public void onClick(View v) {
		// Each sort tab sets sort before calling reload, so the request reads the new key, and
		// then moves the highlight. The clear icon empties the keyword and reloads the full list.
		switch (v.getId()) {
		case R.id.tv_search:
			Intent intent = new Intent(BrokerListActivity.this,BrokerSearchActivity.class);
			intent.putExtra("from", "BrokerListActivity");
			intent.putExtra("title","经纪人");
			startActivityForResult(intent, BROKER_SEARCH);
			break;
		case R.id.iv_cancel:
			keyword = "";
			tvSearch.setText("");
			ivCancel.setVisibility(View.INVISIBLE);
			reload();
			break;
		case R.id.ll00:
			sort = 0;
			reload();
			initSortView(sort);
			break;
		case R.id.ll01:
			sort = 1;
			reload();
			initSortView(sort);
			break;
		case R.id.ll02:
			sort = 2;
			reload();
			initSortView(sort);
			break;
		case R.id.ll03:
			sort = 3;
			reload();
			initSortView(sort);
			break;

		default:
			break;
		}
	}
	
	/** 选择发布条件的监听器 */
	private OnClickListener itemOnClick = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				// Opens the brand picker with extra_show_model set to false; its result is handled
				// under JS_REQUEST_BRAND in onActivityResult.
				case R.id.pop_car_model_tv:
					Intent i = new Intent(BrokerListActivity.this, SelectBrandActivity.class);
					i.putExtra("extra_show_model", false);
					i.putExtra("extra_title", getString(R.string.car_series_and_model_title));
					startActivityForResult(i, JS_REQUEST_BRAND);
					break;
				default:break;
			}
		}
	};
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (Utils.CheckNetworkConnection(BrokerListActivity.this)) {
			// The position counts the list's header views, so they are subtracted. Taps on
			// positions outside the broker range, such as the footer, fall outside 0..size-1 and
			// are ignored.
			int index = position - lvBroker.getHeaderViewsCount();

			if (index < brokers.size() && index >= 0) {
				Intent intent = new Intent(BrokerListActivity.this,AgentDetailsNewActivity.class);
				intent.putExtra("username", brokers.get(index).getUsername());
				intent.putExtra("user_id", brokers.get(index).getUserId());
				intent.putExtra("broker", brokers.get(index));
				startActivity(intent);
			}
		} else {
			Utils.showToast(BrokerListActivity.this, R.string.networkerror, true);
		}
	}
	
	/**
	 * 把选中的颜色改变
	 * @param sort
	 */
	private void initSortView(int sort) {
		// Every tab is first reset to unselected with a grey arrow, and then only the chosen one
		// is highlighted. A value outside 0..3 leaves all four grey.
		tv01.setSelected(false);
		tv02.setSelected(false);
		tv03.setSelected(false);
		tv00.setSelected(false);
		
		iv01.setImageResource(R.drawable.arrows_down_grey2);
		iv00.setImageResource(R.drawable.arrows_down_grey2);
		iv02.setImageResource(R.drawable.arrows_down_grey2);
		iv03.setImageResource(R.drawable.arrows_down_grey2);
		
		switch (sort) {
		case 0:
			tv00.setSelected(true);
			iv00.setImageResource(R.drawable.arrows_down_red);
			break;

		case 1:
			tv01.setSelected(true);
			iv01.setImageResource(R.drawable.arrows_down_red);
			break;

		case 2:
			tv02.setSelected(true);
			iv02.setImageResource(R.drawable.arrows_down_red);
			break;
		case 3:
			tv03.setSelected(true);
			iv03.setImageResource(R.drawable.arrows_down_red);
			break;
		}
	}
	
	private void reload() {
		// Online: both placeholder views are hidden and setRefreshing starts the refresh listener,
		// which loads page 1 with the current filters. Offline: rows already shown stay visible;
		// an empty list shows the failure view instead.
		if (Utils.CheckNetworkConnection(context)) {
			mListEmptyView.setVisibility(View.GONE);
			mListLoadingFailView.setVisibility(View.GONE);
			mPullRefreshListView.setEmptyView(null);
			mPullRefreshListView.setRefreshing(false);
		} else {
			Utils.showToast(context, R.string.networkerror, true);
			if (adapter.getCount() > 0) {
				mPullRefreshListView.setEmptyView(null);
			} else {
				mListEmptyView.setVisibility(View.GONE);
				mPullRefreshListView.setEmptyView(mListLoadingFailView);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == JS_REQUEST_BRAND) {
				if (data.hasExtra("extra_strValue") && data.hasExtra("extra_value")) {
					String ids = data.getStringExtra("extra_value");
					final String names = data.getStringExtra("extra_strValue");
					data.getStringExtra("extra_return_year");

					String brandId = "";
					String seriesId = "";
					if (!TextUtils.isEmpty(ids)) {
						// The ids come as "brand,series", so "12,345" gives brandId "12" and
						// seriesId "345". A single value such as "12" leaves both ids empty.
						final String[] idArr = ids.split(",");
						if (idArr != null && idArr.length != 0) {
							if(idArr.length >= 2){
								brandId = idArr[0];
								seriesId = idArr[1];
							}
						}
					}

					String brandName = "";
					String seriesName = "";
					if (data.hasExtra("brand_name")) {
						brandName = data.getStringExtra("brand_name");
					}
					if (data.hasExtra("series_name")) {
						seriesName = data.getStringExtra("series_name");
					}
					Log.i("sell","brandId:"+brandId+"--brandName:"+brandName+"--seriesId:"+seriesId+"--seriesName:"+seriesName);

					// The popup receives the display names together with a map of both ids and
					// names, and only when both ids and names arrived.
					if (!TextUtils.isEmpty(ids) && !TextUtils.isEmpty(names) && menuWindow != null) {
						HashMap<String, String> map_brand = new HashMap<String, String>();
						map_brand.put("brand_id", brandId);
						map_brand.put("brand_name", brandName);
						map_brand.put("series_id", seriesId);
						map_brand.put("series_name", seriesName);
						// menuWindow is only built in finishCall, so this result depends on the
						// popup having been opened from a list row first, and in this instance.
						menuWindow.setCarBrand(names, map_brand);
					} 
				}
			} else if(requestCode == BROKER_SEARCH){
				// The cancel icon appears only for a non-empty keyword; either way the list
				// reloads with the returned keyword.
				keyword = data.getStringExtra("keyword");
				tvSearch.setText(keyword);
				
				if(keyword !=null && !TextUtils.isEmpty(keyword)){
					ivCancel.setVisibility(View.VISIBLE);
				}
				
				reload();
			}
		}
	}
	
    /**
     * get network data
     *
     * @param isNew true is new ，false is more
     */
    private void getNetData(final boolean isNew) {
        // A fresh load always starts. A next-page load starts only if no task exists yet or the
        // last task's thread_state equals 2, which keeps repeated end-of-list events from asking
        // for pages in parallel.
        if(isNew || brokerListTask == null || brokerListTask.thread_state == 2){
			if (isNew) {
				isAddAll = false;
				page = 1;
			} else {
				page++;
			}
			if (mListEmptyView != null) {
				mListEmptyView.setVisibility(View.GONE);
			}
			cn.zendalin.util.log.Log.out("getNetData" + isNew);

			// For example, if refresh #3 is still running when refresh #4 starts, #3's result
			// finds requestSeq at 4 and returns at once.
			final int seq = ++requestSeq;
			brokerListTask = new BrokerListTask(this, cityId, SORT_BROKER[sort], certifie, keyword, page, limit, new BrokerListTask.IResultListener() {

				@Override
				public void onResult(boolean success, String error,ArrayList<Broker> datas) {
					// Results of a request that a newer one has superseded are dropped.
					if (seq != requestSeq) {
						return;
					}
					mPullRefreshListView.onRefreshComplete();
					if (mFooterView != null && mFooterView.getVisibility() != View.GONE) {
						mFooterView.setVisibility(View.GONE);
					}
					
					System.out.println("broker-->task-->"+success+(datas == null ? 0 : datas.size()));
					
					if (success) {
						// A short page marks the end; for example, 9 rows with a limit of 15 sets
						// isAddAll. A fresh load replaces the list; a next-page load appends to
						// it.
						if(datas != null && datas.size()<limit){
							isAddAll = true;
						}
						if(isNew){
							if(datas != null){
								brokers = datas;
							}
						}else{
							if(datas != null){
								brokers.addAll(datas);
							}
						}
						doData();
					} else {
						// Only a failed fresh load swaps in the failure view. A failed next-page
						// load just shows the toast and keeps the rows already loaded.
						if (isNew) {
							if (datas != null) {
								datas.clear();
							}
							adapter.notifyDataSetChanged();
							mListEmptyView.setVisibility(View.GONE);
							mListLoadingFailView.setVisibility(View.VISIBLE);
							mPullRefreshListView.setEmptyView(mListLoadingFailView);
						}
						// An empty error becomes a generic failure message and "timeout" becomes
						// the timeout message; any other text is shown as it is.
						if (TextUtils.isEmpty(error)) {
							error = context.getString(R.string.get_search_result_fail);
						} else if (error.equals("timeout")) {
							error = context.getString(R.string.time_out);
						}
						Utils.showToast(context, error);
					}
				}
			});
			// Newer platforms get the shared thread pool, so this task does not queue behind other
			// AsyncTasks on the default serial executor.
			if (Build.VERSION.SDK_INT > 11) {
				brokerListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				brokerListTask.execute(new Void[0]);
			}
		}
	}
    
    private void doData() {
    	System.out.println("broker-->doData-->"+brokers.size());
        // An empty result gives the adapter a new empty list and shows the "no brokers" view;
        // otherwise the adapter is pointed at brokers.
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
    
    private void showPopupWindow(View view){
    	 // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_broker, null);

        // The popup is created focusable, with a background drawable set and a touch interceptor
        // that returns false, so outside taps can still dismiss it.
        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.i("mengdd", "onTouch : ");
            return false;

            // 这里如果返回true的话，touch事件将被拦截
            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
        }

        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_input_bg));
        popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// On dismiss, the title option shows the current sort's label with a 10x10 down
				// arrow, so sort must already be updated before dismiss is called.
				Drawable drawable = getResources().getDrawable(R.drawable.sort_arrow_down);
				drawable.setBounds(0, 0, 10, 10);
				titleLayout.setOptionText(SORT_BROKER_NAME[sort],drawable,null);
			}
		});
        popupWindow.showAsDropDown(view);
        Integer[] tvIds = {R.id.tv_normal,R.id.tv_car_source,R.id.tv_bargain_num,R.id.tv_good_evaluate};
        TextView tvSorts[] = new TextView[tvIds.length];
        for(int i = 0; i<tvIds.length;i++){
        	tvSorts[i] = (TextView)contentView.findViewById(tvIds[i]);	
        	tvSorts[i].setOnClickListener(sortListener);
        	// The popup item at the current sort index starts selected, and the checkbox starts
        	// ticked when certifie is 1.
        	if(sort==i){
        		tvSorts[i].setSelected(true);
        	}
        }

		CheckBox cbAuthentication = (CheckBox) contentView.findViewById(R.id.cb_authentication);
		if(certifie==1){
			cbAuthentication.setChecked(true);
		}

		cbAuthentication.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Toggling the checkbox sets certifie and reloads at once, while the popup stays
				// open.
				if(isChecked){
					certifie = 1;
				}else{
					certifie = 0;
				}
				reload();
			}
		});
        
    }
	/**
	 * Sets the given activity window's own alpha (0.5f makes it half transparent) and adds the
	 * dim-behind flag.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha)
	{
	      WindowManager.LayoutParams lp = context.getWindow().getAttributes();
	      lp.alpha = bgAlpha;
	      context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	      context.getWindow().setAttributes(lp);
	}
    private OnClickListener sortListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each item sets sort before dismissing, so the dismiss listener shows the new label,
			// and then reloads with the new sort key.
			switch (v.getId()) {
			case R.id.tv_normal:
				sort = 0;
				popupWindow.dismiss();
				reload();
				break;
			case R.id.tv_car_source:
				sort = 1;
				popupWindow.dismiss();
				reload();
				break;
			case R.id.tv_bargain_num:
				sort = 2;
				popupWindow.dismiss();
				reload();
				break;
			case R.id.tv_good_evaluate:
				sort = 3;
				popupWindow.dismiss();
				reload();
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Asks a running task to cancel through its onCancel and drops the reference before the
		// activity is destroyed.
		if(brokerListTask!=null){
			brokerListTask.onCancel();
			brokerListTask=null;
		}
		super.onDestroy();
	}
}
