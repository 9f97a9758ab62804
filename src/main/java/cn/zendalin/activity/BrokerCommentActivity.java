/*
 * Screen where the user rates an agent as good or bad, picks descriptive tags and writes up to
 * MAX_INPUT characters before submitting. onCreate reads the agent's name and id from the intent,
 * builds the views, then starts a network fetch whose result splits tags into good and bad lists
 * and redraws the chips for whichever side is checked. Tapping a chip toggles it in tagsSelector,
 * and switching sides redraws the chips and empties that selection. Sending requires a logged-in
 * user and runs BrokerCommentTask; on success the screen returns RESULT_OK and finishes, and both
 * tasks are cancelled in onDestroy.
 */
package cn.zendalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.Tag;
import cn.zendalin.model.User;
import cn.zendalin.task.BrokerCommentTagListTask;
import cn.zendalin.task.BrokerCommentTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.FlowLayout;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

import java.util.ArrayList;

/**
 * 评价中介
 */
public class BrokerCommentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Hard cap on comment length; afterTextChanged cuts longer text back to this many characters.
	 */
	public static final int MAX_INPUT = 100;
	private FlowLayout flTag;
	private RadioButton ivGood;
	private RadioButton ivbed;
	private LinearLayout llGood;
	private LinearLayout llBed;
	/**
	 * Only recomputed in sendMessage from ivbed's checked state, just before the task is built.
	 */
	private int isBed = 0; // 差评1，好评0
	private EditText etContext;
	private TextView mTipsTv;
	private Button btnSend;
	/**
	 * Both values come from the "username" and "user_id" intent extras and are passed to the
	 * submit task unchanged; they are null if the extras are absent.
	 */
	private String username; // 中介名称
	private String user_id; // 中介id
	/**
	 * Holds the full list from the last successful tag fetch, before it is split into good and
	 * bad.
	 */
	ArrayList<Tag> tags;

	/**
	 * Kept so sendMessage can ignore taps while an earlier submission is not yet FINISHED.
	 */
	private BrokerCommentTask mBrokerEvaluateTask = null; // 提交评论task
	private BrokerCommentTagListTask mBrokerEvaluateTagTask = null; // 获取评论标签task
	/** 缓存标签 */
	private ArrayList<Tag> tagGoods = new ArrayList<Tag>();
	/**
	 * Filled only by the getNetTag result with every tag whose getIs_bed() is 1; the rest go to
	 * tagGoods.
	 */
	private ArrayList<Tag> tagBeds = new ArrayList<Tag>();
	/** 选中的标签 */
	private ArrayList<Tag> tagsSelector = new ArrayList<Tag>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_broker);
		username = getIntent().getStringExtra("username");
		user_id = getIntent().getStringExtra("user_id");
		initView();
		initTitleView();
		initTag();
		// tagGoods has nothing in it yet, so this just clears the flow layout; chips appear once
		// the fetch result redraws.
		initUiTag(tagGoods);
		getNetTag();

	}

	private void initTag() {

	}

	private void saveTag(ArrayList<Tag> tags) {
	}

	/**
	 * Rebuilds every chip from scratch, storing each Tag as the view's tag so the click handler
	 * can map a chip back to its Tag; new chips always start unselected.
	 */
	private void initUiTag(ArrayList<Tag> tags) {
		flTag.removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			final Tag tag = tags.get(i);
			TextView tv = new TextView(this);
			ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 7dp converted to pixels, used as right and bottom spacing between chips.
			int temp = Utils.dip2px(context, 7);
			param.setMargins(0, 0, temp, temp);
			tv.setLayoutParams(param);
			tv.setBackgroundResource(R.drawable.tag_selector);
			tv.setText(tag.getTag_content());
			tv.setTextSize(14);
			tv.setClickable(true);
			tv.setTextColor(getResources().getColor(R.drawable.orange_white));
			tv.setTag(tag);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View eV) {
					// Toggle: a selected chip is removed from tagsSelector by the same Tag
					// instance it added, an unselected one is appended.
					if (eV.isSelected()) {
						eV.setSelected(false);
						((TextView) eV).setTextColor(getResources().getColor(R.color.orange_bg));
						tagsSelector.remove(eV.getTag());
					} else {
						eV.setSelected(true);
						((TextView) eV).setTextColor(getResources().getColor(R.color.white));
						tagsSelector.add(((Tag) eV.getTag()));
					}

				}
			});
			flTag.addView(tv);
			flTag.requestLayout();
		}
	}

	private void initView() {
		RadioGroup gb = (RadioGroup) findViewById(R.id.gb_comment);
		// Good is the default side, matching the good tags drawn in onCreate.
		gb.check(R.id.iv_good);
		flTag = (FlowLayout) findViewById(R.id.fl_tag);
		ivGood = (RadioButton) findViewById(R.id.iv_good);
		ivbed = (RadioButton) findViewById(R.id.iv_bed);
		llGood = (LinearLayout) findViewById(R.id.ll_good);
		llBed = (LinearLayout) findViewById(R.id.ll_bed);
		etContext = (EditText) findViewById(R.id.et_context);
		mTipsTv = (TextView) findViewById(R.id.tv_context_tips);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
		ivGood.setSelected(true);
		llGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivbed.setChecked(false);
				ivGood.setChecked(true);
				initUiTag(tagGoods);
				// Cleared because the redrawn chips are all unselected; otherwise tags picked on
				// the other side would still be submitted.
				tagsSelector.clear();
			}
		});
		llBed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivGood.setChecked(false);
				ivbed.setChecked(true);
				initUiTag(tagBeds);
				tagsSelector.clear();
			}
		});
		etContext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String str = s.toString();
				// Example: 50 characters shows 50 of 100; exactly 100 shows the count in red.
				if (!TextUtils.isEmpty(str) && str.length() <= MAX_INPUT) {
					final int j = s.length();
					if (s.length() == MAX_INPUT) {
						mTipsTv.setText(
								Utils.formatHtml(getString(R.string.base_note_tips_msg, "<font color='red'>" + MAX_INPUT + "</font>", MAX_INPUT + "")));
					} else {
						mTipsTv.setText(getString(R.string.base_note_tips_msg, "" + j, MAX_INPUT + ""));
					}
				} else if (TextUtils.isEmpty(str)) {
					mTipsTv.setText(getString(R.string.base_note_tips_msg, 0 + "", MAX_INPUT + ""));
				} else {
					// Example: pasting 120 characters trims to 100; the setText call re-enters
					// afterTextChanged with length 100, which takes the red-count branch.
					str = str.substring(0, MAX_INPUT);
					etContext.setText(str);
					// Keeps the cursor at the end of the trimmed text.
					etContext.setSelection(MAX_INPUT);
					mTipsTv.setText(
							Utils.formatHtml(getString(R.string.base_note_tips_msg, "<font color='red'>" + MAX_INPUT + "</font>", MAX_INPUT + "")));
				}
			}
		});
	}

	private void initTitleView() {
		TitleLayout rxTitleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		rxTitleLayout.setTitle(getString(R.string.broker_evaluate));
		rxTitleLayout.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.closeKeyBoard(BrokerCommentActivity.this);
				// Asks for confirmation instead of leaving at once, the same as the hardware back
				// key.
				showDialog();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_send: // 评论
			// Without a user only the login screen opens; the comment is not sent and the user
			// must tap send again.
			User userTemp = GlobalInfo.getCurrentUser(); // 判断是否登陆过
			if (userTemp != null) {
				sendMessage();
			} else {
				Intent intentLogin = new Intent(this, LoginFastActivity.class);
				startActivity(intentLogin);
			}
			break;
		}

	}

	/**
	 * 给中介发送消息
	 */
	private void sendMessage() {
		// A task that is pending or running makes this tap a no-op, preventing duplicate
		// submissions.
		if (mBrokerEvaluateTask != null && mBrokerEvaluateTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		String content = etContext.getText().toString().trim();

		if (ivbed.isChecked()) {
			isBed = 1;
		} else {
			isBed = 0;
		}
		// Safe to dereference here because onClick checked getCurrentUser() just before calling.
		String phone = GlobalInfo.getCurrentUser().getUserPhone();
		System.out.println(">>>输出输入 内容：" + content);
		mBrokerEvaluateTask = new BrokerCommentTask(context, isBed, content, phone, username, user_id, tagsSelector,
				new BrokerCommentTask.SubmitBrokerEvaluateListener() {

					@Override
					public void showResult(boolean isSucc, String errorMsg) {
						if (isSucc) {
							Analysis.onEvent(context, "BrokerCommentSuccess");
							ToastUtils.showMessage(context, getString(R.string.broker_comment_success));
							setResult(Activity.RESULT_OK, new Intent());
							finish();
						} else {
							// A null or empty error message falls back to the no-connection
							// string.
							String errMsg = (errorMsg == null || TextUtils.isEmpty(errorMsg)) ? getString(R.string.net_noconnect) : errorMsg;
							Utils.showToast(context, errMsg);
						}
					}

					@Override
					public void onPostExecute() {
					}
				});
		// Above HONEYCOMB the thread-pool executor is used so the task runs in parallel rather
		// than waiting behind other AsyncTasks on the default serial executor.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			mBrokerEvaluateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mBrokerEvaluateTask.execute();
		}
	}

	/**
	 * 获取网络标签
	 */
	private void getNetTag() {
		// 2: 上一次任务已结束
		if (mBrokerEvaluateTagTask == null || mBrokerEvaluateTagTask.thread_state == 2) {
			// While a previous fetch has not reached state 2 this method does nothing.
			mBrokerEvaluateTagTask = new BrokerCommentTagListTask(context, new BrokerCommentTagListTask.IResultListener() {

				@Override
				public void onResult(boolean state, String msg, ArrayList<Tag> datas) {
					// On failure or null data both caches and the shown chips stay as they were.
					if (state && datas != null) {
						tagBeds.clear();
						tagGoods.clear();
						tags = datas;
						for (Tag tag : datas) {
							if (tag.getIs_bed() == 1) {
								tagBeds.add(tag);
							} else {
								tagGoods.add(tag);
							}
						}
						// Redraws only the side that is currently checked; the other list is drawn
						// when the user switches.
						if (ivGood.isChecked()) {
							initUiTag(tagGoods);
						} else {
							initUiTag(tagBeds);
						}
					}

				}
			});
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				mBrokerEvaluateTagTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mBrokerEvaluateTagTask.execute();
			}
		}
	}

	/**
	 * Leave finishes the screen; cancel just dismisses the dialog.
	 */
	private void showDialog() {
		Utils.showMessageDialog(context, null, context.getString(R.string.broker_out_comment), context.getString(R.string.leave),
				context.getString(R.string.cancel), new Utils.OnDialogDismissListener() {
					@Override
					public void onClick() {
						finish();
					}
				}, new Utils.OnDialogDismissListener() {
					@Override
					public void onClick() {
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Both tasks are told to cancel so their callbacks do not act on a destroyed activity.
		if (mBrokerEvaluateTask != null) {
			mBrokerEvaluateTask.onCancel();
		}
		if (mBrokerEvaluateTagTask != null) {
			mBrokerEvaluateTagTask.onCancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens the dialog and is consumed; auto-repeat events go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
