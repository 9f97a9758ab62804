/*
 * Collects the four inputs of a used-car price estimate (model, registration city,
 * first-registration month and mileage) into one shared EvaluateEntity. It then submits that
 * entity in the background and opens the result screen. Brand and city come back from picker
 * activities through onActivityResult, matched by the two request codes. The date comes from a
 * date dialog bounded by the chosen model's year, and mileage is copied from the text field on
 * every edit. On submit, inputCheck validates the entity, any running task is cancelled, and a
 * PriceEvaluateSubmitThread is started whose listener always launches CarEvaluateResultActivity.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.model.EvaluareResultModel;
import cn.zendalin.model.EvaluateEntity;
import cn.zendalin.task.PriceEvaluateSubmitThread;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.InfoMessage;
import cn.zendalin.widget.TitleLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 车辆评估界面
 */
public class CarEvaluateActivity extends TabActivity implements View.OnClickListener {

    /**
     * 车辆品牌车系和车型选择
     */
    public final static int JS_REQUEST_BRAND = 258;
    /**
     * 从城市控件返回的数据
     */
    public final static int JS_REQUEST_CITY = 257;
    private TitleLayout mTitle = null;
    /**
     * 点击车辆品牌 车系和车型
     */
    private RelativeLayout layout_brand;
    /**
     * 点击车辆属地
     */
    private LinearLayout layout_attribution;
    /**
     * 点击上牌时间
     */
    private LinearLayout layout_time;
    /**
     * 点击里程数 EditText 对应
     */
    private LinearLayout layout_mileage;
    /**
     * 品牌车系车型
     */
    private TextView tv_brand;
    /**
     * 车辆属地
     */
    private TextView tv_attribution;

    /**
     * 上牌时间
     */
    private TextView tv_time;
    /**
     * 里程数
     */
    private EditText et_mileage;
    /**
     * 提交Button
     */
    private Button bt_sumbit;

    /**
     * Kept so a running submission can be cancelled before a resubmit and in onDestroy.
     */
    private PriceEvaluateSubmitThread submitThread;

    /**
     * Single mutable holder of every input; the text watcher, date listener and picker results
     * write it, while inputCheck and the submit task read it.
     */
    private EvaluateEntity entity;

