/*
 * Base for the add and edit screens. onCreate builds a SelectConditionFragment in subscription
 * mode and passes on any subscription from the "extra_subscribe" extra as "extra_datas". It
 * installs the fragment and then calls the subclass hook that sets the title and button.
 */
package cn.zendalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zendalin.fragment.SelectConditionFragment;

/**
 * 用于管理订阅（添加、编辑）的界面基类
 */

public abstract class SubscribeManageActivity extends BaseFragmentActivity {

	protected SelectConditionFragment fragment = null;

	protected View.OnClickListener mBtListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 绑定Fragment并设置界面
		Bundle data = new Bundle();
		data.putSerializable("extra_type", SelectConditionFragment.Type.SubScribe);
		Intent intent = getIntent();
		if (intent.hasExtra("extra_subscribe")) {
			data.putSerializable("extra_datas",
					intent.getSerializableExtra("extra_subscribe"));
		}
		fragment = new SelectConditionFragment();
		fragment.setArguments(data);
		setFragment(fragment);

		// Runs after the fragment field is assigned and installed, because subclasses use that
		// field in their click and result handlers.
		setupTitleAndButton(fragment);

	}

	/**
	 * 设置标题 和 保存按钮
	 */
	public abstract void setupTitleAndButton(SelectConditionFragment fragment);

}
