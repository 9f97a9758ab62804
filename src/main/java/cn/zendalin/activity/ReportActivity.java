/*
 * Lets the user report the item whose id arrives in the intent by ticking one or more reasons,
 * optionally adding a description and giving a mobile number. subMit runs inputCheck, shows a
 * spinning loading dialog, fills the request fields through getRequest and starts
 * PublishFeedbackThread. The result callback either turns the dialog into a success notice and
 * closes the page after three seconds, or dismisses it and shows the error. The phone field is
 * prefilled from ConfigUserInfo and written back there while being edited. Backing out of the
 * dialog or destroying the page cancels the running submit.
 */
package cn.zendalin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.task.PublishFeedbackThread;
import cn.zendalin.util.ConfigUserInfo;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.InfoMessage;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

/**
 * 举报页面
 * 
 * 
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

	private TitleLayout titleLayout;
	private ConfigUserInfo configUserInfo;
	// id
	public static final String ID = "id";
	private String id = "";
	// 举报选中类型的项
	private CheckBox cb_price_false, cb_tel_notGet, cb_Ads_false,
			cb_Other_reasons, cb_Source_sold, cb_Salesman_poor_attitude,
			cb_does_not_car;
	// 举报详细原因
	private EditText et_info;
	
	private EditText et_tel;
	private Animation hyperspaceJumpAnimation;
	// 提交按钮
	private Button bt_submit;

	private Dialog loadDialog;

	private PublishFeedbackThread feedbackThread;
	// 需要发送的值
	private String types = "";
	private String text = "";
	private String phone_number = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.activity_report);
		initView();
		initData();

		setGestureListener(mBaseGestureListener);
		dealConflictWithOtherView(findViewById(R.id.feedback_scrollView));
	}

	private void initTitleView() {
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.report_title));
		titleLayout.setBackClickListener(this);
	}

	// 初始化
	private void initView() {
		initTitleView();
		loadDialog = Utils.createLoadingDialog(ReportActivity.this,
				getResources().getString(R.string.report_submit_ing));
		// 点击后退键使dialog消失后，取消任务请求，并取消线程
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				feedbackThread.onCancel();
			}
		});
		// 举报类型对应的checkbox
		cb_price_false = (CheckBox) findViewById(R.id.cb_price_false);
		cb_tel_notGet = (CheckBox) findViewById(R.id.cb_tel_notGet);
		cb_Ads_false = (CheckBox) findViewById(R.id.cb_Ads_false);
		cb_Other_reasons = (CheckBox) findViewById(R.id.cb_Other_reasons);
		cb_Source_sold = (CheckBox) findViewById(R.id.cb_Source_sold);
		cb_Salesman_poor_attitude = (CheckBox) findViewById(R.id.cb_Salesman_poor_attitude);
		cb_does_not_car = (CheckBox) findViewById(R.id.cb_does_not_car);
		// 详细原因输入框
		et_info = (EditText) findViewById(R.id.et_report_content);
		// 电话输入框
		et_tel = (EditText) findViewById(R.id.et_report_tel);
		// 提交按钮
		bt_submit = (Button) findViewById(R.id.bt_report_submit);
		bt_submit.setOnClickListener(this);
		et_tel.addTextChangedListener(this);
	}

	// 初始化必要的数据
	private void initData() {
		// 获取传递过来的id
		id = getIntent().getStringExtra(ID);
		// 设置loadview的动画
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				ReportActivity.this, R.anim.report_progress);
		configUserInfo = new ConfigUserInfo(this);
		// Prefills the phone with the number last stored by afterTextChanged.
		et_tel.setText(configUserInfo.loadKey(ConfigUserInfo.CONFIG_KEY_USER_MSG_TEL));
	}

	// 提交前输入的检查
	private String inputCheck() {
		// Returns an empty string when the form passes. Otherwise it returns the message of the
		// first failed rule: no reason ticked, "other" ticked with a blank detail, an empty phone,
		// or a phone rejected by Utils.isMobileNO. Only the detail is trimmed; the phone is
		// checked as typed.
		if (!cb_price_false.isChecked() && !cb_tel_notGet.isChecked()
				&& !cb_Ads_false.isChecked()
				&& !cb_Other_reasons.isChecked() && !cb_Source_sold.isChecked()
				&& !cb_Salesman_poor_attitude.isChecked()
				&& !cb_does_not_car.isChecked()) {
			return getResources().getString(R.string.report_no_seasons);
		} else if (cb_Other_reasons.isChecked()
				&& TextUtils.isEmpty(et_info.getText().toString().trim())) {
			return getResources().getString(
					R.string.report_no_detailed_reasons);
		} else if(TextUtils.isEmpty(et_tel.getText().toString())){
			return getResources().getString(
					R.string.report_no_telephone);
		}else if(!Utils.isMobileNO(et_tel.getText().toString())){
			return getResources().getString(
					R.string.report_no_telephone_false);
		}else {
			return "";
		}
	}

	// 提交的方法
	private void subMit() {
		//统计－举报事件统计
		Analysis.onEvent(context, "SetClickReportSubmit");
		if(!Utils.CheckNetworkConnection(ReportActivity.this)){
			InfoMessage.showMessage(this, getResources().getString(
					R.string.networkerror), 0);
		}
		String returnMessage = inputCheck();
		if (TextUtils.isEmpty(returnMessage)) {
			//隐藏输入法
			Utils.hideKeyboard(context, et_info);
			Utils.hideKeyboard(context, et_tel);
			// 旋转载入视图
			loadDialog.getWindow().getDecorView()
					.findViewById(R.id.img)
					.startAnimation(hyperspaceJumpAnimation);
			loadDialog.show();

			// Cancels an earlier submit that is still running before a new one starts.
			if (feedbackThread != null
					&& feedbackThread.getStatus() == AsyncTask.Status.RUNNING) {
				feedbackThread.onCancel();
			}
			// 提交
			// 获取信息
			getRequest();
			feedbackThread = new PublishFeedbackThread(this, types, text, id,phone_number,  new PublishFeedbackThread.FeedBackResultListener() {
				
				// When the thread finishes, the request fields are read again from the current
				// form.
				@Override
				public void onPostExecute() {
					// 反馈线程之后再次
					getRequest();
				}
				//返回提交结果
				@Override
				public void result(boolean isSucc, String errorMsg) {
					// On success the same dialog is reused. The spinner is hidden, the text
					// switches to the success message, and the dialog becomes non-cancelable so
					// back cannot close it. A separate thread then waits 3 seconds before
					// dismissing it and finishing.
					if (isSucc) {
						//统计－举报提交成功事件统计
						Analysis.onEvent(context, "SetClickReportSuccess");
						loadDialog.dismiss();
						loadDialog
								.getWindow()
								.getDecorView()
								.findViewById(R.id.img)
								.setVisibility(View.GONE);
						((TextView) loadDialog.getWindow().getDecorView()
								.findViewById(R.id.tipTextView))
								.setText(getResources().getString(
										R.string.report_submit_success));
						loadDialog.setCancelable(false);
						loadDialog.show();
						// 延时关闭页面
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(3 * 1000);
									loadDialog.dismiss();
									finish();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						loadDialog.dismiss();
						// With no error text, the time-out message is shown instead.
						if (TextUtils.isEmpty(errorMsg)) {
							InfoMessage.showMessage(ReportActivity.this,getResources().getString(R.string.time_out));
						} else {
							InfoMessage.showMessage(ReportActivity.this,errorMsg);
						}
					}

				}
			});
			feedbackThread.execute(new Void[0]);
		} else {
			ToastUtils.showMessage(this, returnMessage, 0);
		}
	}

	// 获取需要发送至后台的数据
	private void getRequest() {
		// 获取详细内容
		text = et_info.getText().toString();
		//获取手机号
		phone_number = et_tel.getText().toString();
		// The order of types follows these checks, not the array order. Example: ticking price and
		// source-sold gives ",arr[0],arr[1]", and substring(1) drops the leading comma to give
		// "arr[0],arr[1]". inputCheck makes sure at least one box is ticked before submit, so
		// there is a comma to strip.
		String[] arrType = getResources().getStringArray(R.array.report_values);
		types = "";
		if (cb_price_false.isChecked())
			types += "," + arrType[0];
		if (cb_tel_notGet.isChecked())
			types += "," + arrType[2];
		if (cb_Ads_false.isChecked())
			types += "," + arrType[4];
		if (cb_Other_reasons.isChecked())
			types += "," + arrType[6];
		if (cb_Source_sold.isChecked())
			types += "," + arrType[1];
		if (cb_Salesman_poor_attitude.isChecked())
			types += "," + arrType[3];
		if (cb_does_not_car.isChecked())
			types += "," + arrType[5];
		types = types.substring(1);
	}

	@Override
	protected void onDestroy() {
		// Cancels a submit still running when the page is destroyed.
		if (feedbackThread != null
				&& feedbackThread.getStatus() == AsyncTask.Status.RUNNING) {
			feedbackThread.onCancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.bt_report_submit:
			subMit();
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Saves the number once the field holds 11 or more characters, and again on every later
		// edit. Shorter text leaves the stored value unchanged.
		if(et_tel.getText().toString().length()>=11){
			configUserInfo.saveKey(ConfigUserInfo.CONFIG_KEY_USER_MSG_TEL, s + "");
		}
	}
}
