/*
 * Single-level list of car classes from CacheDataManager, shown with CarTypeAdapter. A tapped
 * row's id, as a string, and its name go back to the caller and the screen closes.
 */
package cn.zendalin.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zendalin.R;
import cn.zendalin.activity.BaseActivity;
import cn.zendalin.adapter.CarTypeAdapter;
import cn.zendalin.buss.CacheDataManager;
import cn.zendalin.model.CarType;

import java.util.ArrayList;

/**
 * 车型级别选择：首项“不限”的 id 为 0，返回 extra_value（级别id）和 extra_strValue（名称）。
 */
public class SelectCarTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<CarType> mTypes = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_list);
		SelectActivityNew.initTitle(this);
		// The adapter is built on this same list, so a click position indexes mTypes directly.
		mTypes = CacheDataManager.getInstance().getCarType(context);
		ListView listView = (ListView) findViewById(R.id.select_list);
		listView.setAdapter(new CarTypeAdapter(context, mTypes));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The id is sent as a string. For the "all" row at the top it is "0".
		intent.putExtra("extra_value", mTypes.get(position).getId() + "");
		intent.putExtra("extra_strValue", mTypes.get(position).getName());
		setResult(RESULT_OK, intent);
		finish();
	}
}
