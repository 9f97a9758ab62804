/*
 * A search bar that switches between a collapsed state and a search state. In the search state a
 * tips list shows either saved history or online suggestions. Each text change drives the switch:
 * empty text loads history through showSearchHistoryList, and other text goes to getSuggestion,
 * which clears the list and starts a GetSuggestKeyWords task whose JSON result fills it. showMode
 * records which adapter the list holds, so item clicks know what to cast to. A chosen search is
 * saved through SearchHistoryManager and passed to IOnSearchListener. Fields are bound in
 * onFinishInflate, so this must run before any public method is used.
 */
package cn.zendalin.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.adapter.SearchHistoryAdapter;
import cn.zendalin.adapter.SearchSuggestionAdapter;
import cn.zendalin.buss.SearchHistoryManager;
import cn.zendalin.model.Keywords;
import cn.zendalin.model.SearchHistory;
import cn.zendalin.request.api.SearchConditionRequest;
import cn.zendalin.util.StringHashMap;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchEditLayout extends LinearLayout {
	/**
	 * showMode value meaning the tips list holds the suggestion adapter.
	 */
	public static final int MODE_ONLINE_TIPS = 1;
	/** 搜索等级为tab**/
	public static final int SEARCH_TYPE_TAB = 0x1000;
	/** 搜索等级为单详情页**/
	public static final int SEARCH_TYPE_RESULT = 0x1001;
	/** 默认软键盘按钮为完成**/
	private static int mImeOptions = EditorInfo.IME_ACTION_DONE;
	
    /**
     * Default showMode value meaning the tips list holds the history adapter.
     */
    public static int MODE_HISTORY = 0;
	private LinearLayout llEditTitle;
	private ImageView mGoBackIv = null;
	public EditText mKeywordsEt = null;
	private LinearLayout mDeleteKwsLayout = null;
	private TextView mSearchTv = null;
	public TextView mScanMoreTv = null;

	private LinearLayout mSearchTipsLayout = null;
	private ListView mSearchTipsListView = null;
	private ArrayList<SearchHistory> mSearchHistoryData = null;
	private SearchHistoryAdapter mSearchHistoryAdapter = null;
	private SearchSuggestionAdapter mSearchSuggestionAdapter = null;
	
	private ViewGroup mListTipFooter = null;
	private Button mFooterBt = null;
	private LinearLayout mAddressLayout = null;
	private IOnSearchListener mSearchListener = null;
	/**
	 * Picks which analytics event names are reported; it does not change search behaviour.
	 */
	private int searchType = SEARCH_TYPE_RESULT;
	private int showMode = MODE_HISTORY;
	/**
	 * When true, entering and leaving search swap the edit box drawable, hint color and icon, and
	 * setAddressVisble also recolors the title bar.
	 */
	private boolean isAlpha;
	/**
	 * Read by resetStatus to choose whether the address area or the back button is shown in the
	 * collapsed state.
	 */
	private boolean isShowAddress = true;
	/**
	 * Drawable alpha on the 0 to 255 scale. It is set again after each setBackgroundResource,
	 * because that call replaces the drawable and the new one starts fully opaque.
	 */
	private int alpha = 130;
	public SearchEditLayout(Context context) {
		super(context);
	}

	public SearchEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each of these ids must exist in the inflated layout; a missing one leaves a null field,
		// which fails on first use.
		llEditTitle = (LinearLayout) findViewById(R.id.ll_edit_title);
		mGoBackIv = (ImageView) findViewById(R.id.search_edit_back_ib);
		mAddressLayout = (LinearLayout) findViewById(R.id.title_left_ll);
		mKeywordsEt = (EditText) findViewById(R.id.search_edit_keywords_et);
		mKeywordsEt.setImeOptions(mImeOptions);
		mDeleteKwsLayout = (LinearLayout) findViewById(R.id.search_edit_search_delete_layout);
		mSearchTv = (TextView) findViewById(R.id.search_edit_search_tv);
		mScanMoreTv = (TextView) findViewById(R.id.search_edit_more_select);

		mSearchTipsLayout = (LinearLayout) findViewById(R.id.search_edit_history_layout);
		mSearchTipsListView = (ListView) findViewById(R.id.search_edit_tips_list);
		// Inflated with no parent, so it stays detached until addFooterView adds it to the list.
		mListTipFooter = (ViewGroup) View.inflate(getContext(),
				R.layout.search_history_footer, null);
		mFooterBt = (Button) mListTipFooter.findViewById(R.id.btn_clear_history);

		// Must follow the lookups above, because every listener reads these fields.
		addListenerAndData();
		RelativeLayout rlEdit=(RelativeLayout)findViewById(R.id.rl_edit);
		if(rlEdit!=null){
			rlEdit.getBackground().setAlpha(alpha);
		}
	}

	/**
	 * 添加监听事件并设置数据
	 */
	private void addListenerAndData() {
		// Relies on showSearchHistoryList having created mSearchHistoryAdapter; that method is the
		// only one here that makes the footer visible.
		mFooterBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchHistoryManager.GetInstance().clearHistory();
				mSearchHistoryAdapter.setData(null);
				mFooterBt.setVisibility(View.GONE);
			}
		});
		// Added before any setAdapter call, which older ListView versions require for footers.
		mSearchTipsListView.addFooterView(mListTipFooter);
		mKeywordsEt.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger lift while the tips list is hidden, i.e. on the tap that
				// opens search. It returns false so the EditText still handles the touch and takes
				// focus.
				if (event.getAction() == MotionEvent.ACTION_UP) { 
					if(mSearchTipsLayout.getVisibility()==View.GONE){
						
						// setText fires the TextWatcher below synchronously before the following
						// lines run.
						mKeywordsEt.setText("");
						/**点击搜索框**/
		                if (SEARCH_TYPE_RESULT == searchType) {
		                    Analysis.onEvent(getContext(), "ResultClickSearchBar");
		                } else {
		                    Analysis.onEvent(getContext(), "SearchClickSearchBar");
		                }
						if(TextUtils.isEmpty(mKeywordsEt.getText())){
							mSearchTv.setText(android.R.string.cancel);
						}
						else{
							mSearchTv.setText(R.string.search_title);
						}
						String keywords=mKeywordsEt.getText().toString().trim();
						if(TextUtils.isEmpty(keywords)){
							showSearchHistoryList();
						}
						else{
							getSuggestion(keywords);
						}
						// Switches the edit box to its opened-search look; the click on mSearchTv
						// switches it back.
						if(isAlpha){
							RelativeLayout rlEdit=(RelativeLayout)findViewById(R.id.rl_edit);
							rlEdit.setBackgroundResource(R.drawable.home_search);
							rlEdit.getBackground().setAlpha(alpha);
							mKeywordsEt.setHintTextColor(Color.parseColor("#797979"));
							((ImageView)findViewById(R.id.iv_search)).setImageResource(R.drawable.search_new3);
						}

					}
				}
				return false;
			}
		});
		mKeywordsEt.addTextChangedListener(new TextWatcher() {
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
				// Trimmed, so text made only of spaces counts as empty and shows history.
				String keywords = s.toString().trim();
				if (TextUtils.isEmpty(keywords)) {
				    mSearchTv.setText(android.R.string.cancel);
					mDeleteKwsLayout.setVisibility(View.GONE);
					// History opens only while the search button is visible, i.e. while in search
					// mode. resetStatus hides that button before clearing the text, so a reset
					// does not reopen the list.
					if (mSearchTv.getVisibility() == View.VISIBLE) {
						showSearchHistoryList();
					}
				} else {
					mSearchTv.setText(R.string.search_title);
					mDeleteKwsLayout.setVisibility(View.VISIBLE);
					getSuggestion(keywords);
				}

			}
		});
		// Every editor action, whatever its actionId, is treated as a search and consumed by
		// returning true.
		mKeywordsEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	                                              @Override
	                                              public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                                                  Log.i("SearchEdutLayout", "软键盘搜索按键");
	                                                  Analysis.onEvent(getContext(), "ResultClickKeyboardSearch");
                                                      Log.i("Analysis", "友盟统计：买车-快速搜索入口点击键盘上搜索");
	                                                  Utils.closeKeyBoard(getContext(), SearchEditLayout.this);
	                                                  //点击软键盘按键进行搜索时也模拟点击“搜索”button
	                                                  mSearchTv.performClick();
	                                                  return true;
	                                              }
	                                          }
		);
		// Clearing the text fires the watcher, which hides this layout and, in search mode, shows
		// history.
		mDeleteKwsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

                if (SEARCH_TYPE_RESULT == searchType) {
                    Analysis.onEvent(getContext(), "ResultClickSearchBarClear");
                } else {
                    Analysis.onEvent(getContext(), "SearchClickSearchBarClear");
                }

				mKeywordsEt.setText("");
				mKeywordsEt.requestFocus();
			}
		});
		// The inner button delegates to its parent layout so both share the analytics and clearing
		// logic.
		findViewById(R.id.search_edit_search_delete_ibt).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDeleteKwsLayout.performClick();
			}
		});

		mSearchTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener nothing happens, not even the history save or the style
				// reset.
				if (mSearchListener != null) {
					// This empty state is when mSearchTv shows the cancel text, so the button acts
					// as cancel.
					if (TextUtils.isEmpty(getKeywords())) {

						Utils.closeKeyBoard(getContext(), SearchEditLayout.this);

						mSearchListener.onCancelSearch();
					} else {
                        if (SEARCH_TYPE_RESULT == searchType) {
                            Analysis.onEvent(getContext(), "ResultClickSearchBarSearch");
                            Log.i("Analysis", "友盟统计：买车-快速搜索入口点击搜索按钮 ");

                        }
						Utils.closeKeyBoard(getContext(), SearchEditLayout.this);

						// Saved before the callback, so the listener already sees the new entry in
						// history.
						SearchHistoryManager.GetInstance().addHistory(getKeywords());
						mSearchListener.onSearch(getKeywords());
					}
					if(isAlpha){
						RelativeLayout rlEdit=(RelativeLayout)findViewById(R.id.rl_edit);
						rlEdit.setBackgroundResource(R.drawable.home_search2);
						rlEdit.getBackground().setAlpha(alpha);
						mKeywordsEt.setHintTextColor(Color.parseColor("#ffffff"));
						((ImageView)findViewById(R.id.iv_search)).setImageResource(R.drawable.search_new2);
					}

				}
			}
		});
		mSearchTipsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Utils.closeKeyBoard(getContext(), mKeywordsEt);
				// showMode says which adapter is in the list, and so which type getItem returns.
				if (showMode == MODE_HISTORY) {
					SearchHistory sh = (SearchHistory) mSearchHistoryAdapter
							.getItem(position);
					if (sh != null && !TextUtils.isEmpty(sh.getKeywords())) {

                        if (SEARCH_TYPE_RESULT == searchType) {
                            Analysis.onEvent(getContext(),
                                    "ResultClickSearchListHistory");
                        } else {
                            Analysis.onEvent(getContext(),
                                    "SEARCH_CLICK_SEARCH_LIST_HISTORY");
                        }

						// setText fires the watcher, which calls getSuggestion: the list switches
						// to suggestions and a request starts before the listener runs.
						mKeywordsEt.setText(sh.getKeywords());
						if (mSearchListener != null) {
							// An object stored with the entry is preferred over its plain text,
							// both for the callback and when re-saving.
							if (sh.getKeysObj() != null) {
								mSearchListener.onSearch(sh.getKeysObj());
								SearchHistoryManager.GetInstance().addHistory(
										sh.getKeysObj());
							} else {
								mSearchListener.onSearch(sh.getKeywords());
								SearchHistoryManager.GetInstance().addHistory(
										sh.getKeywords());
							}
						}
					}
				} else if (showMode == MODE_ONLINE_TIPS) {
					Keywords keywords = (Keywords) mSearchSuggestionAdapter
							.getItem(position);
					if (keywords != null) {

                        if (SEARCH_TYPE_RESULT == searchType) {
                            Analysis.onEvent(getContext(),
                                    "ResultClickSearchListThinking");
                        } else {
                            Analysis.onEvent(getContext(),
                                    "SEARCH_CLICK_SEARCH_LIST_THINKING");
                        }

						String key = keywords.getTitle();
						mKeywordsEt.setText(key);
						// Unlike the history branch, the entry is saved even when no listener is
						// set.
						SearchHistoryManager.GetInstance().addHistory(keywords);
						if (mSearchListener != null) {
							mSearchListener.onSearch(keywords);
						}
					}
				}
			}
		});

		mScanMoreTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSearchListener != null) {
					mSearchListener.onScanMore();
				}
			}
		});
	}

	/**
	 * 设置搜索层级
	 * @param type {@link #SEARCH_TYPE_RESULT},{@link #SEARCH_TYPE_TAB}
	 */
	public void setSearchType(int type) {
		this.searchType = type;
	}

	/**
	 *         清除edittext焦点
	 */
	public void clearEditFocus() {
		mKeywordsEt.clearFocus();
	}

	/**
	 *         获取edittext焦点
	 */
	public void requestEditFoucus(boolean clearKey) {
		// The keyboard is shown 300 ms later through a Handler bound to the calling thread, so the
		// caller must be on a thread with a Looper, normally the UI thread.
		mKeywordsEt.requestFocus();
		if (clearKey) {
			mKeywordsEt.setText("");
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Utils.showKeyBoard(getContext(), mKeywordsEt);
			}
		}, 300);

	}

	/**
	 * @return the mSearchTipsLayout.getVisibility()
	 */
	public int getSearchSuggestVisible() {
		return mSearchTipsLayout.getVisibility();
	}

	/**
	 * @param visible
	 *            the mSearchTipsLayout setVisibility
	 */
	public void setSearchSuggestVisible(int visible) {
		mSearchTipsLayout.setVisibility(visible);
	}

	/**
	 * @param resId
	 *            the mSearchTipsLayout setBackground
	 */
	public void setSearchTipsBackground(int resId) {
		mSearchTipsLayout.setBackgroundResource(resId);
	}

	/**
	 * @param visible
	 *            the mSearchTv setVisibility
	 */
	public void setSearchBtVisible(int visible) {
		mSearchTv.setVisibility(visible);
	}

	/**
	 * @param visible
	 *            the mScanMoreTv setVisibility
	 */
	public void setScreeningBtVisible(int visible) {
		mScanMoreTv.setVisibility(visible);
	}

	/**
	 * @param visible
	 *            the mGoBackIv setVisibility
	 */
	public void setBackBtVisible(int visible) {
		mGoBackIv.setVisibility(visible);
	}

	/**
	 * @param visible
	 *            the mAddressLayout setVisibility
	 */
	public void setAddressVisble(int visible) {
		// With isAlpha off, only visibility changes; with it on, the title bar color follows the
		// address area.
		if(visible== View.VISIBLE&&isAlpha){
			llEditTitle.setBackgroundColor(getResources().getColor(R.color.yellow_bg));
		}else if(visible== View.GONE&&isAlpha){
			llEditTitle.setBackgroundColor(Color.WHITE);
		}
		mAddressLayout.setVisibility(visible);
	}
	public void setAlpha(boolean b) {
		isAlpha=b;
	}
	/**
	 *         重置状态
	 * @param clearKey 是否清除关键字
	 */
	public void resetStatus(boolean clearKey) {
		// Leaves search mode. The search button is hidden before the text is cleared, so the
		// watcher does not reopen history.
		setSearchSuggestVisible(GONE);
		if (isShowAddress) {
			setBackBtVisible(GONE);
			setAddressVisble(VISIBLE);
		} else {
			setBackBtVisible(VISIBLE);
			setAddressVisble(GONE);
		}
		setSearchBtVisible(GONE);
		setScreeningBtVisible(VISIBLE);
		setSearchSuggestVisible(GONE);
		// When the text is kept, the clear button is hidden anyway, since the watcher only toggles
		// it on text changes.
		if (clearKey) {
			mKeywordsEt.setText("");
		} else {
			mDeleteKwsLayout.setVisibility(GONE);
		}

	}

	/**
	 * @return the mKeywordsEt.getText()
	 */
	public String getKeywords() {
		// Runs of spaces collapse to one, e.g. "  red   car " trims to "red   car" and becomes
		// "red car"; text with no double space is returned as trimmed.
		String key=mKeywordsEt.getText().toString().trim();
		if(key.contains("  ")){
			key=key.replaceAll(" +", " ");
		}
		return key;
	}

	/**
	 * @param k the mKeywordsEt.setText()
	 */
	public void setKeywords(CharSequence k) {
		// Non-empty text makes the watcher open suggestions and start a request; resetStatus then
		// hides the list, so the later result is dropped by showSearchSuggesterList.
		mKeywordsEt.setText(k);
		//输入关键字后进行筛选，收起搜索框，显示相应栏目
		resetStatus(false);
	}

	/**
	 * @param goBackListener
	 *            the mGoBackIv setClickListener
	 */
	public void setBackClickListener(OnClickListener goBackListener) {
		mGoBackIv.setOnClickListener(goBackListener);
	}

	/**
	 * @param searchListener
	 *            the mSearchListener setSearchListener
	 */
	public void setOnSearchListener(IOnSearchListener searchListener) {
		this.mSearchListener = searchListener;
	}

	/**
	 * Marks the executeOnExecutor branch as reached only on Honeycomb and later.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getSuggestion(String keywords) {

		mDeleteKwsLayout.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(keywords)) {

		} else {
			// The list is made visible first, otherwise showSearchSuggesterList would return
			// early. Passing null then replaces old suggestions with an empty list while the
			// request runs.
			showSearchTips();
			showSearchSuggesterList(null);
			showMode = MODE_ONLINE_TIPS;
			// With no connection no request is made and the list stays empty.
			if (Utils.CheckNetworkConnection(getContext())) {
				// THREAD_POOL_EXECUTOR lets requests run in parallel instead of through the
				// default serial executor.
				if (Utils.hasHoneycomb()) {
					new GetSuggestKeyWords(keywords)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {

					new GetSuggestKeyWords(keywords).execute();
				}
			}
		}

	}

	private void showSearchSuggesterList(ArrayList<Keywords> datas) {
		// A hidden list means search mode was left, so late results are ignored here.
		if (mSearchTipsLayout.getVisibility() == View.GONE) {
			return;
		}
		if (datas == null) {
			datas = new ArrayList<Keywords>();
		}
		if (mSearchSuggestionAdapter == null) {
			// Created once. Its click handler copies a tag's text into the box with the cursor at
			// the end, which fires the watcher and a new suggestion request.
			mSearchSuggestionAdapter = new SearchSuggestionAdapter(getContext(),
					datas, new OnClickListener() {

						@Override
						public void onClick(View v) {
							String keywords = v.getTag().toString();
							if (!TextUtils.isEmpty(keywords)) {
								mKeywordsEt.setText(keywords);
								mKeywordsEt.setSelection(keywords.length());
							}
						}
					});
		} else {
			// The adapter gets its own copy of the list.
			mSearchSuggestionAdapter.setData(new ArrayList<Keywords>(datas));
		}
		// setAdapter is called every time because the one ListView alternates between the history
		// and suggestion adapters.
		mSearchTipsListView.setAdapter(mSearchSuggestionAdapter);
		showSearchTips();
		// The clear-history footer only applies to history.
		mListTipFooter.setVisibility(View.GONE);
		showMode = MODE_ONLINE_TIPS;
	}

	private void showSearchHistoryList() {
		// Reloaded on each call, so entries added since the last display appear.
		mSearchHistoryData = SearchHistoryManager.GetInstance()
				.getLatestHistory();
		if (mSearchHistoryAdapter == null) {
			mSearchHistoryAdapter = new SearchHistoryAdapter(getContext(),
					mSearchHistoryData);

			mSearchHistoryAdapter
					.setKeywordsTipClickListener(new SearchHistoryAdapter.IKeywordsTipOnClickListener() {
						@Override
						public void onClick(String keywords) {

                            if (SEARCH_TYPE_RESULT == searchType) {
                                Analysis.onEvent(getContext(),
                                        "ResultClickSearchListFill");
                            } else {
                                Analysis.onEvent(getContext(),
                                        "SEARCH_CLICK_SEARCH_LIST_FILL");
                            }

							mKeywordsEt.setText(keywords);
							mKeywordsEt.setSelection(keywords.length());
						}
					});
		} else {
			mSearchHistoryAdapter.setData(mSearchHistoryData);
		}

		mSearchTipsListView.setAdapter(mSearchHistoryAdapter);
		mListTipFooter.setVisibility(View.VISIBLE);
		// The clear button shows only when there is history to clear.
		if (mSearchHistoryAdapter.getCount() > 0) {
			mFooterBt.setVisibility(View.VISIBLE);
		} else {
			mFooterBt.setVisibility(View.GONE);
		}
		showMode = MODE_HISTORY;
		showSearchTips();
	}

	/**
	 * Enters search mode: shows the list, hides the back and address views, and swaps the more
	 * button for the search button only when the search button is not yet visible.
	 */
	private void showSearchTips() {
		mSearchTipsLayout.setVisibility(View.VISIBLE);
		if (mGoBackIv.getVisibility() != GONE) {
			setBackBtVisible(View.GONE);
		}
		if (mAddressLayout.getVisibility() != GONE) {
			setAddressVisble(View.GONE);
		}
		if (mSearchTv.getVisibility() != View.VISIBLE) {
			setSearchBtVisible(View.VISIBLE);
			setScreeningBtVisible(View.GONE);
		}
	}

	public interface IOnSearchListener {
		/**
		 * 搜索
		 *
		 * @param keywords
		 */
		public void onSearch(Object keywords);

		/**
		 * 搜索界面 取消搜索事件
		 */
		public void onCancelSearch();

		/**
		 * 搜索界面 筛选点击事件
		 */
		public void onScanMore();
	}

	/**
	 * The keyword is captured at creation; doInBackground runs on a worker thread and
	 * onPostExecute on the UI thread.
	 */
	class GetSuggestKeyWords extends AsyncTask<String, String, String> {

		private String key = "";

		public GetSuggestKeyWords(String key) {
			this.key = key;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A result is dropped when the box is empty or its exact, untrimmed text no longer
			// equals key, so responses for older keystrokes do not overwrite newer ones.
			if (TextUtils.isEmpty(mKeywordsEt.getText())
					|| !mKeywordsEt.getText().toString().equals(key)) {
				return;
			}

			try {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<Keywords>>() {
				}.getType();

				// A null parse result, for example from an empty response, is turned into an empty
				// list by showSearchSuggesterList.
				ArrayList<Keywords> keywords = gson.fromJson(result, type);
				showSearchSuggesterList(keywords);
			} catch (Exception e) {
				cn.zendalin.util.log.Log.out("parse keywords tips json error");
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... args) {
			// Any request failure returns this empty string, which onPostExecute then parses.
			String data = "";
			try {
				StringHashMap params = new StringHashMap();
				params.put("keyword", key);
				data = SearchConditionRequest.getAutoComplete(params);
			} catch (Exception e) {
				e.printStackTrace();
				cn.zendalin.util.log.Log.out("SerarchEditLayout-->" + e.getMessage());
			}

			return data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * Slides this layout by referenceView's height. Example with height 120: a visible reference
	 * gives 0 to -120 px over 300 ms, then the reference is hidden. A hidden reference is shown
	 * first and the layout slides from -120 to 0. A zero height, as before layout, returns with
	 * nothing changed.
	 */
	public void translate(final View referenceView) {
		final int mTopHeight = referenceView.getHeight();
		if (mTopHeight == 0) {
			return;
		}
		// Calls made while an animation is still attached are ignored; onAnimationEnd clears it so
		// the next call can run.
		Animation animation = getAnimation();
		if (animation == null) {
			int visibility = referenceView.getVisibility();
			TranslateAnimation translate;
			if (visibility == View.VISIBLE) {
				setSearchBtVisible(View.VISIBLE);
				setScreeningBtVisible(View.GONE);
				translate = new TranslateAnimation(0, 0, 0, -mTopHeight);
			} else {
				setSearchBtVisible(View.GONE);
				setScreeningBtVisible(View.VISIBLE);
				referenceView.setVisibility(View.VISIBLE);
				translate = new TranslateAnimation(0, 0, -mTopHeight, 0);
			}

			translate.setDuration(300);
			// Fill-after keeps the end offset until onAnimationEnd clears the animation.
			translate.setFillAfter(true);
			translate.setInterpolator(new AccelerateDecelerateInterpolator());
			final int finalVisibility = visibility;
			translate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (finalVisibility == View.VISIBLE) {
						referenceView.setVisibility(View.GONE);
					} else {
						referenceView.setVisibility(View.VISIBLE);
					}

					SearchEditLayout.this.clearAnimation();
				}
			});
			this.clearAnimation();
			this.startAnimation(translate);
		}
	}

	/**
	 * Read by resetStatus when choosing between the address area and the back button.
	 */
	public boolean isShowAddress() {
		return isShowAddress;
	}

	public void setShowAddress(boolean isShowAddress) {
		this.isShowAddress = isShowAddress;
	}

	public void setSearchHint(SpannableString spanStr) {

		// A SpannableString lets the caller style parts of the hint.
		this.mKeywordsEt.setHint(spanStr);
	}

	/**
	 * @return the llEditTitle
	 */
	public LinearLayout getLlEditTitle() {
		return llEditTitle;
	}

}
