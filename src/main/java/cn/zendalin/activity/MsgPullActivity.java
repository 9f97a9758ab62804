/*
 * Shows a list of cars handed over in the launch intent under a given title, and opens the detail
 * screen for a tapped car. The list and title come from the "datalist" and "title" extras. The
 * back button in the title bar returns to MainActivity and closes this screen.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zendalin.R;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;

import java.util.ArrayList;

public class MsgPullActivity extends Activity {


	private ListView mListView;
	private CarListAdapter mAdapter = null;
	ArrayList<CarIntroEntity> dataList = new ArrayList<CarIntroEntity>();

	private TitleLayout titleLayout = null;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_pull);
		// The same list object is given to the adapter and used in the click handler, so list rows
		// and click indices line up.
		dataList = (ArrayList<CarIntroEntity>) this.getIntent().getSerializableExtra("datalist");
		title = this.getIntent().getStringExtra("title");
		initTitleView();
		mAdapter = new CarListAdapter(getApplicationContext(), dataList);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(Utils.CheckNetworkConnection(MsgPullActivity.this)) {
					Intent intent = new Intent();
					// The click position includes any header rows, so the header count is
					// subtracted. For example, with one header, position 3 maps to dataList index
					// 2.
					String id = dataList.get(arg2 - mListView.getHeaderViewsCount()).getId();
					intent.putExtra("id", id);
					// Both the id and the whole entity are passed, so the detail screen has basic
					// info before it loads anything.
					intent.putExtra("extra_base_info", dataList.get(arg2 - mListView.getHeaderViewsCount()));
					intent.setClass(MsgPullActivity.this, CarDetailNewActivity.class);
					startActivity(intent);


				} else {
					// Without a network connection, no detail screen is opened and only an error
					// toast is shown.
					Utils.showToast(MsgPullActivity.this, R.string.networkerror, true);
				}
			}
		});

	}


	private void initTitleView() {
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(title);
		titleLayout.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMainActivity();
			}
		});
	}



	/**
	 * Starts MainActivity and finishes this screen, so it is not left on the back stack.
	 */
	private void gotoMainActivity() {
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();

	}

}
