/*
 * Reads telephone and passport from the intent and reuses the password-setting layout with the
 * old-password row hidden. save validates both new-password fields and sends a User built from
 * them to ChangePasswdTask. On success the login screen is brought back; on failure only the
 * server's message is shown.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.model.User;
import cn.zendalin.task.ChangePasswdTask;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

/**
 * 找回密码第二步：验证码通过后，凭服务器给的passport设置新密码（不需要原密码），然后回到登录界面
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText etInptuPassword;
	private EditText etConfirmPassword;
	/** ForgotPasswordActivity传来的手机号和passport */
	private String telephone = "";
	/**
	 * getStringExtra returns null when an extra is absent, and that null replaces these empty
	 * defaults.
	 */
	private String passport = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwd_setting);
		telephone = getIntent().getStringExtra("telephone");
		passport = getIntent().getStringExtra("passport");

		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.passwd_set));
		titleLayout.setBackClickListener(this);
		// The old-password row is hidden because this flow has no old password to check.
		findViewById(R.id.layout_old_passwd).setVisibility(View.GONE);
		etInptuPassword = (EditText) findViewById(R.id.et_new_password);
		etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		Button btSave = (Button) findViewById(R.id.bt_select);
		btSave.setText(getString(R.string.passwd_save));
		btSave.setOnClickListener(this);
		setGestureListener(mBaseGestureListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.bt_select:
			save();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void save() {
		// Both fields are trimmed, so spaces at the ends are not part of the password and do not
		// count toward its length.
		String password = etInptuPassword.getText().toString().trim();
		String confirmPassword = etConfirmPassword.getText().toString().trim();
		// The checks run in order and stop at the first failure, so only one toast shows at a
		// time. For example, "abc" fails the 6-character rule before the confirm field is looked
		// at.
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showWhiteMessage(this, getString(R.string.passwd_input_new_passwd), Toast.LENGTH_SHORT);
			return;
		} else if (password.length() < 6) {
			ToastUtils.showWhiteMessage(this, getString(R.string.login_password_error), Toast.LENGTH_SHORT);
			return;
		} else if (TextUtils.isEmpty(confirmPassword)) {
			ToastUtils.showWhiteMessage(this, getString(R.string.passwd_input_new_passwd_second), Toast.LENGTH_SHORT);
			return;
		} else if (!password.equals(confirmPassword)) {
			ToastUtils.showWhiteMessage(this, getString(R.string.passwd_password_confirm_error), Toast.LENGTH_SHORT);
			return;
		}
		// A new User carries only the phone, passport and new password; no stored user is changed.
		User requestUser = new User();
		requestUser.setUserPhone(telephone);
		requestUser.setPassport(passport);
		requestUser.setPassword(password);
		// 原密码为null：ChangePasswdTask走不需要原密码的请求
		ChangePasswdTask changePasswdTask = new ChangePasswdTask(this, requestUser, null,
				new ChangePasswdTask.ChangePasswdResultListener() {

					@Override
					public void showResult(boolean isSucc, String msg, int errorCode, User user) {
						if (isSucc) {
							ToastUtils.showMessage(ChangePasswordActivity.this,
									getString(R.string.user_info_edit_success), Toast.LENGTH_SHORT);
							// 回到登录界面（关闭找回密码界面），用新密码登录
							Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
							// CLEAR_TOP with SINGLE_TOP reuses the login activity already in the
							// task and closes the screens above it, instead of starting a new
							// login screen.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						} else if (!TextUtils.isEmpty(msg)) {
							ToastUtils.showWhiteMessage(ChangePasswordActivity.this, msg, Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onPreExecute() {
					}
				});
		// Uses the thread pool on Honeycomb and later so the request runs alongside other
		// AsyncTasks.
		if (Utils.hasHoneycomb()) {
			changePasswdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			changePasswdTask.execute();
		}
	}
}
