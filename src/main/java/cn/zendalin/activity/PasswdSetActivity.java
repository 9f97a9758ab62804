/*
 * Sets or changes the signed-in user's password. onCreate fetches fresh user info with
 * GetUserInfoTask, and the result decides whether the current password is a default one. initView
 * builds the form only after that result arrives, and it hides the old-password field for a
 * default password. save validates the inputs and runs ChangePasswdTask. In both tasks, error code
 * 11 logs the user out and opens the login screen. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, re-fetches on a user-info refresh and closes the screen on
 * ACTION_ONDESTORY.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.User;
import cn.zendalin.task.ChangePasswdTask;
import cn.zendalin.task.GetUserInfoTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.InfoMessage;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

public class PasswdSetActivity extends BaseActivity implements View.OnClickListener {

	public static final String IS_DEFAULT = "isDefault";
	public static final String TELEPHONE = "telephone";
	public static final String PASSPORT = "passport";

	/** 广播 - onDestory */
	public static final String ACTION_ONDESTORY = "action_onDestory";

	private TitleLayout titleLayout;

	private LinearLayout layoutOld;
	private EditText etOldPassword;
	private EditText etInptuPassword;
	private EditText etConfirmPassword;
	private Button btSave;

	private String telephone = "";

	private String passport = "";

	/**
	 * Taken from the server's is_default_pw. When true, the old-password field is hidden and save
	 * neither reads nor requires it.
	 */
	private boolean isDefault = false;

	private ChangePasswdTask changePasswdTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwd_setting);
		// initView is not called here; the views are wired up only from the GetUserInfoTask
		// callback.
		initData();
		registerBoradcastReceiver();
		setGestureListener(mBaseGestureListener);
	}

	private void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setBackClickListener(this);

		layoutOld = (LinearLayout) findViewById(R.id.layout_old_passwd);
		etOldPassword = (EditText) findViewById(R.id.et_old_password);
		etInptuPassword = (EditText) findViewById(R.id.et_new_password);
		etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		btSave = (Button) findViewById(R.id.bt_select);
		btSave.setText(getResources().getString(R.string.passwd_save));
		btSave.setOnClickListener(this);

		if (isDefault) {
			layoutOld.setVisibility(View.GONE);
			titleLayout.setTitle(getString(R.string.passwd_set));
			Analysis.onEvent(this, "PasswdSet");
		} else {
			layoutOld.setVisibility(View.VISIBLE);
			titleLayout.setTitle(getString(R.string.passwd_edit));
			Analysis.onEvent(this, "PasswdChange");
		}

	}

	@SuppressLint("NewApi")
	private void initData() {
		telephone = GlobalInfo.getCurrentUser().getUserPhone();
		passport = GlobalInfo.getCurrentUser().getPassport();
		User user = new User();
		user.setUserPhone(telephone);
		user.setPassport(passport);
		GetUserInfoTask getUserInfoTask = new GetUserInfoTask(this, user, true,
				new GetUserInfoTask.GetUserInfoResultListener() {

					@Override
					public void showResult(boolean isSucc, String errorMsg,
							int errorCode, User returnUser) {
						// Success also needs a non-empty is_default_pw. Boolean.parseBoolean
						// returns true only for "true" in any letter case, so a value such as "1"
						// gives false.
						if (isSucc && !TextUtils.isEmpty(returnUser.getIs_default_pw()) ) {
							GlobalInfo.saveUserInfo(PasswdSetActivity.this,
									returnUser);
							isDefault = Boolean.parseBoolean(returnUser
									.getIs_default_pw());
							initView();
						} else if (errorCode == 11) {
							GlobalInfo.exitLogin(PasswdSetActivity.this);
							// This activity's own receiver skips the re-fetch when login_out is
							// true, so the broadcast does not loop back into initData.
							Intent intent = new Intent("action_user_info_refresh");
							intent.putExtra("login_out", true);
							sendBroadcast(intent);
							ToastUtils.showWhiteMessage(
									PasswdSetActivity.this,
									getResources().getString(
											R.string.passport_error),
									1);
							Intent intent_activity = new Intent(
									PasswdSetActivity.this,
									LoginActivity.class);
							intent_activity.putExtra("action_from",
									PasswdSetActivity.class.toString());
							startActivity(intent_activity);
						} else {
							if (!TextUtils.isEmpty(errorMsg)) {
								InfoMessage.showMessage(PasswdSetActivity.this,
										errorMsg, Toast.LENGTH_SHORT);
							}
							// Any other failure closes the screen, and shows a message only if the
							// server returned one.
							PasswdSetActivity.this.finish();
						}
					}

					@Override
					public void onPreExecute() {
					}

				});
		// On Honeycomb and later, the task runs on the thread pool executor so it does not wait
		// behind other tasks on the serial default executor.
		if (Utils.hasHoneycomb()) {
			getUserInfoTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			getUserInfoTask.execute();
		}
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
		// Stays null for a default password, and ChangePasswdTask receives it as null.
		String oldPassword = null;
		String password = etInptuPassword.getText().toString().trim();
		String confirmPassword = etConfirmPassword.getText().toString().trim();

		if (!isDefault) {
			oldPassword = etOldPassword.getText().toString().trim();
			// An empty old password returns without any message.
			if (TextUtils.isEmpty(oldPassword)) {
				return;
			}
			Analysis.onEvent(this, "PasswdChangeSave");
		} else {
			Analysis.onEvent(this, "PasswdChangeSave");
		}

		// Checks run in order and show the first failure only. For example, "12345" passes the
		// empty check but fails the length check at 5 < 6.
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showWhiteMessage(
					PasswdSetActivity.this,
					getResources().getString(R.string.passwd_input_new_passwd),
					0);
		} else if (password.length() < 6) {
			ToastUtils.showWhiteMessage(PasswdSetActivity.this, getResources()
					.getString(R.string.login_password_error),
					0);
		} else if (TextUtils.isEmpty(confirmPassword)) {
			ToastUtils.showWhiteMessage(
					PasswdSetActivity.this,
					getResources().getString(
							R.string.passwd_input_new_passwd_second),
					0);
		} else if (!password.equals(confirmPassword)) {
			ToastUtils.showWhiteMessage(
					PasswdSetActivity.this,
					getResources().getString(
							R.string.passwd_password_confirm_error),
					0);
		} else {
			// The request carries the phone number and passport captured in initData together with
			// the new password.
			User requestUser = new User();
			requestUser.setUserPhone(telephone);
			requestUser.setPassport(passport);
			requestUser.setPassword(password);
			changePasswdTask = new ChangePasswdTask(
					PasswdSetActivity.this, requestUser, oldPassword,
					new ChangePasswdTask.ChangePasswdResultListener() {

						@Override
						public void showResult(boolean isSucc,
								String errorMsg, int errorCode, User returnUser) {
							if (isSucc) {
								GlobalInfo.saveUserInfo(PasswdSetActivity.this,
										returnUser);
								ToastUtils.showMessage(
										PasswdSetActivity.this,
										getResources().getString(
												R.string.user_info_edit_success),
										1);
								if (!isDefault) {
									Analysis.onEvent(PasswdSetActivity.this,
											"PasswdChangeSaveSuccess");
								} else {
									Analysis.onEvent(PasswdSetActivity.this,
											"PasswdSetSaveSuccess");
								}
								PasswdSetActivity.this.finish();
							} else if (errorCode == 11) {
								GlobalInfo.exitLogin(PasswdSetActivity.this);
								ToastUtils.showWhiteMessage(
										PasswdSetActivity.this,
										getResources().getString(
												R.string.passport_error),
										1);
								Intent intent_activity = new Intent(
										PasswdSetActivity.this,
										LoginActivity.class);
								intent_activity.putExtra("action_from",
										PasswdSetActivity.class.toString());
								startActivity(intent_activity);
							} else if (!TextUtils.isEmpty(errorMsg)) {
								ToastUtils.showWhiteMessage(
										PasswdSetActivity.this, errorMsg,
										1);
							}
						}

						@Override
						public void onPreExecute() {
						}
					});
			if (Utils.hasHoneycomb()) {
				changePasswdTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				changePasswdTask.execute();
			}
		}
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_user_info_refresh");
		myIntentFilter.addAction(ACTION_ONDESTORY);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_user_info_refresh")) {
				boolean isLogOou = intent.getBooleanExtra(
						"login_out", false);
				if (!isLogOou) {
					// Re-fetching calls initView again when the result arrives, which finds the
					// views, attaches the listeners and logs the analytics event once more.
					initData();
				}
			}
			if (action.equals(ACTION_ONDESTORY)) {
				PasswdSetActivity.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver in onCreate, so the receiver is registered only
		// while the activity exists.
		unregisterReceiver(mBroadcastReceiver);
	}

}
