/*
 * Signs the user in with a phone number and an SMS code. Requesting a code checks the number,
 * disables the request link and starts a Timer whose ticks post messages to a Handler on the main
 * thread; the Handler counts the link text down and re-enables the link when the count ends or the
 * request fails. Signing in runs a LoginTask, and on success the User is saved through GlobalInfo
 * and broadcast with LoginActivity.ACTION_REFRESH. The screen then sets RESULT_OK, opens the class
 * named in the "to_activity" extra, or simply closes, depending on the "from" and "to_activity"
 * extras. A registration started from here is passed on both as a broadcast and as this screen's
 * result, and onDestroy stops any running countdown.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn._273.framework.util.Log;
import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.User;
import cn.zendalin.task.GetMsgCodeTask;
import cn.zendalin.task.LoginTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 快速登录
 */
public class LoginFastActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the "from" extra for which a successful sign-in ends with RESULT_OK and an empty
     * intent instead of opening another screen.
     */
    public static final String FROM_CAR_DETAIL = "fromCarDetailNewActivity";
    public static final String FROM_COLLECT_ACTIVITY = "fromCollectActivity";
    public static final String TO_BROKER_EVALUATE_ACTIVITY = "cn.zendalin.activity.BrokerEvaluateActivity";

    private TitleLayout titleLayout;
    private EditText etTel, etMessageCode;
    private Button btLogin;
    private TextView tvGetCode, tvAccountLogin;
    private LoginTask loginTask = null;
    private GetMsgCodeTask getMsgCodeTask = null;

    /**
     * Non-null only while a countdown runs; both the Handler's stop branch and onDestroy cancel it
     * and null both fields.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Seconds left in the countdown: set to 60 when a code is requested, lowered by one per tick
     * in the Handler, and reset to 0 when stopped.
     */
    private int time = 0;
    /**
     * Read from the "from" and "to_activity" extras in onCreate; either may be null, and only the
     * sign-in success callback reads them.
     */
    private String from, toActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_other);
        initview();
        this.setGestureListener(mBaseGestureListener);
        from = getIntent().getStringExtra("from");
        toActivity = getIntent().getStringExtra("to_activity");
    }

    private void initview() {
        // The shared layout also holds password fields; hiding them leaves only the number and
        // code inputs.
        this.findViewById(R.id.layout_input_password).setVisibility(View.GONE);
        this.findViewById(R.id.layout_confirm_password).setVisibility(View.GONE);
        this.findViewById(R.id.tv_explain).setVisibility(View.VISIBLE);
        titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle(getString(R.string.login));
        titleLayout.setBackClickListener(this);
        titleLayout.setOptionText(getString(R.string.registration));
        titleLayout.setOptionClickListener(this);
        etTel = (EditText) this.findViewById(R.id.et_telephone);
        etMessageCode = (EditText) this.findViewById(R.id.et_shortMessageCode);
        btLogin = (Button) this.findViewById(R.id.bt_select);
        tvGetCode = (TextView) this.findViewById(R.id.tv_verificationCode);
        tvAccountLogin = (TextView) this.findViewById(R.id.tv_account_login);
        btLogin.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvAccountLogin.setOnClickListener(this);
        etTel.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String telephone = etTel.getText().toString().trim();
                if (!TextUtils.isEmpty(telephone) && Utils.isPhoneNumberValid(telephone)) {
                    tvGetCode.setHintTextColor(getResources().getColor(R.color.title_right_text_color));

                } else {
                    tvGetCode.setHintTextColor(getResources().getColor(R.color.grey_txt_hint));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iv:
            this.finish();
            break;
        // Registration is started with LoginActivity's request code, which onActivityResult below
        // matches.
        case R.id.option_tv:
            Intent intent_register = new Intent(this, RegisterActivity.class);
            startActivityForResult(intent_register, LoginActivity.REGISTER_ACTIVITY_CODE);
            break;
        case R.id.tv_verificationCode:
            getMsgCode();
            break;
        case R.id.bt_select:
            login();
            break;
        // No result has been set on this path, so the caller receives RESULT_CANCELED.
        case R.id.tv_account_login:
            Analysis.onEvent(LoginFastActivity.this, "AccountLoginClick");
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case LoginActivity.REGISTER_ACTIVITY_CODE:
                // Registering signs the user in, so the screens showing the user are told here
                // too: a caller such as MyActivity does not pass the result on.
                Intent intent_refresh = new Intent(LoginActivity.ACTION_REFRESH);
                intent_refresh.putExtra(LoginActivity.DATA_INTENT, (User) data.getSerializableExtra(LoginActivity.DATA_INTENT));
                intent_refresh.putExtra("login_out", false);
                this.sendBroadcast(intent_refresh);
                // The same User is also returned as this screen's result; when the caller is
                // LoginActivity, its FAST_LOGIN_ACTIVITY_CODE branch then rebroadcasts it and
                // closes too.
                Intent intent_register = new Intent();
                intent_register.putExtra(LoginActivity.DATA_INTENT, (User) data.getSerializableExtra(LoginActivity.DATA_INTENT));
                setResult(Activity.RESULT_OK, intent_register);
                this.finish();
                break;

            default:
                break;
            }
        }
    }

    /**
     * 获取验证码
     */
    @SuppressLint("NewApi")
    private void getMsgCode() {
        Analysis.onEvent(LoginFastActivity.this, "FsatLoginGetCode");
        final String telephone = etTel.getText().toString().trim();
        // An empty number and an invalid one show the same message; the network check comes after
        // both, so no countdown starts when the request cannot be sent.
        if (TextUtils.isEmpty(telephone)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.login_telephone_error_three), Toast.LENGTH_SHORT);
            return;
        }
        if (!Utils.isPhoneNumberValid(telephone)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.login_telephone_error_three), Toast.LENGTH_SHORT);
            return;
        }

        if (!Utils.CheckNetworkConnection(context)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT);
            return;
        }

        // The link stays unclickable until the Handler gets a what=1 message, so a second tap
        // cannot start a second Timer while one runs.
        tvGetCode.setClickable(false);
        time = 60;
        timer = new Timer();
        // The first tick fires at once (delay 0), then every 1000 ms. From time = 60, 59 ticks
        // post what=0 and bring time down to 1, showing 59 down to 1; the next tick sees time == 1
        // and posts what=1, which stops the timer and clears the text about 59 seconds after the
        // request.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                if (time == 1) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, 0, 1000);

        // The number and the string "login" go to GetMsgCodeTask; the request runs at the same
        // time as the countdown.
        getMsgCodeTask = new GetMsgCodeTask(LoginFastActivity.this, telephone, "login", new GetMsgCodeTask.ResultListener() {
            @Override
            public void showResult(boolean isSucc, String error) {
                Log.i("====response:" + isSucc + "-" + error);
                if (isSucc) {
                    ToastUtils.showMessage(LoginFastActivity.this, getResources().getString(R.string.login_code_success2), Toast.LENGTH_SHORT);
                } else {
                    // A blank error falls back to login_code_fail; the duration 1 equals
                    // Toast.LENGTH_LONG, and the what=1 message ends the countdown early so the
                    // user can ask again.
                    if (TextUtils.isEmpty(error))
                        error = getResources().getString(R.string.login_code_fail);
                    ToastUtils.showMessage(LoginFastActivity.this, error, 1);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onPreExecute() {
            }
        });
        if (Utils.hasHoneycomb()) {
            getMsgCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            getMsgCodeTask.execute();
        }
    }

    /**
     * 登录
     */
    @SuppressLint("NewApi")
    private void login() {

        String telephone = etTel.getText().toString().trim();
        String code = etMessageCode.getText().toString().trim();

        // Same number checks as getMsgCode, in the same order; the code is only required to be
        // non-empty after trimming.
        if (TextUtils.isEmpty(telephone)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.login_telephone_error_three), Toast.LENGTH_SHORT);
            return;
        }
        if (!Utils.isPhoneNumberValid(telephone)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.login_telephone_error_three), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.login_error_code), Toast.LENGTH_SHORT);
            return;
        }
        // This LoginTask constructor takes the number and the SMS code, where LoginActivity passes
        // a User that carries a password.
        loginTask = new LoginTask(this, telephone, code, new LoginTask.LoginResultListener() {
            @Override
            public void showResult(boolean isSucc, String errorMsg, User returnUser) {
                if (isSucc) {
                    Utils.closeKeyBoard(LoginFastActivity.this);

                    GlobalInfo.saveUserInfo(LoginFastActivity.this, returnUser);
                    Analysis.onEvent(LoginFastActivity.this, "FsatLoginSuccess");
                    Intent intent_fast = new Intent(LoginActivity.ACTION_REFRESH);
                    intent_fast.putExtra(LoginActivity.DATA_INTENT, returnUser);
                    intent_fast.putExtra("login_out", false);
                    LoginFastActivity.this.sendBroadcast(intent_fast);

                    System.out.println("from-->" + from);
                    // "from" is checked before "to_activity": from = FROM_CAR_DETAIL gives
                    // RESULT_OK with an empty intent; from = null with to_activity =
                    // "cn.zendalin.activity.BrokerEvaluateActivity" starts that class by name;
                    // when neither applies, the screen just closes.
                    if (FROM_CAR_DETAIL.equals(from)) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                    } else if (FROM_COLLECT_ACTIVITY.equals(from)) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                    } else if (toActivity != null && !TextUtils.isEmpty(toActivity.trim())) {
                        Intent intent = new Intent();
                        // setClassName with a Context looks for the class in this app's own
                        // package, so toActivity must be the fully qualified name of an activity
                        // the app declares.
                        intent.setClassName(LoginFastActivity.this, toActivity);
                        startActivity(intent);
                    }

                    LoginFastActivity.this.finish();
                } else {
                    // Falls back to login_error_code when the task gives no message; the screen
                    // stays open so the user can retry.
                    if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showMessage(LoginFastActivity.this, errorMsg, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showMessage(LoginFastActivity.this, getResources().getString(R.string.login_error_code), Toast.LENGTH_SHORT);
                    }
                    Analysis.onEvent(LoginFastActivity.this, "FsatLoginFail");
                }
            }

            @Override
            public void onPreExecute() {

            }
        });

        if (Utils.hasHoneycomb()) {
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loginTask.execute();
        }

    }

    /**
     * The Handler is created on the main thread, so messages posted from the Timer's background
     * thread are handled there and can update views; what=0 is one tick, and what=1 ends the
     * countdown.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                time--;
                // login_wait_ontry is formatted with the new value of time.
                tvGetCode.setText(String.format(getString(R.string.login_wait_ontry), time));
                break;

            case 1:
                // The null check lets both a failure message and the final tick arrive without
                // cancelling twice; the link is re-enabled in either case.
                if (timer != null) {
                    time = 0;
                    timer.cancel();
                    timer = null;
                    timerTask = null;
                }
                tvGetCode.setClickable(true);
                // With the text cleared, the view shows its hint again, in the colour the
                // TextWatcher last set.
                tvGetCode.setText("");
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops further ticks so the Timer thread does not go on posting to a finished screen.
        if (timer != null) {
            time = 0;
            timer.cancel();
            timer = null;
            timerTask = null;
        }
        super.onDestroy();
    }
}
