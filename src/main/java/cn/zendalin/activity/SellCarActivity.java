/*
 * Collects a used-car sale request and submits it to a server. One SellCarEntity is the form's
 * model, and each part of the screen writes to it. Text watchers copy mileage and price into it on
 * every edit. City and car type arrive from picker screens through onActivityResult, or from the
 * static entityTemporary in onResume. The date picker writes year, month and a timestamp.
 * Submitting attaches the telephone and code from the launching Intent and runs
 * SellCarSubmitThread, whose JSON reply leads either to a success dialog that closes the screen or
 * to a toast with the server's message.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.City;
import cn.zendalin.model.SellCarEntity;
import cn.zendalin.task.SellCarSubmitThread;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.InfoMessage;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SellCarActivity extends BaseActivity implements OnClickListener {
	private TitleLayout mTitle = null;

	private TextView tvCarType;
	private TextView tvCity;
	private TextView tvTime;
	private EditText etMileage;
	private EditText etPrice;
	private Button btnSubmit;

	/**
	 * Only one submission is kept: submit cancels this task if it is still running before creating
	 * a new one, and onDestroy cancels it on the way out.
	 */
	private SellCarSubmitThread submitThread;

	/**
	 * Single model shared by every handler in the activity; it is created in initData, so
	 * callbacks that touch it rely on onCreate having run.
	 */
	private SellCarEntity entity;

	/**
	 * Both come from the launching Intent; code is absent when the caller went on without SMS
	 * verification, so it stays null and is passed that way to the submit task.
	 */
	private String telephone;

	private String code;

	private int screenHeight = 0;

	/**
	 * Static handoff slot: when it is set from outside, the next onResume copies its city and
	 * brand maps into entity and then clears it, so each value is consumed once.
	 */
	public static SellCarEntity entityTemporary;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int CITY = 100;// 城市
	private static final int CAR_TYPE = 101;// 品牌-车型-款式

	private Utils.OnDialogDismissListener emptyListener = new Utils.OnDialogDismissListener() {

		@Override
		public void onClick() {
		}
	};

	/**
	 * Clears the chosen car type and reapplies the stored city, returning those two fields to
	 * their initial state.
	 */
	private Utils.OnDialogDismissListener successListener = new Utils.OnDialogDismissListener() {

		@Override
		public void onClick() {
			tvCarType.setText("");
			initInfoData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_car);
		// initView must run before initData, because initInfoData writes the default city into
		// tvCity.
		initView();
		initData();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		initTitleView();
	}

	private void initData() {
		entity = new SellCarEntity();
		telephone = getIntent().getStringExtra("telephone");
		code = getIntent().getStringExtra("code");
		initInfoData();
	}

	private void initTitleView() {
		mTitle = (TitleLayout) findViewById(R.id.titleLayout);
		mTitle.setTitle(getString(R.string.sell_car_info_title));
		mTitle.setBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setOptionExtentClickListener(R.drawable.sell_phone2, null,
				mOptionClickListener);
	}

	private OnClickListener mOptionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dials a fixed service number through Utils.callPhone2.
			Utils.callPhone2("4000000000", SellCarActivity.this);
		}
	};

	/**
	 * Presets the city from GlobalInfo; a missing city, or one with id 0 or below, leaves both the
	 * entity and the label untouched. The map keys city_id and name match the map that
	 * onActivityResult builds, so either source gives the same shape.
	 */
	public void initInfoData() {
		City city = GlobalInfo.getCity(this);
		if (city != null && city.getId() > 0) {
			HashMap<String, String> map_attribution = new HashMap<String, String>();
			map_attribution.put("city_id", "" + city.getId());
			map_attribution.put("name", city.getName());
			entity.setMap_attribution(map_attribution);
			tvCity.setText(city.getName());
		}

	}

	private void initView() {
		tvCarType = (TextView) findViewById(R.id.tv_car_type);
		tvCity = (TextView) findViewById(R.id.tv_car_city);
		tvTime = (TextView) findViewById(R.id.tv_time);
		etMileage = (EditText) findViewById(R.id.et_mileage);
		etPrice = (EditText) findViewById(R.id.et_price);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		tvCarType.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		etMileage.setOnClickListener(this);
		// Mirrors the field into entity on each keystroke, so submit never reads the EditText
		// itself; an emptied field stores an empty string.
		etMileage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				entity.setMileage(etMileage.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etPrice.setOnClickListener(this);
		etPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				entity.setPrice(etPrice.getText().toString().trim());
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

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_car_type:
			// The result of this picker arrives in onActivityResult under CAR_TYPE.
			Intent i = new Intent(this, SelectBrandActivity.class);
			i.putExtra("extra_show_model", false);
			i.putExtra("extra_title", getString(R.string.car_series_and_model_title));
			startActivityForResult(i, CAR_TYPE);

			break;
		case R.id.tv_car_city:

			Intent intent = new Intent(this, CitySelectOtherActivity.class);
			intent.putExtra("extra_quest_from", true);
			intent.putExtra("bu_xian", true);
			startActivityForResult(intent, CITY);

			break;
		case R.id.tv_time:
			getCardTime();
			break;

		case R.id.btn_submit:
			Analysis.onEvent(context, "SellClickSubmit");
			submit();
			break;
		// Taps on the two text fields are registered but handled as no-ops.
		case R.id.et_price:
		case R.id.et_mileage:

			break;
		}

	}

	@SuppressLint("NewApi")
	private void submit() {

		final String str_brand = tvCarType.getText().toString();
		final String str_city = tvCity.getText().toString();

		// The telephone is attached at submit time, so every attempt carries the value from the
		// Intent.
		entity.setTelephone(telephone);

		// 开启异步线程提交表单给服务器
		if (submitThread != null
				&& submitThread.getStatus() == AsyncTask.Status.RUNNING) {
			// Cancels a still-running earlier submission so that only the newest task stays
			// referenced.
			submitThread.onCancel();
		}

		// Without a connection nothing is sent, and any earlier task has already been cancelled
		// above.
		if (!Utils.CheckNetworkConnection(context)) {
			InfoMessage.showMessage(this, getResources().getString(R.string.networkerror));
		} else {

			submitThread = new SellCarSubmitThread(this, entity, code,
					new SellCarSubmitThread.SellCarSubmitResultListener() {

						@Override
						public void showResult(boolean isSucc, String errorMsg, String data) {
							// Only replies with isSucc true are parsed, and the body must be a
							// JSON object.
							if (isSucc) {

								try {
									JSONObject jsonObject = new JSONObject(data);
									// A reply without errorCode is ignored and the form stays as
									// it is.
									if (!jsonObject.has("errorCode")) {
										return;
									}

									String error = jsonObject
											.getString("errorCode");
									// errorCode "0" means accepted, and the dialog's button closes
									// the activity; any other code shows the errorMessge value
									// (read under exactly that key) only when it is present.
									if ("0".equals(error)) {
										Analysis.onEvent(context, "SellClickSubmitSuccess");
										Utils.showMessageDialog2(SellCarActivity.this, "卖车提交成功","相关人员将主动与您联系，请耐心等候。","我知道了",new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												SellCarActivity.this.finish();
											}
										});
									} else if (jsonObject.has("errorMessge")) {

										String errorMessage = jsonObject
												.getString("errorMessge");
										ToastUtils.showMessage(SellCarActivity.this, errorMessage);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onPreExecute() {
						}
					});

			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
			// executor is chosen explicitly; older versions use plain execute.
			if (Utils.hasHoneycomb()) {
				submitThread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				submitThread.execute(new Void[0]);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reply carrying both city extras updates the city, whatever the request
		// code. A city id of 0, the default when the extra is missing or unreadable as an int, is
		// ignored.
		if (resultCode == RESULT_OK) {
			if (data.hasExtra("extra_city_id") && data.hasExtra("extra_city")) {
				int cityId = data.getIntExtra("extra_city_id", 0);
				String cityName = data.getStringExtra("extra_city");
				if (cityId != 0) {
					HashMap<String, String> map_attribution = new HashMap<String, String>();
					map_attribution.put("city_id", "" + cityId);
					map_attribution.put("name", cityName);
					entity.setMap_attribution(map_attribution);
					tvCity.setText(cityName);
				}
			}

			if (requestCode == CAR_TYPE) {// 品牌
				if (data.hasExtra("extra_strValue")
						&& data.hasExtra("extra_value")) {
					// extra_value holds comma-separated ids: "12,34" gives brandId "12" and
					// seriesId "34", while a single id leaves both empty.
					String ids = data.getStringExtra("extra_value");
					String names = data.getStringExtra("extra_strValue");
					String years = data.getStringExtra("extra_return_year");
					String brandId = "";
					String seriesId = "";
					if (!TextUtils.isEmpty(ids)) {
						String[] idArr = ids.split(",");
						if (idArr.length != 0 && idArr.length >= 2) {
							brandId = idArr[0];
							seriesId = idArr[1];
						}
					}
					String brandName = "";
					String seriesName = "";
					// Each name comes from its own extra and stays an empty string when that extra
					// is missing.
					if (data.hasExtra("brand_name")) {
						brandName = data.getStringExtra("brand_name");
					}
					if (data.hasExtra("series_name")) {
						seriesName = data.getStringExtra("series_name");
					}
					Log.i("sell", "brandId:" + brandId + "--brandName:" + brandName + "--seriesId:" + seriesId + "--seriesName:" + seriesName);
					// Entity and label change only when both ids and display names are non-empty.
					// years becomes year_max, which getCardTime later turns into the lower date
					// value.
					if (!TextUtils.isEmpty(ids) && !TextUtils.isEmpty(names)) {
						HashMap<String, String> map_brand = new HashMap<String, String>();
						map_brand.put("brand_id", brandId);
						map_brand.put("brand_name", brandName);

						map_brand.put("series_id", seriesId);
						map_brand.put("series_name", seriesName);

						entity.setYear_max(years);
						entity.setMap_brand(map_brand);
						tvCarType.setText(names);
					}
				}
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Its city and brand maps replace the current ones. The label shows brand and series only
		// when both names exist.
		if (entityTemporary != null) {
			entity.setMap_attribution(entityTemporary.getMap_attribution());
			entity.setMap_brand(entityTemporary.getMap_brand());
			tvCity.setText(entityTemporary.getMap_attribution().get("name"));
			String brandName = entityTemporary.getMap_brand().get("brand_name");
			String seriesName = entityTemporary.getMap_brand().get(
					"series_name");

			if (brandName != null && seriesName != null) {
				tvCarType.setText(brandName + " " + seriesName);
			}
			entityTemporary = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (submitThread != null) {
			submitThread.onCancel();
		}
	}

	/**
	 * Opens the registration-date picker. maxTime is the current time minus 86,400,000 ms (one
	 * day), and the other bound comes from getMinTime applied to year_max from the car type
	 * selection.
	 */
	public void getCardTime() {
		String yearStr = entity.getYear_max();

		long maxTime = System.currentTimeMillis() - 1000l * 3600 * 24;
		Utils.showDatePicker(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year,
					int month, int day) {
				// DatePicker months are zero-based, so index 2 with day 5 stores month "3" and
				// builds "<year>-3-5", which Utils.date2TimeStamp reads with yyyy-MM-dd; the label
				// shows only year and month.
				entity.setYear("" + year);
				entity.setMonth("" + (month + 1));
				String time = Utils.date2TimeStamp(year + "-" + (month + 1)
						+ "-" + day, "yyyy-MM-dd");
				entity.setTime(time);
				tvTime.setText(year + " 年 " + (month + 1) + "月");
			}
		}, maxTime, getMinTime(yearStr));
	}

	/**
	 * Returns midnight on 1 January of the year before yearValue, in the device time zone; for
	 * example, yearValue N gives the start of year N-1. Empty or non-numeric input returns 0. If
	 * parsing throws, the Calendar keeps the current time, and that time is returned.
	 */
	@SuppressLint("SimpleDateFormat")
	private long getMinTime(String yearValue) {
		long timeMillis = 0l;
		if (!TextUtils.isEmpty(yearValue) && Utils.isNumeric(yearValue)) {

			String dateTime = (Integer.parseInt(yearValue) - 1) + "";

			Calendar c = Calendar.getInstance();
			try {
				c.setTime(new SimpleDateFormat("yyyy").parse(dateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			timeMillis = c.getTimeInMillis();
		}
		return timeMillis;
	}

}
