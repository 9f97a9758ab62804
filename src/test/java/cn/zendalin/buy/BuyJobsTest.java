/*
 * Runs the buy tab's jobs end to end through the AppHarness rule: keyword search with suggestions
 * and history, the filter bar, sorting, paging, advanced filters and the empty and failed views.
 * The harness launches MainActivity, taps, types, follows started activities, returns their
 * results to the caller and polls conditions with waitFor. The buy tab is the SearchResultActivity
 * under the TabHost tag "home", and its cars are read as the CarIntroEntity items of the inner
 * list's adapter. The expected counts, ids and prices are those of the data StandIn serves.
 */
package cn.zendalin.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.NewHomeActivity;
import cn.zendalin.activity.SearchResultActivity;
import cn.zendalin.activity.SeniorSearchNewActivity;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectCarTypeActivity;
import cn.zendalin.activity.select.SelectKilometerActivity;
import cn.zendalin.activity.select.SelectPriceActivity;
import cn.zendalin.activity.select.SelectSeriesActivity;
import cn.zendalin.activity.select.SelectSortActivity;
import cn.zendalin.activity.select.SelectTransmissionActivity;
import cn.zendalin.model.CarBrand;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.CarSeries;
import cn.zendalin.model.CarType;
import cn.zendalin.model.Keywords;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.SearchHistory;
import cn.zendalin.service.UpdateSearchConditionService;
import cn.zendalin.util.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The "buy" tab's keyword search, filter bar, sort, paging and advanced filters, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {
	@Rule
	public final AppHarness app = new AppHarness();

	@Test
	public void keywordSearchSuggestsListsOnlyMatchesAndKeepsHistory() {
		// buyTab returns only once the first page of 20 cars is listed.
		SearchResultActivity buy = buyTab(app.launch());
		EditText box = buy.findViewById(R.id.search_edit_keywords_et);
		ListView tips = buy.findViewById(R.id.search_edit_tips_list);
		touch(box);
		// A tap on the box opens the tips list, which holds SearchHistory items for history and
		// Keywords items for suggestions. items separates the two by type.
		assertEquals("no history yet", 0, items(tips, SearchHistory.class).size());

		app.type(box, "宝马");
		// Suggestions arrive asynchronously, so waitFor polls until all three are listed.
		app.waitFor("suggestions", () -> items(tips, Keywords.class).size() == 3);
		app.clickItem(tips, o -> o instanceof Keywords && ((Keywords) o).getTitle().equals("宝马X3"));
		// Choosing a suggestion runs the search. The four cars that match all have titles
		// beginning with the chosen keyword, which the loop checks.
		app.waitFor("X3s only", () -> cars(buy).size() == 4);
		for (CarIntroEntity car : cars(buy)) {
			assertTrue(car.getTitle(), car.getTitle().startsWith("宝马X3"));
		}
		assertEquals("当前: 宝马X3", text(buy, R.id.tv_now_condition).trim());

		touch(box);
		// The finished search is saved as history, newest first at index 0.
		assertEquals("宝马X3", items(tips, SearchHistory.class).get(0).getKeywords());
		app.click(buy.findViewById(R.id.btn_clear_history));
		assertEquals(0, items(tips, SearchHistory.class).size());

		// the keyboard's key on an empty box cancels, as the 取消 button does, and the search stays
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		app.settle();
		// The box keeps its keyword and the list its four cars.
		assertEquals("宝马X3", text(buy, R.id.search_edit_keywords_et));
		assertEquals(4, cars(buy).size());
	}

	@Test
	public void homeSearchBoxHandsItsKeywordToTheBuyTab() {
		MainActivity main = app.launch();
		NewHomeActivity home = app.tab(main, "newHome");
		EditText box = home.findViewById(R.id.search_edit_keywords_et);
		touch(box);
		app.type(box, "朗逸");
		app.click(home.findViewById(R.id.search_edit_search_tv));
		// Searching from the home page switches the TabHost to the tab tagged "home", which is the
		// buy tab; the home page itself is "newHome".
		assertEquals("home", ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTabTag());
		SearchResultActivity buy = app.tab(main, "home");
		app.waitFor("朗逸 only", () -> cars(buy).size() == 4);
		assertEquals("朗逸", text(buy, R.id.search_edit_keywords_et));
	}

	@Test
	public void homeAutomaticPictureListsTheCitysAutomaticsOnly() {
		// The location must be set before launch, so that the app's prompt offers that city and
		// the positive button switches to it.
		app.setLocation(22.54, 113.93, "广东省", "深圳市");
		MainActivity main = app.launch();
		NewHomeActivity home = app.tab(main, "newHome");
		app.click(app.alert("定位到您在深圳，是否切换到该城市？").getButton(AlertDialog.BUTTON_POSITIVE));
		// the buy tab, once opened, has loaded its list, so the quick search's load is the last
		TabWidget tabs = ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget();
		// Tab 1 is the buy tab and tab 0 the home page. Opening the buy tab first lets its own
		// load finish before the quick search loads.
		app.click(tabs.getChildTabViewAt(1));
		SearchResultActivity buy = app.tab(main, "home");
		app.waitFor("the city's six cars", () -> cars(buy).size() == 6);
		app.click(tabs.getChildTabViewAt(0));
		app.waitFor("the quick searches", () -> ((GridView) home.findViewById(R.id.gridview)).getCount() > 0);
		app.click(home.findViewById(R.id.iv_car_recommend_img03));
		List<String> ids = new ArrayList<String>();
		app.waitFor("the automatics", () -> {
			ids.clear();
			cars(buy).forEach(car -> ids.add(car.getId()));
			return ids.size() == 5;
		});
		// The ids are checked in order, so this also pins the order in which the list shows them.
		assertEquals("[10027, 10007, 10030, 10001, 10018]", ids.toString());
		// Whitespace runs are collapsed to single spaces, so the condition bar's layout spacing
		// does not affect the comparison.
		assertEquals("当前: 自动", text(buy, R.id.tv_now_condition).replaceAll("\\s+", " "));
	}

	@Test
	public void brandPriceAndTypeFiltersNarrowTheListAndResetClearsThem() {
		SearchResultActivity buy = buyTab(app.launch());
		app.click(buy.findViewById(R.id.search_bar_layout3));
		SelectBrandActivity brands = app.follow(buy, SelectBrandActivity.class);
		app.clickItem(brands.findViewById(R.id.select_brand_list), o -> o instanceof CarBrand && ((CarBrand) o).getName().equals("宝马"));
		SelectSeriesActivity series = app.follow(brands, SelectSeriesActivity.class);
		app.clickItem(series.findViewById(R.id.select_brand_list), o -> o instanceof CarSeries && ((CarSeries) o).getName().equals("3系"));
		// Results go back innermost first: from the series screen to the brand screen, then from
		// the brand screen to the buy tab.
		app.returnResult(series, brands);
		app.returnResult(brands, buy);
		app.waitFor("BMW 3 series", () -> cars(buy).size() == 3);
		assertEquals("3系", text(buy, R.id.search_bar_Tv3));

		app.click(buy.findViewById(R.id.search_bar_layout4));
		SelectPriceActivity prices = app.follow(buy, SelectPriceActivity.class);
		app.clickText(prices, "10-15万");
		app.returnResult(prices, buy);
		app.waitFor("10-15万", () -> cars(buy).size() == 1);
		// Prices are strings in yuan, and 127000 falls inside the 10-15万 band.
		assertEquals("127000", cars(buy).get(0).getPrice());
		assertEquals("当前: 宝马 3系 10-15万", text(buy, R.id.tv_now_condition).replaceAll("\\s+", " "));

		// a car type clears the brand, which it may not hold
		app.click(buy.findViewById(R.id.search_bar_layout2));
		SelectCarTypeActivity types = app.follow(buy, SelectCarTypeActivity.class);
		app.clickItem(types.findViewById(R.id.select_list), o -> ((CarType) o).getName().equals("SUV"));
		app.returnResult(types, buy);
		app.waitFor("SUVs at 10-15万", () -> cars(buy).size() == 3);
		// Choosing a type resets the brand label to its default text.
		assertEquals("品牌", text(buy, R.id.search_bar_Tv3));

		app.click(buy.findViewById(R.id.tv_reset));
		// Reset lists the unfiltered first page of 20 again and hides the condition bar.
		app.waitFor("every car again", () -> cars(buy).size() == 20);
		assertEquals(View.GONE, buy.findViewById(R.id.ll_now_condition).getVisibility());
	}

	@Test
	public void aSortOrdersTheList() {
		SearchResultActivity buy = buyTab(app.launch());
		app.click(buy.findViewById(R.id.search_bar_layout1));
		SelectSortActivity sorts = app.follow(buy, SelectSortActivity.class);
		app.clickText(sorts, "价格从高到低");
		app.returnResult(sorts, buy);
		// The dearest car at 171000 coming first marks the sorted load. The loop then checks that
		// every later price is no higher, comparing the values as integers.
		app.waitFor("dearest first", () -> cars(buy).get(0).getPrice().equals("171000"));
		List<CarIntroEntity> cars = cars(buy);
		for (int i = 1; i < cars.size(); i++) {
			assertTrue(Integer.parseInt(cars.get(i - 1).getPrice()) >= Integer.parseInt(cars.get(i).getPrice()));
		}
		assertEquals("价格从高到低", text(buy, R.id.search_bar_Tv1));
	}

	@Test
	public void theNextPageLoadsTheLastSaysSoAndARowOpensItsCar() {
		SearchResultActivity buy = buyTab(app.launch());
		ListView list = list(buy);
		// The first fling loads the second page, which brings the total to 40.
		scrollToEnd(list);
		app.waitFor("second page", () -> cars(buy).size() == 40);
		// the user flings to the end again (the third page is empty) until the list says there is no more
		app.waitFor("no more", () -> {
			scrollToEnd(list);
			return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals(40, cars(buy).size());

		CarIntroEntity last = cars(buy).get(39);
		// clickItem matches by identity, so the tap lands on exactly the 40th car.
		app.clickItem(list, o -> o == last);
		CarDetailNewActivity detail = app.follow(buy, CarDetailNewActivity.class);
		assertEquals(last.getId(), detail.getIntent().getStringExtra("id"));
	}

	@Test
	public void theAdvancedFiltersCountIsTheListTheyApply() {
		SearchResultActivity buy = buyTab(app.launch());
		app.click(buy.findViewById(R.id.search_edit_more_select));
		SeniorSearchNewActivity senior = app.follow(buy, SeniorSearchNewActivity.class);
		TextView button = senior.findViewById(R.id.tv_search_content);
		// The button counts matching cars before any search runs: 40 unfiltered, 21 over 10万公里,
		// then 3 once manual is also chosen.
		app.waitFor("count of every car", () -> button.getText().toString().contains("为您找到40辆车"));
		ListView rows = senior.findViewById(R.id.senior_search_list);

		app.clickItem(rows, o -> ((KeyValuePairs) o).getKey().equals("kilometer"));
		SelectKilometerActivity km = app.follow(senior, SelectKilometerActivity.class);
		app.clickText(km, "10万公里以上");
		app.returnResult(km, senior);
		app.waitFor("count of 10万公里以上", () -> button.getText().toString().contains("为您找到21辆车"));
		app.clickItem(rows, o -> ((KeyValuePairs) o).getKey().equals("gearbox_type"));
		SelectTransmissionActivity gear = app.follow(senior, SelectTransmissionActivity.class);
		app.clickText(gear, "手动");
		app.returnResult(gear, senior);
		app.waitFor("count of manuals", () -> button.getText().toString().contains("为您找到3辆车"));

		app.click(senior.findViewById(R.id.rl_senior_search_start));
		// Starting the search returns the chosen filters to the buy tab, whose list and prompt
		// then show the same 3 cars.
		app.returnResult(senior, buy);
		app.waitFor("the three", () -> cars(buy).size() == 3);
		assertEquals("共找到3辆车", text(buy, R.id.tv_prompt));
		assertEquals("当前: 10万公里以上 手动", text(buy, R.id.tv_now_condition).replaceAll("\\s+", " "));
	}

	@Test
	public void noMatchShowsTheEmptyViewAndAFailedLoadItsRetryView() throws Exception {
		SearchResultActivity buy = buyTab(app.launch());
		EditText box = buy.findViewById(R.id.search_edit_keywords_et);
		touch(box);
		app.type(box, "拖拉机");
		app.click(buy.findViewById(R.id.search_edit_search_tv));
		app.waitFor("empty view", () -> cars(buy).isEmpty() && shows(list(buy).getEmptyView(), buy.getString(R.string.car_list_none_1)));

		int closed;
		// Port 0 binds a free port, which is closed again when the try block ends. Setting
		// http.proxyPort to it makes the app's HTTP requests fail to connect, so tapping the empty
		// view shows the load-failed view.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", "" + closed);
		app.click(list(buy).getEmptyView().findViewById(R.id.ll_empty_view));
		app.waitFor("load-failed view", () -> shows(list(buy).getEmptyView(), buy.getString(R.string.request_loading_fail)));
		// With StandIn started again, a tap on the retry view reloads the 20 cars.
		StandIn.start();
		app.click(list(buy).getEmptyView());
		app.waitFor("every car again", () -> cars(buy).size() == 20);
	}

	@Test
	public void aCustomPriceRangeOnceTheOptionsAreCached() {
		SearchResultActivity buy = buyTab(app.launch());
		// The service writes the search options into the cache directory. The kilometer file
		// existing is taken as the sign that the price screen can offer a custom range.
		app.runService(UpdateSearchConditionService.class);
		app.waitFor("option files", () -> new File(Utils.getCacheDir(buy), UpdateSearchConditionService.KILOMETER_FILE_NAME).exists());
		app.click(buy.findViewById(R.id.search_bar_layout4));
		SelectPriceActivity prices = app.follow(buy, SelectPriceActivity.class);
		LinearLayout rows = prices.findViewById(R.id.llSelect);
		// Row 0 is 不限, so the custom price row is expected as child 1.
		View custom = rows.getChildAt(1).findViewById(R.id.llCustomPrice);
		assertTrue("custom row after 不限", custom.isShown());
		// the bounds typed the wrong way round
		app.type(custom.findViewById(R.id.etStartPrice), "15");
		app.type(custom.findViewById(R.id.etEndPrice), "10");
		app.click(custom.findViewById(R.id.tvOk));
		app.returnResult(prices, buy);
		app.waitFor("10-15万", () -> cars(buy).size() == 8);
		for (CarIntroEntity car : cars(buy)) {
			int price = Integer.parseInt(car.getPrice());
			assertTrue(car.getTitle() + " " + price, price >= 100000 && price < 150000);
		}
		assertEquals("10.0-15.0万", text(buy, R.id.search_bar_Tv4));
	}

	// ---- the user's gestures and what the screen shows ----

	private SearchResultActivity buyTab(MainActivity main) {
		// Tab 1 is the buy tab, whose activity is reached through the tag "home".
		app.click(((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		SearchResultActivity buy = app.tab(main, "home");
		app.waitFor("first page", () -> cars(buy).size() == 20);
		return buy;
	}

	/** a tap on the keyword box, which opens the history */
	private void touch(View view) {
		// A down and an up at (1,1) with the same timestamps form a tap. The box opens its history
		// on this tap rather than on focus.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		app.idle();
	}

	/** a fling to the list's end: the list stops there and reports that it is idle */
	private void scrollToEnd(ListView list) {
		// getCount includes headers and footers, so count - 1 - footers is the last car's
		// position. For example, with 20 cars, one header and one footer, the count is 22 and the
		// selection is 20.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		app.idle();
		((AbsListView.OnScrollListener) list.getParent().getParent()).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		app.idle();
	}

	private static ListView list(SearchResultActivity buy) {
		// The pull-to-refresh view wraps the ListView, and getRefreshableView returns that inner
		// list.
		return ((PullToRefreshListView) buy.findViewById(R.id.search_result_list)).getRefreshableView();
	}

	private static List<CarIntroEntity> cars(SearchResultActivity buy) {
		return items(list(buy), CarIntroEntity.class);
	}

	/**
	 * Keeps only adapter items of the given type, so header and footer entries and items of other
	 * kinds are skipped. A null adapter gives an empty list.
	 */
	private static <T> List<T> items(ListView list, Class<T> type) {
		List<T> out = new ArrayList<T>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (type.isInstance(adapter.getItem(i))) {
				out.add(type.cast(adapter.getItem(i)));
			}
		}
		return out;
	}

	private boolean shows(View view, String text) {
		// A null view, such as an empty view not yet set, counts as not showing the text.
		return view != null && app.text(view).contains(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
