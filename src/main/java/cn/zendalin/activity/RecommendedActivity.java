/*
 * Asks the server whether recommendations are shown and turns the answer into one of three states
 * of the loading layout. A failure shows a message with retry, data equal to the string 1 shows
 * the empty-list message, and anything else shows the closed message. onCreate and the retry
 * listener both go through load, which replaces mTask each time.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.zendalin.R;
import cn.zendalin.model.BaseModel;
import cn.zendalin.task.GetIsShowRecommendedTask;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.LoadingLayout;
import cn.zendalin.widget.TitleLayout;

/**
 * 精品推荐：先问服务端是否展示推荐（show 为 1 时展示）。推荐的应用由外部推广服务提供，这里没有重建，
 * 展示时列表为空。
 */
public class RecommendedActivity extends BaseActivity {
	private LoadingLayout mLoadingLayout = null;
	/**
	 * Only the latest task is kept, so that onDestroy can cancel it.
	 */
	private GetIsShowRecommendedTask mTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended);
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.settings_showgood));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadingLayout = (LoadingLayout) findViewById(R.id.recommend_loading_layout);
		mLoadingLayout.setRetryListener(new LoadingLayout.IRetryListener() {
			@Override
			public void onRetry() {
				load();
			}
		});
		load();
	}

	@SuppressLint("NewApi")
	private void load() {
		mTask = new GetIsShowRecommendedTask(this, new GetIsShowRecommendedTask.GetIsShowRecommendedListener() {
			@Override
			public void onPreExecute() {
				mLoadingLayout.showLoading(true);
			}

			@Override
			public void showResult(boolean isSucc, String error, BaseModel mb) {
				mLoadingLayout.showLoading(false);
				if (!isSucc) {
					mLoadingLayout.showLoadFailed(TextUtils.isEmpty(error) ? getString(R.string.accident) : error);
				} else if ("1".equals(mb.getData())) {
					mLoadingLayout.showLoadEmpty(getString(R.string.recommend_empty));
				} else {
					mLoadingLayout.showLoadEmpty(getString(R.string.recommend_closed));
				}
			}
		});
		// execute() runs tasks one after another from Honeycomb on, so the thread pool is chosen
		// explicitly there.
		if (Utils.hasHoneycomb()) {
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		if (mTask != null) {
			mTask.onCancel();
		}
		super.onDestroy();
	}
}
