/*
 * Drives the app under Robolectric from launch through the AppHarness rule, which launches
 * MainActivity, sets the reported position, clicks, waits for background loads and returns the
 * activities a screen starts. The tests check the five tabs, and the home page's content
 * nationwide and for a located city. They also check where its tiles, stores, brokers, cars and
 * phone row lead, and how picking, accepting or declining a city sets the current city. Each test
 * reads views by id and waits with waitFor wherever content arrives asynchronously.
 */
package cn.zendalin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.AgentDetailsNewActivity;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.activity.CarEvaluateActivity;
import cn.zendalin.activity.CitySelectActivity;
import cn.zendalin.activity.DepartmentNewActivity;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.MapActivity;
import cn.zendalin.activity.MyActivity;
import cn.zendalin.activity.NewHomeActivity;
import cn.zendalin.activity.SearchResultActivity;
import cn.zendalin.activity.SellCarPhoneActivity;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.City;

import cn._273.framework.webkit.WebActivity;
import cn._273.framework.widget.NavigationBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The start, the main screen's tabs, the home page and the city, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * The harness is a JUnit rule held in an instance field, so each test method gets its own; all
	 * launching, clicking and waiting goes through it.
	 */
	@Rule
	public final AppHarness app = new AppHarness();

	@Test
	public void theStartOpensFiveTabsOnTheHomePage() {
		// launch returns the MainActivity that hosts the tabs as child activities, read through
		// its LocalActivityManager.
		MainActivity main = app.launch();
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		assertEquals(5, tabs.getTabCount());
		Class<?>[] screens = {NewHomeActivity.class, SearchResultActivity.class, SellCarPhoneActivity.class,
				CarEvaluateActivity.class, MyActivity.class};
		String[] labels = {"首页", "买车", "卖车", "估价", "我的"};
		// Checked before the loop clicks anything, so this is the tab shown at start.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof NewHomeActivity);
		// Walks the tabs from the last to the first, so every click changes the tab, and the loop
		// ends on index 0, the home tab the rest of the test reads.
		for (int i = 4; i >= 0; i--) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_textView)).getText());
			app.click(tabs.getChildTabViewAt(i));
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}

		// without a city the home page lists the cars of every city, under 全国
		NewHomeActivity home = app.tab(main, MainActivity.TAB_NEW_HOME);
		GridView cars = home.findViewById(R.id.lv_recommend);
		// The recommended cars load in the background; waitFor polls the condition and fails with
		// the given label if the grid never holds 20 items.
		app.waitFor("recommended cars", () -> cars.getCount() == 20);
		assertEquals("全国", ((TextView) home.findViewById(R.id.text_city)).getText());
		// With no city chosen the extra search control stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.search_edit_more_select).getVisibility());
	}

	@Test
	public void theHomePageShowsTheLocatedCitysOffers() {
		// The position is set before launch so the home page's location check finds Shanghai and
		// asks to switch to it.
		app.setLocation(31.23, 121.47, "上海市", "上海市");
		NewHomeActivity home = app.tab(app.launch(), MainActivity.TAB_NEW_HOME);
		// alert finds the shown dialog by its message; its positive button accepts the switch and
		// starts the city's loads.
		AlertDialog dialog = app.alert("定位到您在上海，是否切换到该城市？");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LinearLayout stores = home.findViewById(R.id.ll_store_list);
		// Waiting for Shanghai's two store rows also gives the broker list time to fill before it
		// is read.
		app.waitFor("Shanghai's stores", () -> stores.getChildCount() == 2);
		assertEquals("上海", ((TextView) home.findViewById(R.id.text_city)).getText());
		LinearLayout brokers = home.findViewById(R.id.ll_broker_list);
		assertTrue(brokers.getChildCount() > 0);
		GridView tiles = home.findViewById(R.id.gridview);
		assertEquals(8, tiles.getCount());
		GridView cars = home.findViewById(R.id.lv_recommend);
		app.waitFor("Shanghai's cars", () -> cars.getCount() > 0);

		// Each tab is a child activity, so getParent is the MainActivity whose
		// LocalActivityManager knows the current tab.
		MainActivity main = (MainActivity) home.getParent();
		// The eighth tile, at position 7, switches to the buy tab with a price range, which its
		// screen then shows as 10-20万.
		tiles.performItemClick(tiles.getChildAt(7), 7, 7);
		// idle runs the pending main-looper work so the tab switch has happened before the current
		// tab is read.
		app.idle();
		Activity buy = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(buy instanceof SearchResultActivity);
		assertTrue(app.text(buy.getWindow().getDecorView()).contains("10-20万"));
		app.click(home.findViewById(R.id.rv_newhone_valuation));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof CarEvaluateActivity);

		app.click(home.findViewById(R.id.rv_newhone_test));
		// follow returns the activity that home started, as the given class.
		WebActivity web = app.follow(home, WebActivity.class);
		assertEquals("http://m.usedcars.example/page/check", shadowOf(web.getWebView()).getLastLoadedUrl());
		// The navigation bar is a private field, read by reflection; its first left item needs a
		// background to show as a back button.
		assertNotNull("the web page's back button", ReflectionHelpers.<NavigationBar>getField(web, "mNavigationBar").getLeftItem(0).getBackground());
		app.click(stores.getChildAt(1));
		app.follow(home, DepartmentNewActivity.class);
		app.click(brokers.getChildAt(0));
		app.follow(home, AgentDetailsNewActivity.class);
		cars.performItemClick(cars.getChildAt(0), 0, 0);
		// The car detail must receive the tapped item's id in its "id" extra.
		assertEquals(((CarIntroEntity) cars.getItemAtPosition(0)).getId(),
				app.follow(home, CarDetailNewActivity.class).getIntent().getStringExtra("id"));
		app.click(home.findViewById(R.id.ll_home_phone));
		// The phone row starts an activity for a tel: URI instead of showing a screen of the app.
		assertEquals("tel:4000000000", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void aCityPickedOnTheHomePageBecomesTheCurrentCity() {
		MainActivity main = app.launch();
		NewHomeActivity home = app.tab(main, MainActivity.TAB_NEW_HOME);
		app.click(home.findViewById(R.id.title_left_ll));
		CitySelectActivity select = app.follow(home, CitySelectActivity.class);
		GridView hot = select.findViewById(R.id.layout_hot);
		// The hot-city grid's second entry, at position 1, is 北京, as the asserts below confirm;
		// picking it finishes the picker.
		hot.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		// returnResult hands the picker's result back to home, as the system would on return.
		app.returnResult(select, home);

		assertEquals("北京", ((TextView) home.findViewById(R.id.text_city)).getText());
		// The pick is also stored globally, where GlobalInfo reads it for other screens.
		assertEquals("北京", GlobalInfo.getCity(home).getName());
		LinearLayout stores = home.findViewById(R.id.ll_store_list);
		app.waitFor("Beijing's stores", () -> stores.getChildCount() == 1);
	}

	@Test
	public void theNationwideHomePageShowsFourStoresAndMore() {
		NewHomeActivity home = app.tab(app.launch(), MainActivity.TAB_NEW_HOME);
		app.click(home.findViewById(R.id.title_left_ll));
		CitySelectActivity select = app.follow(home, CitySelectActivity.class);
		ListView cities = select.findViewById(R.id.index_select_list);
		// Position 2 of the indexed list is checked to be 全国 first, so the click below picks the
		// nationwide entry.
		assertEquals("全国", ((City) cities.getItemAtPosition(2)).getName());
		cities.performItemClick(null, 2, 2);
		app.returnResult(select, home);

		LinearLayout stores = home.findViewById(R.id.ll_store_list);
		// Nationwide there are four store rows plus a fifth "more" row: 4 + 1 = 5 children.
		app.waitFor("four stores and more", () -> stores.getChildCount() == 5);
		app.click(stores.getChildAt(3));
		app.follow(home, DepartmentNewActivity.class);
		app.click(stores.getChildAt(4));
		// The fifth row opens the store map, not a store.
		app.follow(home, MapActivity.class);
	}

	@Test
	public void aDeclinedLocatedCityChangesNothing() {
		// The province comes first and the city second; the prompt shows the city without 市.
		app.setLocation(30.27, 120.15, "浙江省", "杭州市");
		NewHomeActivity home = app.tab(app.launch(), MainActivity.TAB_NEW_HOME);
		app.alert("定位到您在杭州，是否切换到该城市？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// settle lets any work started by the dismissal finish, so the unchanged title is final.
		app.settle();
		assertEquals("全国", ((TextView) home.findViewById(R.id.text_city)).getText());
		// Id 0 is the no-city state the title shows as 全国.
		assertEquals("no city chosen: 全国", 0, GlobalInfo.getCity(home).getId());
	}
}
