/*
 * Hosts a SubscribeResultFragment and titles the screen. An optional Subscribe from the launching
 * intent is copied into the fragment's arguments under the same key, and the fragment is always
 * asked to show sorting. The same Subscribe, or its absence, then picks the title.
 */
package cn.zendalin.activity;

import android.os.Bundle;

import cn.zendalin.R;
import cn.zendalin.fragment.SubscribeResultFragment;
import cn.zendalin.model.Subscribe;

public class SubscribeResultActivity extends BaseFragmentActivity {
	private SubscribeResultFragment mResultFragment = null;

	private Subscribe mSubscribe = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = new Bundle();
		if (getIntent().hasExtra("extra_subscribe")) {
			mSubscribe = (Subscribe) getIntent()
					.getSerializableExtra("extra_subscribe");
			args.putSerializable("extra_subscribe", mSubscribe);
		}
		args.putBoolean("extra_show_sort", true);
		mResultFragment = new SubscribeResultFragment();
		mResultFragment.setArguments(args);
		setFragment(mResultFragment);

		setTitle(mSubscribe);
	}

	private void setTitle(Subscribe subscribe) {
		// With no Subscribe in the intent, the generic search-result title is used. Otherwise the
		// title is the Subscribe's attach string.
		if (subscribe == null) {
			setTitle(getString(R.string.search_result_title));
		} else {
			setTitle(subscribe.getAttachStr());
		}
	}
}
