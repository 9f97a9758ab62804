/*
 * Search screen that collects a keyword and returns it to the caller as the "keyword" extra of a
 * RESULT_OK result, then finishes. The "from" extra picks which history store is read, shown as
 * tappable tags, added to and cleared. Each text edit starts a background suggestion request, and
 * its result replaces the suggestion list and switches between that list and the history section.
 * A keyword can come from the search button, a history tag or a suggestion row, and every one of
 * these paths ends in search().
 */
package cn.zendalin.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.SearchSuggestionAdapter;
import cn.zendalin.buss.SearchBrokerHistoryManager;
import cn.zendalin.buss.SearchHistoryManager;
import cn.zendalin.model.Keywords;
import cn.zendalin.model.SearchHistory;
import cn.zendalin.task.SearchConditionBrokerTask;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.FlowLayout;
import cn.zendalin.widget.TitleLayout;

import java.util.ArrayList;

public class BrokerSearchActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

	/**
	 * Values of the "from" extra: BROKER_CAE selects SearchHistoryManager, BROKER_LIST selects
	 * SearchBrokerHistoryManager, and any other value uses neither store.
	 */
	public static final String BROKER_CAE = "BrokerCarActivity";
	public static final String BROKER_LIST = "BrokerListActivity";

	private TitleLayout titleLayout;

	private EditText etSearch;

	private TextView tvSearchTxt;

	private ImageView ivClear;

	private FlowLayout flTag;

	private LinearLayout llHistoryTag;
	private LinearLayout llHistory;

	/**
	 * Loaded once in initData; null when "from" matches neither constant.
	 */
	private ArrayList<SearchHistory> historys;

	private String from;

	private String title;
	
	/**
	 * Current suggestion request; getNetTag starts a new one only while this is null or finished.
	 */
	private SearchConditionBrokerTask mTask = null;
	
	/**
	 * Replaced as a whole by each successful suggestion result; onItemClick indexes into it by row
	 * position, so it must hold the same list the adapter shows.
	 */
	private ArrayList<Keywords> datas = new ArrayList<Keywords>();
	
	private ListView lvCondition;
	
	private SearchSuggestionAdapter mSearchSuggestionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_new);
		from = getIntent().getStringExtra("from");
		title = getIntent().getStringExtra("title");
		initTitleView();
		// initData must run before initView, because initView renders the history that initData
		// loads.
		initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Called on every start, so the keyboard also comes back when the user returns to this
		// screen.
		Utils.showKeyBoard(this, etSearch);
	}

	private void initData() {
		if (BROKER_LIST.equals(from)) {
			historys = SearchBrokerHistoryManager.GetInstance()
					.getLatestHistory();
		} else if (BROKER_CAE.equals(from)) {
			// The general history is capped at 10 entries here, while the broker history is
			// requested without a count.
			historys = SearchHistoryManager.GetInstance().getLatestHistory(10);
		}
	}

	private void initView() {

		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(this);

		tvSearchTxt = (TextView) findViewById(R.id.tv_search_txt);
		tvSearchTxt.setOnClickListener(this);

		ivClear = (ImageView) findViewById(R.id.iv_clear);
		ivClear.setOnClickListener(this);

		lvCondition = (ListView)findViewById(R.id.lv_condition);
		mSearchSuggestionAdapter = new SearchSuggestionAdapter(BrokerSearchActivity.this, datas,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the suggestion text. Setting it puts the cursor at the end
						// and, through afterTextChanged, starts a new suggestion request for that
						// text.
						Object tag = v.getTag();
						String key = tag.toString();
						if(!TextUtils.isEmpty(key)){
							etSearch.setText(key);
							etSearch.setSelection(key.length());
						}
						
					}
				});
		lvCondition.setAdapter(mSearchSuggestionAdapter);
		lvCondition.setOnItemClickListener(this);
		
		flTag = (FlowLayout) findViewById(R.id.fl_tag);
		llHistoryTag = (LinearLayout) findViewById(R.id.ll_tag);
		llHistory = (LinearLayout) findViewById(R.id.ll_history);
		flTag = (FlowLayout) findViewById(R.id.fl_tag);
		initUiHistory(historys);

		// 提示文本
		if (BROKER_LIST.equals(from)) {
			etSearch.setHint(R.string.search_hint3);
		} else if (BROKER_CAE.equals(from)) {
			etSearch.setHint(R.string.search_hint4);
		}
	}

	private void initTitleView() {
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(title);
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrokerSearchActivity.this.finish();
			}
		});

		Drawable drawable = getResources().getDrawable(
				R.drawable.sort_arrow_down);
		drawable.setBounds(0, 0, 10, 10);

	}

	private void initUiHistory(ArrayList<SearchHistory> historys) {
		// Null or empty input hides the whole history section; the clear button relies on this by
		// passing null.
		if (historys != null && historys.size() != 0) {
			llHistory.setVisibility(View.VISIBLE);
			// Old tags are removed first so that a repeated call does not add them twice.
			flTag.removeAllViews();
			for (int i = 0; i < historys.size(); i++) {
				SearchHistory history = historys.get(i);
				TextView child = new TextView(this);

				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// 10dp right and bottom margins space the tags both across and between rows as
				// FlowLayout wraps them.
				int left = Utils.dip2px(context, 10.0F);
				int bottom = Utils.dip2px(context, 10.0F);
				params.setMargins(0, 0, left, bottom);
				child.setPadding(20, 5, 20, 5);
				child.setLayoutParams(params);
				child.setBackgroundResource(R.drawable.search_bg);
				child.setText(history.getKeywords());
				child.setTextSize(14);
				child.setClickable(true);
				child.setTextColor(getResources().getColor(R.color.gray01));
				// The entry itself is the tag, so the click handler reads its keyword straight
				// from the view.
				child.setTag(history);
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchHistory h = (SearchHistory) v.getTag();
						search(h.getKeywords());
					}
				});
				flTag.addView(child);
				flTag.requestLayout();
			}
		} else {
			llHistory.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_txt:
			// The trimmed text may be empty; search() then saves nothing but still returns the
			// empty keyword.
			String key = etSearch.getText().toString().trim();
			search(key);
			break;
		case R.id.iv_clear:

			if (BROKER_LIST.equals(from)) {
				SearchBrokerHistoryManager.GetInstance().clearHistory();
			} else if (BROKER_CAE.equals(from)) {
				SearchHistoryManager.GetInstance().clearHistory();
			}

			// Clearing the store alone would leave the old tags on screen.
			initUiHistory(null);
			break;
		default:
			break;
		}

	}
	
	private void getNetTag(String key) {
		// thread_state 为 2 表示上一个任务已结束
		if(mTask == null || mTask.thread_state == 2){
			// Example: typing "ab" quickly fires twice; if the request for "a" is still running,
			// the second keystroke starts nothing, and the list shows results for "a" until an
			// edit made after that request finishes.
			mTask = new SearchConditionBrokerTask(context,key,
					new SearchConditionBrokerTask.IResultListener() {
						@Override
						public void onResult(boolean bSuccess, String strErrorCode,
								ArrayList<Keywords> getdatas) {
							if (bSuccess && getdatas != null) {
								datas = getdatas;
								mSearchSuggestionAdapter.setData(datas);
								// An empty result hides the suggestion list and brings back the
								// history section if any history was loaded; a non-empty result
								// does the reverse.
								if(datas.size() == 0){
									lvCondition.setVisibility(View.GONE);
									if(historys != null && historys.size() != 0){
										llHistory.setVisibility(View.VISIBLE);
									}
								}else{
									lvCondition.setVisibility(View.VISIBLE);
									llHistory.setVisibility(View.GONE);
								}
							}
						}
					});
			if (Build.VERSION.SDK_INT > 11) {
				mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[0]);
			} else {
				mTask.execute(new Void[0]);
			}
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
		// Every edit passes through here, including text set in code by the suggestion fill-in.
		getNetTag(s.toString().trim());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a row submits its title at once, while the adapter's own click only fills the
		// box.
		search(datas.get(position).getTitle());
	}
	
	private void search(String key) {

		// Only a non-empty keyword is saved, to the store chosen by "from"; in every case the
		// keyword is returned and the screen closes.
		if (key != null && !TextUtils.isEmpty(key)) {
			if (BROKER_LIST.equals(from)) {
				SearchBrokerHistoryManager.GetInstance().addHistory(key);
			} else if (BROKER_CAE.equals(from)) {
				SearchHistoryManager.GetInstance().addHistory(key);
			}
			
		}
		Intent intent = new Intent();
		intent.putExtra("keyword", key);
		setResult(RESULT_OK, intent);
		finish();
	}

}
