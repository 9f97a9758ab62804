/*
 * Shows a list of cities behind two header rows: the located city, and a grid of hot cities. It
 * turns whichever City is chosen into a RESULT_OK intent and then finishes. Taps on the headers
 * and on list rows all go through onCityClick, which subclasses override, and returnCity is the
 * one place that builds the result extras. The list adapter is created first because the hot-city
 * grid takes its data from it.
 */
package cn.zendalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.CityListAdapter;
import cn.zendalin.buss.ExtendsDbManager;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.City;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.widget.IndexableListView;
import cn.zendalin.widget.MyGridView;
import cn.zendalin.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：定位城市、热门城市和按拼音索引的省份（直辖市）列表，选中的城市以 extra_city、
 * extra_city_id、extra_city_domain、extra_province 返回。extra_quest_from、bu_xian 表示不列“全国”；
 * 带 extra_request_tag 的调用方（订阅条件）只取返回的城市，其余调用方的选择同时成为当前城市。
 */
public class CitySelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected CityListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.city_select));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Built from two boolean intent extras, each false when absent, and handed to the list
		// only after both headers are added.
		mAdapter = new CityListAdapter(this, null, getIntent().getBooleanExtra("extra_quest_from", false),
				getIntent().getBooleanExtra("bu_xian", false));
		IndexableListView listView = (IndexableListView) findViewById(R.id.index_select_list);

		// 两个表头（定位城市、热门城市）在城市之前，与 CityListAdapter 的索引位置（城市位置 + 2）对应
		String locationName = ConfigHelper.getInstance(this).loadKey(ConfigHelper.CONFIG_KEY_LOCATION_CITY);
		// An empty saved name skips the database lookup. A name the database does not know also
		// leaves locationCity null, and the header then shows the failed-location text.
		City locationCity = TextUtils.isEmpty(locationName) ? null
				: ExtendsDbManager.getInstance(this).getCityByCityName(locationName);
		View locationView = View.inflate(this, R.layout.index_select_item, null);
		((TextView) locationView.findViewById(R.id.search_pop_list_item2_alpha)).setText(R.string.city_location);
		((TextView) locationView.findViewById(R.id.search_pop_list_item2_name)).setText(
				locationCity != null ? locationCity.getName() : getString(R.string.location_failed));
		// The header's data object is the located City, so onItemClick recognises it as a City.
		// When location fails the header is not selectable, so its taps never reach onItemClick.
		listView.addHeaderView(locationView, locationCity, locationCity != null);

		// Final so the grid's click listener indexes the same list the grid adapter was built
		// from. Grid position n is hotCities.get(n) because getNamesAdapter keeps the order.
		final List<City> hotCities = mAdapter.getDatas_hotcity();
		View hotView = View.inflate(this, R.layout.city_select_hot, null);
		MyGridView hotGrid = (MyGridView) hotView.findViewById(R.id.layout_hot);
		hotGrid.setAdapter(getNamesAdapter(hotCities));
		hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCityClick(hotCities.get(position));
			}
		});
		// Added with null data and as not selectable, so tapping the header row itself is ignored
		// and only the grid cells pick a city.
		listView.addHeaderView(hotView, null, false);

		listView.setFastScrollEnabled(true);
		// Called after both addHeaderView calls, because older ListView versions require headers
		// to be added before the adapter is set.
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition counts the two headers, so position 2 is the adapter's first row. The
		// type check skips any row whose item is not a City, such as the hot-city header with its
		// null data.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof City) {
			onCityClick((City) item);
		}
	}

	/**
	 * 省份（province_city 为 0）也可直接选中
	 */
	protected void onCityClick(City city) {
		// The extra is checked by presence, not by value, so an extra_request_tag of any value
		// leaves the global city unchanged.
		if (!getIntent().hasExtra("extra_request_tag")) {
			GlobalInfo.setCity(this, city);
		}
		returnCity(city);
	}

	/**
	 * extra_province is true exactly when getProvince_city() is 0. For example, a province with 0
	 * returns true, while a city with any other value returns false. Subclasses call this directly
	 * to return a choice without touching the global city.
	 */
	protected void returnCity(City city) {
		Intent data = new Intent();
		data.putExtra("extra_city", city.getName());
		data.putExtra("extra_city_id", city.getId());
		data.putExtra("extra_city_domain", city.getDomain());
		data.putExtra("extra_province", city.getProvince_city() == 0);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Maps cities to their names in the same order, so adapter position n is cities.get(n). An
	 * empty list gives an empty adapter.
	 */
	protected ArrayAdapter<String> getNamesAdapter(List<City> cities) {
		ArrayList<String> names = new ArrayList<String>();
		for (City city : cities) {
			names.add(city.getName());
		}
		return new ArrayAdapter<String>(this, R.layout.item_city_name, names);
	}
}
