/*
 * Resets a password in two steps on a shared login layout: first request an SMS code for a phone
 * number, then submit the phone and code for checking, and open ChangePasswordActivity once they
 * are accepted. The password, confirm and account-login rows of that layout are hidden. Requesting
 * a code starts a 60-second countdown driven by a Timer whose ticks are posted to handler, which
 * updates the code button on the UI thread. handler and the request-failure path share the time,
 * timer and timerTask fields, and onDestroy stops the timer.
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
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.model.User;
import cn.zendalin.task.CheckResetCodeTask;
import cn.zendalin.task.GetMsgCodeTask;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener{
	private EditText etTel, etMessageCode;
	private TextView tvGetCode;
	private Button btComit;
	private TitleLayout titleLayout;
	private GetMsgCodeTask getMsgCodeTask =null;
	private Timer timer=null;
	private TimerTask timerTask=null;
	/**
	 * Seconds left in the resend countdown; handler decrements it on the UI thread and timerTask
	 * reads it to spot the last tick.
	 */
	private int time=0;
	private CheckResetCodeTask checkResetCodeTask=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_other);
		initview();
		setGestureListener(mBaseGestureListener);
	}
	
	/**
	 * 导航初始化
	 */
	private void initview() {
		findViewById(R.id.layout_input_password).setVisibility(View.GONE);
		findViewById(R.id.layout_confirm_password).setVisibility(View.GONE);
		findViewById(R.id.layout_account_login).setVisibility(View.GONE);
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.login_find_password));
		// The activity handles all three clicks in onClick: back, get code and submit.
		titleLayout.setBackClickListener(this);
		
		etTel= (EditText) findViewById(R.id.et_telephone);
		etMessageCode=(EditText) findViewById(R.id.et_shortMessageCode);
		btComit=(Button) findViewById(R.id.bt_select);
		tvGetCode=(TextView) findViewById(R.id.tv_verificationCode);
		btComit.setText(getResources().getString(R.string.login_comit));
		
		btComit.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv://返回
			finish();
			break;
		case R.id.tv_verificationCode://获取验证码
			getMsgCode();
			break;
		case R.id.bt_select://提交
			comit();
			break;			
		default:
			break;
		}
	}
	@SuppressLint("NewApi")
	private void comit() {
		// Submit needs a non-empty valid phone number and a non-empty code, checked in that order,
		// and stops at the first failure with its own toast.
		String tel=etTel.getText().toString().trim();
		String code=etMessageCode.getText().toString().trim();
		if(TextUtils.isEmpty(tel)){
			ToastUtils.showWhiteMessage(this,getResources().getString(R.string.login_telephone_null), Toast.LENGTH_SHORT);
			return;
		}
		if(!Utils.isPhoneNumberValid(tel)){
			ToastUtils.showWhiteMessage(this, getResources().getString(R.string.login_telephone_error_two),Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(code)){
			ToastUtils.showWhiteMessage(this, getResources().getString(R.string.login_no_code),Toast.LENGTH_SHORT);
			return;
		}
		checkResetCodeTask=new CheckResetCodeTask(this, tel, code, new CheckResetCodeTask.CheckResetCodeResultListener() {
			@Override
			public void showResult(boolean isSucc, String errorMsg,User returnUser) {
				if(isSucc){
					//成功跳转
					Intent intent=new Intent(ForgotPasswordActivity.this, ChangePasswordActivity.class);
					intent.putExtra("telephone", returnUser.getUserPhone());
					intent.putExtra("passport", returnUser.getPassport());
					startActivity(intent);
				}else{
					if(!TextUtils.isEmpty(errorMsg)){
						ToastUtils.showWhiteMessage(ForgotPasswordActivity.this, errorMsg,Toast.LENGTH_LONG);
					}
				}
			}
			@Override
			public void onPreExecute() {}
		});
		if (Utils.hasHoneycomb()) {
			checkResetCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			checkResetCodeTask.execute();
		}
	}
	@SuppressLint("NewApi")
	private void getMsgCode() {
		String tel=etTel.getText().toString().trim();
		if(TextUtils.isEmpty(tel)){
			ToastUtils.showWhiteMessage(this,getResources().getString(R.string.login_telephone_null), Toast.LENGTH_SHORT);
			return;
		}
		if(!Utils.isPhoneNumberValid(tel)){
			ToastUtils.showWhiteMessage(this, getResources().getString(R.string.login_telephone_error_two),Toast.LENGTH_SHORT);
			return;
		}
		if(!Utils.CheckNetworkConnection(context)){
			ToastUtils.showWhiteMessage(this, getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT);
			return;
		}
		// The code button stays unclickable until handler gets a what of 1, either when the
		// countdown ends or when the request fails.
		tvGetCode.setClickable(false);
		time=60;
		timer=new Timer();
		timerTask =new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// Starting from 60, the first 59 ticks send 0 and the display counts 59 down to 1;
				// the 60th tick sees time equal to 1 and sends 1 to end the countdown.
				if(time==1){
					msg.what = 1;
				}else{
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		};
		timer.schedule(timerTask, 0,1000);
		getMsgCodeTask=new GetMsgCodeTask(this, tel, "reset", new GetMsgCodeTask.ResultListener() {
			@Override
			public void showResult(boolean isSucc, String error) {				
				if(isSucc){
					ToastUtils.showMessage(ForgotPasswordActivity.this, getResources().getString(R.string.login_code_success),Toast.LENGTH_SHORT);
				}else{
					// A failed request shows the error and sends what 1 so the countdown stops and
					// the button works again at once.
					ToastUtils.showWhiteMessage(ForgotPasswordActivity.this,error,Toast.LENGTH_LONG);
					Message msg=handler.obtainMessage();
					msg.what=1;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onPreExecute() {}
		});
		if(Utils.hasHoneycomb()){
			getMsgCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			getMsgCodeTask.execute();
		}
	}
	
	/**
	 * The Handler is created while the activity is built on the main thread, so its messages are
	 * handled there and may touch views even though timerTask runs on the Timer's own thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				time--;
				tvGetCode.setText(String.format(getString(R.string.login_wait_ontry), time));
				break;
			case 1:
				// The null check makes a second what 1 harmless, for example a failure followed by
				// a final tick already in the queue.
				if(timer!=null){
					time=0;
					timer.cancel();
					timer=null;
					timerTask=null;
				}
				tvGetCode.setClickable(true);
				tvGetCode.setText("");
			    break;
			}
		}
		
	};
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops new ticks from being posted to handler after the activity is
		// gone.
		if(timer!=null){
			time=0;
			timer.cancel();
			timer=null;
			timerTask=null;
		}
		super.onDestroy();
	}	
}
