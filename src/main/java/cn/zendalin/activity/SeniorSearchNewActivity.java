/*
 * Shows an advanced car-search screen with three parts: a list of filter rows, a button that
 * reports how many cars match, and a title option that resets the filters. The filters arrive as a
 * KeyValuePairs list in the starting intent. A working copy without the deal_* location rows backs
 * the adapter. Each row opens a picker activity, and its result is matched back to the row by list
 * position. Each filter change reruns a count search in a SearchResultTask, whose callback sets
 * the button state through changeButton. The button can also return the edited filters to the
 * caller with the original first row put back in front.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectCarAgeActivity;
import cn.zendalin.activity.select.SelectCarTypeActivity;
import cn.zendalin.activity.select.SelectKilometerActivity;
import cn.zendalin.activity.select.SelectPriceActivity;
import cn.zendalin.activity.select.SelectTransmissionActivity;
import cn.zendalin.adapter.SeniorSearchAdapter;
import cn.zendalin.fragment.SelectConditionFragment;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.task.SearchResultTask;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.VerticalImageSpan;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class SeniorSearchNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SeniorSearchAdapter.OnClickPrefecture {
	/**
	 * Intent extra key naming the caller. FROME_HOME makes the back button return a reload flag.
	 */
	public static final String FROME = "from";
	public static final String FROME_HOME = "from_home";
	public static final String FROME_SEARCH = "from_search";
	/**
	 * 刷新搜索结果列表
	 */
	public static final int REFLUSH_RESULT_LIST = 0x1002;
	/**
	 * Value of the FROME extra; only compared against FROME_HOME when going back.
	 */
	private String from;
	private String mKeywords;
	private TitleLayout mTitleLayout;
	private ListView mlistView;
	private SeniorSearchAdapter mAdapter;
	/**
	 * Filter list exactly as received, including deal_* rows. Its first row is prepended to every
	 * search and to the returned list.
	 */
	private ArrayList<KeyValuePairs> mParamsDatas;
	/**
	 * Editable copy of mParamsDatas without the deal_* rows. The adapter shows it, and its indices
	 * double as request codes for the picker activities.
	 */
	private ArrayList<KeyValuePairs> mformatParams;
	private RelativeLayout rlSearch;
	private TextView tvSearchContent;
	private ImageView progressImage;
	private SearchResultTask mSearchResultTask = null;
	/**
	 * Analytics event names; goSeniorSearch reads them by fixed index, for example index 4 for
	 * price and 7 for gearbox.
	 */
	public static final String AnalysisList[] = new String[] { "MoreFilterClickArea", "MoreFilterClickDistrict", "MoreFilterClickType",
			"MoreFilterClickBrand", "MoreFilterClickPrice", "MoreFilterClickAge", "MoreFilterClickKM", "MoreFilterClickBox" };
	/**
	 * Last state passed to changeButton. onClick reads it to decide whether the button searches or
	 * returns the filters.
	 */
	private int mButtonState = 0;
	/**
	 * Match count: taken first from the "total" extra, then replaced by each successful search
	 * result.
	 */
	private int mTotal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("SeniorSearchActivity-->onCreate");
		Bundle data = new Bundle();
		data.putSerializable("extra_type", SelectConditionFragment.Type.SeniorSearch);
		Intent intent = getIntent();
		mKeywords = intent.getStringExtra("keywords");
		mTotal = intent.getIntExtra("total", 0);
		from = intent.getStringExtra(FROME);
		// The copy must exist before initView, because the adapter is built on mformatParams.
		if (intent.hasExtra("key_value_list_pairs")) {
			mParamsDatas = (ArrayList<KeyValuePairs>) intent.getSerializableExtra("key_value_list_pairs");
			mformatParams = copyData(mParamsDatas);
		}
		setContentView(R.layout.activity_senior_search);
		initView();
		// Runs after initView because doSearch calls changeButton, which needs tvSearchContent and
		// the rlSearch tag.
		doSearch(mKeywords, "", mformatParams, true);
	}

	private void initView() {
		initTitleView();
		mAdapter = new SeniorSearchAdapter(context, mformatParams);
		mAdapter.setOnClickPrefecture(this);
		mlistView = (ListView) findViewById(R.id.senior_search_list);
		mlistView.setAdapter(mAdapter);
		mlistView.setOnItemClickListener(this);

		rlSearch = (RelativeLayout) findViewById(R.id.rl_senior_search_start);
		tvSearchContent = (TextView) findViewById(R.id.tv_search_content);
		rlSearch.setOnClickListener(this);

		progressImage = (ImageView) findViewById(R.id.progressImage);
		Drawable frameAnim = getResources().getDrawable(R.drawable.senior_load);
		progressImage.setImageDrawable(frameAnim);
		// The progress image is stored as the button's tag so changeButton can show or hide it
		// through rlSearch alone.
		rlSearch.setTag(progressImage);
	}

	private void initTitleView() {
		mTitleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		mTitleLayout.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only callers that started from home get RESULT_OK with reload=true. Otherwise
				// the activity just finishes with whatever result was set before.
				if (FROME_HOME.equals(from)) {
					Intent intent = new Intent();
					intent.putExtra("reload", true);
					SeniorSearchNewActivity.this.setResult(RESULT_OK, intent);
				}
				SeniorSearchNewActivity.this.finish();
			}
		});

		mTitleLayout.setTitle(getString(R.string.search_seniorSearch));
		mTitleLayout.setOptionText(getString(R.string.search_clear_searchKeys));
		mTitleLayout.setOptionClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_senior_search_start:
			// In state 3 rlSearch is disabled, so clicks only arrive in states 0 to 2. State 1,
			// while a search is still running, already returns the current filters.
			if (mformatParams != null) {
				switch (mButtonState) {
				case 0:
					doSearch(mKeywords, "", mformatParams, true);
					break;
				case 1:
					gotoSearchResultActivity(mformatParams);
					break;
				case 2:
					if (mTotal > 0) {
						gotoSearchResultActivity(mformatParams);
					}
					break;
				}
			}
			break;
		case R.id.option_tv:
			showClearConditionDialog();
			break;
		}
	}

	/**
	 * Resets every filter except the deal_* location keys to "all" with an empty value, keeping key and
	 * display name. Rebuilds from mParamsDatas, which onCreate only fills when
	 * key_value_list_pairs was passed; otherwise this throws.
	 */
	private void initDefaultDatas() {
		// Reuses the same list object when it exists, so the adapter, which was given this list,
		// sees the reset rows after notifyDataSetChanged.
		if (mformatParams == null)
			mformatParams = new ArrayList<KeyValuePairs>();
		else
			mformatParams.clear();

		// Like copyData, this leaves out the deal_city_id, deal_province_id and deal_district_id
		// rows, so after a clear the list holds the same rows as on opening.
		for (KeyValuePairs keyValuePairs : mParamsDatas) {
			if (!keyValuePairs.getKey().equals("deal_city_id") && !keyValuePairs.getKey().equals("deal_province_id")
					&& !keyValuePairs.getKey().equals("deal_district_id")) {
				android.util.Log.i("", "keyValuePairs-->" + keyValuePairs.getKey() + "--" + keyValuePairs.getStrKey() + "--" + keyValuePairs.getValue() + "--"
						+ keyValuePairs.getStrValue());
				KeyValuePairs valuePairs = new KeyValuePairs();
				valuePairs.setKey(keyValuePairs.getKey());
				valuePairs.setStrKey(keyValuePairs.getStrKey());
				valuePairs.setStrValue(getString(R.string.search_all));
				valuePairs.setValue("");
				mformatParams.add(valuePairs);
			}
		}
	}

	/**
	 * Confirming resets the filters and starts a fresh count search. Cancelling only records an
	 * analytics event.
	 */
	private void showClearConditionDialog() {
		Analysis.onEvent(context, "MoreFilterClickClear");
		Utils.showMessageDialog(context, getString(R.string.prompt), getString(R.string.search_clear_searchKeysMsg), getString(android.R.string.ok),
				getString(android.R.string.cancel), new Utils.OnDialogDismissListener() {

					@Override
					public void onClick() {
						Analysis.onEvent(context, "MoreFilterClickClearYes");
						android.util.Log.i("Analysis", "友盟统计：买车-高级筛选-点击【确定】清空条件");
						clearDatas();
						doSearch(mKeywords, "", mformatParams, true);
					}
				}, new Utils.OnDialogDismissListener() {

					@Override
					public void onClick() {
						Analysis.onEvent(context, "MoreFilterClickClearNo");
						android.util.Log.i("Analysis", "友盟统计：买车-高级筛选-点击【取消】清空条件");
					}
				});
	}

	private void clearDatas() {
		initDefaultDatas();
		mAdapter.notifyDataSetChanged();
	}

	private void gotoSearchResultActivity(ArrayList<KeyValuePairs> datas) {
		Analysis.onEvent(context, "MoreFilterClickSearch");
		android.util.Log.i("Analysis", "友盟统计：买车-高级筛选-点击【开始筛选】");
		// Puts the original first row back at index 0 of the passed list, which is mformatParams
		// here, so the caller gets the full list again.
		datas.add(0, mParamsDatas.get(0));
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("key_value_list_pairs", datas);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// A fresh Intent per click. goSeniorSearch picks the target class from the clicked row's
		// key.
		goSeniorSearch(intent, position);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The button is set from mTotal here only before any search task exists. Once a task
		// exists, its callback owns the button state.
		if (mSearchResultTask == null) {
			if (mTotal > 0)
				changeButton(2, mTotal);
			else
				changeButton(3, mTotal);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 *
	 * @param state
	 *            0-开始搜索,1-正在搜索,2-搜索完毕,3-无搜索结果
	 */
	private void changeButton(int state, int num) {
		android.util.Log.i("SeniorSearchNewActivity", "changeButton-->" + state + "---" + num);
		mButtonState = state;
		switch (state) {
		case 0:
			tvSearchContent.setText(getString(R.string.search_startSearch));
			((View) rlSearch.getTag()).setVisibility(View.GONE);
			rlSearch.setEnabled(true);
			tvSearchContent.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			tvSearchContent.setText(getString(R.string.search_searching));
			((View) rlSearch.getTag()).setVisibility(View.VISIBLE);
			rlSearch.setEnabled(true);
			tvSearchContent.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			// For example, num 37 gives "  为您找到37辆车   ". The image span at 0 to 1 replaces the
			// first leading space with the senior_right icon.
			String str = "  为您找到" + num + "辆车   ";
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.senior_right);
			VerticalImageSpan imgSpan = new VerticalImageSpan(this, b);
			SpannableString spanString = new SpannableString(str);
			spanString.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			tvSearchContent.setText(spanString);
			((View) rlSearch.getTag()).setVisibility(View.GONE);
			rlSearch.setEnabled(true);
			tvSearchContent.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			tvSearchContent.setText(getString(R.string.search_no_result));
			((View) rlSearch.getTag()).setVisibility(View.GONE);
			// State 3 disables the button and grays its text, so a zero-result filter set cannot
			// be returned to the caller.
			rlSearch.setEnabled(false);
			tvSearchContent.setTextColor(getResources().getColor(R.color.thin_gray));
			break;
		default:
			((View) rlSearch.getTag()).setVisibility(View.GONE);
			break;
		}
	}

	private void goSeniorSearch(Intent intent, int position) {
		// The key decides the picker. The keys compared are distinct, so at most one of these
		// branches sets the class.
		String key = mformatParams.get(position).getKey();
		if ("card_time".equalsIgnoreCase(key) || "car_age".equalsIgnoreCase(key)) {
			intent.setClass(context, SelectCarAgeActivity.class);
			seniorItemUEvent(AnalysisList[5], "车龄");
		}
		if ("price".equalsIgnoreCase(key)) {
			intent.setClass(context, SelectPriceActivity.class);
			seniorItemUEvent(AnalysisList[4], "价格");
		}
		if ("type_id".equalsIgnoreCase(key)) {
			intent.setClass(context, SelectCarTypeActivity.class);
			seniorItemUEvent(AnalysisList[2], "级别");
		}
		if ("kilometer".equalsIgnoreCase(key)) {
			intent.setClass(context, SelectKilometerActivity.class);
			seniorItemUEvent(AnalysisList[6], "里程");
		}
		if ("gearbox_type".equalsIgnoreCase(key)) {
			intent.setClass(context, SelectTransmissionActivity.class);
			seniorItemUEvent(AnalysisList[7], "变速箱");
		}
		if ("brand_id".equalsIgnoreCase(key)) {
			intent.setClass(context, SelectBrandActivity.class);
			seniorItemUEvent(AnalysisList[3], "品牌");
		}
		intent.putExtra("has_all", true);
		intent.putExtra("custom", true);
		intent.putExtra("extra_title", mformatParams.get(position).getStrKey());
		intent.putExtra("current_value", mformatParams.get(position).getValue());
		// The row position is the request code. onActivityResult uses it to index mformatParams,
		// so the list order must not change while a picker is open.
		startActivityForResult(intent, position);
	}

	private void doSearch(String keywords, String sort, ArrayList<KeyValuePairs> params, boolean isNew) {
		// isNew is true at every call site, so each filter change starts a new task and the old
		// one is cancelled before the new one starts.
		if (isNew || mSearchResultTask == null || mSearchResultTask.thread_state == 2) {
			ArrayList<KeyValuePairs> datas = copyData(params);

			// 拼接二级品牌id
			if (datas.size() > 1) {
				KeyValuePairs keyValuePairs = getListItem((ArrayList<KeyValuePairs>) datas, "brand_id");
				if (keyValuePairs != null) {
					String value = keyValuePairs.getValue();
					if (!TextUtils.isEmpty(value)) {
						String[] car_info_id = value.split(",");
						if (car_info_id.length > 0) {// 主品牌id
							if (!car_info_id[0].equals("0"))
								keyValuePairs.setValue(car_info_id[0]);
						}
						if (car_info_id.length > 1) {// 二级品牌id
							if (!car_info_id[1].equals("0"))
								datas.add(new KeyValuePairs("series_id", "", car_info_id[1], ""));
						}
					}
				}
			}

			// The original first row is put in front after the copy, so it is sent even if
			// copyData dropped it as a deal_* row.
			datas.add(0, mParamsDatas.get(0));
			changeButton(1, 0);
			for (int i = 0; i < datas.size(); i++) {
				System.out.println("search-->" + datas.get(i).getKey() + "--" + datas.get(i).getValue());
			}
			// The earlier task is cancelled so its callback cannot overwrite the button after a
			// newer search has started.
			if (mSearchResultTask != null) {
				mSearchResultTask.cancel(true);
			}
			// The callback sets mTotal and the button: state 2 for a positive total, state 3 for
			// zero. On failure it shows a network toast and sets state 3 without changing mTotal.
			mSearchResultTask = new SearchResultTask(context, keywords, sort, datas, 1, 20, new SearchResultTask.IResultListener() {

				@Override
				public void onResult(boolean success, String error, CarDataResultList<CarIntroEntity> resultList) {
					if (success) {
						mTotal = resultList.total;
						if (mTotal > 0)
							changeButton(2, mTotal);
						else
							changeButton(3, mTotal);
					} else {
						Utils.showToast(SeniorSearchNewActivity.this, R.string.networkerror, true);
						changeButton(3, mTotal);
					}
				}

			});
			// On newer platforms the task runs on the shared thread pool instead of the default
			// executor.
			if (Build.VERSION.SDK_INT > 11) {
				mSearchResultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mSearchResultTask.execute();
			}
		}
	}

	/**
	 * Builds new KeyValuePairs objects, so edits to the copy leave the source rows untouched. Rows
	 * keyed deal_city_id, deal_province_id or deal_district_id are skipped, so the copy can be
	 * shorter than the input.
	 */
	private ArrayList<KeyValuePairs> copyData(ArrayList<KeyValuePairs> datas) {
		ArrayList<KeyValuePairs> formatParams = new ArrayList<KeyValuePairs>();

		for (int i = 0; i < datas.size(); i++) {
			KeyValuePairs test = new KeyValuePairs();
			KeyValuePairs item = datas.get(i);
			android.util.Log.i("SeniorSearchNewActivity", "item.getKey()-->" + item.getKey());
			if (item.getKey().equals("deal_city_id") || item.getKey().equals("deal_province_id") || item.getKey().equals("deal_district_id")) {
				continue;
			}
			test.setKey(item.getKey());
			test.setStrKey(item.getStrKey());
			test.setValue(item.getValue());
			test.setStrValue(item.getStrValue());

			formatParams.add(test);
		}
		return formatParams;
	}

	/**
	 * Returns the first row whose key equals the given key exactly, or null when none matches or
	 * the list is empty.
	 */
	private KeyValuePairs getListItem(ArrayList<KeyValuePairs> datas, String key) {
		KeyValuePairs pairs = null;

		for (int i = 0; i < datas.size(); i++) {
			if (key.equals(datas.get(i).getKey())) {
				pairs = datas.get(i);
				break;
			}
		}
		return pairs;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// A result changes a row only when both the display text and the value are present.
			// The row index comes from the request code set in goSeniorSearch.
			if (data.hasExtra("extra_strValue") && data.hasExtra("extra_value")) {
				seniorItemDetailUEvent(requestCode, data);
				String strValue = data.getStringExtra("extra_strValue");
				String value = data.getStringExtra("extra_value");
				android.util.Log.i("SelectCondititon", "doResultOthers-->" + "strValue:" + strValue + ",value:" + value);
				mformatParams.get(requestCode).setStrValue(strValue);
				mformatParams.get(requestCode).setValue(value);
				mAdapter.notifyDataSetChanged();
				// Each accepted selection immediately reruns the count search with the updated
				// filters.
				doSearch(mKeywords, "", mformatParams, true);
			}
		}

	}

	/**
	 * 简单的气泡点击事件统计
	 *
	 * @param analsiskey
	 */
	private void seniorItemUEvent(String analsiskey, String name) {
		Analysis.onEvent(context, analsiskey);
		android.util.Log.i("Analysis", "友盟统计：高级筛选页面-点击【" + name + "】");
	}

	/**
	 * 点击进入详细筛选的时候的统计
	 *
	 * @param requestCode
	 * @param data
	 */
	private void seniorItemDetailUEvent(int requestCode, Intent data) {
		if (data != null) {
			// The picker's boolean "custom" result extra separates a custom range from a preset
			// choice for age, price and kilometer. Type, gearbox, brand and district each log a
			// single event.
			String key = mformatParams.get(requestCode).getKey();
			if ("card_time".equalsIgnoreCase(key) || "car_age".equalsIgnoreCase(key)) {
				if (data.getBooleanExtra("custom", false)) {
					Analysis.onEvent(context, "MoreFilterClickCustomAge");
					android.util.Log.i("Analysis", "友盟统计： 买车-高级筛选-自定义车龄区间 ");
				} else {
					Analysis.onEvent(context, "MoreFilterClickAgeSome");
					android.util.Log.i("Analysis", "友盟统计： 买车-高级筛选-选择一个车龄（高级筛选-车龄筛选页面-选择一个车龄）");
				}
			} else if ("price".equalsIgnoreCase(key)) {
				if (data.getBooleanExtra("custom", false)) {
					Analysis.onEvent(context, "MoreFilterClickCustomPrice");
					android.util.Log.i("Analysis", "友盟统计： 买车-高级筛选-自定义价格区间 ");
				} else {
					Analysis.onEvent(context, "MoreFilterClickPriceSome");
					android.util.Log.i("Analysis", "友盟统计： 买车-高级筛选-选择一个价格（高级筛选-价格筛选页面-选择一个价格 ）");
				}
			} else if ("type_id".equalsIgnoreCase(key)) {
				Analysis.onEvent(context, "MoreFilterClickTypeSome");
				android.util.Log.i("Analysis", "友盟统计： 买车-高级筛选-选择一个类型(级别)");
			} else if ("kilometer".equalsIgnoreCase(key)) {
				if (data.getBooleanExtra("custom", false)) {
					Analysis.onEvent(context, "MoreFilterClickCustomKm");
					android.util.Log.i("Analysis", "友盟统计： 买车-高级筛选-自定义里程区间  ");
				} else {
					Analysis.onEvent(context, "MoreFilterClickKMSome");
					android.util.Log.i("Analysis", "友盟统计： 买车-高级筛选-选择一个里程（高级筛选-车龄筛选页面-选择一个里程）");
				}
			} else if ("gearbox_type".equalsIgnoreCase(key)) {
				Analysis.onEvent(context, "MoreFilterClickBoxSome");
				android.util.Log.i("Analysis", "友盟统计： 买车-高级筛选-选择一个变速箱");
			} else if ("brand_id".equalsIgnoreCase(key)) {
				Analysis.onEvent(context, "MoreFilterClickSeriesSome");
				android.util.Log.i("Analysis", "友盟统计：买车-高级筛选-选择一个品牌（或精确到车系）");
			} else if ("deal_district_id".equalsIgnoreCase(key)) {
				Analysis.onEvent(context, "MoreFilterClickDistrictSome");
				android.util.Log.i("Analysis", "友盟统计： 买车-高级筛选-选择了一个区县");
			}

		}
	}

	@Override
	public void ClickPrefecture() {
		doSearch(mKeywords, "", mformatParams, true);
	}
}
