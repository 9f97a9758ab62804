/*
 * Runs the upgrade check and, whatever the outcome, opens the main screen and finishes. Upgrade
 * info, when present, goes to the main screen as an extra, so a failed check only means no extra
 * is added.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zendalin.model.UpgradeInfo;
import cn.zendalin.task.UpgradeTask;

/**
 * 启动页：检查升级后进入主界面，有新版本时把升级信息交给主界面（由它打开升级界面）。
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UpgradeTask(this, new UpgradeTask.IResultListener() {
			@Override
			public void onResult(Context context, boolean hasUpgrade, String err, UpgradeInfo info) {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				if (info != null) {
					intent.putExtra(UpgradeActivity.EXTRA_UPGRADE_INFO, info);
				}
				startActivity(intent);
				finish();
			}
		}).execute();
	}
}
