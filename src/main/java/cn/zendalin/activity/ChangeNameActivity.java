/*
 * onCreate reads the user, builds the view and turns on swipe-back. initView and save are
 * protected hooks that ChangeTelActivity overrides, and both screens share update and its result
 * handling. save edits the shared user object in place before sending it.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.User;
import cn.zendalin.task.UpdateInfoTask;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

/**
 * 修改姓名。保存成功后把新的User以UserInfoActivity.INTENT_DATA返回给个人信息界面。
 * ChangeTelActivity沿用这里的提交和结果处理。
 */
public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {

	/** UserInfoActivity传来的当前用户（手机号、passport、姓名） */
	protected User user = null;
	private EditText etName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView reads this user right away, so the extra must be present.
		user = (User) getIntent().getSerializableExtra(UserInfoActivity.INTENT_DATA);
		initView();
		setGestureListener(mBaseGestureListener);
	}

	protected void initView() {
		setContentView(R.layout.activity_change_name);
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.user_info_change_name));
		// The activity handles the back button itself: onClick finishes when back_iv is clicked.
		titleLayout.setBackClickListener(this);
		etName = (EditText) findViewById(R.id.et_name);
		etName.setText(user.getUserName());
		findViewById(R.id.bt_select).setOnClickListener(this);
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

	protected void save() {
		// The name is trimmed, so a name made only of spaces counts as empty.
		String name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showWhiteMessage(this, getString(R.string.user_info_name_null), Toast.LENGTH_SHORT);
			return;
		}
		// The user is changed before the request succeeds, so after a failed save this in-memory
		// copy still holds the edited name.
		user.setUserName(name);
		update("");
	}

	/**
	 * 提交修改，newTelephone为空时只改姓名
	 */
	@SuppressLint("NewApi")
	protected void update(String newTelephone) {
		UpdateInfoTask updateInfoTask = new UpdateInfoTask(this, user, newTelephone,
				new UpdateInfoTask.UpdateInfoResultListener() {

					@Override
					public void showResult(boolean isSucc, String error, int errorCode, User returnUser) {
						if (isSucc) {
							// The user returned by the server is the one saved and passed back,
							// not the edited local copy, so the caller sees what the server sent.
							GlobalInfo.saveUserInfo(ChangeNameActivity.this, returnUser);
							ToastUtils.showMessage(ChangeNameActivity.this,
									getString(R.string.user_info_edit_success), Toast.LENGTH_SHORT);
							Intent intent = new Intent();
							intent.putExtra(UserInfoActivity.INTENT_DATA, returnUser);
							setResult(RESULT_OK, intent);
							finish();
						} else if (errorCode == 11) {
							// 登录已失效：退出登录，重新登录
							GlobalInfo.exitLogin(ChangeNameActivity.this);
							// Broadcasting ACTION_REFRESH with login_out set to true tells its
							// listeners that the user has been logged out.
							Intent intent = new Intent(LoginActivity.ACTION_REFRESH);
							intent.putExtra("login_out", true);
							sendBroadcast(intent);
							ToastUtils.showWhiteMessage(ChangeNameActivity.this,
									getString(R.string.passport_error), Toast.LENGTH_LONG);
							Intent intent_activity = new Intent(ChangeNameActivity.this, LoginActivity.class);
							// ACTION_FROM holds this class's toString, the text class
							// cn.zendalin.activity.ChangeNameActivity, even when the running
							// screen is ChangeTelActivity.
							intent_activity.putExtra(LoginActivity.ACTION_FROM, ChangeNameActivity.class.toString());
							startActivity(intent_activity);
							finish();
						} else {
							ToastUtils.showWhiteMessage(ChangeNameActivity.this,
									TextUtils.isEmpty(error) ? getString(R.string.accident) : error, Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onPreExecute() {
					}
				});
		// Uses the thread pool on Honeycomb and later so this update does not wait behind other
		// AsyncTasks.
		if (Utils.hasHoneycomb()) {
			updateInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			updateInfoTask.execute();
		}
	}
}
