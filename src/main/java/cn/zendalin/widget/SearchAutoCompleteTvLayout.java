/*
 * Wires up a search bar whose inflated children are an optional back icon, an auto-complete
 * keyword field and an optional search button. When the field is empty, its drop-down lists recent
 * search history. Each text change starts a background task that fetches keyword suggestions, and
 * a suggestion adapter is swapped in only if the field still holds the same text when the task
 * finishes. The history adapter is created once and refreshed in place, while a new suggestion
 * adapter is built for each accepted result. Back and search handlers can be set only after
 * inflation has finished, because the child views are looked up then.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.SearchHistoryAdapter;
import cn.zendalin.adapter.SearchSuggestionAdapter;
import cn.zendalin.buss.SearchHistoryManager;
import cn.zendalin.model.Keywords;
import cn.zendalin.model.SearchHistory;
import cn.zendalin.request.api.SearchConditionRequest;
import cn.zendalin.util.StringHashMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchAutoCompleteTvLayout extends LinearLayout {

	private ImageView mGoBackIv = null;
	private MyAutoCompleteTextView mSearchKwsAcTv = null;
	private TextView mSearchTv = null;

	private ArrayList<SearchHistory> mSearchHistoryData = null;
	private SearchHistoryAdapter mSearchHistoryAdapter = null;

	/**
	 * Created lazily in a task's onPreExecute and shared by all suggestion tasks; each accepted
	 * result replaces its contents.
	 */
	private ArrayList<Keywords> mSearchSuggestData = null;
	private SearchSuggestionAdapter mSearchSuggestionAdapter = null;

	public SearchAutoCompleteTvLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchAutoCompleteTvLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mGoBackIv = (ImageView) this.findViewById(R.id.search_edit_back_ib);
		mSearchKwsAcTv = (MyAutoCompleteTextView) this
				.findViewById(R.id.search_edit_keywords_AcTv);
		mSearchTv = (TextView) this.findViewById(R.id.search_edit_search_tv);

		mSearchKwsAcTv.setThreshold(1); // 设置用户输入几个字母就开始进行自动提示

		mSearchKwsAcTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field simulates a click, so the click listener reloads history and
				// reopens the drop-down.
				if (TextUtils.isEmpty(s)) {
					// if the text changed to null , will popup the search
					// history
					mSearchKwsAcTv.performClick();
				} else {

					String newText = s.toString();
					// A new task starts for every change; replies for older text are not cancelled
					// but dropped in onPostExecute.
					new GetSuggestKeyWords().execute(newText);
				}
			}
		});
		
		initSearchHistory();

		mSearchKwsAcTv.setAdapter(mSearchHistoryAdapter);

		// get Device width
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// The drop-down spans the full display width in pixels rather than only this field's
		// width.
		int width = wm.getDefaultDisplay().getWidth();
		mSearchKwsAcTv.setDropDownWidth(width);

		mSearchKwsAcTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only text counts as empty here, so history is reloaded and
				// reattached; otherwise whichever adapter is current stays in place.
				if (mSearchKwsAcTv.getText().toString().trim().length() == 0) {
					initSearchHistory();
					mSearchKwsAcTv.setAdapter(mSearchHistoryAdapter);
					mSearchHistoryAdapter.notifyDataSetChanged();
				}
				if (!mSearchKwsAcTv.isPopupShowing()) {
					mSearchKwsAcTv.showDropDown();
				}
			}
		});
	}

	private void initSearchHistory() {
		mSearchHistoryData = SearchHistoryManager.GetInstance()
				.getLatestHistory();
		// The adapter and its tap listener are built on the first call only; later calls just hand
		// it the freshly loaded list.
		if (mSearchHistoryAdapter == null) {
			mSearchHistoryAdapter = new SearchHistoryAdapter(getContext(),
					mSearchHistoryData);
			mSearchHistoryAdapter
					.setKeywordsTipClickListener(new SearchHistoryAdapter.IKeywordsTipOnClickListener() {

						@Override
						public void onClick(String keywords) {
							// Setting the text fires afterTextChanged, which starts a suggestion
							// fetch for the chosen keyword; the cursor then moves to the end.
							mSearchKwsAcTv.setText(keywords);
							mSearchKwsAcTv.setSelection(keywords.length());
						}
					});
		} else {
			mSearchHistoryAdapter.setData(mSearchHistoryData);
		}
		
	}

	/**
	 * Must be called after onFinishInflate, since mGoBackIv is null before then; the icon is made
	 * visible even if the layout hid it.
	 */
	public void setBackClickListener(OnClickListener goBackListener) {
		mGoBackIv.setOnClickListener(goBackListener);
		showView(mGoBackIv);
	}

	public void setSearchClickListener(OnClickListener searchListener) {
		mSearchTv.setOnClickListener(searchListener);
		showView(mSearchTv);
	}

	private void showView(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	class GetSuggestKeyWords extends AsyncTask<String, String, String> {

		private ArrayList<Keywords> mKeywords = null;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtils.isEmpty(mSearchKwsAcTv.getText()))
				return;

			// result is the untrimmed text the task started with, so a reply is used only if the
			// field still matches exactly; for example, after typing 'ab' then 'abc', a late 'ab'
			// reply is ignored.
			if (mSearchKwsAcTv.getText().toString().equals(result)) {
				mSearchSuggestData.clear();
				if (mKeywords != null) {
					mSearchSuggestData.addAll(mKeywords);
				}
				mSearchSuggestionAdapter = new SearchSuggestionAdapter(
						getContext(), mSearchSuggestData,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each suggestion row is expected to carry its keyword as the view
								// tag.
								String keywords = v.getTag().toString();
								if (!TextUtils.isEmpty(keywords)) {
									mSearchKwsAcTv.setText(keywords);
									mSearchKwsAcTv.setSelection(keywords
											.length());
								}
							}
						});
				mSearchKwsAcTv.setAdapter(mSearchSuggestionAdapter);
				mSearchSuggestionAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected String doInBackground(String... key) {
			String newText = key[0];
			// Spaces become '+' in the query, so ' red shoes ' is sent as 'red+shoes'.
			newText = newText.trim().replace(" ", "+");
			try {
				StringHashMap params = new StringHashMap();
				params.put("keyword", newText);
				String data = SearchConditionRequest.getAutoComplete(params);
				// The parsed keywords are kept in the task and copied into the list the
				// suggestion adapter holds on the UI thread. If the request or parsing throws,
				// that list is emptied and the adapter shows nothing.
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<Keywords>>() {
				}.getType();
				ArrayList<Keywords> keywords = (ArrayList<Keywords>) gson
						.fromJson(data, type);
				mKeywords = keywords;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the original input rather than the query, so onPostExecute can compare it
			// with the field's current text.
			return key[0];
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before doInBackground, so the shared list exists before
			// onPostExecute clears and fills it.
			if (mSearchSuggestData == null) {
				mSearchSuggestData = new ArrayList<Keywords>();
			}
		}

	}
}
