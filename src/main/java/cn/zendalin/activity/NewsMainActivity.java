/*
 * Shows news in three swipeable pages, each a list filled mLimit rows at a time by a NewsTask. The
 * per-page state lives in parallel arrays indexed by page 0 to 2, and that index is also the
 * column id sent to NewsTask. The tab text views and the ViewPager stay in step: a tab click moves
 * the pager, and a page change highlights the matching tab. Every page starts a fresh load from
 * initViewPage; scrolling to the footer while idle loads more, and a row click opens a web detail
 * screen.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn._273.framework.app.ActivityUtils;
import cn._273.framework.content.Intent;
import cn._273.framework.util.RecordMap;
import cn.zendalin.R;
import cn.zendalin.adapter.NewsAdapter;
import cn.zendalin.adapter.NewsPagerAdapter;
import cn.zendalin.model.News;
import cn.zendalin.model.NewsList;
import cn.zendalin.task.NewsTask;
import cn.zendalin.util.TextFormatUtils;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.widget.LoadingLayout;
import cn.zendalin.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Size of every per-page array; the tab listeners and initTextView assume exactly three pages.
     */
    private static final int PAGE_NUM = 3;
    private TextView t1, t2, t3;
    private ViewPager mPager;// 页卡内容
    private List<View> listViews;// Tab页面列表
    private View[] views = new View[PAGE_NUM];
    private ListView[] lvs = new ListView[PAGE_NUM];
    private LoadingLayout[] mLoadingLayouts = new LoadingLayout[PAGE_NUM];
    private View[] mFooterViews = new View[PAGE_NUM];
    NewsAdapter[] mAdapters = new NewsAdapter[PAGE_NUM];
    /**
     * Per page, true once the last response showed no more rows; reset on a fresh load.
     */
    private boolean[] isAddAlls = new boolean[PAGE_NUM];
    /**
     * Last visible list position per page, set in onScroll; -1 keeps the idle check from matching
     * before the first scroll.
     */
    private int[] mLastVisibleItems = {-1, -1, -1};
    private NewsTask[] newsTasks = new NewsTask[PAGE_NUM];
    /**
     * Start row of the latest request per page, moved by mLimit for each load-more and reset to 0
     * on a fresh load.
     */
    private int[] mOffsets = {0, 0, 0};
    private int mLimit = 10;
    private NewsList[] resultLists = new NewsList[PAGE_NUM];

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Fires on swipes and on setCurrentItem, so only the tab highlight lives here; tab-click
         * analytics stay in MyOnClickListener.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    selectPage(t1);
                    break;
                case 1:
                    selectPage(t2);
                    break;
                case 2:
                    selectPage(t3);
                    break;
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Moving the pager triggers onPageSelected, which highlights this tab.
            mPager.setCurrentItem(index);
            switch (index) {
                case 0:
                    Analysis.onEvent(NewsMainActivity.this, "NewsAllClick");
                    break;
                case 1:
                    Analysis.onEvent(NewsMainActivity.this, "NewsStoryClick");
                    break;
                case 2:
                    Analysis.onEvent(NewsMainActivity.this, "NewsHotClick");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_main);
        // initTextView runs first because initViewPager calls selectPage(t1), which needs all
        // three tabs found.
        initTextView();
        initViewPager();
        initTitle();
    }

    private void initTitle() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setTitle(getString(R.string.news_title));
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsMainActivity.this.finish();
            }
        });
    }

    private void initTextView() {
        t1 = (TextView) findViewById(R.id.text1);
        t2 = (TextView) findViewById(R.id.text2);
        t3 = (TextView) findViewById(R.id.text3);

        t1.setOnClickListener(new MyOnClickListener(0));
        t2.setOnClickListener(new MyOnClickListener(1));
        t3.setOnClickListener(new MyOnClickListener(2));
    }

    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        listViews = new ArrayList<>();
        LayoutInflater mInflater = getLayoutInflater();

        // All three pages inflate the same layout, so initViewPage looks each page's views up
        // inside its own root.
        views[0] = mInflater.inflate(R.layout.activity_news_01, null);
        views[1] = mInflater.inflate(R.layout.activity_news_01, null);
        views[2] = mInflater.inflate(R.layout.activity_news_01, null);

        listViews.add(views[0]);
        listViews.add(views[1]);
        listViews.add(views[2]);

        mPager.setAdapter(new NewsPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        selectPage(t1);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        for (int i = 0; i < PAGE_NUM; i++) {
            initViewPage(i);
        }
    }

    private void selectPage(View view) {
        t1.setSelected(false);
        t2.setSelected(false);
        t3.setSelected(false);
        view.setSelected(true);
    }

    /**
     * Sets up one page's retry hook, footer, adapter and scroll handling, then starts its first
     * load.
     */
    private void initViewPage(final int i) {
        mLoadingLayouts[i] = (LoadingLayout) views[i]
                .findViewById(R.id.index_select_loading_layout);
        mLoadingLayouts[i].setRetryListener(new LoadingLayout.IRetryListener() {
            @Override
            public void onRetry() {
                reload(i);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);
        mFooterViews[i] = inflater.inflate(R.layout.list_view_footer, null);
        mAdapters[i] = new NewsAdapter(context, new ArrayList<News>());

        lvs[i] = (ListView) views[i].findViewById(R.id.lv_news);
        lvs[i].setOnItemClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require, and it
        // sits at position getCount() in the list.
        lvs[i].addFooterView(mFooterViews[i]);
        lvs[i].setAdapter(mAdapters[i]);
        lvs[i].setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops with the footer visible. Example: with 10
                // rows the footer is position 10; first visible 3 with 8 visible gives 3 + 8 - 1 =
                // 10, which equals getCount().
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastVisibleItems[i] == mAdapters[i].getCount()) {
                    if (!isAddAlls[i]) {
                        if (mFooterViews[i] != null) {
                            mFooterViews[i].setVisibility(View.VISIBLE);
                        }
                        doSearch(i, false, i);
                    } else {
                        // Once every row is loaded, reaching the footer only shows a toast.
                        Utils.showToast(context, R.string.no_more_data);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mLastVisibleItems[i] = firstVisibleItem + visibleItemCount - 1;
            }
        });
        reload(i);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Finds which page's list was clicked.
        for (int i = 0; i < 3; i++) {
            if(parent.equals(lvs[i])){
                // A position at or past getCount() is the footer row, which opens nothing.
                if (position >= mAdapters[i].getCount()) {
                    break;
                }
                Analysis.onEvent(this, "NewsDetailsClick");
                // Opens the detail screen through the framework Intent by name, passing the
                // article url plus share menu and title settings in a RecordMap.
                Intent i3 = new cn._273.framework.content.Intent("WebActivity");
                RecordMap params = new RecordMap();
                params.put("url", ((News) mAdapters[i].getItem(position)).getUrl());
                params.put("menu", "share");
                params.put("custom_title", "文章详情");
                i3.setParams(params);
                ActivityUtils.push(this, i3);
                break;
            }
        }
    }

    /**
     * Fresh load for one page, also run by the loading layout's retry. Without a connection it
     * shows the network error instead of starting a task.
     */
    public void reload(final int i) {
        if (mLoadingLayouts[i] != null) {
            mLoadingLayouts[i].showLoading(true);
            if (!Utils.CheckNetworkConnection(context)) {
                mLoadingLayouts[i]
                        .showLoadFailed(getString(R.string.networkerror));
            } else {
                doSearch(i, true, i);
            }
        }
    }

    @SuppressLint("NewApi")
    private void doSearch(final int column_id, final boolean isNew, final int i) {
        // A request is dropped while that page's task is still running, so scroll events can't
        // stack duplicate loads; the running task's callback still hides the footer.
        if (newsTasks[i] == null || newsTasks[i].getStatus() != AsyncTask.Status.RUNNING) {
            if (isNew) {
                isAddAlls[i] = false;
                mOffsets[i] = 0;
            } else {
                // Example: after a fresh load at 0, the first load-more asks from 10 and the next
                // from 20.
                mOffsets[i] += mLimit;
            }
            newsTasks[i] = new NewsTask(context, column_id, mOffsets[i], mLimit, new NewsTask.IResultListener() {

                @Override
                public void onResult(boolean success, int errorCode,
                                     String error, NewsList<News> resultList) {
                    if (mFooterViews[i] != null
                            && mFooterViews[i].getVisibility() != View.GONE) {
                        mFooterViews[i].setVisibility(View.GONE);
                    }
                    mLoadingLayouts[i].showLoading(false);
                    if (success && resultList.infoList != null) {
                        resultLists[i] = resultList;
                        System.out.println("resultList.total:-->" + resultList.total + "======" + mOffsets[i] * mLimit + "--" + mOffsets[i] + "--" + mLimit);
                        // All are loaded once this page reaches the total.
                        if (resultList.total <= mOffsets[i] + mLimit) {
                            // Example with total 25 and mLimit 10: offset 0 gives 25 <= 10 false,
                            // offset 10 gives 25 <= 20 false, offset 20 gives 25 <= 30 true, so
                            // the third load sets this.
                            isAddAlls[i] = true;
                        }
                        if (isNew) {
                            mAdapters[i].setData(resultList.infoList);

                            // An empty fresh result replaces the list with the empty-state
                            // message.
                            if (resultList.infoList != null
                                    && resultList.infoList.size() == 0) {
                                String emptyStr = getString(R.string.collect_list_donot_have);
                                mLoadingLayouts[i].showLoadEmpty(TextFormatUtils
                                        .formatDoubleLineText(emptyStr, 25, 16));
                            }
                        } else {
                            mAdapters[i].addData(resultList.infoList);
                        }
                    } else {
                        // A missing message becomes the generic failure text, and the literal
                        // "timeout" becomes the localized timeout text, before the toast.
                        if (TextUtils.isEmpty(error)) {
                            error = context
                                    .getString(R.string.get_search_result_fail);
                        } else {
                            if (error.equals("timeout")) {
                                error = context.getString(R.string.time_out);
                            }
                        }
                        Utils.showToast(context, error);

                        // Only a failed fresh load clears the list. A failed load-more keeps the
                        // rows already shown and steps the offset back.
                        if (isNew) {
                            mAdapters[i].clear();
                            mLoadingLayouts[i].showLoadFailed(error);
                        } else {
                            mOffsets[i] -= mLimit;
                        }
                    }
                }
            });
            // API levels above 11 use the thread pool executor so the three pages' tasks can run
            // side by side instead of queuing on the default serial executor.
            if (Build.VERSION.SDK_INT > 11) {
                newsTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                newsTasks[i].execute();
            }
        }
    }
}
