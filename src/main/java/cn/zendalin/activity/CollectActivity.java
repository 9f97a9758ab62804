/*
 * Pages the current user's favourite cars from the server into one list, with a footer row shown
 * while more remain. loadData is the single entry point: onResume reloads from offset 0, and the
 * scroll listener requests the next page at offset dataList.size(). Only one CollectTask runs at a
 * time. The task callback merges the page, records the server total, and sets the visibility of
 * the footer, the list and the empty text. On error code 11 it logs out and opens the fast-login
 * screen; the result of that screen either lets onResume reload or closes this one.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.User;
import cn.zendalin.task.CollectTask;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

import java.util.ArrayList;

/**
 * 我的收藏：服务器上当前登录用户收藏的车源，分页加载，点击进入车源详情。
 * 登录失效时退出登录并打开快速登录，登录后重新加载，放弃登录则关闭。
 */
public class CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Matched in onActivityResult to tell the login screen's result apart from any other.
	 */
	private static final int LOGIN_ACTIVITY_CODE = 1;

	private ListView mListView;
	private TextView mTextNoItem;
	/** 加载更多 */
	private View loadMore;
	/**
	 * Shared with the adapter. It is changed in place and followed by notifyDataSetChanged, never
	 * replaced.
	 */
	private ArrayList<CarIntroEntity> dataList = new ArrayList<CarIntroEntity>();
	private CarListAdapter mAdapter;
	private CollectTask collectTask = null;
	/** 服务器上收藏的总数 */
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.attention));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTextNoItem = (TextView) findViewById(R.id.text_no_item);
		mTextNoItem.setText(getString(R.string.favrite_none));
		mListView = (ListView) findViewById(R.id.list_history);
		loadMore = getLayoutInflater().inflate(R.layout.list_load_more, null);
		// Added before setAdapter and as not selectable, so tapping the footer does not fire
		// onItemClick.
		mListView.addFooterView(loadMore, null, false);
		mAdapter = new CarListAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		setGestureListener(mBaseGestureListener);
	}

	/**
	 * 每次回到本界面都从第一页重新加载，在详情页取消的收藏随之消失
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData(0);
	}

	@SuppressLint("NewApi")
	private void loadData(final int offset) {
		User user = GlobalInfo.getCurrentUser();
		// Nothing loads without a logged-in user. A request is also dropped while the previous
		// task is still pending or running, so a scroll during the onResume load does not fetch
		// the same page twice.
		if (user == null || (collectTask != null && collectTask.getStatus() != AsyncTask.Status.FINISHED)) {
			return;
		}
		collectTask = new CollectTask(this, user, offset, CollectTask.LIMIT_DEFAULT, new CollectTask.IResultListener() {
			@Override
			public void onResult(boolean isSucc, int errorCode, String msg, CarDataResultList<CarIntroEntity> results) {
				if (isSucc) {
					// Offset 0 means a fresh load, so old rows are cleared only once the new first
					// page has arrived. On failure the old rows stay visible.
					if (offset == 0) {
						dataList.clear();
					}
					dataList.addAll(results.infoList);
					total = results.total;
					mAdapter.notifyDataSetChanged();
				} else if (errorCode == 11) {
					GlobalInfo.exitLogin(CollectActivity.this);
					Intent intent = new Intent(LoginActivity.ACTION_REFRESH);
					intent.putExtra("login_out", true);
					sendBroadcast(intent);
					ToastUtils.showWhiteMessage(CollectActivity.this, getString(R.string.passport_error), Toast.LENGTH_LONG);
					Intent intentLogin = new Intent(CollectActivity.this, LoginFastActivity.class);
					intentLogin.putExtra("from", LoginFastActivity.FROM_COLLECT_ACTIVITY);
					startActivityForResult(intentLogin, LOGIN_ACTIVITY_CODE);
				} else {
					ToastUtils.showWhiteMessage(CollectActivity.this,
							TextUtils.isEmpty(msg) ? getString(R.string.get_search_result_fail) : msg, Toast.LENGTH_SHORT);
				}
				// Runs after failures too. The footer shows while fewer rows are held than the
				// server total: for example, 20 of 45 shows it and 45 of 45 hides it.
				loadMore.setVisibility(dataList.size() < total ? View.VISIBLE : View.GONE);
				mListView.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
				mTextNoItem.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
		// From Honeycomb on, execute() runs tasks one after another, so the thread pool is chosen
		// explicitly to let this load run alongside other tasks.
		if (Utils.hasHoneycomb()) {
			collectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			collectTask.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功后由onResume重新加载；放弃登录则关闭
		if (requestCode == LOGIN_ACTIVITY_CODE && resultCode != RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停止且看到了加载更多条目时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= dataList.size()
				&& dataList.size() < total) {
			// The footer sits at list position dataList.size(), so a last visible position at or
			// beyond it means the footer is on screen. For example, with 20 rows loaded and 45 in
			// total, seeing position 20 loads from offset 20.
			loadData(dataList.size());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight into dataList because the list has no header and the footer is
		// not clickable.
		if (Utils.CheckNetworkConnection(this)) {
			Intent intent = new Intent(this, CarDetailNewActivity.class);
			intent.putExtra("id", dataList.get(position).getId());
			intent.putExtra("extra_base_info", dataList.get(position));
			startActivity(intent);
		} else {
			Utils.showToast(this, R.string.networkerror, true);
		}
	}
}
