/*
 * Shows the car series of one brand in a list, loaded in the background by GetCarSeriesTask. When
 * hasAll is set, an "all" entry goes first. Tapping an entry returns its name and id, along with
 * the brand name and id the activity was started with.
 */
package cn.zendalin.activity.select;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zendalin.R;
import cn.zendalin.adapter.CarFamilyAdapter;
import cn.zendalin.model.CarSeries;
import cn.zendalin.task.GetCarSeriesTask;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

public class SelectSeriesActivity extends SelectBrandAndSeriesActivity {

	private ArrayList<CarSeries> mDatas = new ArrayList<CarSeries>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The brand id extra, when present, replaces the inherited brandId before the first load.
		if (getIntent().hasExtra("brand_id")) {
			brandId = getIntent().getStringExtra("brand_id");
		}

		// 车系， 查询车系数据
		loadCarDbData(typeId, brandId);
	}

	@SuppressLint("NewApi")
	@Override
	public void loadCarDbData(String typeId, String brandId) {
		showLoading(true);
		// A still-running earlier task is cancelled before mGetCarDBTask is replaced by the new
		// one.
		if (null != mGetCarDBTask && mGetCarDBTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetCarDBTask.cancel();
		}

		mGetCarDBTask = new GetCarSeriesTask(context, typeId, brandId, new GetCarSeriesTask.IResultListener() {

			@Override
			public void onResult(boolean succ, String info, ArrayList<CarSeries> datas) {
				if (succ && datas != null) {
					if (hasAll) {
						// The "all" entry sits at index 0. onItemClick relies on this and returns
						// an empty name for position 0 when hasAll is true.
						datas.add(0, new CarSeries(0, 0, getString(R.string.search_all), "#"));
					}
					mDatas = datas;
					setupAdapter();
					setAdapter();
				} else {
					// Covers both a failed load and a null list, falling back to a string resource
					// when info is empty.
					if (TextUtils.isEmpty(info)) {
						info = getString(R.string.get_series_empty_info);
					}
					loadingLayout.showLoadFailed(info);
				}
			}
		});
		// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool keeps
		// this load from queuing behind other tasks.
		if (Utils.hasHoneycomb()) {
			mGetCarDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mGetCarDBTask.execute();
		}
	}

	@Override
	public void setupAdapter() {
		adapter = new CarFamilyAdapter(context, mDatas);
	}

	@Override
	public void setAdapter() {
		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);
		adapter.notifyDataSetChanged();
		showLoading(false);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long paramLong) {

		Object object = adapter.getItem(position);
		if (object instanceof CarSeries) {
			Intent intent = new Intent();
			if (position > 0 || (position == 0 && !hasAll)) {
				intent.putExtra("extra_strValue", ((CarSeries) object).getName());
			} else {
				intent.putExtra("extra_strValue", "");
			}
			intent.putExtra("extra_value", ((CarSeries) object).getId());
			intent.putExtra("brand_name", getIntent().getStringExtra("brand_name"));
			intent.putExtra("brand_id", getIntent().getStringExtra("brand_id"));

			setResult(RESULT_OK, intent);
		}
		// Finishes even when the item is not a CarSeries, in which case no result is set.
		finish();
	}

}