    /**
     * Set when the date dialog opens and reset 300 ms later, so quick repeated taps open only one
     * dialog.
     */
    private boolean isTimeShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_car_evaluate);

        // initView must run before setEditStyle, which touches et_mileage; the watcher installed
        // there dereferences entity, so initData has to follow before any typing can happen.
        initView();
        initData();
        // Starts with the mileage field non-focusable, so a tap on it reaches onClick instead of
        // opening the keyboard.
        setEditStyle(true);
    }

    private void initView() {
        mTitle = (TitleLayout) findViewById(R.id.titleLayout);
        mTitle.setTitle(getString(R.string.car_evaluate_title));
        layout_brand = (RelativeLayout) findViewById(R.id.layout_brand);
        layout_attribution = (LinearLayout) findViewById(R.id.layout_attribution);
        layout_time = (LinearLayout) findViewById(R.id.layout_time);
        layout_mileage = (LinearLayout) findViewById(R.id.layout_mileage);

        tv_brand = (TextView) findViewById(R.id.tv_evaluate_brand);
        tv_attribution = (TextView) findViewById(R.id.tv_evaluate_attribution);
        tv_time = (TextView) findViewById(R.id.tv_evaluate_time);
        et_mileage = (EditText) findViewById(R.id.tv_evaluate_mileage);
        bt_sumbit = (Button) findViewById(R.id.bt_evaluate_submit);

        layout_brand.setOnClickListener(this);
        layout_attribution.setOnClickListener(this);
        layout_time.setOnClickListener(this);
        layout_mileage.setOnClickListener(this);
        bt_sumbit.setOnClickListener(this);

        et_mileage.setOnClickListener(this);

        et_mileage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Mirrors each edit into the entity, so inputCheck always sees the current trimmed
                // mileage.
                entity.setMileage(et_mileage.getText().toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {
        entity = new EvaluateEntity();
    }

    /**
     * 使用这个方法返回
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     *      android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or results without data leave the entity and labels unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == JS_REQUEST_CITY) {
                if (data.hasExtra("extra_city_id")
                        && data.hasExtra("extra_city")) {
                    int cityId = data.getIntExtra("extra_city_id", 0);
                    String cityName = data.getStringExtra("extra_city");

                    // A city id of 0, the default when the extra is missing or unset, is treated
                    // as no selection.
                    if (cityId != 0) {
                        HashMap<String, String> map_attribution = new HashMap<String, String>();
                        map_attribution.put("id", cityId + "");
                        map_attribution.put("name", cityName);

                        entity.setMap_attribution(map_attribution);
                        tv_attribution.setText(cityName);
                    }
                }
            }

            if (requestCode == JS_REQUEST_BRAND) {
                if (data.hasExtra("extra_return_ids")
                        && data.hasExtra("extra_return_name")
                        && data.hasExtra("extra_return_year")) {
                    String ids = data.getStringExtra("extra_return_ids");
                    String names = data.getStringExtra("extra_return_name");
                    String years = data.getStringExtra("extra_return_year");
                    String modelId = "", series = "", brand = "";
                    // The ids string is comma-separated with the brand first, the series second
                    // and the model last; for example, "12,345,6789" gives brand 12, series 345
                    // and model 6789.
                    if (!TextUtils.isEmpty(ids)) {
                        String[] idArr = ids.split(",");
                        if (idArr.length != 0) {
                            modelId = idArr[idArr.length - 1];
                            series = idArr[1];
                            brand = idArr[0];
                        }
                    }

                    if (!TextUtils.isEmpty(modelId)
                            && !TextUtils.isEmpty(names)) {
                        HashMap<String, String> map_brand = new HashMap<String, String>();
                        map_brand.put("id", modelId);
                        map_brand.put("name", names);
                        map_brand.put("extra_brand_name",
                                data.getStringExtra("extra_brand_name"));
                        map_brand.put("extra_series_name",
                                data.getStringExtra("extra_series_name"));
                        map_brand.put("extra_brand_id",
                                brand);
                        map_brand.put("extra_series_id",
                                series);

                        entity.setMap_brand(map_brand);
                        // The model year stored here later bounds the date picker in getMinTime
                        // and the year check in inputCheck.
                        entity.setYear_max(years);

                        tv_brand.setText(names);
                    }
                }
            }
        }
    }

    /**
     * 点击车辆属地
     */
    public void getCarCity() {
        Intent i = new Intent(this, CitySelectOtherActivity.class);
        i.putExtra("extra_quest_from", true);
        i.putExtra("bu_xian", true);
        startActivityForResult(i, JS_REQUEST_CITY);
    }

    /**
     * 点击车辆品牌
     */
    @JavascriptInterface
    public void getCarType() {
        Intent i = new Intent(this, SelectBrandActivity.class);
        i.putExtra("extra_show_model", true);
        i.putExtra("extra_title",
                getString(R.string.car_series_and_model_title));
        startActivityForResult(i, JS_REQUEST_BRAND);
    }

    public void getCardTime() {
        if (!isTimeShow) {
            String yearStr = entity.getYear_max();
            // The latest selectable date is 24 × 3600 × 1000 = 86,400,000 ms before now, that is,
            // yesterday.
            final long maxTime = System.currentTimeMillis() - 24 * 3600 * 1000L;
            Utils.showDatePicker(CarEvaluateActivity.this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {
                            entity.setYear(year + "");
                            entity.setMonth((monthOfYear + 1) + "");
                            // monthOfYear from the picker is zero-based, so 1 is added; the label
                            // keeps the four-digit year first, and inputCheck reads it back as the
                            // first four characters.
                            tv_time.setText(year + " 年 " + (monthOfYear + 1)
                                    + "月");
                        }
                    },
                    maxTime,
                    getMinTime(yearStr));
            isTimeShow = true;
            // 短时间内屏蔽重复弹出日期选择框
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                    isTimeShow = false;
                }
            }).start();
        }

    }

    /**
     * 根据车型年份获取最小的上牌时间（车型年份的前一年）
     * 
     * @param yearStr 车型年份
     * @return 最小上牌时间的毫秒数，年份无效时为 0
     */
    @SuppressLint("SimpleDateFormat")
    private long getMinTime(String yearStr) {
        long time = 0;
        if (!TextUtils.isEmpty(yearStr) && Utils.isNumeric(yearStr)) {
            int year = Integer.parseInt(yearStr);
            // The minimum is January 1 of the year before the model year, in the default time
            // zone; for example, "2015" is parsed as "2014" and gives 2014-01-01 00:00 local time.
            String dateTime = (year - 1) + "";

            Calendar c = Calendar.getInstance();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                c.setTime(sdf.parse(dateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Non-numeric or empty input skips this branch and returns 0.
            time = c.getTimeInMillis();
        }
        return time;
    }

    /**
     * 里程数一行的EditText控制
     * 
     * @param isFocus
     *            true 不可输入，显示提示文字，隐藏键盘
     *            false 以一个EditText 形式 可以输入数字
     */
    private void setEditStyle(boolean isFocus) {
        if (isFocus) {
            // Focus is dropped and focusability turned off so the keyboard closes and taps fall
            // through to the click listener registered on the field.
            et_mileage.clearFocus();
            et_mileage.setFocusable(false);
            et_mileage.setFocusableInTouchMode(false);
            et_mileage.clearFocus();
            Utils.hideKeyboard(context, et_mileage);
            et_mileage.setHint(getResources().getString(
                    R.string.car_evaluate_mileage_hint));
        } else {
            et_mileage.setFocusable(true);
            et_mileage.setFocusableInTouchMode(true);
            // Becoming focusable again lets the user type; the hint is cleared and the keyboard
            // opened for entry.
            et_mileage.requestFocus();
            et_mileage.setHint("");
            Utils.openKeyboard(context, et_mileage);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_brand:
            // Each picker first locks the mileage field, which closes any open keyboard.
            setEditStyle(true);
            getCarType();
            break;
        case R.id.layout_attribution:
            setEditStyle(true);
            getCarCity();
            break;
        case R.id.layout_time:
            setEditStyle(true);
            getCardTime();
            break;
        case R.id.layout_mileage:
        case R.id.tv_evaluate_mileage:
            setEditStyle(false);
            break;
        case R.id.bt_evaluate_submit:
            String messageTemp = inputCheck();
            // An empty message from inputCheck means every input passed validation.
            if (TextUtils.isEmpty(messageTemp)) {
                // A previous task that is still RUNNING is cancelled before a new task starts.
                if (submitThread != null
                        && submitThread.getStatus() == AsyncTask.Status.RUNNING) {
                    submitThread.onCancel();
                }
                if (Utils.CheckNetworkConnection(context)) {
                    Analysis.onEvent(context, "EvaluateClickSubmit");
                    // The listener's showResult always opens the result screen, carrying either
                    // the returned model or an empty EvaluareResultModel, plus the success flag
                    // and the submitted entity.
                    submitThread = new PriceEvaluateSubmitThread(this, entity,
                            new PriceEvaluateSubmitThread.PriceAssessSubmitResultListener() {

                                @Override
                                public void showResult(boolean isSucc,
                                        String errorMsg,
                                        EvaluareResultModel evModel) {
                                    Analysis.onEvent(context,
                                            "EvaluateClickSubmitSuccess");
                                    Intent intent = new Intent(
                                            CarEvaluateActivity.this,
                                            CarEvaluateResultActivity.class);
                                    if (isSucc) {
                                        Analysis.onEvent(
                                                context,
                                                "EvaluateClickSubmitSuccessResult");
                                        intent.putExtra("response_data",
                                                evModel);
                                    } else {
                                        Analysis.onEvent(
                                                context,
                                                "EvaluateClickSubmitSuccessNoResult");
                                        intent.putExtra("response_data",
                                                new EvaluareResultModel());
                                    }
                                    intent.putExtra("isSucc", isSucc);
                                    intent.putExtra("request_data", entity);
                                    Utils.closeKeyBoard(CarEvaluateActivity.this);
                                    startActivity(intent);
                                }

                                @Override
                                public void onPreExecute() {
                                }
                            });
                    // When Utils.hasHoneycomb() is true, the task runs on the shared thread-pool
                    // executor; otherwise it uses plain execute().
                    if (Utils.hasHoneycomb()) {
                        submitThread.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                                new Void[0]);
                    } else {
                        submitThread.execute(new Void[0]);
                    }
                } else {
                    InfoMessage
                            .showMessage(this, getResources().getString(
                                    R.string.networkerror));
                }
            } else {
                InfoMessage.showMessage(this, messageTemp);
            }
            break;
        }
    }

    /**
     * Returns the first failing rule's message in a fixed order (brand, city, month, mileage
     * presence, mileage format, mileage range, registration year), or "" if all pass.
     */
    private String inputCheck() {
        String message = "";

        if (entity.getMap_brand() == null) {
            message = getResources().getString(
                    R.string.car_evaluate_no_input_brand);
        } else if (entity.getMap_attribution() == null) {
            message = getResources().getString(
                    R.string.car_evaluate_no_input_attribution);
        }

        else if (TextUtils.isEmpty(entity.getMonth())) {
            message = getResources().getString(
                    R.string.car_evaluate_no_input_time);
        } else if (TextUtils.isEmpty(entity.getMileage())) {
            message = getResources().getString(
                    R.string.car_evaluate_no_input_mileage);
        } else {
            if (!TextUtils.isEmpty(entity.getMileage())) {
                if (!isNum(entity.getMileage())
                        || entity.getMileage().matches("[-+]")) {
                    message = getResources().getString(
                            R.string.car_evaluate_no_input_mileage_num);
                    return message;
                } else if (Double.parseDouble(entity.getMileage()) <= 0
                        || Double.parseDouble(entity.getMileage()) >= 100) {
                    message = getResources().getString(
                            R.string.car_evaluate_no_input_mileage_other);
                    return message;
                }
            }

            String yearStr = entity.getYear_max();
            if (!TextUtils.isEmpty(yearStr) && Utils.isNumeric(yearStr)) {
                // The earliest valid registration year is one before the model year; with a model
                // year of 2015, a label starting "2013" fails and one starting "2014" passes.
                int year_min = Integer.parseInt(yearStr) - 1;
                int yearNow = Integer.parseInt((String) tv_time.getText()
                        .toString().subSequence(0, 4));
                if (yearNow < year_min) {
                    message = getResources().getString(
                            R.string.car_evaluate_no_input_true_time);
                }

            }
        }

        return message;
    }

    /**
     * Accepts an optional sign followed by digits with an optional fraction, or a bare fraction;
     * for example, "12", "-3.5" and ".5" match, while "12." and "1e3" do not.
     */
    public boolean isNum(String text) {
        String numreg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
        return text.matches(numreg);
    }

    @Override
    public void onBackPressed() {
        // Logs an analytics event before the normal back navigation.
        Analysis.onEvent(context, "SetClickFeedbackBack");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels the in-flight submission when the screen is destroyed.
        if (submitThread != null) {
            submitThread.onCancel();
        }
        super.onDestroy();
    }

}
