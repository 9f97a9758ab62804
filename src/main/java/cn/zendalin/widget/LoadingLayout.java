package cn.zendalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zendalin.R;

/**
 * 加载状态布局：加载中显示进度圈；加载失败显示原因，点击后通知重试；无数据时显示提示文字。
 * 初始为加载中；res/layout/index_select_loading.xml 是一个初始隐藏的 LoadingLayout。
 */
public class LoadingLayout extends FrameLayout {

	public interface IRetryListener {
		void onRetry();
	}

	private View mLoadingPb = null;
	private View mFailLayout = null;
	private TextView mFailTv = null;
	private View mRetryTv = null;
	private IRetryListener mRetryListener = null;
	private boolean mCanRetry = false;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 进度圈、失败提示由本控件自己加上，布局文件里只需写本控件
		inflate(context, R.layout.loading_layout_content, this);
		mLoadingPb = findViewById(R.id.index_select_loading_pb);
		mFailLayout = findViewById(R.id.index_select_loading_fail_layout);
		mFailTv = (TextView) findViewById(R.id.index_select_loading_fail_tv);
		mRetryTv = findViewById(R.id.index_select_loading_retry_tv);
		mFailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只有失败状态可以重试，空数据时点击无动作
				if (mCanRetry && mRetryListener != null) {
					showLoading(true);
					mRetryListener.onRetry();
				}
			}
		});
	}

	public void setRetryListener(IRetryListener listener) {
		mRetryListener = listener;
	}

	/**
	 * isShow为true时显示加载中，为false时隐藏整个布局。
	 */
	public void showLoading(boolean isShow) {
		setVisibility(isShow ? VISIBLE : GONE);
		mLoadingPb.setVisibility(VISIBLE);
		mFailLayout.setVisibility(GONE);
	}

	public void showLoadFailed(String msg) {
		showMessage(msg, true);
	}

	public void showLoadEmpty(CharSequence msg) {
		showMessage(msg, false);
	}

	private void showMessage(CharSequence msg, boolean retry) {
		setVisibility(VISIBLE);
		mLoadingPb.setVisibility(GONE);
		mFailLayout.setVisibility(VISIBLE);
		mFailTv.setText(msg);
		mCanRetry = retry;
		mRetryTv.setVisibility(retry ? VISIBLE : GONE);
	}
}
