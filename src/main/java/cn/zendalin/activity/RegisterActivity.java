/*
 * Registers a new account from a phone number, an SMS code and a password. Tapping the code label
 * checks the phone and the network, then disables the label and starts a one-second countdown. It
 * also launches GetMsgCodeTask. The Timer thread only posts messages, and the main-thread handler
 * updates the label and ends the countdown. Tapping the register button checks all four fields in
 * a fixed order and runs RegisterTask. On success the returned user is saved through GlobalInfo
 * and handed back to the caller with RESULT_OK. getMsgCode, the handler and onDestroy share the
 * timer fields and clear them together when the countdown stops.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.User;
import cn.zendalin.task.GetMsgCodeTask;
import cn.zendalin.task.RegisterTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TitleLayout titleLayout;
	private EditText etTel,etMessageCode,etInptuPassword,etConfirmPassword;
	private Button btRegistration;
	private TextView tvGetCode;
	private RegisterTask registerTask = null;
	private GetMsgCodeTask getMsgCodeTask = null;
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Seconds left in the code countdown: getMsgCode sets it to 60, only the handler's tick
	 * decrements it, and it returns to 0 whenever the countdown stops.
	 */
	private int time = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_other);
		initview();
		setGestureListener(mBaseGestureListener);
	}

	// 初始化
	private void initview() {
		// 隐藏正常登录布局
		findViewById(R.id.layout_account_login).setVisibility(View.GONE);
		
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.registration));
		titleLayout.setBackClickListener(this);
		titleLayout.setOptionText(getResources().getString(R.string.login));
		titleLayout.setOptionClickListener(this);
		
		etTel = (EditText) findViewById(R.id.et_telephone);
		etMessageCode = (EditText) findViewById(R.id.et_shortMessageCode);
		etInptuPassword = (EditText) findViewById(R.id.et_input_password);
		etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		
		tvGetCode = (TextView) findViewById(R.id.tv_verificationCode);
		btRegistration = (Button) findViewById(R.id.bt_select);
		btRegistration.setText(getResources().getString(R.string.registration));
		btRegistration.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.tv_verificationCode:
			// 获取短信验证码
			getMsgCode();
			break;
		case R.id.bt_select:
			// 注册
			register();
			break;
		// Opens the login screen and finishes this one, so leaving the login screen does not come
		// back to registration.
		case R.id.option_tv:
			//统计―跳转到登录页事件统计
			Intent intent_login = new Intent(RegisterActivity.this,LoginActivity.class);
			startActivity(intent_login);
			Analysis.onEvent(this, "RegisterLoginClick");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送注册信息的方法
	 */
	@SuppressLint("NewApi")
	public void register(){
		//统计－注册事件统计
		Analysis.onEvent(this, "RegisterClick");
		// 拿到手机号
		String telephone = etTel.getText().toString().trim();
		// 拿到验证码
		String code = etMessageCode.getText().toString().trim();
		// 拿到密码-首次输入
		String password = etInptuPassword.getText().toString().trim();
		// 拿到密码-确认输入
		String confirmPassword = etConfirmPassword.getText().toString().trim();

		// Checks run in this order and stop at the first failure, each with its own message. All
		// values were trimmed, so a password typed as "12345 " counts as 5 characters and fails
		// the six-character rule.
		if (TextUtils.isEmpty(telephone)) {
			ToastUtils.showWhiteMessage(RegisterActivity.this, getResources()
					.getString(R.string.login_telephone_null), 0);
			return;
		} else if (!Utils.isPhoneNumberValid(telephone)) {
			ToastUtils.showWhiteMessage(RegisterActivity.this, getResources()
					.getString(R.string.login_telephone_error_two), 0);
			return;
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.showWhiteMessage(RegisterActivity.this,
					getResources().getString(R.string.login_no_code), 0);
			return;
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.showWhiteMessage(RegisterActivity.this, getResources()
					.getString(R.string.login_no_password), 0);
			return;
		}else if(password.length()<6){
			ToastUtils.showWhiteMessage(RegisterActivity.this, getResources()
					.getString(R.string.login_password_error), 0);
			return;
		}else if (TextUtils.isEmpty(confirmPassword)) {
			ToastUtils.showWhiteMessage(RegisterActivity.this, getResources()
					.getString(R.string.login_no_password_second), 0);
			return;
		} else if (!password.equals(confirmPassword)) {
			ToastUtils.showWhiteMessage(RegisterActivity.this, getResources()
					.getString(R.string.login_no_match_password), 0);
			return;
		} else {
			// 设置传递对象
			User user = new User();
			user.setUserPhone(telephone);
			user.setPassword(password);
			// On success the callback closes the keyboard, saves the returned user, returns it
			// under data_intent with RESULT_OK and finishes. On failure it shows the server
			// message only when one is given; an empty message shows nothing.
			registerTask = new RegisterTask(this, user, code, new RegisterTask.RegisterResultListener() {
				
				@Override
				public void onPreExecute() {
				}
				// 返回注册任务结果
				@Override
				public void showResult(boolean isSucc, String errorMsg, User returnUser) {
					if (isSucc) {
						Utils.closeKeyBoard(RegisterActivity.this);
						ToastUtils.showMessage(RegisterActivity.this,
								getResources().getString(R.string.regiter_success), 0);
						// 注册成功
						GlobalInfo.saveUserInfo(RegisterActivity.this, returnUser);
						//发送成功返回结果
						Intent intent = new Intent();
						intent.putExtra("data_intent", returnUser);
						RegisterActivity.this.setResult(RESULT_OK, intent);
						finish();
						//统计－注册事件统计
						Analysis.onEvent(RegisterActivity.this, "RegisterSuccess");
					} else {
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.showWhiteMessage(RegisterActivity.this, errorMsg, 0);
						}
					}

				}
			});

			// From Honeycomb on, plain execute() queues AsyncTasks one after another. The thread
			// pool lets this request run alongside other tasks.
			if (Utils.hasHoneycomb()) {
				registerTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				registerTask.execute(new Void[0]);
			}
		}
	}

	/**
	 * 获取短信验证码方法
	 */
	@SuppressLint("NewApi")
	private void getMsgCode() {
		//统计－短信验证码事件统计
		Analysis.onEvent(this, "RegisterGetCode");
		String telephone = etTel.getText().toString().trim();
		if (TextUtils.isEmpty(telephone)) {
			ToastUtils.showWhiteMessage(RegisterActivity.this, getResources()
					.getString(R.string.login_telephone_null), 0);
			return;
		} else if (!Utils.isPhoneNumberValid(telephone)) {
			ToastUtils.showWhiteMessage(RegisterActivity.this, getResources()
					.getString(R.string.login_telephone_error_two), 0);
			return;
		} else if (!Utils.CheckNetworkConnection(context)) {
			ToastUtils.showWhiteMessage(RegisterActivity.this,
					getResources().getString(R.string.networkerror), 0);
			return;
		}
		
		// The label stays unclickable until the handler's case 1 makes it clickable again, so taps
		// during the countdown do not start a second timer.
		tvGetCode.setClickable(false);
		time = 60;//秒
		timer = new Timer();
		// Runs on the Timer thread, first at once (delay 0), then every 1000 ms. Example: time
		// starts at 60 and the first tick shows 59; after the 59th tick time is 1, so the 60th
		// tick, about 59 seconds after the tap, sends 1 and resets the label.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				if(time==1){
					msg.what = 1;
				}else{
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		};
		timer.schedule(timerTask, 0, 1000);
		
		getMsgCodeTask = new GetMsgCodeTask(this, telephone, "register", new GetMsgCodeTask.ResultListener() {
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void showResult(boolean isSucc, String error) {
				if (isSucc) {
					ToastUtils.showMessage(RegisterActivity.this,
							getResources().getString(
									R.string.login_code_success), 0);
				} else {
					String s = TextUtils.isEmpty(error) ? getResources()
							.getString(R.string.login_code_fail_have) : error;
					ToastUtils.showWhiteMessage(RegisterActivity.this, s,1);
					
					// A failed request stops the countdown at once, so the user can ask for a new
					// code without waiting.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});
		if (Utils.hasHoneycomb()) {
			getMsgCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);
		} else {
			getMsgCodeTask.execute(new Void[0]);
		}
	}
	
	/**
	 * Runs on the main thread, so only it touches the label. Case 0 is one tick: decrement and
	 * show the seconds left through the format string. Case 1 ends the countdown. Its null check
	 * covers a timer that is already cancelled, such as a failure arriving after the last tick.
	 * The label is made clickable and cleared in both cases.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				time--;
				tvGetCode.setText(String.format(getString(R.string.login_wait_ontry), time));
				break;
			case 1:
				if(timer!=null){
					time = 0;
					timer.cancel();
					timer = null;
					timerTask = null;
				}
				
				tvGetCode.setClickable(true);
				tvGetCode.setText("");
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		// Cancels the timer so it posts no further ticks after the activity is destroyed.
		if(timer!=null){
			time = 0;
			timer.cancel();
			timer = null;
			timerTask = null;
		}
		super.onDestroy();
	}
}
