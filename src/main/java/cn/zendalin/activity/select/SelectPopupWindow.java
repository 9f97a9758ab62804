/*
 * A popup form that asks a named agent to buy or sell a car for the user. The constructor inflates
 * the layout, wires the buttons to onClick and prefills the phone from the current user, and a
 * text watcher enables the code button only for a valid number. Tapping the code button starts a
 * 60-second TimeCount that locks the button, then calls sendMsgCode. send checks phone and code
 * before running BrokerSellCarTask with the chosen direction and the car data from setCarBrand.
 * Every close path calls TimeCancel before Cancel, so no countdown keeps updating the button after
 * the popup closes.
 */
package cn.zendalin.activity.select;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.User;
import cn.zendalin.task.BrokerSellCarTask;
import cn.zendalin.task.GetNewMsgCodeTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.ToastUtils;

import java.util.HashMap;

public class SelectPopupWindow extends PopupWindow implements View.OnClickListener {

  private Context context;
  private View mMenuView;
  private Button btn_send, btn_cancel, btn_code;
  private EditText etContent, phoneNumEt, phoneCodeEt;
  private TextView popTitleTv, carModel;
  private RadioGroup agentRg;
  private RadioButton sellRbtn, buyRbtn;
  private int buySell = 1;
  private GetNewMsgCodeTask getMsgCodeTask = null;
  /**
   * The running countdown, or null when none is running; TimeCancel and the phone watcher clear
   * it.
   */
  private TimeCount time;
  private BrokerSellCarTask brokerSellCarTask = null;
  private String username;
  private String user_id;
  /**
   * Car identifiers set by setCarBrand; send reads brand_id and series_id from it and sends empty
   * strings if it was never set.
   */
  private HashMap<String, String> carData;

