/*
 * Tests each data job by running the app's own AsyncTasks, and CarDataMgr directly, against
 * StandIn, with no screens involved. setUp() gets a bare activity from TestApp.start(), which also
 * makes tasks run in-line, so each helper runs a task through TestApp.run() and reads back what
 * its listener recorded. Results land in lists or arrays because the listeners are lambdas or
 * anonymous classes that can only write into effectively final holders. A failed call stores null,
 * or the error text, so the assertions that follow fail on it.
 */
package cn.zendalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.zendalin.global.GlobalInfo;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.CarDataResultList;
import cn.zendalin.model.CarDetailEntity;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.Department;
import cn.zendalin.model.KeyValuePairs;
import cn.zendalin.model.News;
import cn.zendalin.model.NewsList;
import cn.zendalin.model.Subscribe;
import cn.zendalin.model.User;
import cn.zendalin.task.BrokerListTask;
import cn.zendalin.task.GetDeptListTask;
import cn.zendalin.task.GetMsgCodeTask;
import cn.zendalin.task.LoginTask;
import cn.zendalin.task.NewsTask;
import cn.zendalin.task.SearchResultTask;
import cn.zendalin.task.SubscribeAddTask;
import cn.zendalin.task.SubscribeDeleteTask;
import cn.zendalin.task.SubscribeGetTask;
import cn.zendalin.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** Each job of the data layer, through the app's own tasks and managers, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
	/**
	 * Context for every task: a plain Activity built fresh for each test.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = TestApp.start();
	}

	private CarDataResultList<CarIntroEntity> search(ArrayList<KeyValuePairs> filters, int offset) {
		List<CarDataResultList<CarIntroEntity>> got = new ArrayList<>();
		// Sorted by ascending price, four to a page, starting at the offset. The listener stores
		// null on failure, so a failed search shows up as soon as its result is read.
		TestApp.run(new SearchResultTask(activity, "", "price-asc", filters, offset, 4, (ok, error, list) -> got.add(ok ? list : null)));
		// TestApp.run() delivers the result before it returns, so get(0) only fails if the
		// listener never ran.
		return got.get(0);
	}

	private static String prices(CarDataResultList<CarIntroEntity> list) {
		// Prices in list order as one bracketed string, for example "[24000, 25000]", so a whole
		// page is compared in a single assertion.
		return list.infoList.stream().map(CarIntroEntity::getPrice).collect(Collectors.toList()).toString();
	}

	@Test
	public void carListIsFilteredSortedAndPagedUntilAShortPage() {
		// Brand, price range and type filters, each given with its value and its display label.
		ArrayList<KeyValuePairs> filters = new ArrayList<>(Arrays.asList(new KeyValuePairs("brand_id", "", "1", "大众"),
				new KeyValuePairs("price", "", "20000-50000", "2-5万"), new KeyValuePairs("type_id", "", "0", "不限")));
		// Offset 0 returns the first four of six matches, in ascending price order.
		CarDataResultList<CarIntroEntity> first = search(filters, 0);
		assertEquals(6, first.total);
		assertEquals("大众", first.brand_name);
		assertEquals("[24000, 25000, 26000, 43000]", prices(first));
		assertTrue(first.infoList.stream().allMatch(car -> car.getTitle().startsWith("大众")));
		// the second page is shorter than the page size: the end of the list
		assertEquals("[46000, 47000]", prices(search(filters, 4)));
	}

	@Test
	public void carDetailIsRead() throws Exception {
		// Reads one car synchronously through the manager on the test thread, with no task
		// involved.
		CarDetailEntity car = CarDataMgr.getInstance().getCarDetail("10019");
		assertEquals("43000", car.getPrice());
		assertTrue(car.getTitle().startsWith("大众朗逸"));
		assertFalse(car.getImages().isEmpty());
		assertFalse(car.getPrice_suggest_car().isEmpty());
	}

	private Object[] login(String phone, String code) {
		// Holds success, error text and user, in that order, as the listener reported them; all
		// three stay null if it never ran.
		Object[] got = new Object[3];
		TestApp.run(new LoginTask(activity, phone, code, new LoginTask.LoginResultListener() {
			public void onPreExecute() {
			}

			public void showResult(boolean isSucc, String error, User u) {
				got[0] = isSucc;
				got[1] = error;
				got[2] = u;
			}
		}));
		return got;
	}

	@Test
	public void loginBySmsCodeThenUserInfo() {
		String phone = "13912345678";
		boolean[] sent = new boolean[1];
		// Asks for a code for the "login" purpose; StandIn keeps the code it sent, and lastCode
		// reads it back.
		TestApp.run(new GetMsgCodeTask(activity, phone, "login", new GetMsgCodeTask.ResultListener() {
			public void showResult(boolean succ, String msg) {
				sent[0] = succ;
			}

			public void onPreExecute() {
			}
		}));
		assertTrue(sent[0]);
		// Appending a digit makes a code that can never equal the real one, whatever that code is.
		Object[] wrong = login(phone, StandIn.lastCode(phone) + "0");
		assertEquals(false, wrong[0]);
		assertEquals("验证码错误或已过期", wrong[1]);

		Object[] ok = login(phone, StandIn.lastCode(phone));
		assertEquals(true, ok[0]);
		User user = (User) ok[2];
		assertEquals(phone, user.getUserPhone());
		assertFalse(user.getUserId().isEmpty());
		// a user made by a code login has no password yet
		assertEquals("true", user.getIs_default_pw());

		// After the user is saved and initCurrentUser runs, the current user carries the saved
		// passport, which shows that the login was stored.
		GlobalInfo.saveUserInfo(activity, user);
		GlobalInfo.initCurrentUser(null);
		assertEquals(user.getPassport(), GlobalInfo.getCurrentUser().getPassport());
	}

	private ArrayList<Subscribe> subscriptions() {
		List<ArrayList<Subscribe>> got = new ArrayList<>();
		// The current subscription list, or null when the request fails.
		TestApp.run(new SubscribeGetTask(activity, (ok, error, list) -> got.add(ok ? list : null)));
		return got.get(0);
	}

	@Test
	public void subscriptionIsAddedListedAndDeleted() {
		Subscribe wanted = new Subscribe();
		// Attach and city are given as ids and price as a range; the listing sends them back with
		// display text added.
		wanted.setAttach("1,101");
		wanted.setCity("101");
		wanted.setPrice("30000-50000");
		wanted.setAge("");
		List<Subscribe> added = new ArrayList<>();
		TestApp.run(new SubscribeAddTask(activity, wanted, (ok, error, s) -> added.add(ok ? s : null)));
		// A positive id shows that the server stored the subscription.
		assertTrue(added.get(0).getId() > 0);

		Subscribe listed = subscriptions().get(0);
		assertEquals(added.get(0).getId(), listed.getId());
		// The listed attach gains a third part, 0, that was never sent, and each id comes back
		// with its text: attach, city, price range and age.
		assertEquals(Arrays.asList("1,101,0", "大众朗逸", "101", "杭州", "3-5万", "不限"), Arrays.asList(listed.getAttach(),
				listed.getAttachStr(), listed.getCity(), listed.getCityStr(), listed.getPriceStr(), listed.getAgeStr()));

		boolean[] deleted = new boolean[1];
		// The subscription id is sent as a string.
		TestApp.run(new SubscribeDeleteTask(activity, "" + listed.getId(), (ok, error) -> deleted[0] = ok));
		assertTrue(deleted[0]);
		assertEquals(0, subscriptions().size());
	}

	private String brokers(int cityId, int certified, int page) {
		List<String> names = new ArrayList<>();
		// City id, sort field, certified flag, page number and a page size of 2; names are
		// collected in the order the server lists them.
		TestApp.run(new BrokerListTask(activity, cityId, "car_num", certified, "", page, 2,
				(ok, error, list) -> list.forEach(b -> names.add(b.getName()))));
		return names.toString();
	}

	@Test
	public void brokerListIsFilteredSortedAndPagedUntilAShortPage() {
		// 上海's brokers by cars on sale, two to a page
		assertEquals("[刘洋, 陈刚]", brokers(2, 0, 1));
		// A page of one after a full page of two marks the end of the list.
		assertEquals("[王丽]", brokers(2, 0, 2));
		// 北京's certified brokers only
		assertEquals("[张伟]", brokers(1, 1, 1));
	}

	private String stores(ConfigHelper config, String latitude, String longitude) {
		// The position is saved in ConfigHelper and also passed to the task.
		config.saveKey(ConfigHelper.CONFIG_KEY_LATITUDE_LOCATION, latitude);
		config.saveKey(ConfigHelper.CONFIG_KEY_LONGITUDE_LOCATION, longitude);
		List<String> names = new ArrayList<>();
		TestApp.run(new GetDeptListTask(activity, 2, 0, 1, Double.valueOf(latitude), Double.valueOf(longitude),
				(ok, error, list) -> names.add(ok ? list.stream().map(Department::getName).collect(Collectors.toList()).toString() : error)));
		return names.get(0);
	}

	@Test
	public void storeListIsNearestFirstAndComesFromTheCacheOffline() {
		ConfigHelper config = ConfigHelper.getInstance(activity);
		assertEquals("[上海徐汇店, 上海浦东店]", stores(config, "31.188", "121.438"));
		// no server: the day's cached list, sorted again from where the user now is
		System.setProperty("http.proxyPort", "1");
		// The second position is further east (121.544 against 121.438) and a little further
		// north, and the expected order flips to match.
		assertEquals("[上海浦东店, 上海徐汇店]", stores(config, "31.212", "121.544"));
	}

	private NewsList<News> news(int offset) {
		List<NewsList<News>> got = new ArrayList<>();
		// Column 1, two posts to a page, starting at the offset; the code argument is not used.
		TestApp.run(new NewsTask(activity, 1, offset, 2, (ok, code, error, posts) -> got.add(ok ? posts : null)));
		return got.get(0);
	}

	private static String titles(NewsList<News> news) {
		return news.infoList.stream().map(News::getTitle).collect(Collectors.toList()).toString();
	}

	@Test
	public void newsOfAColumnArePagedUntilAShortPage() {
		// Three posts in all: offset 0 returns two, and offset 2 returns the last one.
		NewsList<News> first = news(0);
		assertEquals(3, first.total);
		assertEquals("[买二手车先看这五处, 如何判断里程表是否被调过]", titles(first));
		assertEquals("[分期买二手车划算吗]", titles(news(2)));
	}
}
