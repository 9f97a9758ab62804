/*
 * Provides a four-page tab pager whose pages are subscribe, favorite, contact record and browse,
 * with titles taken from string resources. The three history pages are HistoryFragment instances
 * built once in the constructor with the type strings HistoryListAdapter understands, and all
 * three share the same data-changed and item-select listeners. The subscribe page is either a
 * condition-selection fragment or a result fragment depending on isAdd, and
 * replaceSubscribeFragment swaps it at runtime. refreshData routes a table name to the matching
 * page. getItemPosition and destroyItem control how the pager drops and keeps those pages.
 */
package cn.zendalin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import cn.zendalin.R;
import cn.zendalin.fragment.HistoryFragment;
import cn.zendalin.fragment.SelectConditionFragment;
import cn.zendalin.fragment.SubscribeResultFragment;
import cn.zendalin.fragment.SubscribeResultFragmentV9;
import cn.zendalin.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyTabListAdapter extends FragmentPagerAdapter {

	/**
	 * The order of titles fixes page positions 0 to 3, which getItem and clearEditStatus rely on.
	 */
	private List<String> mTabList = new ArrayList<String>();
	private Context mContext = null;
	private HistoryFragment.IDataChangedListener mDataChangedListener = null;
	private HistoryListAdapter.IItemSelectListener mItemSelectListener = null;

	private Fragment mSubscribeFragment = null;
	private HistoryFragment mFavoriteFragment = null;
	private HistoryFragment mContactRecordFragment = null;
	private HistoryFragment mBrowseFragment = null;

	public MyTabListAdapter(FragmentManager fm, Context context,
	boolean isAdd,HistoryFragment.IDataChangedListener dataChangedListener, HistoryListAdapter.IItemSelectListener itemSelectListener) {
	super(fm);
	mContext = context;
	mDataChangedListener = dataChangedListener;
	mItemSelectListener = itemSelectListener;
	mTabList.clear();
	mTabList.add(mContext.getString(R.string.subscribe));
	mTabList.add(mContext.getString(R.string.attention));
	mTabList.add(mContext.getString(R.string.contact_record));
	mTabList.add(mContext.getString(R.string.browse));
	initSubscribeFragment(isAdd);
	mFavoriteFragment = HistoryFragment.newInstance("favorite");
	mFavoriteFragment.setDataChangedListener(mDataChangedListener);
	mFavoriteFragment.setItemSelectListener(mItemSelectListener);
	mContactRecordFragment = HistoryFragment.newInstance("contact_record");
	mContactRecordFragment.setDataChangedListener(mDataChangedListener);
	mContactRecordFragment.setItemSelectListener(mItemSelectListener);
	mBrowseFragment = HistoryFragment.newInstance("browse");
	mBrowseFragment.setDataChangedListener(mDataChangedListener);
	mBrowseFragment.setItemSelectListener(mItemSelectListener);
	}

	/**
	 * Reporting POSITION_NONE makes the pager treat every page as changed after
	 * notifyDataSetChanged, so a swapped subscribe fragment is picked up.
	 */
	@Override
	public int getItemPosition(Object obj) {
	return POSITION_NONE;
	}

	/**
	 * When isAdd is true, a condition fragment is created with extra_type set to SubScribe;
	 * otherwise a result fragment is created.
	 */
	public void initSubscribeFragment(boolean isAdd) {
	if (isAdd) {
		mSubscribeFragment = new SelectConditionFragment();
		Bundle data = new Bundle();
		data.putSerializable("extra_type", SelectConditionFragment.Type.SubScribe);
		mSubscribeFragment.setArguments(data);
	} else {
		if(Utils.hasHoneycomb()){
		
		}
		mSubscribeFragment = new SubscribeResultFragmentV9();
	}
	
	}
	
	/**
	 * The old fragment is removed from the manager first, because FragmentPagerAdapter reuses a
	 * fragment it finds already attached under its tag instead of calling getItem. Passing a null
	 * manager does nothing.
	 */
	public void replaceSubscribeFragment(FragmentManager fm, boolean isAdd) {
	if (null != fm) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(mSubscribeFragment).commitAllowingStateLoss();
		initSubscribeFragment(isAdd);
		this.notifyDataSetChanged();
	}
	}
	
	/**
	 * Clears edit mode on every history page except the one at the given position, so position 0
	 * clears all three.
	 */
	public void clearEditStatus(int position) {
		if (position != 1 && null != mFavoriteFragment) {
			mFavoriteFragment.clearEditStatus();
		}
		if (position != 2 && null != mContactRecordFragment) {
			mContactRecordFragment.clearEditStatus();
		}
		if (position != 3 && null != mBrowseFragment) {
			mBrowseFragment.clearEditStatus();
		}
	}
	
	/**
	 * The table names are the ones HistoryListAdapter deletes from; any other name is ignored.
	 */
	public void refreshData(String tableName) {
	if (tableName.equals("fav_car")) {
		if (null != mFavoriteFragment) {
			mFavoriteFragment.refreshData();
		}
	} else if (tableName.equals("contact_car")) {
		if (null != mContactRecordFragment) {
			mContactRecordFragment.refreshData();
		}
	} else if (tableName.equals("browse_car")) {
		if (null != mBrowseFragment) {
			mBrowseFragment.refreshData();
		}
	}
	}

	public void resetDisplayThumb() {
	if (null != mFavoriteFragment) {
		mFavoriteFragment.resetDisplayThumb();
	}
	if (null != mContactRecordFragment) {
		mContactRecordFragment.resetDisplayThumb();
	}
	if (null != mBrowseFragment) {
		mBrowseFragment.resetDisplayThumb();
	}
    // Only the V9 result page supports refreshing thumbnails; the condition page is skipped.
    if(null!= mSubscribeFragment && mSubscribeFragment instanceof SubscribeResultFragmentV9){
    	((SubscribeResultFragmentV9)mSubscribeFragment).resetDisplayThumb();
    }
	
	}

	/**
	 * Returns the instances built up front; any position outside 0 to 3 yields null.
	 */
	@Override
	public Fragment getItem(int position) {
	Fragment fragment = null;
	switch (position) {
	case 0: {
		fragment = mSubscribeFragment;
		break;
	}
	case 1: {
		fragment = mFavoriteFragment;
		break;
	}
	case 2: {
		fragment = mContactRecordFragment;
		break;
	}
	case 3: {
		fragment = mBrowseFragment;
		break;
	}
	}
	return fragment;
	}

	// the subscribe result page is kept alive instead of being destroyed
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	// Only page 0 is kept alive, and only when it holds either kind of result fragment; a
	// condition fragment and all other pages are destroyed as usual.
	if (position != 0
			|| (!(mSubscribeFragment instanceof SubscribeResultFragment) && !(mSubscribeFragment instanceof SubscribeResultFragmentV9))) {
		super.destroyItem(container, position, object);
	}
	}

	@Override
	public CharSequence getPageTitle(int position) {
	return mTabList.get(position);
	}

	@Override
	public int getCount() {
	return mTabList.size();
	}

	/**
	 * Attaches the listener only when the subscribe page is the condition fragment; otherwise the
	 * call has no effect.
	 */
	public void setSubscribeBtListener(String title,
			SelectConditionFragment.IConditionBtClickListener onClickListener) {
	if (null != mSubscribeFragment
			&& mSubscribeFragment instanceof SelectConditionFragment) {
		((SelectConditionFragment) mSubscribeFragment).setBtOnClickListener(
				title, onClickListener);
	}
	}
	


	public void setOnSubscribeFirstLoadListener(SubscribeResultFragment.IOnFirstLoadedListener listener){
	  if (null != mSubscribeFragment
			&& mSubscribeFragment instanceof SubscribeResultFragment) {
		((SubscribeResultFragment) mSubscribeFragment)
				.setOnFirstLoadedListener(listener);
	}
	  if (null!= mSubscribeFragment
				&& mSubscribeFragment instanceof SubscribeResultFragmentV9) {
			((SubscribeResultFragmentV9) mSubscribeFragment)
					.setOnFirstLoadedListener(listener);
	}
	}
	
	/**
	 * Reloads only when the subscribe page is the V9 result fragment.
	 */
	public void onSubscribeReload(){
		if (null!= mSubscribeFragment
				&& mSubscribeFragment instanceof SubscribeResultFragmentV9) {
			((SubscribeResultFragmentV9) mSubscribeFragment).reload();
		}
	}
}
