/*
 * Adds a press-back-twice-to-exit guard to a tab screen.
 */
package cn.zendalin.activity;

import android.view.KeyEvent;

import cn.zendalin.R;
import cn.zendalin.util.Utils;

public class TabActivity extends BaseActivity {
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		// A back press more than two seconds after the last hint shows the hint again and is
		// consumed. A second press within two seconds falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && (System.currentTimeMillis() - mExitTime) > 2000) {
			Utils.showToast(this, R.string.back_application_tip);
			mExitTime = System.currentTimeMillis();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
}
