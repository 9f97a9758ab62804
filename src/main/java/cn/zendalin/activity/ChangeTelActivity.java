/*
 * Overrides initView to use the login-style layout, adds the code button to onClick, and overrides
 * save to check the number and code before calling the inherited update with the new number. A
 * 60-second CountDownTimer locks the code button after each request. The button is unlocked when
 * the timer finishes or a request fails, and the timer is cancelled in onDestroy.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.task.GetMsgCodeTask;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

/**
 * 修改手机号：给新号码发短信验证码，凭验证码换号，服务器返回新的passport。
 * 用登录界面的布局，隐藏密码和账号登录两栏；提交和结果处理同ChangeNameActivity。
 */
public class ChangeTelActivity extends ChangeNameActivity {

	private EditText etTel, etMessageCode;
	private TextView tvGetCode;

	/** 获取验证码后60秒内不能再次获取 */
	private CountDownTimer countDown = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining time is shown in whole seconds, truncated, so 59,400 ms shows as 59.
			tvGetCode.setText(String.format(getString(R.string.login_wait_ontry), millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			// Makes the code button tappable again and clears the countdown text.
			tvGetCode.setClickable(true);
			tvGetCode.setText("");
		}
	};

	@Override
	protected void initView() {
		// The login layout is reused, so the three rows hidden below are parts that only the login
		// screen needs.
		setContentView(R.layout.activity_login_other);
		findViewById(R.id.layout_input_password).setVisibility(View.GONE);
		findViewById(R.id.layout_confirm_password).setVisibility(View.GONE);
		findViewById(R.id.layout_account_login).setVisibility(View.GONE);
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.user_info_change_tel));
		titleLayout.setBackClickListener(this);

		etTel = (EditText) findViewById(R.id.et_telephone);
		etMessageCode = (EditText) findViewById(R.id.et_shortMessageCode);
		tvGetCode = (TextView) findViewById(R.id.tv_verificationCode);
		Button btSave = (Button) findViewById(R.id.bt_select);
		btSave.setText(getString(R.string.save));
		btSave.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and save fall through to ChangeNameActivity.onClick.
		if (v.getId() == R.id.tv_verificationCode) {
			getMsgCode();
		} else {
			super.onClick(v);
		}
	}

	private boolean checkTel(String telephone) {
		if (TextUtils.isEmpty(telephone)) {
			ToastUtils.showWhiteMessage(this, getString(R.string.login_telephone_null), Toast.LENGTH_SHORT);
			return false;
		} else if (!Utils.isPhoneNumberValid(telephone)) {
			ToastUtils.showWhiteMessage(this, getString(R.string.login_telephone_error_two), Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	@SuppressLint("NewApi")
	private void getMsgCode() {
		String telephone = etTel.getText().toString().trim();
		if (!checkTel(telephone)) {
			return;
		}
		// The network is checked before the button is locked and the countdown starts, so with no
		// network the button stays usable.
		if (!Utils.CheckNetworkConnection(context)) {
			ToastUtils.showWhiteMessage(this, getString(R.string.networkerror), Toast.LENGTH_SHORT);
			return;
		}
		// The button is locked before the task starts, so tapping again during the request cannot
		// send more codes.
		tvGetCode.setClickable(false);
		countDown.start();
		GetMsgCodeTask getMsgCodeTask = new GetMsgCodeTask(this, telephone, "login", new GetMsgCodeTask.ResultListener() {
			@Override
			public void showResult(boolean isSucc, String error) {
				if (isSucc) {
					ToastUtils.showMessage(ChangeTelActivity.this, getString(R.string.login_code_success), Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showWhiteMessage(ChangeTelActivity.this,
							TextUtils.isEmpty(error) ? getString(R.string.login_code_fail_have) : error, Toast.LENGTH_LONG);
					// 失败时立即结束倒计时，可以重新获取
					countDown.cancel();
					// onFinish is called by hand because CountDownTimer.cancel does not call it.
					countDown.onFinish();
				}
			}

			@Override
			public void onPreExecute() {
			}
		});
		if (Utils.hasHoneycomb()) {
			getMsgCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			getMsgCodeTask.execute();
		}
	}

	@Override
	protected void save() {
		String telephone = etTel.getText().toString().trim();
		String code = etMessageCode.getText().toString().trim();
		if (!checkTel(telephone)) {
			return;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showWhiteMessage(this, getString(R.string.login_no_code), Toast.LENGTH_SHORT);
			return;
		}
		// The code travels on the shared user, and the name stays as it was received.
		user.setCode(code);
		// The new number is passed as newTelephone, so update treats this as a phone number
		// change.
		update(telephone);
	}

	@Override
	protected void onDestroy() {
		// Stops any pending ticks, which would otherwise update tvGetCode after the screen has
		// closed.
		countDown.cancel();
		super.onDestroy();
	}
}
