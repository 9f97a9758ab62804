/*
 * Gives the same two-second press-back-twice guard to fragment-based tab screens, but lets a
 * MainActivity parent take the key first.
 */
package cn.zendalin.activity;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.zendalin.R;
import cn.zendalin.util.Utils;

public class TabFragmentActivity extends FragmentActivity {
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		// The parent is tried only when it is a MainActivity. If it returns true, this method also
		// reports the key as handled and skips its own guard.
		if (getParent() instanceof MainActivity && getParent().onKeyDown(keyCode, event)) {
			// the parent activity has handled the key
		} else {
			// The first back press, or one more than two seconds after the last hint, shows the
			// exit hint. A second press within two seconds goes to the default FragmentActivity
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && (System.currentTimeMillis() - mExitTime) > 2000) {
				Utils.showToast(this, R.string.back_application_tip);
				mExitTime = System.currentTimeMillis();
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		}

		return handled;
	}
}
