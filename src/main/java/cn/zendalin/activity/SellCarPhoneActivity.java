/*
 * Handles the first step of selling a car. The user gives a phone number and, unless it matches
 * the logged-in user, an SMS code; SellCarActivity is then opened with those values. The field
 * type drives the UI: 0 shows the code field and the get-code button, while 1 hides them and shows
 * a link back to mode 0. The phone watcher and onResume recompute the mode against GlobalInfo's
 * current user on every edit and every return to the screen. Requesting a code starts a Timer
 * whose ticks post to a Handler; the Handler counts down the button label and re-enables the
 * button at the end or when the request fails.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn._273.framework.util.Log;
import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.User;
import cn.zendalin.task.GetNewMsgCodeTask;
import cn.zendalin.task.LoginTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SellCarPhoneActivity extends TabActivity
		implements OnClickListener {

	private EditText etTel;
	private EditText etMessageCode;
	private Button btLogin;
	private TextView tvGetCode;
	private TextView tvShowCode;
	/**
	 * Read from GlobalInfo in onCreate and again in each onResume, so a login or registration made
	 * elsewhere takes effect when the screen comes back.
	 */
	private User userTemp;
	private TitleLayout titleLayout;
	/**
	 * Current mode, set only through initTypeUi: 0 needs an SMS code, while 1 uses the stored
	 * user's phone without one.
	 */
	private int type;
	private LoginTask loginTask = null;

	public SellCarPhoneActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_car_phone);
		userTemp = GlobalInfo.getCurrentUser();

		initview();

		initTitleView();

		setGestureListener(mBaseGestureListener);
	}

	private void initTitleView() {
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.sell_car));
		titleLayout.setOptionText(getString(R.string.registration));
		titleLayout.setOptionClickListener(this);
		titleLayout.setOptionExtentClickListener(R.drawable.sell_phone2, null,
				mOptionClickListener);
	}

	private void initview() {
		etTel = (EditText) findViewById(R.id.et_telephone);
		etMessageCode = (EditText) findViewById(R.id.et_shortMessageCode);
		btLogin = (Button) findViewById(R.id.bt_select);
		tvGetCode = (TextView) findViewById(R.id.tv_verificationCode);
		tvShowCode = (TextView) findViewById(R.id.tv_show_code);
		tvShowCode.setOnClickListener(this);
		btLogin.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		etTel.addTextChangedListener(watcher);

		// Starting mode is 1 when a user is stored and 0 otherwise; onResume refines it once the
		// phone field is filled.
		if (userTemp == null) {
			initTypeUi(0);
		} else {
			initTypeUi(1);
		}

	}

	/**
	 * A value other than 0 or 1 is stored but leaves the views unchanged.
	 */
	private void initTypeUi(int type) {
		this.type = type;
		if (type == 0) {
			tvShowCode.setVisibility(View.GONE);
			tvGetCode.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_code).setVisibility(View.VISIBLE);
		} else if (type == 1) {
			tvShowCode.setVisibility(View.VISIBLE);
			tvGetCode.setVisibility(View.GONE);
			findViewById(R.id.layout_code).setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_verificationCode:

			getMsgCode();

			break;
		case R.id.bt_select:
			final String telephone = etTel.getText().toString().trim();
			final String code = etMessageCode.getText().toString().trim();

			// The number must pass Utils.isTelephone first; in mode 0 an empty code is also
			// rejected.
			if (telephone == null || !Utils.isTelephone(telephone)) {
				ToastUtils.showMessage(this, "手机号码有误");
				return;
			}

			if (type == 0) {
				if (code == null || TextUtils.isEmpty(code)) {
					ToastUtils.showMessage(this, "请填写验证码");
					return;
				}
			}
			// Mode 1 goes on without a code, so SellCarActivity receives no code extra.
			if (type == 1) {
				toNextActivity(telephone);
				return;
			}

			toNextActivity(telephone, code);

			break;
		case R.id.tv_show_code:
			// Clearing the field fires the watcher, which also picks mode 0 for an empty number.
			etTel.setText("");
			initTypeUi(0);
			break;
		case R.id.option_tv:
			Intent intent_register = new Intent(SellCarPhoneActivity.this,
					RegisterActivity.class);
			// Request code 259 is matched in onActivityResult.
			startActivityForResult(intent_register, 259);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 259:
				Intent intent_register = new Intent();
				// Sets the registered User as the result. This step is a tab, so it stays open (finishing
				// it would finish MainActivity); onResume then fills in the new user's phone.
				intent_register.putExtra("data_intent", (User) data
						.getSerializableExtra("data_intent"));
				this.setResult(RESULT_OK, intent_register);
				break;
			default:
				break;
			}
		}
	}

	private OnClickListener mOptionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Utils.callPhone2("4000000000", SellCarPhoneActivity.this);

		}
	};

	/**
	 * 获取验证码线程
	 */
	private GetNewMsgCodeTask getMsgCodeTask = null;
	/**
	 * Countdown state: timer and timerTask exist only while a countdown runs, and time holds the
	 * seconds left.
	 */
	private Timer timer = null;// 计时器
	private TimerTask timerTask = null;// 计时器的Task
	private int time = 0;// 倒计时用的

	// 根据手机号是否有效切换获取验证码按钮的样式
	// 设置好响应器
	TextWatcher watcher = new TextWatcher() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Runs after every edit. The get-code button looks active only for a non-empty number that
		// passes isPhoneNumberValid. The mode becomes 1 only when the number equals the stored
		// user's phone exactly, so any other input drops back to mode 0.
		@SuppressLint("ResourceAsColor")
		@Override
		public void afterTextChanged(Editable s) {

			String telephone = etTel.getText().toString().trim();
			if (!TextUtils.isEmpty(telephone) && Utils.isPhoneNumberValid(telephone)) {
				tvGetCode.setHintTextColor(getResources().getColor(R.color.title_right_text_color));
				tvGetCode.setBackgroundResource(R.drawable.sell_code);
			} else {
				tvGetCode.setHintTextColor(getResources().getColor(R.color.grey_txt_hint));
				tvGetCode.setBackgroundResource(R.drawable.sell_code2);
			}

			if (userTemp != null && !TextUtils.isEmpty(telephone) && telephone.equals(userTemp.getUserPhone())) {
				initTypeUi(1);
			} else {
				initTypeUi(0);
			}

		}
	};

	/**
	 * 定时器--处理Handler的消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			// what 0 is a countdown tick and what 1 is its end; both are handled on the main
			// thread, where the views can be changed.
			switch (msg.what) {
			case 0:
				time--;
				tvGetCode.setText(String.format(
						getString(R.string.login_wait_ontry), time));
				break;
			// Also sent when the code request fails, so the button is released early; the timer is
			// cancelled only if it still exists.
			case 1:
				if (timer != null) {
					time = 0;
					timer.cancel();
					timer = null;
					timerTask = null;
				}
				tvGetCode.setClickable(true);
				tvGetCode.setBackgroundResource(R.drawable.sell_code);
				// With empty text the TextView displays its hint, if it has one, in place of the
				// countdown.
				tvGetCode.setText("");
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void getMsgCode() {
		Analysis.onEvent(this, "FsatLoginGetCode");

		final String telephone = etTel.getText().toString().trim();
		// Checks run in order: empty number, invalid number, then no network. Each one stops with
		// a toast and starts no timer.
		if (TextUtils.isEmpty(telephone)) {
			ToastUtils.showMessage(this,
					getResources().getString(R.string.login_telephone_null), 0);
		} else if (!Utils.isPhoneNumberValid(telephone)) {
			ToastUtils
					.showMessage(this, getResources().getString(R.string.login_telephone_error_two), 0);
		} else {
			if (!Utils.CheckNetworkConnection(context)) {
				ToastUtils.showMessage(this,
						getResources().getString(R.string.networkerror), 0);
			} else {
				tvGetCode.setClickable(false);
				tvGetCode.setBackgroundResource(R.drawable.sell_code2);

				// The task fires at once and then every 1000 ms. Starting from 60, ticks that see
				// time 60 down to 2 post what 0, which shows 59 down to 1. The tick that sees 1
				// posts what 1, so the countdown ends after about 60 seconds.
				time = 60;
				timer = new Timer();
				timerTask = new TimerTask() {
					public void run() {
						Message msg = handler.obtainMessage();
						if (time == 1)
							msg.what = 1;
						else
							msg.what = 0;
						handler.sendMessage(msg);
					}
				};
				timer.schedule(timerTask, 0, 1000);

				// Requests the code with the string "sale". On failure it shows the returned
				// message, or a fallback string when that message is empty, and ends the
				// countdown.
				getMsgCodeTask = new GetNewMsgCodeTask(SellCarPhoneActivity.this, telephone,
						"sale", new GetNewMsgCodeTask.ResultListener() {

							@Override
							public void showResult(boolean isSucc, String msg) {
								Log.i("====response:" + isSucc + "-" + msg);
								if (isSucc) {
									ToastUtils.showMessage(
											SellCarPhoneActivity.this,
											getResources().getString(
													R.string.login_code_success), 0);
								} else {
									String showMsg = TextUtils.isEmpty(msg) ? getResources()
											.getString(R.string.login_code_fail_have) : msg;
									ToastUtils.showMessage(SellCarPhoneActivity.this, showMsg, 1);
									Message reloadHandlingMsg = handler
											.obtainMessage();
									reloadHandlingMsg.what = 1;
									handler.sendMessage(reloadHandlingMsg);
								}
							}

							@Override
							public void onPreExecute() {
							}
						});
				// Thread pool executor from Honeycomb on, plain execute before, as in the submit
				// flow.
				if (Utils.hasHoneycomb()) {
					getMsgCodeTask
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new Void[0]);
				} else {
					getMsgCodeTask.execute(new Void[0]);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void toNextActivity(String telephone) {
		toNextActivity(telephone, null);
	}

	/**
	 * A null code leaves out the "code" extra entirely. This activity is not finished here, so
	 * going back returns to it.
	 */
	private void toNextActivity(String telephone, String code) {
		Intent intent = new Intent(SellCarPhoneActivity.this, SellCarActivity.class);
		intent.putExtra("telephone", telephone);
		if (code != null) {
			intent.putExtra("code", code);
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so the Timer's thread does not keep running after the activity is
		// gone.
		if (timer != null) {
			time = 0;
			timer.cancel();
			timer = null;
			timerTask = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		userTemp = GlobalInfo.getCurrentUser();
		// A stored user fills an empty field, or one already holding their number, and switches to
		// mode 1; otherwise the typed number is kept and the mode follows whether it matches.
		// setText also triggers the watcher, which arrives at the same mode.
		if (userTemp != null && (TextUtils.isEmpty(etTel.getText().toString()) || etTel.getText().toString().equals(userTemp.getUserPhone()))) {
			etTel.setText(userTemp.getUserPhone());
			initTypeUi(1);
		} else {
			String telephone = etTel.getText().toString().trim();
			initTypeUi(userTemp != null && telephone.equals(userTemp.getUserPhone()) ? 1 : 0);
		}
		super.onResume();
	}

}
