/*
 * Shows the about screen: a title bar whose back button closes the activity, a version label, and
 * a list of rows built from string-array resources. onCreate sets the layout and then fills the
 * title, the version label and the list in turn, because each step looks up views in that layout.
 * A tap on the first row logs an event and dials that row's value. A tap on the second or third
 * row opens that row's value as a URL in the web activity.
 */
package cn.zendalin.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn._273.framework.app.ActivityUtils;
import cn._273.framework.content.Intent;
import cn._273.framework.util.RecordMap;
import cn.zendalin.R;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.uitable.UITableView;
import cn.zendalin.widget.uitable.model.BasicItem;

public class AboutUsActivity extends BaseActivity {

	private UITableView mTableView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initTitleView();
		initVersionView();
		initListItemView();
		setGestureListener(mBaseGestureListener);
		dealConflictWithOtherView(findViewById(R.id.about_us_scroll_view));
	}

	/**
	 * 功能：初始化标题栏
	 */
	private void initTitleView() {
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.settings_about_us));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initVersionView() {

		TextView versionTv = (TextView) findViewById(R.id.version_tv);
		// Fallback label used when the package lookup throws; otherwise the installed version name
		// replaces it, and a version name of 4.3.2 is shown as V4.3.2.
		String versionName = "4.0.0";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		StringBuffer versionStr = new StringBuffer();
		versionStr.append("V").append(versionName);
		// Build mode switch: 1 appends the test build stamp, 2 is the release form
		switch (2) {
		case 1:
			versionStr.append(" -> test 2016.09.05 15:08");
			break;
		default:
			break;
		}

		versionTv.setText(versionStr.toString());
	}

	/**
	 * 功能：初始化设置列表项
	 */
	private void initListItemView() {
		mTableView = (UITableView) findViewById(R.id.tableView);
		// entries and keys are parallel arrays indexed by i, so keys needs at least as many items
		// as entries.
		String[] entries = getResources().getStringArray(R.array.about_us_entries);
		String[] keys = getResources().getStringArray(R.array.about_us_keys);
		int count = entries.length;
		int titleColor = getResources().getColor(R.color.about_sub_title_color);

		for (int i = 0; i < count; i++) {
			BasicItem item = new BasicItem(entries[i], true, keys[i], titleColor);
			// The final row is marked non-clickable; all other rows can be tapped.
			if (i == count - 1) {
				item.setClickable(false);
			}
			mTableView.addBasicItem(item);
		}
		mTableView.commit();

		mTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				// values is read on each tap and indexed by the tapped row, so it needs an entry
				// for every clickable row.
				String[] values = getResources().getStringArray(R.array.about_us_values);
				String value = values[index];

				switch (index) {
					case 0:
						Analysis.onEvent(context, "AboutClickPhone");
						Utils.callPhone(value, context);
						break;

					case 1:
						Analysis.onEvent(context, "AboutClickM");
					// Row 1 has no break: after logging its own event it falls through and opens
					// its value as a URL, just like row 2.
					case 2:
						Intent intent = new Intent("WebActivity");
						RecordMap params = new RecordMap();
						params.put("url", value);
						intent.setParams(params);
						ActivityUtils.push(context, intent);
						break;
					default:
						break;
				}
			}
		});
	}
}
