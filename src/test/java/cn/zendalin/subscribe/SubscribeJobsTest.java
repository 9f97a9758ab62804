/*
 * Walks through saved searches as a user would. The user reaches the My tab's subscription page,
 * picks brand, series and price through the selection screens, then saves, edits or deletes from
 * the page, its drawer, the home tab or the groups screen. The static helpers carry each step.
 * chooseBrand and choosePrice drive the selection activities and hand their results back. cars and
 * shownCars read the CarIntroEntity rows a list shows. onTheStandIn and saved read and seed what
 * StandIn holds, using the app's own SubscribeGetTask and SubscribeAddTask. Matches are asserted
 * as exact "id price" lists, and SubscribeRulesTest reuses these helpers.
 */
package cn.zendalin.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.activity.CitySelectActivity;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.MyActivity;
import cn.zendalin.activity.MyItemActivity;
import cn.zendalin.activity.SubscribeAddActivity;
import cn.zendalin.activity.SubscribeEditActivity;
import cn.zendalin.activity.SubscribeManagerActivity;
import cn.zendalin.activity.SubscribeResultActivity;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectPriceActivity;
import cn.zendalin.activity.select.SelectSeriesActivity;
import cn.zendalin.model.CarBrand;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.CarModel;
import cn.zendalin.model.CarSeries;
import cn.zendalin.model.City;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.Subscribe;
import cn.zendalin.task.SubscribeAddTask;
import cn.zendalin.task.SubscribeGetTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.simonvt.menudrawer.MenuDrawer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Saved searches, from the My tab and the home page, and their matches from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeJobsTest {
	@Rule
	public final AppHarness app = new AppHarness();

	/** My tab -> the "subscription" row -> MyItemActivity */
	static MyItemActivity mySubscriptions(AppHarness app, MainActivity main) {
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		app.click(tabs.getTabWidget().getChildAt(4));
		MyActivity my = app.tab(main, MainActivity.TAB_MY);
		// The click goes to the row's press area inside my_subscription_item.
		app.click(my.findViewById(R.id.my_subscription_item).findViewById(R.id.my_item_press_rl));
		return app.follow(main, MyItemActivity.class);
	}

	/** on a screen with the condition list: brand and series (any model), then a price, as the user picks them */
	static void choose(AppHarness app, Activity screen, String brand, String series, String price) {
		// Brand first, then price; each screen returns to screen before the next row is picked.
		chooseBrand(app, screen, brand, series);
		choosePrice(app, screen, price);
	}

	static void chooseBrand(AppHarness app, Activity screen, String brand, String series) {
		// The condition list's rows are KeyValuePairs, and the one keyed "brand_id" opens
		// SelectBrandActivity.
		app.clickItem((ListView) screen.findViewById(R.id.select_codition_list), row -> "brand_id".equals(((KeyValuePairs) row).getKey()));
		SelectBrandActivity brands = app.follow(screen, SelectBrandActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.select_brand_list);
		// Picking a brand opens SelectSeriesActivity, whose list reuses the id select_brand_list.
		app.clickItem(list, b -> b instanceof CarBrand && ((CarBrand) b).getName().equals(brand));
		SelectSeriesActivity seriesScreen = app.follow(brands, SelectSeriesActivity.class);
		ListView seriesList = (ListView) seriesScreen.findViewById(R.id.select_brand_list);
		app.clickItem(seriesList, s -> s instanceof CarSeries && ((CarSeries) s).getName().equals(series));
		// Once the series is handed back, the brand screen's same list is expected to hold
		// CarModel rows.
		app.returnResult(seriesScreen, brands);
		app.clickItem(list, m -> m instanceof CarModel);
		// Only after a model is clicked does the brand screen's result go back to screen.
		app.returnResult(brands, screen);
	}

	static void choosePrice(AppHarness app, Activity screen, String price) {
		// The row keyed "price" opens SelectPriceActivity, where the price is picked by its
		// visible text, such as "3-5万".
		app.clickItem((ListView) screen.findViewById(R.id.select_codition_list), row -> "price".equals(((KeyValuePairs) row).getKey()));
		SelectPriceActivity prices = app.follow(screen, SelectPriceActivity.class);
		app.clickText(prices, price);
		app.returnResult(prices, screen);
	}

	/** the cars a list shows, as "id price" */
	static List<String> cars(Activity screen, int listId) {
		List<String> cars = new ArrayList<String>();
		View view = screen.findViewById(listId);
		// Result lists are PullToRefreshListViews, and the inner ListView holds the adapter.
		ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
		// A missing view gives an empty list. Rows that are not CarIntroEntity, if any, are
		// skipped.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			Object car = list.getAdapter().getItem(i);
			if (car instanceof CarIntroEntity) {
				// For example, car 10019 at 43000 gives "10019 43000".
				cars.add(((CarIntroEntity) car).getId() + " " + ((CarIntroEntity) car).getPrice());
			}
		}
		return cars;
	}

	static List<String> shownCars(AppHarness app, Activity screen, int listId) {
		// Returns as soon as any match is shown. A list that keeps growing is therefore compared
		// inside waitFor instead, as in aSearchAddedFromTheDrawerJoinsThePagesMatches.
		app.waitFor("matches", () -> !cars(screen, listId).isEmpty());
		return cars(screen, listId);
	}

	/** the device's saved searches, as the stand-in lists them to the app */
	static List<Subscribe> onTheStandIn(AppHarness app) {
		List<Subscribe> got = new ArrayList<Subscribe>();
		// A one-element array, so the callback lambda can set the flag.
		boolean[] done = new boolean[1];
		new SubscribeGetTask(RuntimeEnvironment.getApplication(), (ok, error, subs) -> {
			// Every search the task passes back is kept; ok and error are not looked at.
			got.addAll(subs);
			done[0] = true;
		}).execute();
		app.waitFor("the stand-in's list", () -> done[0]);
		return got;
	}

	@Test
	public void subscriptionAddedOnMyPageShowsItsMatches() {
		MyItemActivity page = mySubscriptions(app, app.launch());
		// no saved search yet: the page offers the conditions
		app.waitFor("conditions", () -> page.findViewById(R.id.select_codition_list) != null);
		// 3-5万 is 30,000 to 50,000, and 朗逸 car 10019 at 43000 is the one match expected.
		choose(app, page, "大众", "朗逸", "3-5万");
		app.click(page.findViewById(R.id.select_codition_bt));

		assertEquals("[10019 43000]", shownCars(app, page, R.id.subscribe_list).toString());
		// The drawer's group list holds one row per saved search; a row view is built from the
		// adapter to read its description.
		ListView groups = (ListView) page.findViewById(R.id.subscribe_menu_list);
		assertEquals(1, groups.getAdapter().getCount());
		TextView desc = (TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.subscribe_desc_tv);
		assertTrue(desc.getText().toString().contains("3-5万"));
		// a match opens its car
		app.clickItem((ListView) page.findViewById(R.id.subscribe_list), car -> car instanceof CarIntroEntity);
		TextView title = (TextView) app.follow(page, CarDetailNewActivity.class).findViewById(R.id.tv_car_title);
		app.waitFor("the car", () -> title.getText().toString().startsWith("大众朗逸 2018款"));
	}

	/** long-presses a row of the drawer's group list and picks an entry of its menu (0 edit, 1 delete) */
	private void groupMenu(ListView groups, int row, int entry) {
		// The listener is called directly, with a null view and the row as both position and id.
		// The latest AlertDialog is then that row's menu.
		groups.getOnItemLongClickListener().onItemLongClick(groups, null, row, row);
		// Idle after each step: first so the menu dialog is showing, then so the chosen action has
		// run.
		app.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		app.idle();
	}

	@Test
	public void subscriptionAddedFromHomeEditedAndDeletedInTheDrawer() {
		MainActivity main = app.launch();
		// The home tab's order-car button opens SubscribeAddActivity.
		app.click(app.tab(main, MainActivity.TAB_NEW_HOME).findViewById(R.id.rv_newhone_order_car));
		SubscribeAddActivity add = app.follow(main, SubscribeAddActivity.class);
		choose(app, add, "大众", "朗逸", "3-5万");
		app.click(add.findViewById(R.id.select_codition_bt));
		// The add screen finishes once the save is done, so isFinishing marks it saved.
		app.waitFor("added", add::isFinishing);
		// Its result goes to the home tab's activity, not to main.
		app.returnResult(add, app.tab(main, MainActivity.TAB_NEW_HOME));

		MyItemActivity page = mySubscriptions(app, main);
		assertEquals("[10019 43000]", shownCars(app, page, R.id.subscribe_list).toString());
		ListView groups = (ListView) page.findViewById(R.id.subscribe_menu_list);
		app.waitFor("the drawer's groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
		// the title's "groups" option opens the drawer
		app.click(page.findViewById(R.id.option_tv));
		// The page's MenuDrawer is reached only through its field mMenuDrawer.
		MenuDrawer drawer = ReflectionHelpers.getField(page, "mMenuDrawer");
		app.waitFor("the drawer open", () -> drawer.getDrawerState() == MenuDrawer.STATE_OPEN);
		// Row 0, entry 0: edit the only search.
		groupMenu(groups, 0, 0);
		SubscribeEditActivity edit = app.follow(page, SubscribeEditActivity.class);
		// Only price and city change; brand and series stay as they were.
		choosePrice(app, edit, "3万以下");
		app.clickItem((ListView) edit.findViewById(R.id.select_codition_list), row -> "city_id".equals(((KeyValuePairs) row).getKey()));
		CitySelectActivity cities = app.follow(edit, CitySelectActivity.class);
		app.clickItem((ListView) cities.findViewById(R.id.index_select_list), c -> c instanceof City && ((City) c).getName().equals("上海"));
		app.returnResult(cities, edit);
		app.click(edit.findViewById(R.id.select_codition_bt));
		app.waitFor("saved", edit::isFinishing);
		app.returnResult(edit, page);
		// Read back through SubscribeGetTask, so the check is on what StandIn stored, not on the
		// screen.
		Subscribe saved = onTheStandIn(app).get(0);
		// City and price strings are joined with a space: 上海 and 3万以下.
		assertEquals("上海 3万以下", saved.getCityStr() + " " + saved.getPriceStr());

		// the drawer lists the edited search; its matches come from the stand-in
		app.clickItem(groups, g -> ((Subscribe) g).getPriceStr().equals("3万以下"));
		SubscribeResultActivity results = app.follow(page, SubscribeResultActivity.class);
		// 3万以下 is below 30,000, and car 10008 at 24000 falls in it.
		assertEquals("[10008 24000]", shownCars(app, results, R.id.subscribe_list).toString());
		results.onBackPressed();
		// Back, then returnResult, so the page is in front again with its drawer list for the
		// delete.
		app.returnResult(results, page);

		// deleted from the drawer: the page offers the conditions again
		groupMenu(groups, 0, 1);
		app.waitFor("conditions", () -> page.findViewById(R.id.select_codition_list) != null);
		assertEquals(0, onTheStandIn(app).size());
	}

	/** a search saved earlier, through the app's own task, as on another visit */
	static void saved(AppHarness app, Activity screen, String attach, String price) {
		Subscribe wanted = new Subscribe();
		wanted.setAttach(attach);
		wanted.setCity("");
		wanted.setPrice(price);
		wanted.setAge("");
		boolean[] done = new boolean[1];
		// done turns true only when ok is true, so a refused save leaves the wait unmet.
		new SubscribeAddTask(screen, wanted, (ok, error, s) -> done[0] = ok).execute();
		app.waitFor("saved on the stand-in", () -> done[0]);
	}

	@Test
	public void aSearchAddedFromTheDrawerJoinsThePagesMatches() {
		MainActivity main = app.launch();
		// 50,000 to 80,000, a range the three matches 60000, 59000 and 56000 all lie in.
		saved(app, main, "3,301", "50000-80000");
		MyItemActivity page = mySubscriptions(app, main);
		assertEquals("[10007 60000, 10025 59000, 10022 56000]", shownCars(app, page, R.id.subscribe_list).toString());
		app.click(page.findViewById(R.id.layout_add));
		SubscribeAddActivity add = app.follow(page, SubscribeAddActivity.class);
		// A second search, 15-20万, brings in 170000 and 171000.
		choose(app, add, "宝马", "X3", "15-20万");
		app.click(add.findViewById(R.id.select_codition_bt));
		app.waitFor("added", add::isFinishing);
		// The whole list is awaited here, because shownCars would stop at the first three matches.
		app.waitFor("both searches' matches", () -> cars(page, R.id.subscribe_list).toString()
				.equals("[10029 170000, 10007 60000, 10025 59000, 10034 171000, 10022 56000]"));
	}

	@Test
	public void subscriptionsDeletedInTheGroupsScreenLeaveTheConditions() {
		MainActivity main = app.launch();
		// Two searches are seeded before the page opens, so its drawer lists two groups.
		saved(app, main, "1,101", "30000-50000");
		saved(app, main, "2", "");
		MyItemActivity page = mySubscriptions(app, main);
		ListView groups = (ListView) page.findViewById(R.id.subscribe_menu_list);
		app.waitFor("the drawer's groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		// subscribe_edit_tv opens SubscribeManagerActivity, which lists the same groups.
		app.click(page.findViewById(R.id.subscribe_edit_tv));
		SubscribeManagerActivity manager = app.follow(page, SubscribeManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.subscribe_menu_list);
		assertEquals(2, list.getAdapter().getCount());
		// a group's matches, newest first, then by price (highest first)
		app.clickItem(list, g -> "丰田".equals(((Subscribe) g).getAttachStr()));
		SubscribeResultActivity results = app.follow(manager, SubscribeResultActivity.class);
		assertEquals("[10040 58000, 10030 63000, 10001 69000, 10035 52000]", shownCars(app, results, R.id.subscribe_list).toString());
		// Sorting by price gives 69000, 63000, 58000 and 52000, highest first.
		app.click(results.findViewById(R.id.sort_price_layout));
		app.waitFor("sorted by price", () -> cars(results, R.id.subscribe_list).toString()
				.equals("[10001 69000, 10030 63000, 10040 58000, 10035 52000]"));
		results.onBackPressed();
		app.returnResult(results, manager);
		// option_tv, btn_menu_select and btn_menu_delete, confirmed with the dialog's positive
		// button, remove both groups, as the empty list then shows.
		app.click(manager.findViewById(R.id.option_tv));
		app.click(manager.findViewById(R.id.btn_menu_select));
		app.click(manager.findViewById(R.id.btn_menu_delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.waitFor("deleted", () -> list.getAdapter().getCount() == 0);

		// the page behind learns of it and offers the conditions again; the stand-in has none left
		app.waitFor("conditions", () -> page.findViewById(R.id.select_codition_list) != null);
		assertEquals(0, onTheStandIn(app).size());
	}
}
