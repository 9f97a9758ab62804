/*
 * Lets the user ask for a price-drop notice on one car. The car id and current price come from the
 * intent. The price field is pre-filled at 95% and the phone field with the last number that was
 * submitted successfully. On submit, both fields are checked, the price is sent to
 * ToPriceSubmitTask as an integer scaled by 10000, and the submit button steps through its states.
 * After a success, a one-shot thread closes the screen a second later.
 */
package cn.zendalin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.task.ToPriceSubmitTask;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

/**
 * 降价通知的实现
 * */
public class ToPriceActivity extends BaseActivity implements View.OnClickListener {
	private String mCarId;
	/**
	 * The current price from the intent. It defaults to 0 when the extra is missing, and the
	 * bounds checks in onClick are relative to it.
	 */
	private float mOldPrice;
	private EditText mPriceEt = null;
	private EditText mPhoneNumEt = null;
	private String mOldPhone = "";
	private RelativeLayout rlCommint;
	private LinearLayout llToPrice;
	private ImageView ivCommint;
	private TextView tvCommint;
	/**
	 * Intent extra keys that callers use to pass the price and the car id.
	 */
	public static String TOPRICE_PRICE = "price";
	public static String TOPRICE_ID = "id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_price);
		initView();
		changeButton(0);
	}

	private void initView() {
		llToPrice = (LinearLayout) findViewById(R.id.ll_to_price_click);
		llToPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPriceEt = (EditText) findViewById(R.id.toprice_price_et);
		mPhoneNumEt = (EditText) findViewById(R.id.toprice_phone_num_et);

		mCarId = getIntent().getStringExtra(TOPRICE_ID);
		mOldPrice = getIntent().getFloatExtra(TOPRICE_PRICE, 0);
		System.out.println("mCarId====" + mCarId);
		System.out.println("old====" + mOldPrice);
		// Pre-fills 95% of the old price with two decimals. For example, 20.0 becomes "19.00", and
		// the cursor is placed after the last character.
		String temp_price = String.format("%.2f", mOldPrice * 0.95);
		mPriceEt.setText(temp_price);
		mPriceEt.setSelection(temp_price.length());

		// Phone saved after an earlier successful submit, so repeat users need not type it again.
		mOldPhone = ConfigHelper.getInstance(context).getKey(ConfigHelper.CONFIG_KEY_TOPRICE_PHONE);
		if (!TextUtils.isEmpty(mOldPhone)) {
			mPhoneNumEt.setText(mOldPhone);
		}

		rlCommint = (RelativeLayout) findViewById(R.id.rl_commint);
		ivCommint = (ImageView) findViewById(R.id.iv_commint);
		tvCommint = (TextView) findViewById(R.id.tv_commint);
		// The whole commit row is the click target, so tapping its icon or text also submits.
		rlCommint.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Utils.hideKeyboard(context, mPriceEt);
		Utils.hideKeyboard(context, mPhoneNumEt);
		// The fields are checked in order: empty price, price bounds, then phone. The first
		// failure shows its message as the field's hint and stops the submit.
		final String strPrice = mPriceEt.getText().toString().trim();
		final String strPhone = mPhoneNumEt.getText().toString().trim();

		if (TextUtils.isEmpty(strPrice)) {
			errorHintEt(mPriceEt, getString(R.string.toprice_price_error_null));
			return;
		}
		try {
			// The accepted range is above 70% of the old price, up to the old price itself. With
			// an old price of 20, a value of 14 is rejected as too low, 14.01 to 20 pass, and 20.5
			// is rejected as too high.
			if (Double.parseDouble(strPrice) <= mOldPrice * 0.7) {
				errorHintEt(mPriceEt, getString(R.string.toprice_price_error_low));
				return;
			}
			if (Double.parseDouble(strPrice) > mOldPrice) {
				errorHintEt(mPriceEt, getString(R.string.toprice_price_error_high));
				return;
			}
		} catch (Exception e) {
			errorHintEt(mPriceEt, getString(R.string.toprice_price_error));
			return;
		}

		if (TextUtils.isEmpty(strPhone)) {
			errorHintEt(mPhoneNumEt, getString(R.string.phone_num_hint));
			return;
		} else if (!Utils.isPhoneNumberValid(strPhone)) {
			errorHintEt(mPhoneNumEt, getString(R.string.phone_num_hint));
			return;
		}
		// The price is sent as an integer in units of 1/10000. For example, 19.5 becomes 195000,
		// passed as the string "195000".
		int price = (int) Math.round(10000 * Double.parseDouble(strPrice));
		System.out.println("ToPriceActivity-->" + mCarId + "-" + price + "-" + strPhone);
		// The button shows the submitting state until showResult moves it to success (2) or back
		// to normal (0).
		changeButton(1);
		Analysis.onEvent(context, "ToPriceCommitClicked");
		ToPriceSubmitTask task = new ToPriceSubmitTask(context, mCarId, price + "", strPhone,
				new ToPriceSubmitTask.SubmitToPriceResultListener() {

					@Override
					public void showResult(boolean isSucc, String errorMsg) {
						if (isSucc) {
							Analysis.onEvent(context, "ToPriceCommitSuccess");
							ConfigHelper ch = ConfigHelper.getInstance(context);
							// The phone number is stored only after a successful submit, so a
							// failed attempt never replaces the saved number.
							ch.saveKey(ConfigHelper.CONFIG_KEY_TOPRICE_PHONE, strPhone);
							changeButton(2);
						} else {
							String s = "";
							// A server error message is used when one is given. Otherwise a
							// no-connection message is shown.
							if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
								s = errorMsg;
							} else {
								s = getString(R.string.net_noconnect);
							}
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

	/**
	 * State 0 is idle, 1 is submitting with the icon visible, 2 is success with a check icon and a
	 * delayed close, and 3 shows the failure text.
	 */
	private void changeButton(int state) {
		switch (state) {
		case 0:
			tvCommint.setText(getString(R.string.submit_normal));
			ivCommint.setVisibility(View.GONE);
			break;
		case 1:
			tvCommint.setText(getString(R.string.submiting));
			ivCommint.setVisibility(View.VISIBLE);
			break;
		case 2:
			tvCommint.setText(getString(R.string.submit_success));
			ivCommint.setVisibility(View.VISIBLE);
			ivCommint.setImageResource(R.drawable.senior_right);
			// A Thread can be started only once, so the state check makes repeated success
			// callbacks a no-op instead of throwing IllegalThreadStateException.
			if (thread.getState() == Thread.State.NEW) {
				thread.start();
			}
			break;
		case 3:
			tvCommint.setText(getString(R.string.submit_fail));
			ivCommint.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * The field is cleared so that the error message, shown as a red hint, becomes visible. Focus
	 * is then moved to that field.
	 */
	private void errorHintEt(EditText editText, String str) {
		editText.setText("");
		editText.setHint(str);
		editText.setHintTextColor(getResources().getColor(R.color.red));
		editText.requestFocus();
		editText.setFocusable(true);
	}

	/**
	 * Waits one second so the success state can be seen, then closes the screen. The call to
	 * finish() is posted back to the UI thread.
	 */
	private Thread thread = new Thread() {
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
		}
	};

}