  /**
   * itemsOnClick is attached only to the car model text, so the owner handles picking a car and
   * reports the choice back through setCarBrand.
   */
  public SelectPopupWindow(Context context, String AgentName, String username,
      String user_id, View.OnClickListener itemsOnClick) {
    super(context);
    this.context = context;
    this.username = username;
    this.user_id = user_id;
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mMenuView = inflater.inflate(R.layout.selectpop, null);
    agentRg = (RadioGroup) mMenuView.findViewById(R.id.agent_rg);
    sellRbtn = (RadioButton) mMenuView.findViewById(R.id.sell_rbtn);
    buyRbtn = (RadioButton) mMenuView.findViewById(R.id.buy_rbtn);
    btn_send = (Button) mMenuView.findViewById(R.id.btn_send);
    btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
    btn_code = (Button) mMenuView.findViewById(R.id.verification_code_btn);
    popTitleTv = (TextView) mMenuView.findViewById(R.id.pop_title_tv);
    carModel = (TextView) mMenuView.findViewById(R.id.pop_car_model_tv);
    etContent = (EditText) mMenuView.findViewById(R.id.et_content);
    phoneNumEt = (EditText) mMenuView.findViewById(R.id.phone_num_et);
    phoneCodeEt = (EditText) mMenuView.findViewById(R.id.phone_code_et);
    // The agent name is inserted into HTML markup and shown in the highlight colour.
    popTitleTv.setText(Html
        .fromHtml("委托<font color='#f87806'>" + AgentName + "</font>帮忙买卖"));
    // Buy is the default choice; send reads only whether the sell button is checked.
    agentRg.check(R.id.buy_rbtn);
    buyRbtn.setOnClickListener(this);
    sellRbtn.setOnClickListener(this);
    phoneNumEt.addTextChangedListener(new PhoenTextChanged());
    btn_cancel.setOnClickListener(this);
    btn_send.setOnClickListener(this);
    btn_code.setOnClickListener(this);
    // Locked until the phone watcher sees a valid number; the phone prefill at the end of the
    // constructor already fires that watcher, because it is registered here first.
    btn_code.setClickable(false);
    carModel.setOnClickListener(itemsOnClick);
    // 设置SelectPopupWindow的View
    this.setContentView(mMenuView);
    // 设置SelectPopupWindow弹出窗体的宽
    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    // 设置SelectPopupWindow弹出窗体的高
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // 设置SelectPopupWindow弹出窗体可点击
    this.setFocusable(true);
    // 设置SelectPopupWindow弹出窗体动画效果
    this.setAnimationStyle(R.style.PopupAnimation);
    // The window resizes when the keyboard opens, so the input fields stay in view.
    this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // 实例化一个ColorDrawable颜色为半透明
    ColorDrawable dw = new ColorDrawable(0xb0000000);
    // 设置SelectPopupWindow弹出窗体的背景
    this.setBackgroundDrawable(dw);
    // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
    mMenuView.setOnTouchListener(new View.OnTouchListener() {
      @SuppressWarnings("deprecation")
      public boolean onTouch(View v, MotionEvent event) {
        // Touch coordinates are relative to mMenuView, so a release above the top edge of
        // pop_layout counts as outside the form and closes the popup.
        int height = mMenuView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (y < height) {
            TimeCancel();
            Cancel();
          }
        }
        // Consumes every touch on the root view.
        return true;
      }
    });
    final View pop_layout = mMenuView.findViewById(R.id.pop_layout);
    final View pop_empty = mMenuView.findViewById(R.id.pop_empty);
    ViewTreeObserver vto = pop_layout.getViewTreeObserver();
    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        int comtentHeight = pop_layout.getMeasuredHeight();
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) pop_empty
            .getLayoutParams();
        // The filler takes whatever the form leaves: a screen of 1920, content of 800 and a status
        // bar of 60 give a filler 1060 high.
        int height = GlobalInfo.screenHeight - comtentHeight
            - GlobalInfo.statusHeight;
        System.out.println("comtentHeight-->" + comtentHeight + "--"
            + GlobalInfo.screenHeight);
        // Setting the params requests a layout and so another pre-draw: only a new height is set.
        if (linearParams.height != height) {
          linearParams.height = height;
          pop_empty.setLayoutParams(linearParams);
        }
        // The background alpha is reset before every frame, not only when the height changes.
        pop_empty.getBackground().setAlpha(12);// 设置填充透明度 范围：0-255
        // The listener stays registered and runs before every frame; returning true lets the frame
        // draw.
        return true;
      }
    });
    pop_empty.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        TimeCancel();
        Cancel();
      }
    });
    User user = GlobalInfo.getCurrentUser();
    if (user != null && user.getUserPhone() != null) {
      phoneNumEt.setText(user.getUserPhone());
      phoneNumEt.setSelection(phoneNumEt.getText().length());// 将光标移至文字末尾
    }
  }

  /**
   * Shows the chosen car name and keeps the given map for send.
   */
  public void setCarBrand(String name, HashMap<String, String> data) {
    carModel.setText(name);
    carData = new HashMap<String, String>();
    carData = data;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_send:
        send();
        break;
      case R.id.btn_cancel:
        TimeCancel();
        Cancel();
        break;
      case R.id.buy_rbtn:
        buySell = 1;
        sellRbtn.setChecked(false);
        break;
      case R.id.sell_rbtn:
        buySell = 2;
        buyRbtn.setChecked(false);
        break;
      case R.id.verification_code_btn:
        // The countdown starts before sendMsgCode checks the number and the network, so it runs
        // whether or not a request goes out.
        time = new TimeCount(60000, 1000);
        time.start();
        sendMsgCode();
        break;
      default:
        break;
    }
  }

  /**
   * Does nothing when no countdown is running; otherwise it stops the timer and forgets it.
   */
  private void TimeCancel() {
    if (time != null) {
      time.cancel();
      time = null;
    }
  }

  /*** 开始倒计时 **/
  class TimeCount extends CountDownTimer {
    public TimeCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
    }

    @Override
    public void onFinish() {// 计时完毕时触发
      btn_code.setText(context.getString(R.string.login_verification_code));
      btn_code.setTextColor(context.getResources().getColor(R.color.white));
      btn_code.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
      btn_code.setTextColor(context.getResources().getColor(R.color.v_devider));
      btn_code.setClickable(false);
      // Shows the whole seconds left, e.g. 59000 ms remaining puts "59" into the wait message;
      // every tick also keeps the button locked.
      btn_code.setText(String.format(
          context.getString(R.string.login_wait_ontry), millisUntilFinished
              / 1000 + ""));
    }
  }

  private void send() {// 发送信息
    String content = etContent.getText().toString().trim();
    String telephone = phoneNumEt.getText().toString().trim();
    String code = phoneCodeEt.getText().toString().trim();
    // The phone must be non-empty and pass Utils.isPhoneNumberValid; only then is the code
    // checked, and only for being non-empty.
    if (TextUtils.isEmpty(telephone) || !Utils.isPhoneNumberValid(telephone)) {
      Utils.showToast(context, R.string.agent_phone_tishi);
    } else if (TextUtils.isEmpty(code)) {
      Utils.showToast(context, R.string.agent_code_tishi);
    } else {
      // 0 when the sell button is checked, 1 otherwise; it is sent as text.
      int is_buy = sellRbtn.isChecked() ? 0 : 1;
      String brand_id = "";
      String series_id = "";
      if (carData != null) {
        brand_id = carData.get("brand_id");
        series_id = carData.get("series_id");
      }
      brokerSellCarTask = new BrokerSellCarTask(context, user_id, username,
          content, telephone, is_buy + "", brand_id, series_id, code,
          new BrokerSellCarTask.SubmitBrokerSellCarListener() {

            @Override
            public void onPostExecute() {
            }

            @Override
            public void showResult(boolean isSucc, String errorMsg) {
              System.out.println("broker-->task-->" + errorMsg);
              if (isSucc) {
                ToastUtils.showMessage(context,
                    context.getString(R.string.broker_sell_car_success));
                Analysis.onEvent(context, "BrokerSellCarSuccess");
                TimeCancel();
                Cancel();
              } else {
                // An empty error falls back to the generic failure message, and the literal
                // "timeout" maps to the timeout string; any other text is shown as received.
                if (TextUtils.isEmpty(errorMsg)) {
                  errorMsg = context
                      .getString(R.string.get_search_result_fail);
                } else if (errorMsg.equals("timeout")) {
                  errorMsg = context.getString(R.string.time_out);
                }
                Utils.showToast(context, errorMsg);
              }
            }
          });
      // On API levels above 11 the task runs on the shared thread pool; otherwise it uses plain
      // execute.
      if (Build.VERSION.SDK_INT > 11) {
        brokerSellCarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        brokerSellCarTask.execute();
      }
    }
  }

  /**
   * Hides the keyboard and makes both phone fields unfocusable before dismissing the window.
   */
  private void Cancel() {// 取消
    Utils.closeKeyBoard(context, mMenuView);// 关闭键盘
    phoneNumEt.setFocusable(false);
    phoneNumEt.setFocusableInTouchMode(false);
    phoneCodeEt.setFocusable(false);
    phoneCodeEt.setFocusableInTouchMode(false);
    dismiss();// 销毁弹出框
  }

  /***
   * 获取验证码
   */
  public void sendMsgCode() {
    // The number is read and checked again here, and the network is checked before any request is
    // made.
    String telephone = phoneNumEt.getText().toString().trim();
    if (TextUtils.isEmpty(telephone) || !Utils.isPhoneNumberValid(telephone)) {
      ToastUtils.showMessage(context,
          context.getString(R.string.login_telephone_error_three), Toast.LENGTH_SHORT);
    } else {
      if (!Utils.CheckNetworkConnection(context)) {
        ToastUtils.showMessage(context,
            context.getString(R.string.networkerror), Toast.LENGTH_SHORT);
      } else {
        getMsgCodeTask = new GetNewMsgCodeTask(context, telephone,
            "delegate", new GetNewMsgCodeTask.ResultListener() {

          @Override
          public void onPreExecute() {
          }

          @Override
          public void showResult(boolean isSucc, String error) {
            System.out.println("====response-->" + isSucc + "-" + error);
            if (isSucc) {
              ToastUtils.showMessage(context, context
                  .getString(R.string.login_code_success2), Toast.LENGTH_SHORT);
            } else {
              // A failure without a message shows the generic code-failure text; failures stay on
              // screen longer than the success toast.
              error = (TextUtils.isEmpty(error) ? context
                  .getString(R.string.login_code_fail) : error);
              ToastUtils.showMessage(context, error, Toast.LENGTH_LONG);
            }
          }
        });
        // Uses the thread pool executor when Utils.hasHoneycomb is true, otherwise plain execute.
        if (Utils.hasHoneycomb()) {
          getMsgCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
          getMsgCodeTask.execute();
        }
      }
    }
  }

  // 根据手机号是否有效切换验证码按钮状态
  private class PhoenTextChanged implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      String telephone = phoneNumEt.getText().toString().trim();
      if (TextUtils.isEmpty(telephone)
          || !Utils.isPhoneNumberValid(telephone)) {
        // An 11-character input that still fails validation gets a warning toast; shorter input is
        // treated as still being typed and stays silent.
        if (telephone.length() == 11) {
          Utils.showToast(context, R.string.report_no_telephone_false);
        }
        btn_code.setTextColor(context.getResources().getColor(
            R.color.v_devider));
        btn_code.setClickable(false);
      } else {
        btn_code.setTextColor(context.getResources().getColor(R.color.white));
        btn_code.setClickable(true);
        // A valid number ends any running countdown: onFinish is called by hand to restore the
        // button, then the timer is cancelled so it cannot tick or finish again.
        if (time != null) {
          time.onFinish();
          time.cancel();
          time = null;
        }
      }
    }
  }
}
