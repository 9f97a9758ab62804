/*
 * Feeds a two-tab pager for one department: an info tab and a car tab, with titles from resources
 * and fragments built in the constructor. Because the FragmentManager may return an existing
 * fragment, instantiateItem swaps in the info fragment it really gets and attaches any stored map
 * listener to it. As a result, setOnDeptMapClick reaches the shown fragment whether it is called
 * before or after the pager creates it.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.zendalin.R;
import cn.zendalin.fragment.BaseFragment;
import cn.zendalin.fragment.DepartmentCarFragment;
import cn.zendalin.fragment.DepartmentInfoFragment;
import cn.zendalin.model.Department;

import java.util.ArrayList;
import java.util.List;

public class DepartmentTabListAdapter extends FragmentPagerAdapter {
	private List<String> mTabList = new ArrayList<String>();
	private Context mContext = null;
	private Department mDept = null;
	
	private DepartmentInfoFragment mDeptInfoFragment = null;
	private DepartmentCarFragment mDeptCarFragment = null;
	private DepartmentInfoFragment.IMapClickListener mMapClickListener = null;

	public DepartmentTabListAdapter(FragmentManager fm, Context context,
			Department dept) {
		super(fm);
		mContext = context;
		mDept = dept;

		mTabList.clear();
		mTabList.add(mContext.getString(R.string.department_info));
		mTabList.add(mContext.getString(R.string.department_car));
		
		mDeptInfoFragment = DepartmentInfoFragment.newInstance(mDept);
		// mDept must not be null, since its id is read here.
		mDeptCarFragment = DepartmentCarFragment.newInstance(mDept.getId());
	}
	
	/**
	 * Has effect on the info fragment the pager shows, created or restored.
	 */
	public void setOnDeptMapClick(DepartmentInfoFragment.IMapClickListener l){
		mMapClickListener = l;
		if(mDeptInfoFragment != null){
			mDeptInfoFragment.setOnMapClickListener(l);
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1 return null; getCount is 2, so the pager asks only for
		// those two.
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = mDeptInfoFragment;
			break;
		case 1:
			fragment = mDeptCarFragment;
			break;
		default:
			break;
		}
		
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super may return a fragment kept by the FragmentManager without calling getItem, so the
		// stored info fragment reference is replaced with it.
		Object item = super.instantiateItem(container, position);
		if (item instanceof DepartmentInfoFragment) {
			mDeptInfoFragment = (DepartmentInfoFragment) item;
			if (mMapClickListener != null) {
				mDeptInfoFragment.setOnMapClickListener(mMapClickListener);
			}
		}
		return item;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabList.get(position);
	}

	@Override
	public int getCount() {
		// Always 2, from the two titles added in the constructor.
		return mTabList.size();
	}

}
