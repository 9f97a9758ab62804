/*
 * Lets the user enter a phone number to request a free callback about a car, using the car id and
 * jhc value passed in the Intent. Whether jhc is "1" picks one of two callback numbers and sets
 * the explanation text and the submit button's background. Submitting checks the number, sends it
 * with FreeCallSubmitTask, and moves the button through changeButton: 0 ready, 1 submitting, 2
 * done. On success the number is saved for next time and the screen closes two seconds later
 * through a one-shot background thread.
 */
package cn.zendalin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.task.FreeCallSubmitTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

/**
 * 免费回拨的activity
 */
public class FreeCallActivity extends BaseActivity implements View.OnClickListener {
	private static final String NORMAL_PHONE = "0100-5550102";
	private static final String JHC_PHONE = "0100-5550101";
	private EditText mPhoneNumEt = null;
	private String mOldPhone = "";
	public static String CAR_ID = "car_id";
	private String mCarId;
	public static String JHC = "jhc";
	private String mJhc;
	private String CallbackPhone;
	private RelativeLayout rl,rlCommint;
	private ImageView ivCommint;
	private TextView tvCommint;
	/**
	 * Sleeps 2000 ms off the UI thread, then posts finish back to the main thread; if the sleep is
	 * interrupted the trace is printed and the activity still finishes.
	 */
	private Thread thread = new Thread() {
		@Override
		public void run() {
			try {
				sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_call);
		initView();
		changeButton(0);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Tapping the outer layout closes the screen without submitting anything.
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPhoneNumEt = (EditText) findViewById(R.id.et_phone);
		rlCommint =(RelativeLayout)findViewById(R.id.rl_commint);
		ivCommint=(ImageView)findViewById(R.id.iv_commint);
		tvCommint=(TextView)findViewById(R.id.tv_commint);
		rlCommint.setOnClickListener(this);
		mCarId = getIntent().getStringExtra(CAR_ID);
		mJhc = getIntent().getStringExtra(JHC);
		System.out.println("mCarId===="+mCarId);
		// A number saved by an earlier successful submit fills the field in advance.
		mOldPhone = ConfigHelper.getInstance(context).getKey(ConfigHelper.CONFIG_KEY_TOPRICE_PHONE);
		if (!TextUtils.isEmpty(mOldPhone)) {
			mPhoneNumEt.setText(mOldPhone);
		}
		
		// Only the exact string "1" picks the alternative number and background; null or any other
		// value gives the normal ones.
		if("1".equals(mJhc)){
			rlCommint.setBackgroundResource(R.drawable.cut_price_zq);
			CallbackPhone=JHC_PHONE;
		}else{
			rlCommint.setBackgroundResource(R.drawable.cut_price);
			CallbackPhone=NORMAL_PHONE;
		}
		
		TextView tvExplain = (TextView) findViewById(R.id.tv_explain);
		// The chosen callback number is put into the explanation text through the string
		// resource's format argument.
		tvExplain.setText(String.format(getString(R.string.free_call_txt1), CallbackPhone));
	}

	@Override
	public void onClick(View view) {
		// This handler is only registered on rlCommint, so every call is a submit attempt.
		Utils.hideKeyboard(context, mPhoneNumEt);
		final String strPhone = mPhoneNumEt.getText().toString().trim();
		// Empty and invalid numbers get the same hint through errorHintEt.
		if (TextUtils.isEmpty(strPhone)) {
			errorHintEt(mPhoneNumEt, getString(R.string.phone_num_hint));
		} else if (!Utils.isPhoneNumberValid(strPhone)) {
			errorHintEt(mPhoneNumEt, getString(R.string.phone_num_hint));
		} else {
			changeButton(1);
			Analysis.onEvent(context, "OrderSubmitClicked");
			FreeCallSubmitTask task = new FreeCallSubmitTask(context, mCarId, strPhone,mJhc,
					new FreeCallSubmitTask.SubmitFreeCallResultListener() {
						@Override
						public void showResult(boolean isSucc, String errorMsg) {
							if (isSucc) {
								Analysis.onEvent(context, "OrderSubmitSuccess");
								ConfigHelper ch = ConfigHelper.getInstance(context);
								ch.saveKey(ConfigHelper.CONFIG_KEY_TOPRICE_PHONE, strPhone);
								changeButton(2);
							} else {
								String error = errorMsg;
								// A null or empty error falls back to the no-connection text.
								if (null == errorMsg || TextUtils.isEmpty(errorMsg)) {
									error = getString(R.string.net_noconnect);
								}
								Utils.showToast(context, error);
								// On failure the button goes back to state 0 so the user can try
								// again.
								changeButton(0);
							}
						}
						@Override
						public void onPostExecute() {
							
						}
					});
			task.execute();
		}
	}

	

	/**
	 * 切换button的状态
	 * @param flag 0:恢复可点击的状态;1:提交中;2:提交完成
	 */
	private void changeButton(int flag) {
		switch (flag) {
		case 0:
			tvCommint.setText(getString(R.string.free_call));
			ivCommint.setVisibility(View.GONE);
			break;
		case 1:
			tvCommint.setText(getString(R.string.submiting));
			ivCommint.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvCommint.setText(getString(R.string.submit_success_phone));
			ivCommint.setVisibility(View.VISIBLE);
			ivCommint.setImageResource(R.drawable.senior_right);
			// A Thread can be started only once, so it is started only while it is still new.
			if (thread.getState() == Thread.State.NEW) {
				thread.start();
			}
			break;
		case 3:
			tvCommint.setText(getString(R.string.submit_fail));
			ivCommint.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 错误提示
	 */
	private void errorHintEt(EditText editText, String str) {
		// The text is cleared because a hint only shows while the field is empty; the red colour
		// then marks the field as wrong.
		editText.setText("");
		editText.setHint(str);
		editText.setHintTextColor(getResources().getColor(R.color.red));
		editText.requestFocus();
		editText.setFocusable(true);
	}

}
