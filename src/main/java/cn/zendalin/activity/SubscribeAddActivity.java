/*
 * Screen for creating a new subscription. It reuses the condition-picking screen from
 * SubscribeManageActivity and labels its button. On click it rejects conditions already stored
 * locally, then submits the rest with SubscribeAddTask. When the task reports success, the
 * returned subscription is written to the local database and a "cn.zendalin.subscribe.change"
 * broadcast lets the list screen reload. This activity then closes; on failure the task's message
 * is shown and the screen stays open.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.zendalin.R;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.fragment.SelectConditionFragment;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Subscribe;
import cn.zendalin.task.SubscribeAddTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

import java.util.ArrayList;

/**
 * 新增车源订阅
 */
public class SubscribeAddActivity extends SubscribeManageActivity {

	/**
	 * Kept across clicks so that a new add request starts only when no earlier one is still
	 * running.
	 */
	private SubscribeAddTask mSubscribeAddTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置标题 和 保存按钮
	 */
	@Override
	public void setupTitleAndButton(SelectConditionFragment fragment) {
		setTitle(getString(R.string.add_subscribe));
		fragment.setBtOnClickListener(getString(R.string.add_subscribe),
				new SelectConditionFragment.IConditionBtClickListener() {

					@Override
					public void onClick(View v, ArrayList<KeyValuePairs> datas, Subscribe item) {

						// 本地进行重复检验
						if (item != null) {

							// A positive result from the local lookup is taken to mean an
							// identical subscription already exists. A null item skips this whole
							// block, so such a click does nothing.
							int j = CarDatabaseHelper.getSubScribeItem(item);
							if (j > 0) {
								Utils.showToast(context, "你已经添加了该条件的订阅，不能重复添加");
								return;
							}
							// 友盟统计最后添加订阅
							Analysis.onEvent(context, "SubscribeAddClickDone");
							Log.i("Analysis", "友盟统计：我的-订阅-添加订阅-点击添加订阅按钮");
							addSubscribe(item);

						}

					}

				});
	}

	@SuppressLint("NewApi")
	private void addSubscribe(Subscribe item) {

		if (fragment != null) {
			// The loading indicator is shown before the running-task check; a click while a
			// request is in flight starts no second task.
			fragment.showLoading(getString(R.string.add_subscribe_ing));
		}
		// 请求保存订阅
		if (mSubscribeAddTask == null
				|| (mSubscribeAddTask.getStatus() != AsyncTask.Status.RUNNING)) {
			mSubscribeAddTask = new SubscribeAddTask(this, item,
					new SubscribeAddTask.IResultListener() {

						@Override
						public void onResult(boolean success, String errorMsg,
								Subscribe subscribe) {

							if (fragment != null) {
								fragment.dismissLoading();
							}
							if (success) {

								// 提交成功
								Analysis.onEvent(context, "SubscribeAddSucceed");
								Log.i("Analysis", "友盟统计：我的-订阅-添加订阅-提交成功");

								long i = CarDatabaseHelper.saveSubScribe(subscribe);

								// A negative save result only suppresses the success toast. The
								// broadcast and finish still happen because the task has already
								// reported success.
								if (i >= 0) {
									String successStr = getString(
											R.string.option_success,
											getString(R.string.add_subscribe));
									Utils.showToast(context, successStr);
								}
								// 发送广播
								Intent intent = new Intent(
										"cn.zendalin.subscribe.change");
								sendBroadcast(intent);
								finish();
							} else {

								Utils.showToast(context, errorMsg);
							}

						}

					});
			// Runs on the thread pool when Utils.hasHoneycomb() is true and with plain execute()
			// otherwise. The NewApi suppression on this method covers executeOnExecutor, which
			// this check guards.
			if (Utils.hasHoneycomb()) {
				mSubscribeAddTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				mSubscribeAddTask.execute(new Void[0]);
			}
		}

	}

}
