/*
 * Shared frame for the brand and series lists. It holds the indexed list, the loading layout, the
 * current adapter and the running GetCarDBTask. onCreate reads has_all and type_id, wires item
 * clicks to the subclass and makes retry call loadCarDbData again. Subclasses start the fetch.
 * When a result arrives they call setupAdapter and then setAdapter, which shows the list again.
 */
package cn.zendalin.activity.select;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.zendalin.R;
import cn.zendalin.activity.BaseActivity;
import cn.zendalin.task.GetCarDBTask;
import cn.zendalin.widget.IndexableListView;
import cn.zendalin.widget.LoadingLayout;

/**
 * 品牌、车系选择界面基类：带字母索引的列表和加载状态，数据由子类的 loadCarDbData 异步取得。
 * 调用方可传 has_all（首项为“不限”）和 type_id（按级别过滤）。
 */
public abstract class SelectBrandAndSeriesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected IndexableListView listView = null;
	protected LoadingLayout loadingLayout = null;
	protected BaseAdapter adapter = null;
	protected GetCarDBTask mGetCarDBTask = null;
	protected boolean hasAll = false;
	protected String typeId = "";
	/**
	 * This stays "" here, and retries pass it unchanged.
	 */
	protected String brandId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_brand);
		SelectActivityNew.initTitle(this);
		hasAll = getIntent().getBooleanExtra("has_all", false);
		// typeId keeps its "" default when the caller sends no type_id.
		if (getIntent().getStringExtra("type_id") != null) {
			typeId = getIntent().getStringExtra("type_id");
		}
		listView = (IndexableListView) findViewById(R.id.select_brand_list);
		listView.setOnItemClickListener(this);
		loadingLayout = (LoadingLayout) findViewById(R.id.index_select_loading_layout);
		loadingLayout.setRetryListener(new LoadingLayout.IRetryListener() {
			@Override
			public void onRetry() {
				// A retry repeats the load with the current typeId and brandId.
				loadCarDbData(typeId, brandId);
			}
		});
	}

	protected void showLoading(boolean isShow) {
		loadingLayout.showLoading(isShow);
		// The list is hidden while loading, so it is never shown alongside the loading or failure
		// view.
		listView.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		if (mGetCarDBTask != null) {
			// The last started task is asked to cancel when the screen is destroyed.
			mGetCarDBTask.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Implementations start an asynchronous fetch and later call setupAdapter, then setAdapter.
	 */
	public abstract void loadCarDbData(String typeId, String brandId);

	public abstract void setupAdapter();

	public abstract void setAdapter();
}
