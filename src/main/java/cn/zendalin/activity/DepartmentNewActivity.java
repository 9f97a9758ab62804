/*
 * Opens a department from the serialized extra, titles the screen with its name, and fetches the
 * full details before building any pages. showPages receives the fetched department, or the one
 * passed in if the fetch fails. It builds a pager whose adapter appends four fixed fragments after
 * the pages of DepartmentTabListAdapter.
 */
package cn.zendalin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.zendalin.R;
import cn.zendalin.adapter.DepartmentTabListAdapter;
import cn.zendalin.fragment.DepartmentInfoFragment;
import cn.zendalin.fragment.DeptBrokerFragment;
import cn.zendalin.fragment.DeptCarFragment;
import cn.zendalin.fragment.DeptCommentFragment;
import cn.zendalin.fragment.DeptVolumeFragment;
import cn.zendalin.model.Department;
import cn.zendalin.task.DeptDetailTask;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;

/**
 * 门店详情：取得门店详情后，门店信息、门店车源两页（DepartmentTabListAdapter）之后接该门店的车源、经纪人、评价、成交。
 * extra "department"：门店；"from_department_map"：从门店地图进入，点小地图回到该地图。
 */
public class DepartmentNewActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_new);
		// Required extra, since its name and id are read right away.
		final Department dept = (Department) getIntent().getSerializableExtra("department");
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(dept.getName());
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The numeric id is sent as a string.
		new DeptDetailTask(this, "" + dept.getId(), new DeptDetailTask.IResultListener() {
			@Override
			public void onResult(boolean result, int errorCode, String errorMsg, Department results) {
				// 取不到详情时仍以传入的门店显示各页
				if (!result) {
					Utils.showToast(DepartmentNewActivity.this,
							TextUtils.isEmpty(errorMsg) ? getString(R.string.get_dept_info_fail) : errorMsg);
				}
				showPages(result ? results : dept);
			}
		}).execute();
	}

	/**
	 * The four extra pages are addressed after the base adapter's count. With two base pages, for
	 * example, position 2 is the car fragment and position 5 the volume fragment.
	 */
	private void showPages(Department dept) {
		final Fragment[] pages = { DeptCarFragment.newInstance(dept), DeptBrokerFragment.newInstance(dept),
				DeptCommentFragment.newInstance(dept), DeptVolumeFragment.newInstance(dept) };
		// The titles are indexed the same way as pages, so dept_tabs needs at least four entries
		// in the same order.
		final String[] titles = getResources().getStringArray(R.array.dept_tabs);
		DepartmentTabListAdapter adapter = new DepartmentTabListAdapter(getSupportFragmentManager(), this, dept) {
			@Override
			public int getCount() {
				return super.getCount() + pages.length;
			}

			@Override
			public Fragment getItem(int position) {
				return position < super.getCount() ? super.getItem(position) : pages[position - super.getCount()];
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position < super.getCount() ? super.getPageTitle(position) : titles[position - super.getCount()];
			}
		};
		// Only when opened from the department map does tapping the small map finish this screen
		// and return to that map. Otherwise no listener is set.
		if (getIntent().getBooleanExtra("from_department_map", false)) {
			adapter.setOnDeptMapClick(new DepartmentInfoFragment.IMapClickListener() {
				@Override
				public void onMapClick() {
					finish();
				}
			});
		}
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		// 各页一次建好：经纪人、评价、成交页在首次可见时才加载，其时视图须已建成
		pager.setOffscreenPageLimit(adapter.getCount());
		pager.setAdapter(adapter);
	}
}
