/*
 * Turns the serialized tag list from the intent into title and description rows of a two-line
 * list. A missing extra gives an empty list.
 */
package cn.zendalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.zendalin.R;
import cn.zendalin.model.ServerTag;
import cn.zendalin.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车源的服务标签说明：由车源详情的服务栏进入，"tag_service" 带来标签列表，逐条列出标题与说明
 */
public class ServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.server_security));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		@SuppressWarnings("unchecked")
		ArrayList<ServerTag> tags = (ArrayList<ServerTag>) getIntent().getSerializableExtra("tag_service");
		// Each row map uses the keys title and desc, which the adapter below binds to text1 and
		// text2 of the platform two-line layout.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (tags != null) {
			for (ServerTag tag : tags) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", tag.getTitle());
				row.put("desc", tag.getDesc());
				rows.add(row);
			}
		}
		ListView listView = (ListView) findViewById(R.id.lv_service);
		// SimpleAdapter binds by key, so the order of the two arrays pairs each key with its view,
		// and a null value shows as an empty line.
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] {
				"title", "desc" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
