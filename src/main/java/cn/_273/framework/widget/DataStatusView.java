/*
 * Maps a DataStatus to a fixed text and shows it in a TextView that is created on the first
 * update. All loading statuses share one text. Statuses with no case of their own, such as READY
 * or RESP_OK, clear the text. This implementation never reads oldStatus or errCode.
 */
package cn._273.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a data view's status in a line of text. Subclasses override updateView to show it their
 * own way.
 */
public class DataStatusView extends FrameLayout {
	private TextView mTextView;

	public DataStatusView(Context context) {
		super(context);
	}

	public DataStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * errCode and errMsg come from the last response; the message is shown for RESP_ERROR.
	 */
	public void updateView(DataStatus status, DataStatus oldStatus, int errCode, String errMsg) {
		String text;
		if (status.isLoading()) {
			text = "正在加载…";
		} else if (status == DataStatus.ENTER_HEADER) {
			text = "下拉刷新";
		} else if (status == DataStatus.RELEASE_HEADER) {
			text = "松开刷新";
		} else if (status == DataStatus.CONN_ERROR) {
			text = "网络连接失败";
		} else if (status == DataStatus.RESP_ERROR) {
			// A RESP_ERROR with a null or empty errMsg falls back to the fixed failure text.
			text = TextUtils.isEmpty(errMsg) ? "加载失败" : errMsg;
		} else if (status == DataStatus.RESP_NO_DATA) {
			text = "暂无数据";
		} else if (status == DataStatus.RESP_NO_MORE) {
			text = "没有更多了";
		} else {
			text = "";
		}
		// The TextView is added the first time updateView runs, so the frame is empty before that.
		if (mTextView == null) {
			mTextView = new TextView(getContext());
			mTextView.setGravity(Gravity.CENTER);
			addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		mTextView.setText(text);
	}

	/**
	 * The height the view wants, measured without limits when no layout has measured it yet.
	 */
	public int getViewHeight() {
		if (getMeasuredHeight() == 0) {
			// MeasureSpec.UNSPECIFIED is 0, so measure(0, 0) measures with no size limit in either
			// direction.
			measure(0, 0);
		}
		return getMeasuredHeight();
	}
}
