/*
 * Collects a feedback text and a contact entry, checks them, and submits them through a
 * FeedbackTask whose callback either closes the screen or shows an error toast. onCreate attaches
 * a MyTextWatcher to each field so that every edit logs an analytics event. It also fills the
 * contact field from stored user info and sends button clicks to sendMsg. Only one task is kept in
 * mFeedbackTask: a new send cancels one that is still running, and onDestroy cancels whatever is
 * left.
 */
package cn.zendalin.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zendalin.R;
import cn.zendalin.task.FeedbackTask;
import cn.zendalin.util.ConfigUserInfo;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.TitleLayout;

public class FeedbackActivity extends BaseActivity {
	private Button btnSend;
	private EditText mContextEt = null;
	private EditText mContractEt = null;
	private ConfigUserInfo configUserInfo;
	private FeedbackTask mFeedbackTask = null;
	/**
	 * Tags given to MyTextWatcher to pick which analytics event an edit logs: 1 for the contact
	 * field, 2 for the feedback content field.
	 */
	static final int ISTELEPHONE = 1;// 电话
	static final int NOTELEPHONE = 2;// 内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTitleView();
		mContextEt = (EditText) findViewById(R.id.context_et);
		mContextEt.addTextChangedListener(new MyTextWatcher(NOTELEPHONE));
		mContractEt = (EditText) findViewById(R.id.contract_et);
		mContractEt.addTextChangedListener(new MyTextWatcher(ISTELEPHONE));
		configUserInfo = new ConfigUserInfo(this);
		// The watcher is attached before this prefill, so this setText also fires afterTextChanged
		// and logs one contact-edit event.
		mContractEt.setText(configUserInfo.loadKey(ConfigUserInfo.CONFIG_KEY_USER_MSG_TEL));
		setGestureListener(mBaseGestureListener);
		dealConflictWithOtherView(findViewById(R.id.feedback_scrollView));
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});
	}

	private void initTitleView() {
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.settings_feedback));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back button closes the soft keyboard before finishing, which the
				// system back key path does not do.
				Analysis.onEvent(context, "SetClickFeedbackBack");
				Utils.closeKeyBoard(FeedbackActivity.this);
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Logs the same event as the title-bar back button, so both ways of leaving are counted
		// alike.
		Analysis.onEvent(context, "SetClickFeedbackBack");
		super.onBackPressed();	
	}

	@Override
	protected void onDestroy() {
		if (null != mFeedbackTask) {
			mFeedbackTask.onCancel();
		}
		super.onDestroy();
	}

	private void sendMsg() {
		Analysis.onEvent(context, "SetClickFeedbackSubmit");
		String contextStr = mContextEt.getText().toString().trim();
		final String contractStr = mContractEt.getText().toString().trim();
		// Content is checked after trimming. Empty text gets its own prompt. A length from 5 to
		// 200 inclusive goes ahead, so 4 characters fails and 200 passes. Any other length shows
		// the length-limit toast. The contact string is not checked.
		if (TextUtils.isEmpty(contextStr)) {
			Utils.showToast(context, R.string.content_input);
		} else if (contextStr.length() >= 5 && contextStr.length() <= 200) {
			if (!Utils.CheckNetworkConnection(context)) {
				Utils.showToast(context, R.string.networkerror);
			} else {
				Utils.hideKeyboard(context, mContextEt);
				Utils.hideKeyboard(context, mContractEt);
				// A send while an earlier request is still running cancels that request first, so
				// only the newest one reports back.
				if (mFeedbackTask != null && mFeedbackTask.getStatus() == AsyncTask.Status.RUNNING) {
					mFeedbackTask.onCancel();
				}
				mFeedbackTask = new FeedbackTask(context, contextStr, contractStr, new FeedbackTask.IResultListener() {
					@Override
					public void onResult(boolean success, String error) {
						if (success) {
							Analysis.onEvent(context, "SetClickFeedbackSubmitSuccess");
							Utils.showToast(context, R.string.feedback_send_success);
							finish();
						} else {
							// An empty error from the task is replaced by the generic send-failed
							// text, so the user always sees a message.
							String str = error;
							if (TextUtils.isEmpty(error)) {
								str = context.getString(R.string.feedback_send_failed);
							}
							Utils.showToast(context, str);
						}
					}
				});
				// From Honeycomb on, plain execute() runs AsyncTasks one at a time on a shared
				// serial executor, so the thread pool keeps this request from waiting behind other
				// tasks.
				if (Utils.hasHoneycomb()) {
					mFeedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					mFeedbackTask.execute();
				}
			}
		} else {
			Utils.showToast(context, R.string.content_length_limit);
		}
	}

	class MyTextWatcher implements TextWatcher {
		int tag = 0;

		public MyTextWatcher(int tag) {
			this.tag = tag;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// afterTextChanged runs for every change, programmatic ones included; a tag other than
			// 1 or 2 logs nothing.
			switch (this.tag) {
			case ISTELEPHONE:
				Analysis.onEvent(getBaseContext(), "SetEditFeedbackConcat");
				break;
			case NOTELEPHONE:
				Analysis.onEvent(getBaseContext(), "SetEditFeedbackContent");
				break;
			default:
				break;
			}
		}
	}
}
