/*
 * Shows a phone-and-password sign-in screen: it checks the input, runs a LoginTask in the
 * background and, on success, saves the returned User through GlobalInfo, broadcasts
 * ACTION_REFRESH with that User and closes. The title bar's option text opens registration, and
 * two links open the forgot-password and SMS-code screens for a result. A RESULT_OK from
 * registration or the code screen is rebroadcast in the same way before this screen closes. When
 * the starting intent carried a non-empty ACTION_FROM extra, leaving through either back control
 * also sends an "action_onDestory" broadcast.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.User;
import cn.zendalin.task.LoginTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.InfoMessage;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * REGISTER_ACTIVITY_CODE is also reused by LoginFastActivity, so the three values must stay
     * distinct.
     */
    public static final int FORGOT_PASSWORD_ACTIVITY_CODE = 0x101;// 忘记密码Activity
    public static final int FAST_LOGIN_ACTIVITY_CODE = 0x102;// 快速登录Activity
    public static final int REGISTER_ACTIVITY_CODE = 0x103;// 注册Activity
    /**
     * Broadcast action sent after any successful sign-in; its DATA_INTENT extra holds the User and
     * its "login_out" extra is false.
     */
    public static final String ACTION_REFRESH = "action_user_info_refresh";
    /**
     * Extra key for a serialized User, used both in results received from child screens and in the
     * ACTION_REFRESH broadcast.
     */
    public static final String DATA_INTENT = "data_intent";
    /**
     * Optional incoming extra; any non-empty string stored from it into actioFrom makes leaving
     * this screen also broadcast "action_onDestory".
     */
    public static final String ACTION_FROM = "action_from";

    private TitleLayout titleLayout;
    private EditText etTel, etPassword;
    private Button btLogin;
    private TextView tvForgetPassword, tvFastLogin;
    LoginTask loginTask = null;
    /**
     * Stays empty when the starting intent has no ACTION_FROM extra, which suppresses the
     * "action_onDestory" broadcast on back.
     */
    private String actioFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setGestureListener(mBaseGestureListener);
        // initData runs before initview, so actioFrom is set before any click listener is
        // registered.
        initData();
        initview();
    }

    private void initview() {
        titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle(getString(R.string.login));
        // The activity itself handles back and option clicks, and onClick tells them apart by the
        // ids back_iv and option_tv.
        titleLayout.setBackClickListener(this);
        titleLayout.setOptionText(this.getResources().getString(R.string.registration));
        titleLayout.setOptionClickListener(this);
        etTel = (EditText) this.findViewById(R.id.et_telephone);
        etPassword = (EditText) this.findViewById(R.id.et_password);
        btLogin = (Button) this.findViewById(R.id.bt_login);
        tvForgetPassword = (TextView) this.findViewById(R.id.tv_forget_password);
        tvFastLogin = (TextView) this.findViewById(R.id.tv_fast_login);

        btLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvFastLogin.setOnClickListener(this);
    }

    private void initData() {
        if (this.getIntent().hasExtra(ACTION_FROM)) {
            actioFrom = this.getIntent().getStringExtra(ACTION_FROM);
        }
    }

    @Override
    public void onClick(View v) {
        // The three child screens are all started for a result, so that a sign-in finished there
        // can be picked up in onActivityResult.
        switch (v.getId()) {
        case R.id.back_iv:
            if (!TextUtils.isEmpty(actioFrom)) {
                Intent intent = new Intent("action_onDestory");
                sendBroadcast(intent);
            }
            Analysis.onEvent(LoginActivity.this, "LoginReturn");
            finish();
            break;
        case R.id.option_tv:
            Intent intent_register = new Intent(this, RegisterActivity.class);
            startActivityForResult(intent_register, REGISTER_ACTIVITY_CODE);
            Analysis.onEvent(LoginActivity.this, "LoginRegisterClick");
            break;
        case R.id.bt_login:
            login();
            break;
        case R.id.tv_forget_password:
            Intent intent_find = new Intent(this, ForgotPasswordActivity.class);
            startActivityForResult(intent_find, FORGOT_PASSWORD_ACTIVITY_CODE);
            Analysis.onEvent(LoginActivity.this, "ForgotPasswdClick");

            break;
        case R.id.tv_fast_login:
            Intent intent_fast = new Intent(this, LoginFastActivity.class);
            startActivityForResult(intent_fast, FAST_LOGIN_ACTIVITY_CODE);
            Analysis.onEvent(LoginActivity.this, "FastLoginClick");

            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled child leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // The child's User is forwarded in a fresh ACTION_REFRESH broadcast and this screen
            // closes; this path does not call GlobalInfo.saveUserInfo itself.
            case FAST_LOGIN_ACTIVITY_CODE:
                Intent intent_fast = new Intent(ACTION_REFRESH);
                intent_fast.putExtra(DATA_INTENT, (User) data.getSerializableExtra(DATA_INTENT));
                intent_fast.putExtra("login_out", false);
                this.sendBroadcast(intent_fast);
                this.finish();

                break;
            case REGISTER_ACTIVITY_CODE:
                Intent intent_register = new Intent(ACTION_REFRESH);
                intent_register.putExtra(DATA_INTENT, (User) data.getSerializableExtra(DATA_INTENT));
                intent_register.putExtra("login_out", false);
                this.sendBroadcast(intent_register);
                this.finish();
                break;

            default:
                break;
            }
        }
    }

    /**
     * 登录
     */
    @SuppressLint("NewApi")
    private void login() {

        // Both fields are trimmed, so the password length check counts only what is left: "  ab12c
        // " becomes "ab12c" (5 chars) and is rejected.
        String telephone = etTel.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (!Utils.isPhoneNumberValid(telephone)) {
            ToastUtils.showWhiteMessage(LoginActivity.this, getResources().getString(R.string.login_telephone_error), Toast.LENGTH_SHORT);
            return;
        }
        // Checks run in order and stop at the first failure, so a bad phone number is reported
        // even when the password is also too short.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.showWhiteMessage(LoginActivity.this, getResources().getString(R.string.login_password_error), Toast.LENGTH_SHORT);
            return;
        }
        User user = new User();
        user.setUserPhone(telephone);
        user.setPassword(password);
        loginTask = new LoginTask(this, user, new LoginTask.LoginResultListener() {
            @Override
            public void showResult(boolean isSucc, String errorMsg, User returnUser) {
                // On success the keyboard is closed and the User saved before the broadcast is
                // sent and the screen finishes.
                if (isSucc) {
                    Utils.closeKeyBoard(LoginActivity.this);// 关闭键盘
                    GlobalInfo.saveUserInfo(LoginActivity.this, returnUser);
                    Intent intent = new Intent(ACTION_REFRESH);
                    intent.putExtra("login_out", false);
                    intent.putExtra(DATA_INTENT, returnUser);
                    LoginActivity.this.sendBroadcast(intent);
                    Analysis.onEvent(LoginActivity.this, "LoginSuccess");
                    LoginActivity.this.finish();
                } else {
                    InfoMessage.showMessage(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT);
                    Analysis.onEvent(LoginActivity.this, "LoginFail");
                }
            }

            @Override
            public void onPreExecute() {

            }
        });
        // executeOnExecutor only exists from API 11, hence the NewApi suppression and the fallback
        // to execute(); THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks rather
        // than in the serial queue.
        if (Utils.hasHoneycomb()) {
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loginTask.execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // getRepeatCount() == 0 limits the broadcast to the first event of a held back key;
        // returning super keeps the platform's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!TextUtils.isEmpty(actioFrom)) {
                Intent intent = new Intent("action_onDestory");
                sendBroadcast(intent);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
