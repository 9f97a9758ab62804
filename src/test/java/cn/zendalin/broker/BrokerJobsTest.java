/*
 * Drives the broker screens end to end through AppHarness and checks what each screen shows and
 * what reaches StandIn. Every test starts from a helper chain. home() picks the located city and
 * waits for its brokers, and brokerList() and brokerPage() build on it. rows, row and texts read
 * what the pull-to-refresh lists hold. Loads finish asynchronously, so each step waits with
 * app.waitFor for a visible condition before the next click or assertion. SMS codes and sent leads
 * are read straight from StandIn, keyed on PHONE.
 */
package cn.zendalin.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.AgentDetailsNewActivity;
import cn.zendalin.activity.BrokerBargainActivity;
import cn.zendalin.activity.BrokerCarActivity;
import cn.zendalin.activity.BrokerCommentActivity;
import cn.zendalin.activity.BrokerListActivity;
import cn.zendalin.activity.BrokerSearchActivity;
import cn.zendalin.activity.LoginFastActivity;
import cn.zendalin.activity.NewHomeActivity;
import cn.zendalin.activity.SharedBrokerActivity;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectSeriesActivity;
import cn.zendalin.model.Broker;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.Comment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Brokers: the list, a broker's page, reviews, entrusting a sale and sharing, from the app's start in 上海, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrokerJobsTest {
	/**
	 * The number typed into both the login form and the entrust form, so smsCode and the lead's
	 * mobile field both key on it.
	 */
	private static final String PHONE = "13912345678";

	@Rule
	public final AppHarness app = new AppHarness();

	/** the app started in 上海: the home page offers the located city, the user takes it, and its brokers show */
	private NewHomeActivity home() {
		// Set before launch so that the home page's location prompt names this city; the alert on
		// the next lines is found by its exact text.
		app.setLocation(31.23, 121.47, "上海", "上海");
		NewHomeActivity home = app.tab(app.launch(), "newHome");
		// Accepting the prompt switches the city; ll_broker turning visible is the signal that the
		// city's brokers have been loaded.
		app.click(app.alert("定位到您在上海，是否切换到该城市？").getButton(DialogInterface.BUTTON_POSITIVE));
		app.waitFor("brokers on the home page", () -> home.findViewById(R.id.ll_broker).getVisibility() == View.VISIBLE);
		return home;
	}

	private BrokerListActivity brokerList() {
		NewHomeActivity home = home();
		// tv_broker_more starts the full list, and follow returns that newly started activity so
		// the helper can wait on it.
		app.click(home.findViewById(R.id.tv_broker_more));
		BrokerListActivity list = app.follow(home, BrokerListActivity.class);
		// Three Broker rows with no refresh running marks the city's first load as complete.
		waitForRows(list, R.id.broker_list, Broker.class, 3);
		return list;
	}

	/** a broker's page, opened from his tile on the home page */
	private AgentDetailsNewActivity brokerPage(String name) {
		NewHomeActivity home = home();
		ViewGroup tiles = (ViewGroup) home.findViewById(R.id.ll_broker_list);
		// the nationwide home page loads first, then the located city's
		app.waitFor(name + "'s tile", () -> app.text(tiles).contains(name + "\n"));
		// Clicks every tile whose tv_name equals the name exactly, without stopping at the first
		// match, so with unique names exactly one tile is opened.
		for (int i = 0; i < tiles.getChildCount(); i++) {
			if (name.equals(((TextView) tiles.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
				app.click(tiles.getChildAt(i));
			}
		}
		AgentDetailsNewActivity page = app.follow(home, AgentDetailsNewActivity.class);
		// The review count reaching three and the review list holding three rows are separate
		// waits, so both the detail and the reviews are loaded before any test asserts.
		app.waitFor("the broker's detail", () -> text(page, R.id.tv_evaluate_num).equals("3"));
		waitForRows(page, R.id.id_stickynavlayout_innerscrollview, Comment.class, 3);
		return page;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity screen, int id) {
		// The pull-to-refresh wrapper is unwrapped to its inner ListView, whose adapter also
		// counts header and footer positions.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** the items of one type that a pull-to-refresh list shows, headers and footers left out */
	private static <T> List<T> rows(Activity screen, int id, Class<T> type) {
		// Header and footer positions yield items that are not of the requested type, and the
		// isInstance filter drops them; for example, a header, three Brokers and a footer give a
		// list of three.
		ListAdapter adapter = list(screen, id).getAdapter();
		List<T> rows = new ArrayList<T>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (type.isInstance(adapter.getItem(i))) {
				rows.add(type.cast(adapter.getItem(i)));
			}
		}
		return rows;
	}

	/**
	 * Maps each row through field, for example Broker::getName, so that List.toString gives a
	 * string such as "[a, b, c]" that can be compared as a whole.
	 */
	private static <T> List<String> rows(Activity screen, int id, Class<T> type, Function<T, String> field) {
		List<String> out = new ArrayList<String>();
		rows(screen, id, type).forEach(row -> out.add(field.apply(row)));
		return out;
	}

	private void waitForRows(Activity screen, int id, Class<?> type, int count) {
		// The count is taken only once no refresh is running, so rows left over from before a
		// reload cannot satisfy the wait early.
		app.waitFor(count + " rows", () -> !((PullToRefreshListView) screen.findViewById(id)).isRefreshing()
				&& rows(screen, id, type).size() == count);
	}

	/** the text of every TextView in a list row, in order */
	private static String texts(View view) {
		// Each TextView contributes its text followed by "|", so an empty TextView shows up as an
		// extra "|", as in the trailing "||" of the review patterns.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder out = new StringBuilder();
		// The instanceof test in the loop condition ends the recursion at leaf views that are not
		// TextViews; such views add nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	private static View row(Activity screen, int id, int position) {
		ListView list = list(screen, id);
		// position counts data rows only, so the header count is added; passing a null convertView
		// makes the adapter build a fresh row from its current data.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	/** asks the stand-in for a code for PHONE, and waits until a new one has been sent */
	private String smsCode(View button) {
		// Records the code from before the click, which is null if none was ever sent, so an older
		// code is not taken for the new one.
		String before = StandIn.lastCode(PHONE);
		app.click(button);
		app.waitFor("an SMS code", () -> StandIn.lastCode(PHONE) != null && !StandIn.lastCode(PHONE).equals(before));
		return StandIn.lastCode(PHONE);
	}

	@Test
	public void brokerListSortsByEachTabAndSearchesByKeyword() {
		BrokerListActivity list = brokerList();
		Function<Broker, String> name = Broker::getName;
		// The order before any tab is clicked.
		assertEquals("[王丽, 陈刚, 刘洋]", rows(list, R.id.broker_list, Broker.class, name).toString());
		// cars for sale, deals, good-review rate
		int[] tabs = {R.id.ll01, R.id.ll02, R.id.ll03};
		String[] orders = {"[刘洋, 陈刚, 王丽]", "[王丽, 刘洋, 陈刚]", "[陈刚, 刘洋, 王丽]"};
		for (int i = 0; i < tabs.length; i++) {
			app.click(list.findViewById(tabs[i]));
			// The lambda needs an effectively final value, and i changes, so the expected order is
			// first copied into a local.
			String order = orders[i];
			// The whole order string is compared, so the wait ends only when the re-sort has fully
			// arrived.
			app.waitFor("sorted by tab " + i, () -> rows(list, R.id.broker_list, Broker.class, name).toString().equals(order));
		}

		app.click(list.findViewById(R.id.tv_search));
		BrokerSearchActivity search = app.follow(list, BrokerSearchActivity.class);
		app.type((EditText) search.findViewById(R.id.et_search), "王");
		ListView suggestions = (ListView) search.findViewById(R.id.lv_condition);
		// One typed character already yields exactly one suggestion, and the suggestion list must
		// be visible before the keyword is submitted.
		app.waitFor("suggestions", () -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 1);
		app.click(search.findViewById(R.id.tv_search_txt));
		// Delivers the search screen's result to the list, which reloads with only the matching
		// broker and shows the keyword in its search field.
		app.returnResult(search, list);
		waitForRows(list, R.id.broker_list, Broker.class, 1);
		assertEquals("[王丽]", rows(list, R.id.broker_list, Broker.class, name).toString());
		assertEquals("王", text(list, R.id.tv_search));

		// the keyword is kept in the search history; cancelling it brings every broker back
		app.click(list.findViewById(R.id.tv_search));
		BrokerSearchActivity again = app.follow(list, BrokerSearchActivity.class);
		// The history area holds exactly one tag, the earlier keyword; texts renders it as "王|".
		assertEquals("王|", texts(again.findViewById(R.id.fl_tag)));
		// The cancel icon is on the list screen, not on the search screen that was just opened.
		app.click(list.findViewById(R.id.iv_cancel));
		waitForRows(list, R.id.broker_list, Broker.class, 3);
	}

	@Test
	public void brokerPageShowsHisCarsDealsAndReviews() {
		AgentDetailsNewActivity page = brokerPage("王丽");
		// The fields are joined into one string so that a failure shows all of them at once.
		assertEquals("王丽 店长 上海浦东店 2 1 67%", text(page, R.id.agent_nick_tv) + " " + text(page, R.id.nick_tv) + " " + text(page, R.id.agent_stores_tv)
				+ " " + text(page, R.id.tv_car_num) + " " + text(page, R.id.tv_bargain_num) + " " + text(page, R.id.agent_rate_tv));
		assertEquals("全部（3） 好评（2） 差评（1）", text(page, R.id.tv_all) + " " + text(page, R.id.tv_good) + " " + text(page, R.id.tv_bed));
		int reviews = R.id.id_stickynavlayout_innerscrollview;
		// Position 2 is the third review. The phone number is masked down to its first three and
		// last four digits, the date may be any date, and the tag is followed by an empty
		// TextView.
		assertTrue(texts(row(page, reviews, 2)), texts(row(page, reviews, 2)).matches("137\\*\\*\\*\\*7890\\|\\d{4}-\\d\\d-\\d\\d\\|周末打电话没人接。\\|回复太慢\\|\\|"));
		// The good and bad tabs each reload the list, to two rows and to one row, which together
		// make the three counted in the "all" tab.
		app.click(page.findViewById(R.id.tv_good));
		waitForRows(page, reviews, Comment.class, 2);
		app.click(page.findViewById(R.id.tv_bed));
		waitForRows(page, reviews, Comment.class, 1);

		// calling dials the switchboard, then his extension
		app.click(page.findViewById(R.id.agent_phone_ll));
		// Reads the dial intent without starting any dialer; the scheme-specific part is the
		// dialled string with its comma.
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("4000000000,810011", call.getData().getSchemeSpecificPart());

		// his cars: newest first; the price tab sorts down, then up; a keyword narrows them
		app.click(page.findViewById(R.id.ll_car_num));
		BrokerCarActivity cars = app.follow(page, BrokerCarActivity.class);
		// The cars screen reuses the same list id as the review list, but on a different activity.
		int carList = R.id.id_stickynavlayout_innerscrollview;
		Function<CarIntroEntity, String> price = CarIntroEntity::getPrice;
		waitForRows(cars, carList, CarIntroEntity.class, 2);
		assertEquals("[24000, 43000]", rows(cars, carList, CarIntroEntity.class, price).toString());
		// Clicking the same price tab twice flips the sort direction, first to dearest first and
		// then to cheapest first.
		app.click(cars.findViewById(R.id.ll01));
		app.waitFor("dearest first", () -> rows(cars, carList, CarIntroEntity.class, price).toString().equals("[43000, 24000]"));
		app.click(cars.findViewById(R.id.ll01));
		app.waitFor("cheapest first", () -> rows(cars, carList, CarIntroEntity.class, price).toString().equals("[24000, 43000]"));
		app.click(cars.findViewById(R.id.tv_search));
		BrokerSearchActivity search = app.follow(cars, BrokerSearchActivity.class);
		app.type((EditText) search.findViewById(R.id.et_search), "2018款");
		app.click(search.findViewById(R.id.tv_search_txt));
		// The search result goes back to the cars screen, which reloads with only the cars that
		// match the keyword.
		app.returnResult(search, cars);
		waitForRows(cars, carList, CarIntroEntity.class, 1);
		assertEquals("[43000]", rows(cars, carList, CarIntroEntity.class, price).toString());

		// his deals
		app.click(page.findViewById(R.id.ll_bargain_num));
		BrokerBargainActivity deals = app.follow(page, BrokerBargainActivity.class);
		// The adapter count also includes header and footer positions, so the threshold is above
		// the number of deal rows.
		app.waitFor("his deal", () -> list(deals, R.id.id_stickynavlayout_innerscrollview).getAdapter().getCount() > 2);
		String deal = texts(row(deals, R.id.id_stickynavlayout_innerscrollview, 0));
		// The deal row holds title, price, an empty TextView and a date.
		assertTrue(deal, deal.matches("现代朗动 2015款 1.6L 自动尊贵型\\|2.6万\\|\\|\\d{4}-\\d\\d-\\d\\d\\|"));
	}

	@Test
	public void aReviewByALoggedInUserAppearsInHisReviews() {
		AgentDetailsNewActivity page = brokerPage("王丽");
		app.click(page.findViewById(R.id.agent_evaluate_ll));
		BrokerCommentActivity review = app.follow(page, BrokerCommentActivity.class);
		ViewGroup tags = (ViewGroup) review.findViewById(R.id.fl_tag);
		// The good tags show first; the bad tab replaces them with three others.
		app.waitFor("good tags", () -> tags.getChildCount() == 4);
		app.click(review.findViewById(R.id.ll_bed));
		assertEquals("态度冷淡|描述不符|回复太慢|", texts(tags));
		// Selects the first bad tag, which later appears on the new review.
		app.click(tags.getChildAt(0));
		app.type((EditText) review.findViewById(R.id.et_context), "约好的时间没来");

		// not logged in: sending opens the login page, and nothing is sent
		app.click(review.findViewById(R.id.btn_send));
		LoginFastActivity login = app.follow(review, LoginFastActivity.class);
		app.type((EditText) login.findViewById(R.id.et_telephone), PHONE);
		// Waits for a fresh code for PHONE before typing it, so the login uses the code that was
		// just sent.
		String code = smsCode(login.findViewById(R.id.tv_verificationCode));
		app.type((EditText) login.findViewById(R.id.et_shortMessageCode), code);
		app.click(login.findViewById(R.id.bt_select));
		// The login screen finishing is the sign that the login succeeded and that control is back
		// on the review form.
		app.waitFor("logged in", login::isFinishing);
		// The count is still three, so no review was sent before the login.
		assertEquals("全部（3）", text(page, R.id.tv_all));

		// The review form has kept its tag and text, so this second send posts the review.
		app.click(review.findViewById(R.id.btn_send));
		app.waitFor("the review sent", review::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
		// Passing the OK result to the broker page makes it fetch its counts and reviews again.
		app.returnResult(review, page);
		app.waitFor("his reviews counted again", () -> text(page, R.id.tv_all).equals("全部（4）"));
		assertEquals("差评（2）", text(page, R.id.tv_bed));
		int reviews = R.id.id_stickynavlayout_innerscrollview;
		waitForRows(page, reviews, Comment.class, 4);
		// The new review is first, masked from PHONE, with the text and tag that were entered.
		assertTrue(texts(row(page, reviews, 0)), texts(row(page, reviews, 0)).matches("139\\*\\*\\*\\*5678\\|[-0-9]+\\|约好的时间没来\\|态度冷淡\\|\\|"));
	}

	@Test
	public void entrustIsRefusedWithAWrongCodeAndReachesTheStandInWithTheRightOne() {
		BrokerListActivity list = brokerList();
		// The entrust button of the first broker row opens a PopupWindow, not an activity, so the
		// form is taken from the latest popup.
		app.click(row(list, R.id.broker_list, 0).findViewById(R.id.tv_authorize));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View form = popup.getContentView();
		assertEquals("委托王丽帮忙买卖", ((TextView) form.findViewById(R.id.pop_title_tv)).getText().toString());

		// the model: a brand, then its series
		app.click(form.findViewById(R.id.pop_car_model_tv));
		SelectBrandActivity brands = app.follow(list, SelectBrandActivity.class);
		ListView brandList = (ListView) brands.findViewById(R.id.select_brand_list);
		app.waitFor("brands", () -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 1);
		// Position 1 is clicked; waiting for more than one item makes sure that it exists.
		brandList.performItemClick(null, 1, 1);
		SelectSeriesActivity series = app.follow(brands, SelectSeriesActivity.class);
		ListView seriesList = (ListView) series.findViewById(R.id.select_brand_list);
		app.waitFor("series", () -> seriesList.getAdapter() != null && seriesList.getAdapter().getCount() > 1);
		seriesList.performItemClick(null, 1, 1);
		// Results are returned in the reverse order of opening, series to brands and then brands
		// to the list, so the form receives the model that was picked.
		app.returnResult(series, brands);
		app.returnResult(brands, list);
		assertEquals("奥迪 Q5", ((TextView) form.findViewById(R.id.pop_car_model_tv)).getText().toString());

		app.click(form.findViewById(R.id.sell_rbtn));
		app.type((EditText) form.findViewById(R.id.et_content), "想卖");
		// a phone and a code are asked for before anything is sent
		app.click(form.findViewById(R.id.btn_send));
		// With no phone number the form stops at the phone prompt; with a phone number but no code
		// it stops at the code prompt, so the phone is checked first.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.agent_phone_tishi), ShadowToast.getTextOfLatestToast());
		app.type((EditText) form.findViewById(R.id.phone_num_et), PHONE);
		app.click(form.findViewById(R.id.btn_send));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.agent_code_tishi), ShadowToast.getTextOfLatestToast());

		String code = smsCode(form.findViewById(R.id.verification_code_btn));
		// A six-digit code that surely differs from the real one: if the real code is 000000 it
		// types 111111, otherwise 000000.
		app.type((EditText) form.findViewById(R.id.phone_code_et), code.equals("000000") ? "111111" : "000000");
		app.click(form.findViewById(R.id.btn_send));
		app.waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the popup stays open and StandIn holds no entrust lead.
		assertTrue(popup.isShowing());
		assertTrue(StandIn.leads("entrust").isEmpty());

		app.type((EditText) form.findViewById(R.id.phone_code_et), code);
		app.click(form.findViewById(R.id.btn_send));
		// The popup closing marks the send as done; only then is the single lead read from
		// StandIn.
		app.waitFor("the form sent", () -> !popup.isShowing());
		List<Map<String, String>> leads = StandIn.leads("entrust");
		assertEquals(1, leads.size());
		Map<String, String> lead = leads.get(0);
		// The lead's fields are joined in a fixed order so that one comparison checks them all.
		assertEquals("11 0 8 802 想卖 " + PHONE, lead.get("user_id") + " " + lead.get("is_buy") + " " + lead.get("brand_id") + " "
				+ lead.get("series_id") + " " + lead.get("note") + " " + lead.get("mobile"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.broker_sell_car_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingABrokerSharesHisPage() {
		AgentDetailsNewActivity page = brokerPage("王丽");
		// The share icon opens a separate share screen on top of the broker page.
		app.click(page.findViewById(R.id.option_share_iv));
		SharedBrokerActivity share = app.follow(page, SharedBrokerActivity.class);
		app.click(share.findViewById(R.id.linearLayout_weixin));
		// Reads the parameters that were last handed to the WeChat platform of ShareSDK, so the
		// shared link and title can be checked without any real sharing.
		Platform.ShareParams shared = ShareSDK.getPlatform(share, Wechat.NAME).getLastShareParams();
		assertEquals("http://m.usedcars.example/broker/11", shared.getUrl());
		assertTrue(shared.getTitle(), shared.getTitle().startsWith("王丽"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The share screen finishes itself after sharing, while the broker page stays open beneath
		// it.
		assertTrue(share.isFinishing());
		assertFalse(page.isFinishing());
	}
}
