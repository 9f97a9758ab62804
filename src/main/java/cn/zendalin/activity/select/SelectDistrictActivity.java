/*
 * District picker for the city in GlobalInfo. The adapter starts empty, or with one "all" row when
 * has_all is set. It is then handed to CacheDataManager.getDistricts to be filled with that city's
 * districts. A tap returns the row's value and name read back from the adapter.
 */
package cn.zendalin.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zendalin.R;
import cn.zendalin.activity.BaseActivity;
import cn.zendalin.adapter.SeniorSearchSelectAdapter;
import cn.zendalin.buss.CacheDataManager;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.City;
import cn.zendalin.model.KeyValuePairs;

import java.util.ArrayList;

/**
 * 区县选择：当前城市的区县（本地库 car273_new），返回 extra_value（区县id）和 extra_strValue（名称）。
 */
public class SelectDistrictActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private SeniorSearchSelectAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_list);
		SelectActivityNew.initTitle(this);
		boolean hasAll = getIntent().getBooleanExtra("has_all", false);
		ArrayList<KeyValuePairs> datas = new ArrayList<KeyValuePairs>();
		// The "all" row takes the upload_district_id string as its key, an empty value and the
		// search_all text. Picking it returns extra_value "".
		if (hasAll) {
			datas.add(new KeyValuePairs(getString(R.string.upload_district_id), "", "", getString(R.string.search_all)));
		}
		mAdapter = new SeniorSearchSelectAdapter(context, datas, "district");
		ListView listView = (ListView) findViewById(R.id.select_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		City city = GlobalInfo.getCity(context);
		if (city != null) {
			// Without a current city no districts are requested, and the list keeps only the
			// optional "all" row.
			CacheDataManager.getInstance().getDistricts(context, mAdapter, hasAll, city.getId() + "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are read from the adapter rather than a local list, because the districts are
		// filled into the adapter by CacheDataManager.
		KeyValuePairs item = (KeyValuePairs) mAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("extra_value", item.getValue());
		intent.putExtra("extra_strValue", item.getStrValue());
		setResult(RESULT_OK, intent);
		finish();
	}
}
