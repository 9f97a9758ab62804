/*
 * Hosts the search box and forwards each search to SearchResultNoCityActivity; cancelling the
 * search closes this page. The come_from_search flag read in onCreate is passed on unchanged with
 * every result intent.
 */
package cn.zendalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zendalin.R;
import cn.zendalin.model.Keywords;
import cn.zendalin.widget.SearchEditLayout;

/**
 * 搜索页
 * 
 * 
 */
public class SearchActivity extends BaseActivity {

	private SearchEditLayout mSearchEditLayout = null;
	private boolean isComeFromGP = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		isComeFromGP = getIntent().getBooleanExtra("come_from_search", false);

		initView();
		setGestureListener(mBaseGestureListener);
		dealConflictWithOtherView(mSearchEditLayout, true);
		
	}

	/**
	 * Requests edit focus again each time the page comes back to the front, for example after
	 * returning from results.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestSearchFocus();
	}

	private void initView() {
		mSearchEditLayout = (SearchEditLayout) findViewById(R.id.search_eidt_layout);
		mSearchEditLayout.setOnSearchListener(new SearchEditLayout.IOnSearchListener() {

			@Override
			public void onSearch(Object keywords) {
				Intent intent = new Intent(context,
						SearchResultNoCityActivity.class);
				if (keywords instanceof String) {
					intent.putExtra("search_keywords", (String) keywords);
				} else if (keywords instanceof Keywords) {
					intent.putExtra("search_keywords_object", (Keywords) keywords);
				}
				intent.putExtra("come_from_search", isComeFromGP);
				startActivity(intent);
			}

			@Override
			public void onCancelSearch() {
				finish();
			}

			@Override
			public void onScanMore() {
			}
		});
		mSearchEditLayout.setSearchTipsBackground(android.R.color.transparent);
		mSearchEditLayout.setSearchBtVisible(View.VISIBLE);
		mSearchEditLayout.setBackBtVisible(View.GONE);
		mSearchEditLayout.setSearchType(SearchEditLayout.SEARCH_TYPE_TAB);
	}

	// 开启软键盘
	private void requestSearchFocus() {
		mSearchEditLayout.requestEditFoucus(true);
	}

}
