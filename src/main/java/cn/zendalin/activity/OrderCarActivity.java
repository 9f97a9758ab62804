/*
 * Collects a contact phone number and an optional remark for the car whose id arrives in the
 * launching intent, then submits them with ToPriceSubmitTask. A tap on the submit area checks the
 * phone number, moves the button into its submitting state and starts the task. The task's
 * callback either saves the phone number and shows success, or shows a toast and restores the
 * button. After success, a background thread waits one second and then closes the screen on the UI
 * thread. The saved number fills in the phone field the next time the screen opens.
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
import cn.zendalin.task.ToPriceSubmitTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

public class OrderCarActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed to ToPriceSubmitTask as the order source on every submission from this screen.
	 */
	public static final int ORDER_SOURCE = 5;
	/**
	 * Intent extra key that initView reads to get mCarId.
	 */
	public static String TOPRICE_ID = "id";
	private EditText etRemark = null;
	private EditText mPhoneNumEt = null;
	private TextView tvCommint;
	private ImageView ivCommint;
	private RelativeLayout rlCommint;
	private RelativeLayout rl;
	private String mCarId;
	/**
	 * Loaded from ConfigHelper in initView; it is only used to fill in the phone field.
	 */
	private String mOldPhone = "";
	/**
	 * Started only by changeButton(2): it sleeps 1000 ms and then posts finish() to the UI thread,
	 * so the success label stays visible for about one second.
	 */
	private Thread thread = new Thread() {// 延时一秒
		@Override
		public void run() {
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_order);
		initView();
		// Runs after initView because changeButton uses the views that initView looks up.
		changeButton(0);
	}

	private void initView() {
		rl = (RelativeLayout) findViewById(R.id.rl);
		// The outer layout closes the screen when tapped outside the form.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etRemark = (EditText) findViewById(R.id.et_remark);
		mPhoneNumEt = (EditText) findViewById(R.id.et_phone);
		rlCommint = (RelativeLayout) findViewById(R.id.rl_commint);
		ivCommint = (ImageView) findViewById(R.id.iv_commint);
		tvCommint = (TextView) findViewById(R.id.tv_commint);
		rlCommint.setOnClickListener(this);
		// Stays null if the extra is missing, and is passed to the task unchanged.
		mCarId = getIntent().getStringExtra(TOPRICE_ID);
		System.out.println("mCarId====" + mCarId);
		mOldPhone = ConfigHelper.getInstance(context).getKey(
				ConfigHelper.CONFIG_KEY_TOPRICE_PHONE);
		if (!TextUtils.isEmpty(mOldPhone)) {
			mPhoneNumEt.setText(mOldPhone);
		}
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard before validation so the error hint and the toasts are not covered.
		Utils.hideKeyboard(context, etRemark);
		Utils.hideKeyboard(context, mPhoneNumEt);
		final String remark = etRemark.getText().toString().trim();
		final String strPhone = mPhoneNumEt.getText().toString().trim();
		// An empty number and an invalid number both show the same red hint and clear the field.
		if (TextUtils.isEmpty(strPhone)) {
			errorHintEt(mPhoneNumEt, getString(R.string.phone_num_hint));
		} else if (!Utils.isPhoneNumberValid(strPhone)) {
			errorHintEt(mPhoneNumEt, getString(R.string.phone_num_hint));
		} else {
			// State 1 shows the submitting label before the network call starts; taps are
			// blocked until the button returns to state 0.
			changeButton(1);
			Analysis.onEvent(context, "OrderSubmitClicked");
			ToPriceSubmitTask task = new ToPriceSubmitTask(
					context, ORDER_SOURCE,
					mCarId,
					null, ""+remark, strPhone,
					new ToPriceSubmitTask.SubmitToPriceResultListener() {
						@Override
						public void showResult(boolean isSucc, String errorMsg) {
							if (isSucc) {
								Analysis.onEvent(context,
										"OrderSubmitSuccess");
								// 保存电话
								ConfigHelper ch = ConfigHelper
										.getInstance(context);
								// The phone number is stored only after a successful submission,
								// so initView fills in the last number that worked.
								ch.saveKey(ConfigHelper.CONFIG_KEY_TOPRICE_PHONE,
										strPhone);
								changeButton(2);
							} else {
								// Falls back to the no-connection message when the task gives no
								// error text.
								final String s = (errorMsg != null && !TextUtils
										.isEmpty(errorMsg)) ? errorMsg
										: getString(R.string.net_noconnect);
								Utils.showToast(context, s);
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
	 * State 0 means ready, 1 means submitting, 2 means success and starts the delayed close, and 3
	 * shows the failure label. States 2 and 3 leave the enabled flag as it was before.
	 */
	private void changeButton(int state) {
		switch (state) {
		case 0:
			tvCommint.setText(getString(R.string.submit_normal));
			rlCommint.setEnabled(true);
			ivCommint.setVisibility(View.GONE);
			break;
		case 1:
			tvCommint.setText(getString(R.string.submiting));
			rlCommint.setEnabled(false);
			ivCommint.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvCommint.setText(getString(R.string.submit_success));
			ivCommint.setVisibility(View.VISIBLE);
			ivCommint.setImageResource(R.drawable.senior_right);
			thread.start();
			break;
		case 3:
			tvCommint.setText(getString(R.string.submit_fail));
			ivCommint.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Clears the text so that the red hint can show, then moves focus to the field.
	 */
	private void errorHintEt(EditText editText, String str) {
		editText.setText("");
		editText.setHint(str);
		editText.setHintTextColor(getResources().getColor(R.color.red));
		editText.requestFocus();
		editText.setFocusable(true);
	}
}
