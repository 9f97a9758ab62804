/*
 * Gives fragments a context field that is filled in onAttach. It stays null until the fragment is
 * attached to an activity.
 */
package cn.zendalin.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment基类：持有所在界面的Context
 */
public class BaseFragment extends Fragment {
	public Context context = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
}
