/*
 * onCreate reads the result and the form from the intent extras, fills the price rows, and then
 * starts the similar-car task. That task's callback appends to dataList, the list the adapter
 * shows. The feedback and item-click handlers rely on fields set in onCreate. onDestroy cancels
 * the similar-car task if one was started.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.CarListAdapter;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.EvaluareResultModel;
import cn.zendalin.model.EvaluateEntity;
import cn.zendalin.task.FeedbackPriceTask;
import cn.zendalin.task.GetSimilarCarsTask;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;

import java.util.ArrayList;

/**
 * 估价结果：显示 CarEvaluateActivity 交来的估价（response_data），估价失败或没有估价时显示提示。
 * 有同款车价时用户可反馈这个价格偏高、合理或偏低（FeedbackPriceTask，exact 为 high、moderate 或 low）。
 * 下方是按同一估价表单（request_data）查到的相似车源（GetSimilarCarsTask），点击进入车源详情。
 */
public class CarEvaluateResultActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Read from the response_data extra. onCreate dereferences it only after the isSucc extra is
	 * true.
	 */
	private EvaluareResultModel result;
	private EvaluateEntity entity;
	/** 同款车价的反馈按钮 */
	private View layoutFeedback;
	private TextView tvSameCar;
	/**
	 * The activity owns this list and shares it with the adapter, which shows it directly.
	 * Appending to it and then calling notifyDataSetChanged is what refreshes the list.
	 */
	private ArrayList<CarIntroEntity> dataList = new ArrayList<CarIntroEntity>();
	private CarListAdapter mAdapter;
	private GetSimilarCarsTask similarTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_evaluate_result);
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.car_evaluate_result_title));
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		result = (EvaluareResultModel) getIntent().getSerializableExtra("response_data");
		entity = (EvaluateEntity) getIntent().getSerializableExtra("request_data");
		layoutFeedback = findViewById(R.id.evaluate_price_prompt);
		findViewById(R.id.bt_price_high).setOnClickListener(this);
		findViewById(R.id.bt_price_moderate).setOnClickListener(this);
		findViewById(R.id.bt_price_low).setOnClickListener(this);

		TextView tvHead = (TextView) findViewById(R.id.tv_car_evaluate_title);
		// 估价成功但服务器没给价格时同样按没有结果显示
		if (getIntent().getBooleanExtra("isSucc", false) && !TextUtils.isEmpty(result.getPrice())) {
			tvHead.setText(result.getHead());
			// Each row shows its formatted text, or is hidden when its own value is empty, so a
			// missing range or factory price removes only that row.
			showPrice(R.id.tv_car_evaluate_estimate_price, result.getPrice(),
					getString(R.string.car_evaluate_result_estimate_price, result.getPrice()));
			showPrice(R.id.evaluate_result_price, result.getPrice_range(),
					getString(R.string.car_evaluate_price, result.getPrice_range()));
			showPrice(R.id.price_factoryOrNew, result.getFactory_price(), getString(R.string.car_evaluate_new_car_price,
					result.getFactory_price_title(), result.getFactory_price()));
			showPrice(R.id.evaluate_price, result.getPrice_c(),
					getString(R.string.car_evaluate_result_average_price, result.getPrice_c()));
			// The feedback sends price_c, so the buttons are shown only when price_c is set.
			layoutFeedback.setVisibility(TextUtils.isEmpty(result.getPrice_c()) ? View.GONE : View.VISIBLE);
		} else {
			tvHead.setText(R.string.car_evaluate_result_no_text1);
			// The whole price block is hidden. The feedback layout's visibility is left as the
			// layout file sets it.
			findViewById(R.id.layout_evaluate_price).setVisibility(View.GONE);
		}

		tvSameCar = (TextView) findViewById(R.id.tv_same_car_title);
		ListView listView = (ListView) findViewById(R.id.recommend_list);
		mAdapter = new CarListAdapter(this, dataList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		loadSimilarCars();
	}

	/**
	 * 有值时显示该行的文字，没有值时隐藏该行
	 */
	private void showPrice(int id, String value, String text) {
		TextView tv = (TextView) findViewById(id);
		// This method only hides rows and never makes one visible again. That is enough because
		// each row is filled once, in onCreate.
		if (TextUtils.isEmpty(value)) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(text);
		}
	}

	@SuppressLint("NewApi")
	private void loadSimilarCars() {
		// Offset 0 with the default limit fetches only the first page, and nothing here asks for
		// more.
		similarTask = new GetSimilarCarsTask(this, entity, 0, GetSimilarCarsTask.LIMIT_DEFAULT,
				new GetSimilarCarsTask.IResultListener() {
					@Override
					public void onResult(boolean isSucc, String msg, CarDataResultList<CarIntroEntity> carList) {
						if (isSucc) {
							dataList.addAll(carList.infoList);
							mAdapter.notifyDataSetChanged();
						}
						// This check runs after both success and failure, so the empty text
						// replaces the title whenever nothing has been loaded.
						if (dataList.isEmpty()) {
							tvSameCar.setText(R.string.car_evaluate_seach_empty);
						}
					}
				});
		// executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks; on
		// Honeycomb and later, plain execute runs tasks one at a time.
		if (Utils.hasHoneycomb()) {
			similarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			similarTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		String exact;
		switch (v.getId()) {
		case R.id.bt_price_high:
			exact = "high";
			break;
		case R.id.bt_price_low:
			exact = "low";
			break;
		// Only the three feedback buttons use this listener, so the default case is
		// bt_price_moderate.
		default:
			exact = "moderate";
			break;
		}
		// The task is started and not kept, so onDestroy does not cancel it.
		new FeedbackPriceTask(this, exact, result.getPrice_c(), entity).start();
		// 每次估价只反馈一次
		layoutFeedback.setVisibility(View.GONE);
		ToastUtils.showMessage(this, getString(R.string.car_evaluate_result_feedback));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CarDetailNewActivity.class);
		// Both the id and the whole entity are passed to the detail screen.
		intent.putExtra("id", dataList.get(position).getId());
		intent.putExtra("extra_base_info", dataList.get(position));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// This is null only if onCreate did not reach loadSimilarCars.
		if (similarTask != null) {
			similarTask.onCancel();
		}
		super.onDestroy();
	}
}
