/*
 * Shows a user's phone and name, which arrive in the launching intent, and keeps them current
 * while the screen is open. On creation it reads the User and starts a background fetch. A
 * successful fetch is saved globally and rebroadcast as a refresh, which redraws the two text
 * views. Taps open edit screens for a result, and the user they return replaces the one held here
 * and sets a change flag. Leaving through back or the title button always hands the current user
 * and flag to the caller. A receiver registered in onCreate applies refresh broadcasts and closes
 * the screen on the destroy action.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.User;
import cn.zendalin.task.GetUserInfoTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These request codes tell the two edit screens apart in onActivityResult, so they must
	 * differ.
	 */
	public static final int CHANGE_TEL_ACTIVITY_CODE = 0x101;
	public static final int CHANGE_NAME_ACTIVITY_CODE = 0x102;

	/**
	 * These keys carry the user into the edit screens and out of them, and also label the result
	 * that makeFinish returns.
	 */
	public static final String INTENT_DATA = "data";
	public static final String IS_CHANGE = "isChange";

	private TitleLayout titleLayout;
	private RelativeLayout telLayout, nameLayout;
	private TextView tvName, tvTel;
	/**
	 * Only onActivityResult sets this flag, and it reflects only the latest edit, so a later
	 * unchanged edit resets it to false.
	 */
	private boolean ischange = false;

	private User user = null;

	private GetUserInfoTask getUserInfoTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		// initData must run before initView, because setViewData in initView reads the user that
		// initData takes from the intent.
		initData();
		initView();
		registerBoradcastReceiver();

		setGestureListener(mBaseGestureListener);
	}

	private void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.user_info_title));
		titleLayout.setBackClickListener(this);

		telLayout = (RelativeLayout) findViewById(R.id.layout_tel);
		nameLayout = (RelativeLayout) findViewById(R.id.layout_name);

		tvTel = (TextView) findViewById(R.id.et_telephone);
		tvName = (TextView) findViewById(R.id.et_name);

		telLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);

		setViewData();
	}

	@SuppressLint("NewApi")
	private void initData() {
		// The caller must supply a User under "data"; setViewData dereferences it without a null
		// check.
		user = (User) getIntent().getSerializableExtra(INTENT_DATA);

		getUserInfoTask = new GetUserInfoTask(UserInfoActivity.this, user,
				true, new GetUserInfoTask.GetUserInfoResultListener() {

					@Override
					public void showResult(boolean isSucc, String errorMsg,
							int errorCode, User returnUser) {
						if (isSucc) {

							// The fetched user is limited to this app's package when broadcast,
							// and this activity's own receiver picks it up and redraws the views.
							GlobalInfo.saveUserInfo(
									UserInfoActivity.this, returnUser);
							Intent intent = new Intent(
									"action_user_info_refresh");

							intent.setPackage(getPackageName());
							intent.putExtra("login_out", false);
							intent.putExtra("data_intent", returnUser);

							sendBroadcast(intent);

						} else {
							if (errorCode == 11) {
								// session expired: log out and ask for a new login
								GlobalInfo.exitLogin(UserInfoActivity.this);
								// This broadcast sets login_out to true, so the receiver here
								// leaves the displayed user as it is; the return below stops the
								// generic error toast from also showing.
								Intent intent = new Intent("action_user_info_refresh");
								intent.putExtra("login_out", true);
								sendBroadcast(intent);
								ToastUtils.showWhiteMessage(
										UserInfoActivity.this,
										getResources().getString(
												R.string.passport_error),
										Toast.LENGTH_LONG);
								Intent intent_activity = new Intent(
										UserInfoActivity.this,
										LoginActivity.class);
								intent_activity.putExtra("action_from",
										PasswdSetActivity.class.toString());
								startActivity(intent_activity);
								return;
							}
							// Other failures show the server message only when it is non-empty; an
							// empty message fails without any feedback.
							if (!TextUtils.isEmpty(errorMsg))
								ToastUtils.showWhiteMessage(
										UserInfoActivity.this, errorMsg,
										Toast.LENGTH_LONG);

						}

					}

					@Override
					public void onPreExecute() {

					}
				});
		// On Honeycomb and later, the task goes to the shared thread pool so it runs alongside
		// other AsyncTasks instead of queuing behind them on the serial executor.
		if (Utils.hasHoneycomb())
			getUserInfoTask
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			getUserInfoTask.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title's back arrow goes through makeFinish, so the result is set the same way as
		// with the hardware back key.
		case R.id.back_iv:
			makeFinish();
			break;
		case R.id.layout_tel:
			Intent intent_tel = new Intent(UserInfoActivity.this,
					ChangeTelActivity.class);
			intent_tel.putExtra(INTENT_DATA, user);
			startActivityForResult(intent_tel, CHANGE_TEL_ACTIVITY_CODE);
			Analysis.onEvent(UserInfoActivity.this, "UserInfoTelViewClick");
			break;
		case R.id.layout_name:
			Intent intent_name = new Intent(UserInfoActivity.this,
					ChangeNameActivity.class);
			intent_name.putExtra(INTENT_DATA, user);
			startActivityForResult(intent_name, CHANGE_NAME_ACTIVITY_CODE);
			Analysis.onEvent(UserInfoActivity.this, "UserInfoNameViewClick");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled edit screen leaves both the user and the flag
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHANGE_TEL_ACTIVITY_CODE:
				User userTel = (User) data.getSerializableExtra(INTENT_DATA);
				// For example, if the held phone is A and the returned phone is B, ischange
				// becomes true; if A comes back, it becomes false.
				ischange = userTel.getUserPhone().equals(user.getUserPhone()) ? false
						: true;
				user = userTel;
				setViewData();
				break;
			case CHANGE_NAME_ACTIVITY_CODE:
				User userName = (User) data.getSerializableExtra(INTENT_DATA);
				ischange = userName.getUserName().equals(user.getUserName()) ? false
						: true;
				user = userName;
				setViewData();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the result intent is always set before finishing, instead of
		// the default finish with no result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			makeFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setViewData() {
		tvTel.setText(user.getUserPhone());
		tvName.setText(user.getUserName());
	}

	private void makeFinish() {
		// This intent is only the payload delivered to the caller's onActivityResult; it is never
		// broadcast.
		Intent intent_fast = new Intent("action_user_info_refresh");
		intent_fast.putExtra(INTENT_DATA, user);
		intent_fast.putExtra(IS_CHANGE, ischange);
		setResult(RESULT_OK, intent_fast);
		finish();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action_user_info_refresh");
		// Another component can send "action_onDestory" to close this screen.
		myIntentFilter.addAction("action_onDestory");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A refresh with login_out false replaces the held user with data_intent and redraws;
			// a logout refresh changes nothing here.
			if (action.equals("action_user_info_refresh")) {
				boolean isLogOou = intent.getBooleanExtra("login_out",
						false);
				if (!isLogOou) {
					user = (User) intent.getSerializableExtra("data_intent");
					setViewData();
				}

			}
			if (action.equals("action_onDestory"))
				UserInfoActivity.this.finish();
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(mBroadcastReceiver);
	}

}
