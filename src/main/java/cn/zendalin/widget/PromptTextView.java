package cn.zendalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * 短暂显示的提示条（如“共找到N辆车”）：show() 后淡入，停留片刻自动隐藏；dismiss() 立即隐藏。
 */
public class PromptTextView extends TextView {
	/** 提示停留时间 */
	private static final int SHOW_TIME = 2000;

	private final Runnable mDismissTask = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public PromptTextView(Context context) {
		super(context);
	}

	public PromptTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		removeCallbacks(mDismissTask);
		setVisibility(VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		startAnimation(fadeIn);
		postDelayed(mDismissTask, SHOW_TIME);
	}

	public void dismiss() {
		removeCallbacks(mDismissTask);
		clearAnimation();
		setVisibility(GONE);
	}
}
