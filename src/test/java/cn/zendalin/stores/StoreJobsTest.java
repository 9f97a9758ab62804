/*
 * Robolectric tests that drive the app's store screens from launch: the store map and its list, a
 * store's detail pages, the driving route to it, the store's own map with its hand-off to a map
 * app, a city with no store, and a route found only after the user is located. Each test goes from
 * screen to screen through the AppHarness rule's helpers, following each started activity and
 * waiting for results that arrive later on the main thread. Private helpers repeat the shared
 * start, which sets the position, turns down the upgrade offer and accepts the offered city, then
 * read lists, markers, texts and pager pages so that asserts compare plain values.
 */
package cn.zendalin.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.CitySelectActivity;
import cn.zendalin.activity.CitySelectOtherActivity;
import cn.zendalin.activity.DepartmentNewActivity;
import cn.zendalin.activity.DeptMapActivity;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.MapActivity;
import cn.zendalin.activity.NewHomeActivity;
import cn.zendalin.activity.UpgradeActivity;
import cn.zendalin.activity.WaysDetailActivity;
import cn.zendalin.activity.WaysToSeeCarActivity;
import cn.zendalin.model.Broker;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.Comment;
import cn.zendalin.model.Department;
import cn.zendalin.util.MapDistence;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Stores on a map or a list, a store's detail, where it is and how to get there. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
	/** the user's position, in 上海, and the 上海浦东店 of the stand-in's data */
	private static final double LAT = 31.2, LNG = 121.5, STORE_LAT = 31.212, STORE_LNG = 121.544;

	/**
	 * JUnit builds a new test instance for each test, so every test gets its own harness.
	 */
	@Rule
	public final AppHarness app = new AppHarness();

	@Test
	public void storesOfTheCityOnTheMapAndInTheList() {
		// 413 m from 上海徐汇店, the nearer
		MapActivity map = openStores(31.1905, 121.4412);
		// The two stores are listed nearest first from the position set above.
		assertEquals("[上海徐汇店, 上海浦东店]", names(list(map)).toString());
		BaiduMap baiduMap = map(map, R.id.bmapView);
		List<Marker> markers = markers(baiduMap);
		assertEquals(2, markers.size());
		// A true result means a click listener took the marker, and the first marker is expected
		// to be the nearer store, as the info window then shows.
		assertTrue(baiduMap.performMarkerClick(markers.get(0)));
		View info = baiduMap.getInfoWindow().getView();
		assertEquals("上海徐汇店", text(info, R.id.location_title_tv));
		// The distance is in kilometres with one decimal: 413 m gives 0.413, shown as "0.4".
		assertEquals("0.4公里", text(info, R.id.location_distance_tv));
		// The same control inside the title bar turns the map into the list.
		app.click(((View) map.findViewById(R.id.map_title)).findViewById(R.id.option_extent_ll));
		app.waitFor("the list", () -> map.findViewById(R.id.list_ll).getVisibility() == View.VISIBLE);
		assertEquals("0.4公里", text(list(map).getChildAt(0), R.id.distance_tv));
		// The info window's view is still held from the marker click, so its content row can open
		// the store's detail.
		app.click(info.findViewById(R.id.content_ll));
		assertEquals("上海徐汇店", store(app.follow(map, DepartmentNewActivity.class)).getName());
	}

	@Test
	public void aStoreShowsItsInfoCarsBrokersReviewsAndDeals() {
		DepartmentNewActivity detail = openFirstStoreOfTheList();
		FragmentPagerAdapter pages = pages(detail);
		// The six pages are the info page, two car pages, brokers, reviews and deals, read below
		// by index 0 to 5.
		assertEquals(6, pages.getCount());
		View info = pages.getItem(0).getView();
		// The car count is shown only once the info page hides its loading layout.
		app.waitFor("the store's car count", () -> info.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		assertEquals("上海浦东店", text(info, R.id.title_tv));
		assertEquals("5辆", text(info, R.id.car_total_tv));
		// its five cars on both car pages
		assertTrue(rows(pages, 1, 5).get(0) instanceof CarIntroEntity);
		assertTrue(rows(pages, 2, 5).get(0) instanceof CarIntroEntity);
		List<String> brokers = new ArrayList<String>();
		for (Object broker : rows(pages, 3, 2)) {
			brokers.add(((Broker) broker).getName());
		}
		assertEquals("[王丽, 陈刚]", brokers.toString());
		List<Object> reviews = rows(pages, 4, 4);
		assertEquals("王店长很专业，车况讲得清清楚楚。", ((Comment) reviews.get(0)).getContent());
		// The deals page holds a single row.
		assertEquals(1, rows(pages, 5, 1).size());
	}

	@Test
	public void theWayToAStoreRunsBetweenMyPositionAndTheStore() {
		DepartmentNewActivity detail = openFirstStoreOfTheList();
		View info = pages(detail).getItem(0).getView();
		app.click(info.findViewById(R.id.driving_tv));
		WaysToSeeCarActivity ways = app.follow(detail, WaysToSeeCarActivity.class);
		ListView routes = (ListView) ways.findViewById(R.id.ways_data_lv);
		app.waitFor("a driving route", () -> routes.getChildCount() == 1);
		// The expected text is the straight-line distance between the user's position and the
		// store, rounded to whole metres and shown in km with one decimal, so 4368 m would read
		// "4.4公里".
		long metres = Math.round(MapDistence.DistanceOfTwoPoints(LAT, LNG, STORE_LAT, STORE_LNG));
		assertEquals(String.format("%.1f公里", metres / 1000.0), text(routes.getChildAt(0), R.id.ways_item_distance));
		routes.performItemClick(routes.getChildAt(0), 0, 0);
		WaysDetailActivity route = app.follow(ways, WaysDetailActivity.class);
		ListView steps = (ListView) route.findViewById(R.id.wasy_detail_lv);
		app.waitFor("the route's steps", () -> steps.getAdapter().getCount() > 0);
		// The route's intent starts at the user's position and ends at the store.
		assertEquals(LAT, route.getIntent().getDoubleExtra(WaysDetailActivity.WAYS_ADD_START_LAT, 0), 1e-9);
		assertEquals(STORE_LNG, route.getIntent().getDoubleExtra(WaysDetailActivity.WAYS_ADD_END_LON, 0), 1e-9);
		// A drawn route leaves at least one overlay on the route's map.
		assertFalse(map(route, R.id.ways_detail_map).getOverlays().isEmpty());
		// back from the route, its location client no longer runs
		app.click(route.findViewById(R.id.back_iv));
		app.returnResult(route, ways);
		// The location client is a private field, so it is read by reflection.
		assertFalse(ReflectionHelpers.<LocationClient>getField(route, "mLocClient").isStarted());

		// the map of the store: the store and my position, and the hand-off to a map app's page
		app.click(info.findViewById(R.id.map_snap_iv));
		DeptMapActivity storeMap = app.follow(detail, DeptMapActivity.class);
		BaiduMap baiduMap = map(storeMap, R.id.bmapView);
		app.waitFor("my position", () -> baiduMap.getLocationData() != null);
		assertEquals(STORE_LAT, markers(baiduMap).get(0).getPosition().latitude, 1e-9);
		app.click(storeMap.findViewById(R.id.ll_store_name));
		app.click(shadowOf(storeMap.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_baidu));
		Intent handOff = shadowOf(storeMap).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, handOff.getAction());
		// The doubles join as "31.212,121.544", which the hand-off's data must hold; the data
		// string is the failure message.
		assertTrue(handOff.getDataString(), handOff.getDataString().contains(STORE_LAT + "," + STORE_LNG));
	}

	@Test
	public void aCityWithNoStoreShowsTheEmptyState() {
		MapActivity map = openStores();
		app.click(((View) map.findViewById(R.id.map_title)).findViewById(R.id.title_tv));
		CitySelectOtherActivity cities = app.follow(map, CitySelectOtherActivity.class);
		chooseHotCity(cities, "广州");
		app.returnResult(cities, map);
		// back on the store map, which resumes
		ReflectionHelpers.<Instrumentation>getField(map, "mInstrumentation").callActivityOnResume(map);
		app.waitFor("the empty state", () -> map.findViewById(R.id.data_no_data_tv).getVisibility() == View.VISIBLE);
		assertEquals(0, names(list(map)).size());
		assertTrue(map(map, R.id.bmapView).getOverlays().isEmpty());
		assertEquals(map.getString(R.string.no_store_city), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAPositionTheWayIsFoundOnceRelocated() {
		// No position is set before launch, so no located-city offer comes up and the city is
		// chosen by hand.
		MainActivity main = app.launch();
		app.click(app.follow(main, UpgradeActivity.class).findViewById(R.id.negative_tv));
		NewHomeActivity home = app.tab(main, "newHome");
		app.click(home.findViewById(R.id.title_left_ll));
		CitySelectActivity cities = app.follow(home, CitySelectActivity.class);
		chooseHotCity(cities, "上海");
		app.returnResult(cities, home);
		app.waitFor("the stores on the home page", () -> home.findViewById(R.id.ll_store).getVisibility() == View.VISIBLE);
		app.click(((ViewGroup) home.findViewById(R.id.ll_store_list)).getChildAt(0));
		DepartmentNewActivity detail = app.follow(home, DepartmentNewActivity.class);
		app.click(pages(detail).getItem(0).getView().findViewById(R.id.driving_tv));
		WaysToSeeCarActivity ways = app.follow(detail, WaysToSeeCarActivity.class);
		// With no position, the routes screen opens with this toast.
		assertEquals("起点定位信息有误，请重新定位", ShadowToast.getTextOfLatestToast());
		app.click(ways.findViewById(R.id.ways_driving_tv));
		assertEquals(ways.getString(R.string.ways_loading_failed_drive), text(ways.getWindow().getDecorView(), R.id.ways_loading_tv));

		// Once a position exists, the ways_icon_up control brings the single driving route.
		app.setLocation(LAT, LNG, "上海", "上海");
		app.click(ways.findViewById(R.id.ways_icon_up));
		ListView routes = (ListView) ways.findViewById(R.id.ways_data_lv);
		app.waitFor("a driving route", () -> routes.getChildCount() == 1);
	}

	/** from the start (turning down the upgrade offered), located in 上海 and taking the offer to switch to it, to the home page's "more stores" */
	private MapActivity openStores() {
		return openStores(LAT, LNG);
	}

	private MapActivity openStores(double lat, double lng) {
		// The position must be set before launch so that the home page offers to switch to 上海.
		app.setLocation(lat, lng, "上海", "上海");
		MainActivity main = app.launch();
		app.click(app.follow(main, UpgradeActivity.class).findViewById(R.id.negative_tv));
		NewHomeActivity home = app.tab(main, "newHome");
		app.click(app.alert("定位到您在上海，是否切换到该城市？").getButton(AlertDialog.BUTTON_POSITIVE));
		app.waitFor("the stores on the home page", () -> home.findViewById(R.id.ll_store).getVisibility() == View.VISIBLE);
		app.click(home.findViewById(R.id.tv_store_more));
		MapActivity map = app.follow(home, MapActivity.class);
		// The list may hold rows that are not stores, so the wait is for at least one store name.
		app.waitFor("the stores", () -> !names(list(map)).isEmpty());
		return map;
	}

	/** the map turns to the list, whose first row opens its store */
	private DepartmentNewActivity openFirstStoreOfTheList() {
		MapActivity map = openStores();
		app.click(((View) map.findViewById(R.id.map_title)).findViewById(R.id.option_extent_ll));
		app.waitFor("the list", () -> map.findViewById(R.id.list_ll).getVisibility() == View.VISIBLE);
		// From the default position the first row is 上海浦东店, the store the detail tests assert.
		app.click(list(map).getChildAt(0).findViewById(R.id.item_sub_layout));
		return app.follow(map, DepartmentNewActivity.class);
	}

	/**
	 * Also takes the CitySelectOtherActivity screen as a subclass; every hot city whose item
	 * equals the name is clicked, and no match clicks nothing. Child i stands for position i only
	 * while the grid shows from position 0.
	 */
	private static void chooseHotCity(CitySelectActivity cities, String name) {
		GridView hot = (GridView) cities.findViewById(R.id.layout_hot);
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			if (name.equals(hot.getAdapter().getItem(i))) {
				hot.performItemClick(hot.getChildAt(i), i, i);
			}
		}
	}

	private static ListView list(MapActivity map) {
		return (ListView) map.findViewById(R.id.data_list_lv);
	}

	/**
	 * Items that are not stores are skipped, so an empty or store-free list gives an empty list.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Department) {
				names.add(((Department) item).getName());
			}
		}
		return names;
	}

	private static BaiduMap map(Activity activity, int id) {
		return ((MapView) activity.findViewById(id)).getMap();
	}

	/**
	 * Only Marker overlays are kept, in the map's overlay order.
	 */
	private static List<Marker> markers(BaiduMap map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The store rides in the detail's intent as the serializable "department" extra.
	 */
	private static Department store(DepartmentNewActivity detail) {
		return (Department) detail.getIntent().getSerializableExtra("department");
	}

	private FragmentPagerAdapter pages(DepartmentNewActivity detail) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		// The pager gets its adapter only later, so the pages are read once it is set.
		app.waitFor("the store's pages", () -> pager.getAdapter() != null);
		return (FragmentPagerAdapter) pager.getAdapter();
	}

	/** shows the page, as a swipe would, and returns the items of its list once it holds as many as expected */
	private List<Object> rows(FragmentPagerAdapter pages, int page, int expected) {
		((ViewPager) pages.getItem(page).getActivity().findViewById(R.id.viewpager)).setCurrentItem(page);
		// Each page's list carries the standard android list id.
		AdapterView<?> list = (AdapterView<?>) pages.getItem(page).getView().findViewById(android.R.id.list);
		List<Object> rows = new ArrayList<Object>();
		// Each try rebuilds the rows from scratch, so counts do not pile up across tries, and null
		// items are left out; the wait ends only at exactly the expected count.
		app.waitFor("page " + pages.getPageTitle(page), () -> {
			rows.clear();
			for (int i = 0; i < list.getCount(); i++) {
				if (list.getItemAtPosition(i) != null) {
					rows.add(list.getItemAtPosition(i));
				}
			}
			return rows.size() == expected;
		});
		return rows;
	}
}
