/*
 * Screen for changing an existing subscription, built on the same condition-picking screen as
 * adding but with a save button. A click is refused when the chosen conditions already match a
 * stored subscription. Otherwise the item's id is recorded in mOldId and SubscribeUpdateTask
 * submits the item. On success the returned subscription is saved locally together with that
 * recorded id, the change broadcast is sent and the screen closes; on failure the error text is
 * toasted.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.zendalin.R;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.fragment.SelectConditionFragment;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Subscribe;
import cn.zendalin.task.SubscribeUpdateTask;
import cn.zendalin.util.Utils;

import java.util.ArrayList;

/**
 * 编辑车源订阅
 */
public class SubscribeEditActivity extends SubscribeManageActivity {

	private SubscribeUpdateTask mSubscribeUpdateTask = null;

	/**
	 * Id of the item being edited. It is captured at click time and read later in the task
	 * callback, so it must be set before updateSubscribe starts the task.
	 */
	private int mOldId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置标题 和 保存按钮
	 */
	@Override
	public void setupTitleAndButton(SelectConditionFragment fragment) {
		setTitle(getString(R.string.edit_subscribe));
		fragment.setBtOnClickListener(getString(R.string.save),
				new SelectConditionFragment.IConditionBtClickListener() {
					@Override
					public void onClick(View v, ArrayList<KeyValuePairs> datas,
							Subscribe item) {

						// 本地进行重复检验
						int i = CarDatabaseHelper.getSubScribeItem(item);
						// A positive count from the local lookup means the edited conditions match
						// a stored subscription, so nothing is submitted.
						if (i > 0) {
							Utils.showToast(context,
									R.string.add_subscribe_repeat);
						} else {
							mOldId = item.getId();
							updateSubscribe(item);
						}

					}
				});
	}

	@SuppressLint("NewApi")
	private void updateSubscribe(Subscribe item) {
		if (fragment != null) {
			fragment.showLoading(getString(R.string.save_subscribe_ing));
		}
		// 请求保存订阅
		if (mSubscribeUpdateTask == null
				|| (mSubscribeUpdateTask.getStatus() != AsyncTask.Status.RUNNING)) {
			// A click while an update is still running starts no second task, although the loading
			// indicator above is still shown.
			mSubscribeUpdateTask = new SubscribeUpdateTask(context, item,
					new SubscribeUpdateTask.IResultListener() {

						@Override
						public void onResult(boolean success, String errorMsg,
								Subscribe subscribe) {

							if (fragment != null) {
								fragment.dismissLoading();
							}
							if (success) {

								// Passes the id captured at click time together with the
								// subscription returned by the task.
								long i = CarDatabaseHelper.saveSubScribe(
										subscribe, mOldId);
								if (i >= 0) {
									String successStr = getString(
											R.string.option_success,
											getString(R.string.edit_subscribe));
									Utils.showToast(context, successStr);
								}

								// 发送广播
								Intent sub = new Intent(
										"cn.zendalin.subscribe.change");
								sendBroadcast(sub);
								finish();
							} else {
								Utils.showToast(context, errorMsg);
							}

						}

					});
			// Uses the thread-pool executor when Utils.hasHoneycomb() is true and plain execute()
			// otherwise; the check guards the call that the NewApi suppression covers.
			if (Utils.hasHoneycomb()) {
				mSubscribeUpdateTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				mSubscribeUpdateTask.execute(new Void[0]);
			}
		}

	}

}
