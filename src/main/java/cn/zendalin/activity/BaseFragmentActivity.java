/*
 * A base activity whose layout is a TitleLayout above a fragment container. setFragment builds
 * both, so setTitle and setTitleOptListener reach the title bar only after setFragment has run.
 */
package cn.zendalin.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.zendalin.R;
import cn.zendalin.widget.TitleLayout;

/**
 * 标题栏加一个Fragment的界面基类
 */
public class BaseFragmentActivity extends FragmentActivity {
	public Context context = this;

	private TitleLayout mTitleLayout = null;

	/**
	 * 以标题栏和该Fragment作为界面，返回时Fragment已添加
	 */
	public void setFragment(Fragment fragment) {
		setContentView(R.layout.activity_base_fragment);
		mTitleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame_layout, fragment).commit();
		// Runs the commit now instead of later, so the fragment is attached when setFragment
		// returns.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Before setFragment runs, the title goes only to the activity.
		if (mTitleLayout != null) {
			mTitleLayout.setTitle(title);
		}
	}

	public void setTitleOptListener(String text, View.OnClickListener listener) {
		// There is no null check here, so calling this before setFragment throws.
		mTitleLayout.setOptionText(text);
		mTitleLayout.setOptionClickListener(listener);
	}
}
