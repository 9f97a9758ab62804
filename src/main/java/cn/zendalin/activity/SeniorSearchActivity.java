/*
 * Screen for refining a car search. It reads keywords, a match total and a condition list from the
 * launching Intent, and hands the conditions to a SelectConditionFragment. Changing a condition or
 * confirming a clear runs a SearchResultTask that counts matching cars. The fragment's start
 * button moves through four states, kept in buttonState by changeButton, and what a click does
 * depends on that state. Leaving returns the chosen conditions to the caller through setResult.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import cn.zendalin.R;
import cn.zendalin.fragment.SelectConditionFragment;
import cn.zendalin.fragment.SelectConditionFragment.IConditionBtClickListener;
import cn.zendalin.fragment.SelectConditionFragment.ISelectConditionListener;
import cn.zendalin.fragment.SelectConditionFragment.Type;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.City;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Subscribe;
import cn.zendalin.task.SearchResultTask;
import cn.zendalin.task.SearchResultTask.IResultListener;
import cn.zendalin.util.Utils;
import cn.zendalin.util.Utils.OnDialogDismissListener;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;
import cn.zendalin.widget.VerticalImageSpan;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class SeniorSearchActivity extends BaseFragmentActivity{
	public static final int REFLUSH_RESULT_LIST = 0X1002;
	private SelectConditionFragment mFragment = null;
	private String keywords;
	private ArrayList<KeyValuePairs> paramsDatas;
	// 查询结果的总数
	private int total;
	/**
	 * Null until the first doSearch; while it is null, onWindowFocusChanged sets the button from
	 * the total passed in the Intent.
	 */
	private SearchResultTask searchResultTask = null;
	// 按钮的状态0、对应 开始搜索;1、对应 正在搜索;2、对应 找到总数;3、对应 该条件无车源
	private int buttonState = 0;
	/**
	 * The fragment gets the SeniorSearch type and, if present, the same condition list this
	 * activity keeps in paramsDatas, so its initial selections match the caller's.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("SeniorSearchActivity-->onCreate");
		Bundle data = new Bundle();
		data.putSerializable("extra_type", Type.SeniorSearch);
		Intent intent = getIntent();
		keywords = intent.getStringExtra("keywords");
		total = intent.getIntExtra("total", 0);
		if (intent.hasExtra("key_value_list_pairs")) {
			paramsDatas = (ArrayList<KeyValuePairs>) intent
					.getSerializableExtra("key_value_list_pairs");
			data.putSerializable("extra_datas",
					intent.getSerializableExtra("key_value_list_pairs"));
		}
		mFragment = new SelectConditionFragment("seniorSearch");
		mFragment.setArguments(data);
		setFragment(mFragment);
		initView();
	}

	private void initView() {
		setTitle(getString(R.string.search_seniorSearch));
		setTitleOptListener(getString(R.string.search_clear_searchKeys),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Analysis.onEvent(context,"MoreFilterClickClear");
						// Clearing only runs after the dialog is confirmed; the fragment is
						// emptied first and then a fresh count is started.
						Utils.showMessageDialog(
								context,
								getString(R.string.prompt),
								getString(R.string.search_clear_searchKeysMsg),
								getString(android.R.string.ok),
								getString(android.R.string.cancel),
								new OnDialogDismissListener() {
									@Override
									public void onClick() {
										Analysis.onEvent(context,"MoreFilterClickClearYes");
										android.util.Log.i("Analysis","友盟统计：买车-高级筛选-点击【确定】清空条件");
										mFragment
												.clearDatas(Type.SeniorSearch);
										doSearch(keywords,"",paramsDatas,true);
									}
								}, new OnDialogDismissListener() {
									@Override
									public void onClick() {
										Analysis.onEvent(context,"MoreFilterClickClearNo");
										android.util.Log.i("Analysis","友盟统计：买车-高级筛选-点击【取消】清空条件");
									}
								});
					}
				});
		mFragment.setBtOnClickListener(getString(R.string.search_startSearch),
				new IConditionBtClickListener() {
					@Override
					public void onClick(View v,
							ArrayList<KeyValuePairs> datas, Subscribe item) {
						// Clicks with a null condition list do nothing. In state 1 the activity
						// still leaves with the current conditions without waiting for the count.
						// In state 2 it leaves only if the last count was above zero. State 3 is
						// ignored, and the button is also disabled there.
						if (datas != null) {
							switch (buttonState) {
							case 0:
								doSearch(keywords,"",paramsDatas,true);
								break;
							case 1:
								gotoSearchResultActivity(datas);
								break;
							case 2:
								if (total > 0) {
									gotoSearchResultActivity(datas);
								}
								break;
							case 3:
								break;
							}
						}
					}
				});
		mFragment.setConditionListener(new ISelectConditionListener() {

			@Override
			public void onSelectCondition(int position, Intent intent, Type type) {
				doSearch(keywords,"",paramsDatas,true);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only applies before any search has started; after that, the task callback drives the
		// button.
		if (searchResultTask == null) {
			if (total > 0) {
				changeButton(2, total);
			} else {
				changeButton(3, total);
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 带着筛选条件返回查询结果Activity
	 */
	private void gotoSearchResultActivity(ArrayList<KeyValuePairs> datas) {
		Analysis.onEvent(context, "MoreFilterClickSearch");
		android.util.Log.i("Analysis","友盟统计：买车-高级筛选-点击【开始筛选】");
		datas.add(0, paramsDatas.get(0));
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("key_value_list_pairs", datas);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 开始搜索
	 */
	private void doSearch(String keywords, String sort,
			ArrayList<KeyValuePairs> params, boolean isNew) {
		// Every caller passes isNew true, so a new task is started even while an earlier one is
		// still running.
		if (!isNew && searchResultTask != null
				&& searchResultTask.thread_state != 2) {
			return;
		}
			// Each pair is copied so that the split and the appended entries below do not change
			// the caller's list.
			ArrayList<KeyValuePairs> formatParams = new ArrayList<KeyValuePairs>();
			for (int i = 0; i < params.size(); i++) {
				KeyValuePairs test = new KeyValuePairs();
				KeyValuePairs item = params.get(i);
				test.setKey(item.getKey());
				test.setStrKey(item.getStrKey());
				test.setValue(item.getValue());
				test.setStrValue(item.getStrValue());
				formatParams.add(test);
			}
			// 第二个条件的值形如"品牌id,车系id"，拆分后车系id单独作为series_id
			if (formatParams.size() > 1) {
				String value = formatParams.get(1).getValue();
				if (!TextUtils.isEmpty(value)) {
					String car_info_id[] = value.split(",");
					// Example: "12,345" leaves "12" as the value and appends series_id 345. "12,0"
					// leaves "12" with no series. With "0,345" the value stays "0,345" and
					// series_id 345 is still added.
					if (car_info_id.length > 0&&!car_info_id[0].equals("0")) {
						formatParams.get(1).setValue(car_info_id[0]);
					}
					if (car_info_id.length > 1&&!car_info_id[1].equals("0")) {
						formatParams.add(new KeyValuePairs("series_id", "", car_info_id[1], ""));
					}
				}
			}
			// The current location is always appended last. A province (province_city 0) is sent
			// under the province id key, anything else under the city id key, with the id as a
			// string.
			City city = GlobalInfo.getCity(context);
			KeyValuePairs object = new KeyValuePairs();
			object.setStrValue(city.getName());
			// 判断是否为省域
			if (city.getProvince_city() == 0) {
				object.setKey(getResources().getString(
						R.string.upload_province_id));
			} else {
				object.setKey(getResources()
						.getString(R.string.upload_city_id));
			}
			object.setValue(city.getId() + "");
			formatParams.add(object);
			// State 1 shows the loading view before the task starts; the callback later moves the
			// button to 2 or 3.
			changeButton(1, 0);
			searchResultTask = new SearchResultTask(context, keywords, sort,
					formatParams, 1, 20, new IResultListener() {
						@Override
						public void onResult(boolean success, String errormsg,
								CarDataResultList<CarIntroEntity> mDataInfo) {
							// A failed request shows a toast and sets state 3 with the previous
							// total, which disables the button.
							if (success) {
								total = mDataInfo.total;
								if(total>0){
									changeButton(2, total);
								}else{
									changeButton(3, total);
								}
							} else {
								Utils.showToast(SeniorSearchActivity.this,
										R.string.networkerror, true);
								changeButton(3, total);
							}
						}
					});
			// Above API 11 the thread pool executor is used, so tasks run side by side instead of
			// queuing on the serial executor.
			if (Build.VERSION.SDK_INT > 11) {
				searchResultTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				searchResultTask.execute(new Void[0]);
			}
	}

	/**
	 * 更改button的状态
	 * 
	 * @param state
	 *            0、对应 开始搜索;1、对应 正在搜索;2、对应 找到总数;3、对应 该条件无车源
	 * @param num
	 *            找到车源的数量
	 */
	private void changeButton(int state, int num) {
		// The button's tag holds a view that is visible only in state 1; every state, including
		// the default, sets its visibility.
		buttonState = state;
		switch (state) {
		// 0、对应 开始搜索
		case 0:
			mFragment.getmStartBt().setText(getString(R.string.search_startSearch));
			((View) mFragment.getmStartBt().getTag()).setVisibility(View.GONE);
			mFragment.getmStartBt().setEnabled(true);
			mFragment.getmStartBt().setTextColor(
					getResources().getColor(R.color.white));
			break;
		// 1、对应 正在搜索
		case 1:
			mFragment.getmStartBt().setText(getString(R.string.search_searching));
			((View) mFragment.getmStartBt().getTag())
					.setVisibility(View.VISIBLE);
			mFragment.getmStartBt().setEnabled(true);
			mFragment.getmStartBt().setTextColor(
					getResources().getColor(R.color.white));
			break;
		// 2、对应 找到总数
		case 2:
			// Example: with num 5 the text ends in three spaces. The span covers index length-2 to
			// length-1, which is the middle space, and replaces it with the arrow image.
			String str = "为您找到" + num + "辆车" + "   ";
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.arrows_to);
			VerticalImageSpan imgSpan = new VerticalImageSpan(this, bitmap);
			SpannableString spanString = new SpannableString(str);
			spanString.setSpan(imgSpan, str.length() - 2, str.length() - 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mFragment.getmStartBt().setText(spanString);
			((View) mFragment.getmStartBt().getTag()).setVisibility(View.GONE);
			mFragment.getmStartBt().setEnabled(true);
			mFragment.getmStartBt().setTextColor(
					getResources().getColor(R.color.white));
			break;
		// 3、对应 该条件无车源
		case 3:
			mFragment.getmStartBt().setText(getString(R.string.search_no_result));
			((View) mFragment.getmStartBt().getTag()).setVisibility(View.GONE);
			// Disabling the button here stops clicks from reaching the listener while no cars
			// match.
			mFragment.getmStartBt().setEnabled(false);
			mFragment.getmStartBt().setTextColor(
					getResources().getColor(R.color.thin_gray));
			break;
		default:
			((View) mFragment.getmStartBt().getTag()).setVisibility(View.GONE);
			break;
		}
	}
}
