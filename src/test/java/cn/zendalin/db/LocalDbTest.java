/*
 * Checks the app's two local stores through their helpers: cars saved to the browse, favourite and
 * contact tables, the search-history list, and the region and car-name lookups. Saves go through
 * CarDatabaseHelper.saveCarEntity or SearchHistoryManager.addHistory. Reads come back as lists
 * that the small helpers turn into List.toString strings, so one assertEquals checks both content
 * and order. The saving loops sleep a few milliseconds between calls because newest-first order
 * depends on each save getting a distinct time.
 */
package cn.zendalin.db;

import static cn.zendalin.db.CarDatabaseHelper.TABLE_BROWSE_CAR;
import static cn.zendalin.db.CarDatabaseHelper.TABLE_CONTACT_CAR;
import static cn.zendalin.db.CarDatabaseHelper.TABLE_FAV_CAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.zendalin.TestApp;
import cn.zendalin.buss.ExtendsDbManager;
import cn.zendalin.buss.SearchHistoryManager;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.City;
import cn.zendalin.model.HistroyCarIntroEntity;
import cn.zendalin.model.Keywords;
import cn.zendalin.model.SearchHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own 273.db (cars seen, search history) and the bundled car273_new (regions, car names). */
@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {
	/**
	 * Used only as the Context that ExtendsDbManager.getInstance needs.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = TestApp.start();
	}

	/**
	 * Reads at most two rows starting at offset. With three rows stored, offset 0 gives two,
	 * offset 2 gives one and offset 3 gives none, as the first test checks.
	 */
	private static List<HistroyCarIntroEntity> page(String table, int offset) {
		return CarDatabaseHelper.readSpecSizeCarIntroList(table, "", offset, 2);
	}

	/**
	 * Renders the ids in list order, for example "[10019, 10014]"; an empty page gives "[]".
	 */
	private static String ids(List<HistroyCarIntroEntity> cars) {
		return cars.stream().map(car -> car.getCarIntroEntity().getId()).collect(Collectors.toList()).toString();
	}

	@Test
	public void carsSeenAreKeptOncePerCarNewestFirst() throws Exception {
		// 10019 is saved twice. Its second save moves it to the front instead of adding a row, so
		// three distinct cars remain.
		for (String id : new String[] { "10019", "10009", "10014", "10019" }) {
			CarDatabaseHelper.saveCarEntity(CarDataMgr.getInstance().getCarDetail(id), TABLE_BROWSE_CAR);
			Thread.sleep(5); // kept in order of the wall clock's milliseconds
		}
		// 10019 comes first because it was saved last, then 10014; the oldest, 10009, is on the
		// second page.
		assertEquals("[10019, 10014]", ids(page(TABLE_BROWSE_CAR, 0)));
		assertEquals("[10009]", ids(page(TABLE_BROWSE_CAR, 2)));
		assertEquals("[]", ids(page(TABLE_BROWSE_CAR, 3)));

		// starred on the car's page, then called from the favourites list: kept as a contacted car
		CarDatabaseHelper.saveCarEntity(CarDataMgr.getInstance().getCarDetail("10009"), TABLE_FAV_CAR);
		assertTrue(CarDatabaseHelper.queryCarEntity("10009", TABLE_FAV_CAR));
		assertFalse(CarDatabaseHelper.queryCarEntity("10019", TABLE_FAV_CAR));
		// Saves the favourite row as read back, not a fresh detail, so the contact row carries
		// what the favourite stored, including its telephone number.
		CarDatabaseHelper.saveCarEntity(page(TABLE_FAV_CAR, 0).get(0), TABLE_CONTACT_CAR);
		HistroyCarIntroEntity contacted = page(TABLE_CONTACT_CAR, 0).get(0);
		assertEquals(Arrays.asList("10009", "上海", "810012"), Arrays.asList(contacted.getCarIntroEntity().getId(),
				contacted.getCarIntroEntity().getDeal_city_name(), contacted.getTelNum()));

		// Returns how many rows were removed: one for the one id present.
		assertEquals(1, CarDatabaseHelper.removeCarEntityMulti(new ArrayList<>(Arrays.asList("10009")), TABLE_FAV_CAR));
		assertFalse(CarDatabaseHelper.queryCarEntity("10009", TABLE_FAV_CAR));
	}

	private static String keywords(List<SearchHistory> history) {
		// Typed text shows as the keyword alone. A search saved from a Keywords object also shows
		// its series id, for example "大众朗逸:101".
		return history.stream().map(h -> h.getKeywords() + (h.getKeysObj() == null ? "" : ":" + h.getKeysObj().getSeries_id()))
				.collect(Collectors.toList()).toString();
	}

	@Test
	public void searchHistoryKeepsEachKeywordOnceLatestFirst() throws Exception {
		SearchHistoryManager history = SearchHistoryManager.GetInstance();
		// Added first, so it ends up oldest, behind both typed keywords.
		history.addHistory(new Keywords("大众朗逸", "1", "101"));
		for (String typed : new String[] { "SUV", "宝马", "SUV" }) {
			// The repeated "SUV" replaces its earlier entry and moves to the front, leaving three
			// entries.
			Thread.sleep(5);
			history.addHistory(typed);
		}
		assertEquals("[SUV, 宝马]", keywords(history.getLatestHistory(2)));
		assertEquals("[SUV, 宝马, 大众朗逸:101]", keywords(history.getLatestHistory()));
		history.clearHistory();
		assertEquals("[]", keywords(history.getLatestHistory()));
	}

	private static String names(List<City> places) {
		// Joins each name with its id, for example "杭州101".
		return places.stream().map(c -> c.getName() + c.getId()).collect(Collectors.toList()).toString();
	}

	@Test
	public void bundledRegionsAndCarNamesAreLookedUp() {
		ExtendsDbManager regions = ExtendsDbManager.getInstance(activity);
		// provinces by spelling; a municipality stands as its city
		List<City> provinces = regions.getCityList();
		assertEquals("[北京1, 广东13, 江苏12, 上海2, 浙江14]", names(provinces));
		assertEquals(1, provinces.get(0).getProvince_city());
		// Index 4 is 浙江, id 14, passed as a string id.
		assertEquals("[杭州101, 宁波102]", names(regions.getLocalCityListByProvinceId("" + provinces.get(4).getId())));
		assertEquals("[滨江区1006, 西湖区1005]", names(regions.getLocalDistrictListByCityId("101")));
		// A partial name finds the city. It is wrapped in a list to reuse names, then the brackets
		// are stripped.
		assertEquals("杭州101", names(Arrays.asList(regions.getCityByCityName("杭"))).replaceAll("[\\[\\]]", ""));
		// A name with no match gives null.
		assertNull(regions.getCityByCityName("纽约"));

		assertEquals(Arrays.asList("大众", "朗逸", "杭州"), Arrays.asList(CarDatabase.readBrand("1"), CarDatabase.readSeries("101"),
				CityDatabase.readCity("101")));
	}
}
