/*
 * Reuses the parent's city list but intercepts taps on provinces: instead of returning, it loads
 * that province's cities into a second list panel and waits for the shared task callback,
 * showResult. Taps on ordinary cities and on rows in the panel return through returnCity, so the
 * global current city is never changed here. Back hides the panel first, before leaving the
 * screen.
 */
package cn.zendalin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.BaseModel;
import cn.zendalin.model.City;
import cn.zendalin.task.GetCityListByProvinceLocalTask;
import cn.zendalin.task.GetCityListByProvinceTask;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

/**
 * 选择城市（卖车、估价、门店地图用）：选省份后再选其下的城市，只返回城市，不改当前城市。
 * bu_xian 表示不列“全国”“不限”；only_show_store_city 时省份下只列有门店的城市（从服务器取）。
 */
public class CitySelectOtherActivity extends CitySelectActivity
		implements GetCityListByProvinceTask.GetCityListResultListener,
		GetCityListByProvinceLocalTask.GetCityListResultLocalListener {

	private View mCityLayout = null;
	private TextView mCityPromptTv = null;
	private ListView mCityListView = null;
	/**
	 * Replaced whole by each successful load, so a position in the panel always indexes the list
	 * that was last bound.
	 */
	private ArrayList<City> mCities = new ArrayList<City>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCityLayout = findViewById(R.id.layout_city_city);
		mCityPromptTv = (TextView) findViewById(R.id.tv_city_city_prompt);
		mCityListView = (ListView) findViewById(R.id.list_city_city);
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnCity(mCities.get(position));
			}
		});
	}

	@Override
	protected void onCityClick(City city) {
		// Any non-zero province_city value counts as an ordinary city and is returned at once.
		if (city.getProvince_city() != 0) {
			returnCity(city);
			return;
		}
		mCityPromptTv.setText(city.getName());
		boolean isNoAny = getIntent().getBooleanExtra(MapActivity.EXTRA_NO_ANY, false);
		// Store-only mode uses the server task and otherwise the local one. Both report to this
		// activity through showResult, and they also differ in their fourth argument.
		if (getIntent().getBooleanExtra(MapActivity.EXTRA_ONLY_SHOW_STORE, false)) {
			new GetCityListByProvinceTask(this, city.getId(), isNoAny, true, this).execute();
		} else {
			new GetCityListByProvinceLocalTask(this, city.getId(), isNoAny, false, this).execute();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showResult(boolean isSucc, String error, BaseModel baseModel) {
		if (!isSucc) {
			Utils.showToast(this, TextUtils.isEmpty(error) ? getString(R.string.failed_getcitylist) : error);
			return;
		}
		mCities = (ArrayList<City>) baseModel.getData();
		// An empty result only shows a toast, and the panel is not made visible.
		if (mCities.isEmpty()) {
			Utils.showToast(this, R.string.no_city);
			return;
		}
		mCityListView.setAdapter(getNamesAdapter(mCities));
		mCityLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onBackPressed() {
		// A visible panel counts as a nested step, so the first back press returns to the province
		// list and the second leaves.
		if (mCityLayout.getVisibility() == View.VISIBLE) {
			mCityLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
