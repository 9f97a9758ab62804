/*
 * Runs a buyer's jobs on a car's detail end to end through AppHarness. A detail is opened from the
 * home page's recommended list, from a row of the buy tab's list, or from an intent resolved from
 * a link. The helpers above the tests open a screen and wait until its load has finished: for the
 * new detail, until its private loadDataTask is FINISHED, and for the old detail, until its
 * loading layout is gone. Offers, bookings, call-backs and reports are checked against what
 * StandIn records through leads(kind). Visits, contacts and favourites are checked in the local
 * database and CarDataMgr.
 */
package cn.zendalin.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn._273.framework.util.RecordMap;
import cn._273.framework.webkit.WebActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.AgentDetailsNewActivity;
import cn.zendalin.activity.CarAccidentTraceActivity;
import cn.zendalin.activity.CarCkbReportActivity;
import cn.zendalin.activity.CarDetailActivity;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.activity.CarPhotoBrowseActivity;
import cn.zendalin.activity.DeptMapActivity;
import cn.zendalin.activity.FreeCallActivity;
import cn.zendalin.activity.LoginFastActivity;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.NewHomeActivity;
import cn.zendalin.activity.OrderCarActivity;
import cn.zendalin.activity.OwnersDescriptionActivity;
import cn.zendalin.activity.ReportActivity;
import cn.zendalin.activity.SearchResultActivity;
import cn.zendalin.activity.SharedActivity;
import cn.zendalin.activity.ToPriceActivity;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.Broker;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.Department;
import cn.zendalin.model.User;
import cn.zendalin.request.api.CarDetailRequest;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/** The buyer's jobs on a car's detail, from a car row of the home page or the buy tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
	/**
	 * The valid phone used by every form. The bad-phone test types one digit fewer.
	 */
	private static final String PHONE = "13912345678";

	@Rule
	public final AppHarness app = new AppHarness();

	/** the home page's first recommended car, opened and loaded */
	private CarDetailNewActivity openFromHome() {
		NewHomeActivity home = app.tab(app.launch(), "newHome");
		AdapterView<?> list = home.findViewById(R.id.lv_recommend);
		app.waitFor("recommended cars", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Position 0 is the first recommended row. No row view is needed to fire the click.
		list.performItemClick(null, 0, 0);
		return loaded(app.follow(home, CarDetailNewActivity.class));
	}

	/** the buy tab's list, loaded */
	private ListView buyList() {
		return buyList(app.launch());
	}

	private ListView buyList(MainActivity main) {
		app.click(((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		// The buy tab is reached through the tag "home", and its ListView is android.R.id.list
		// inside search_result_list.
		ListView list = app.<SearchResultActivity>tab(main, "home").findViewById(R.id.search_result_list).findViewById(android.R.id.list);
		// The count includes headers and footers, so the wait ends only once at least one car row
		// is listed.
		app.waitFor("car list", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	/** the list's row of the car of this id (on its first page) */
	private static int row(ListView list, String id) {
		// The search starts past the headers and has no upper bound, so the id must be on the
		// list's loaded first page.
		int row = list.getHeaderViewsCount();
		while (!id.equals(((CarIntroEntity) list.getItemAtPosition(row)).getId())) {
			row++;
		}
		return row;
	}

	/** the buy tab's car of this id, opened and loaded */
	private CarDetailNewActivity openFromBuyList(String id) {
		return openFromBuyList(buyList(), id);
	}

	private CarDetailNewActivity openFromBuyList(ListView list, String id) {
		list.performItemClick(null, row(list, id), 0);
		// The list's context is the activity that starts the detail, which is where follow looks
		// for the started intent.
		return loaded(app.follow((Activity) list.getContext(), CarDetailNewActivity.class));
	}

	/** the detail once its latest load (the first, or the one after a login) has filled the screen */
	private CarDetailNewActivity loaded(CarDetailNewActivity detail) {
		// The wait reads the private field loadDataTask by reflection, so it depends on that field
		// name. A reload assigns a new task, which is why calling loaded again after a login waits
		// for the new one.
		app.waitFor("detail loaded", () -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(detail, "loadDataTask").getStatus() == AsyncTask.Status.FINISHED);
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String carId(CarDetailNewActivity detail) {
		// Stripping every non-digit from the car-number label leaves the car's id.
		return text(detail, R.id.tv_car_number).replaceAll("\\D", "");
	}

	private static Map<String, String> last(String kind, int count) {
		// First asserts that exactly count leads of this kind were recorded, then returns the
		// newest one. A count of 0 returns null and serves as a check that nothing was sent.
		List<Map<String, String>> leads = StandIn.leads(kind);
		assertEquals(kind, count, leads.size());
		return count == 0 ? null : leads.get(count - 1);
	}

	@Test
	public void detailShowsTheStandInsCarAndRecordsTheVisit() {
		CarDetailNewActivity detail = openFromBuyList("10030");
		StringBuilder shown = new StringBuilder();
		// The fields are joined with '|' into one string, so a mismatch shows every field at once.
		for (int id : new int[] {R.id.tv_car_title, R.id.tv_price, R.id.tv_card_time, R.id.tv_kilometer, R.id.tv_gearbox,
				R.id.tv_output_volume, R.id.tv_year_expire, R.id.tv_force_expire, R.id.tv_deals_city, R.id.tv_calculate, R.id.tv_follow_dept_name}) {
			shown.append(text(detail, id)).append('|');
		}
		assertEquals("丰田RAV4 2018款 2.0L CVT两驱风尚版|¥6.3万|2018年10月|5.93万公里|自动|2.0L|2025-10|2026-12|深圳|首付 1.89万元 月供 1382元|深圳南山店|",
				shown.toString());
		// Opening the detail records the visit under "browse_car".
		assertTrue(CarDatabaseHelper.queryCarEntity("10030", "browse_car"));
		app.click(detail.findViewById(R.id.btn_calculate));
		// The loan page's URL travels in a RecordMap under "__activity_params".
		assertEquals("http://m.usedcars.example/page/loan?car_id=10030",
				((RecordMap) app.follow(detail, WebActivity.class).getIntent().getSerializableExtra("__activity_params")).get("url"));
	}

	@Test
	public void theDetailsPartsOpenTheirScreens() throws Exception {
		// located in 南京, whose list holds 10015
		app.setLocation(32.06, 118.78, "江苏省", "南京市");
		MainActivity main = app.launch();
		app.click(app.alert("定位到您在南京，是否切换到该城市？").getButton(DialogInterface.BUTTON_POSITIVE));
		CarDetailNewActivity detail = openFromBuyList(buyList(main), "10015");
		// The picture pages are tagged by index, so tag 0 is the first picture. Its browser then
		// pages through the car's 3 pictures.
		app.click(detail.findViewById(R.id.new_images_pager).findViewWithTag(0));
		CarPhotoBrowseActivity photos = app.follow(detail, CarPhotoBrowseActivity.class);
		assertEquals(3, ((ViewPager) photos.findViewById(R.id.carPhotoViewPager)).getAdapter().getCount());

		app.click(detail.findViewById(R.id.ll_car_report));
		CarCkbReportActivity report = app.follow(detail, CarCkbReportActivity.class);
		String reportUrl = shadowOf((WebView) report.findViewById(R.id.car_evaluate_wv)).getLastLoadedUrl();
		// The report URL carries this car's id as report_id, followed by another parameter.
		assertTrue(reportUrl.contains("report_id=10015&"));
		// the page the report loads is this car's report: its scratched parts, as the skeleton names them
		assertTrue(new String(new URL(reportUrl).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("右C柱、后围板"));

		app.click(detail.findViewById(R.id.ll_qwner_description));
		app.follow(detail, OwnersDescriptionActivity.class);

		app.click(detail.findViewById(R.id.ll_store_map_look));
		DeptMapActivity map = app.follow(detail, DeptMapActivity.class);
		assertEquals(text(detail, R.id.tv_follow_dept_name),
				((Department) map.getIntent().getSerializableExtra(DeptMapActivity.EXTRA_DEPARTMENT)).getName());

		// The broker card appears only after its own load, so the tap waits for it.
		app.waitFor("broker card", () -> detail.findViewById(R.id.ll_broker_content).getVisibility() == View.VISIBLE);
		app.click(detail.findViewById(R.id.ll_enter));
		AgentDetailsNewActivity broker = app.follow(detail, AgentDetailsNewActivity.class);
		assertEquals(text(detail, R.id.tv_broker_name), ((Broker) broker.getIntent().getSerializableExtra("broker")).getName());

		// Page 0 of the recommendation pager lists cars at the same price and page 1 cars of the
		// same series. Each row opens a new detail for that row's car.
		ListView samePrice = ((ViewPager) detail.findViewById(R.id.vp_recommend)).getChildAt(0).findViewById(R.id.recommend_list);
		CarIntroEntity other = (CarIntroEntity) samePrice.getItemAtPosition(0);
		samePrice.performItemClick(null, 0, 0);
		assertEquals(other.getId(), carId(loaded(app.follow(detail, CarDetailNewActivity.class))));
		ListView sameSeries = ((ViewPager) detail.findViewById(R.id.vp_recommend)).getChildAt(1).findViewById(R.id.recommend_list);
		assertEquals("10039", ((CarIntroEntity) sameSeries.getItemAtPosition(0)).getId());
		sameSeries.performItemClick(null, 0, 0);
		assertEquals("10039", carId(loaded(app.follow(detail, CarDetailNewActivity.class))));
	}

	/** the old detail, opened as its recommendations open it: the car's id and its row */
	private CarDetailActivity openOld(ListView list, String id) {
		// Builds the intent as the recommendations do: the id plus the list row's CarIntroEntity
		// under EXTRA_BASE_INFO_DATA.
		return openOld(new Intent(list.getContext(), CarDetailActivity.class).putExtra("id", id)
				.putExtra(CarDetailActivity.EXTRA_BASE_INFO_DATA, (CarIntroEntity) list.getItemAtPosition(row(list, id))));
	}

	/** the old detail, opened by this intent and loaded */
	private CarDetailActivity openOld(Intent intent) {
		CarDetailActivity old = Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
		// The old detail counts as loaded once its loading layout is GONE.
		app.waitFor("old detail loaded", () -> old.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		return old;
	}

	@Test
	public void theOldDetailShowsItsServicesAndTheAccidentTrace() {
		ListView list = buyList();
		CarDetailActivity old = openOld(list, "10021");
		app.click(old.findViewById(R.id.server_icons_layout));
		ViewGroup services = old.findViewById(R.id.server_icons_detail_parent);
		app.waitFor("services", () -> services.getVisibility() == View.VISIBLE);
		// The car has two service icons, and the first one's title is 七天可退.
		assertEquals(2, services.getChildCount());
		assertEquals("七天可退", ((TextView) services.getChildAt(0).findViewById(R.id.server_detail_item_title_tv)).getText().toString());

		// This second old detail is opened from a link that resolves to CarDetailActivity.
		old = openOld(resolved("http://m.usedcars.example/car/view?id=10007", CarDetailActivity.class));
		app.click(old.findViewById(R.id.lookAccidentBtn));
		CarAccidentTraceActivity trace = app.follow(old, CarAccidentTraceActivity.class);
		ListView parts = trace.findViewById(R.id.car_skeleton_list);
		// The skeleton list's adapter is set once the trace has loaded.
		app.waitFor("skeleton", () -> parts.getAdapter() != null);
		// the car's two damaged parts, drawn over the car
		assertEquals(2, ((ViewGroup) trace.findViewById(R.id.carTraceImgLayout)).getChildCount());
	}

	@Test
	public void anOfferOutsideSeventyToAHundredPercentIsRefusedAndAValidOneReachesTheStandIn() {
		CarDetailNewActivity detail = openFromBuyList("10038");
		app.click(detail.findViewById(R.id.btn_cut_price));
		ToPriceActivity offer = app.follow(detail, ToPriceActivity.class);
		EditText price = offer.findViewById(R.id.toprice_price_et);
		// The asking price comes from the intent extra. Offers at 60% and at 110% of it, written
		// with two decimals, fall outside 70-100%. Each one is refused by replacing the field's
		// hint with the error text, and no offer lead is recorded.
		float asking = offer.getIntent().getFloatExtra(ToPriceActivity.TOPRICE_PRICE, 0);
		app.type(price, String.format("%.2f", asking * 0.6));
		app.type((EditText) offer.findViewById(R.id.toprice_phone_num_et), PHONE);
		app.click(offer.findViewById(R.id.rl_commint));
		assertEquals(offer.getString(R.string.toprice_price_error_low), price.getHint().toString());
		app.type(price, String.format("%.2f", asking * 1.1));
		app.click(offer.findViewById(R.id.rl_commint));
		assertEquals(offer.getString(R.string.toprice_price_error_high), price.getHint().toString());
		last("offer", 0);

		// A valid offer of 4.22 reaches StandIn as "42200", that is 4.22 × 10000.
		app.type(price, "4.22");
		app.click(offer.findViewById(R.id.rl_commint));
		app.waitFor("offer sent", () -> StandIn.leads("offer").size() == 1);
		Map<String, String> lead = last("offer", 1);
		assertEquals(carId(detail), lead.get("car_id"));
		assertEquals(PHONE, lead.get("mobile"));
		assertEquals("42200", lead.get("price"));
		// a second offer right after the first one also goes through
		app.click(offer.findViewById(R.id.rl_commint));
		app.waitFor("second offer sent", () -> StandIn.leads("offer").size() == 2);
	}

	@Test
	public void bookingAViewingAndAFreeCallBackReachTheStandIn() {
		CarDetailNewActivity detail = openFromHome();
		app.click(detail.findViewById(R.id.btn_order));
		OrderCarActivity order = app.follow(detail, OrderCarActivity.class);
		app.type((EditText) order.findViewById(R.id.et_phone), PHONE);
		app.type((EditText) order.findViewById(R.id.et_remark), "周六上午看车");
		app.click(order.findViewById(R.id.rl_commint));
		// Success is shown as the submit button's text.
		app.waitFor("booking sent", () -> text(order, R.id.tv_commint).equals(order.getString(R.string.submit_success)));
		// A booking is recorded as an "offer" lead whose source is "5" and whose note is the
		// remark.
		assertEquals("5", last("offer", 1).get("source"));
		assertEquals("周六上午看车", last("offer", 1).get("note"));

		app.click(detail.findViewById(R.id.btn_free_call));
		FreeCallActivity call = app.follow(detail, FreeCallActivity.class);
		// The free-call form is prefilled with the phone typed in the booking earlier in this
		// test.
		assertEquals(PHONE, ((EditText) call.findViewById(R.id.et_phone)).getText().toString());
		app.click(call.findViewById(R.id.rl_commint));
		app.waitFor("call-back asked", () -> StandIn.leads("call_back").size() == 1);
		assertEquals(carId(detail), last("call_back", 1).get("car_id"));
	}

	@Test
	public void aReportReachesTheStandIn() {
		CarDetailNewActivity detail = openFromHome();
		app.click(detail.findViewById(R.id.ll_inform));
		ReportActivity report = app.follow(detail, ReportActivity.class);
		app.click(report.findViewById(R.id.cb_Source_sold));
		app.type((EditText) report.findViewById(R.id.et_report_tel), PHONE);
		app.click(report.findViewById(R.id.bt_report_submit));
		app.waitFor("report sent", () -> StandIn.leads("report").size() == 1);
		Map<String, String> lead = last("report", 1);
		assertEquals(carId(detail), lead.get("car_id"));
		// The ticked checkbox is sent as the value at index 1 of report_values.
		assertEquals(report.getResources().getStringArray(R.array.report_values)[1], lead.get("types"));
	}

	@Test
	public void favouritingAsksALoggedOutUserToLogInThenMarksTheCar() throws Exception {
		CarDetailNewActivity detail = openFromHome();
		String id = carId(detail);
		app.click(detail.findViewById(R.id.iv_collect));
		// With nobody logged in, the star opens the fast login instead of favouriting.
		LoginFastActivity login = app.follow(detail, LoginFastActivity.class);
		app.type((EditText) login.findViewById(R.id.et_telephone), PHONE);
		app.click(login.findViewById(R.id.tv_verificationCode));
		// StandIn.lastCode returns the code sent to this phone once the request has reached it, so
		// the wait polls until it is non-null.
		app.waitFor("code sent", () -> StandIn.lastCode(PHONE) != null);
		app.type((EditText) login.findViewById(R.id.et_shortMessageCode), StandIn.lastCode(PHONE));
		app.click(login.findViewById(R.id.bt_select));
		app.waitFor("logged in", login::isFinishing);
		// Returning the login result makes the detail reload, and loaded waits for that new load
		// before the star is read.
		app.returnResult(login, detail);
		loaded(detail);

		View star = detail.findViewById(R.id.iv_collect);
		assertFalse(star.isSelected());
		app.click(star);
		app.waitFor("favourite", star::isSelected);
		// The star's state and CarDataMgr's is_favorite for the current user must agree: 1 after
		// favouriting, 0 after undoing it.
		assertEquals(1, CarDataMgr.getInstance().getCarDetail(id, GlobalInfo.getCurrentUser()).getIs_favorite());
		app.click(star);
		app.waitFor("unfavourite", () -> !star.isSelected());
		assertEquals(0, CarDataMgr.getInstance().getCarDetail(id, GlobalInfo.getCurrentUser()).getIs_favorite());
	}

	@Test
	public void aCallRecordsTheContact() {
		CarDetailNewActivity detail = openFromHome();
		String id = carId(detail);
		assertFalse(CarDatabaseHelper.queryCarEntity(id, "contact_car"));
		app.click(detail.findViewById(R.id.btn_call));
		// The call dials the switchboard number, a comma, then the extension. The contact is
		// recorded under "contact_car" only after the tap.
		assertEquals(dial("4000000000,810014"), shadowOf(detail).getNextStartedActivity().toUri(0));
		assertTrue(CarDatabaseHelper.queryCarEntity(id, "contact_car"));
	}

	private static String dial(String number) {
		// The intents are compared as toUri(0) strings, which cover the action, the tel: data and
		// the NEW_TASK flag together.
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).toUri(0);
	}

	@Test
	public void sharingACarHandsItsLinkToTheShareService() {
		CarDetailNewActivity detail = openFromHome();
		String id = carId(detail);
		app.click(detail.findViewById(R.id.iv_share));
		SharedActivity share = app.follow(detail, SharedActivity.class);
		app.click(share.findViewById(R.id.linearLayout_weixin));
		// getLastShareParams returns what the WeChat platform was last asked to share: this car's
		// link and a title containing its title.
		Platform.ShareParams sp = ShareSDK.getPlatform(share, Wechat.NAME).getLastShareParams();
		assertEquals("http://m.usedcars.example/car/detail?id=" + id, sp.getUrl());
		assertTrue(sp.getTitle(), sp.getTitle().contains(text(detail, R.id.tv_car_title)));
		// After sharing, the share screen finishes and shows the completion toast.
		assertTrue(share.isFinishing());
		assertEquals(share.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
	}

	/** a link as the package manager resolves another app's link, with the screen it names */
	private static Intent resolved(String url, Class<? extends Activity> screen) {
		// resolveActivity picks the activity that handles a browsable VIEW of this URL. The assert
		// checks that the manifest routes the link to the expected screen.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		assertEquals(screen.getName(), link.getComponent().getClassName());
		return link;
	}

	@Test
	public void theDeepLinkOpensTheCar() {
		Intent link = resolved("http://m.usedcars.example/car/detail?id=10005", CarDetailNewActivity.class);
		// The detail is built straight from the resolved intent, with the id taken from the link's
		// query.
		CarDetailNewActivity detail = loaded(Robolectric.buildActivity(CarDetailNewActivity.class, link).setup().get());
		assertEquals("10005", carId(detail));
		app.click(detail.findViewById(R.id.iv_share));
		assertTrue(app.follow(detail, SharedActivity.class).getIntent().getStringExtra(SharedActivity.EXTRA_BIG_TITLE)
				.contains(text(detail, R.id.tv_car_title)));
		// Back from a deep-linked detail opens the buy list and finishes the detail.
		app.click(detail.findViewById(R.id.iv_back));
		app.follow(detail, SearchResultActivity.class);
		assertTrue(detail.isFinishing());
	}

	// ---- the rules and error paths the jobs rest on ----

	@Test
	public void aSixDigitExtensionIsDialledThroughTheSwitchboardAndTheStoreKeepsItsOwn() {
		CarDetailNewActivity detail = openFromBuyList("10038");
		app.click(detail.findViewById(R.id.btn_call));
		// The car's six-digit extension 810016 goes after the comma. The store's phone is written
		// as the switchboard, the transfer_unit text, then 8004.
		assertEquals(dial("4000000000,810016"), shadowOf(detail).getNextStartedActivity().toUri(0));
		app.click(detail.findViewById(R.id.ll_store_map_look));
		assertEquals("4000000000" + detail.getString(R.string.transfer_unit) + "8004", ((Department) app.follow(detail, DeptMapActivity.class)
				.getIntent().getSerializableExtra(DeptMapActivity.EXTRA_DEPARTMENT)).getTelephone());
	}

	@Test
	public void theFormsRefuseABadPhoneOrNoReasonBeforeSending() {
		CarDetailNewActivity detail = openFromHome();
		app.click(detail.findViewById(R.id.btn_order));
		OrderCarActivity order = app.follow(detail, OrderCarActivity.class);
		EditText phone = order.findViewById(R.id.et_phone);
		// Ten digits is one short, so the booking is refused by showing the phone hint in the
		// field.
		app.type(phone, "1391234567");
		app.click(order.findViewById(R.id.rl_commint));
		assertEquals(order.getString(R.string.phone_num_hint), phone.getHint().toString());

		app.click(detail.findViewById(R.id.ll_inform));
		ReportActivity report = app.follow(detail, ReportActivity.class);
		app.type((EditText) report.findViewById(R.id.et_report_tel), PHONE);
		app.click(report.findViewById(R.id.bt_report_submit));
		// Submitting with no reason ticked gives one toast. Ticking "other reasons" without any
		// detail gives another.
		assertEquals(report.getString(R.string.report_no_seasons), ShadowToast.getTextOfLatestToast());
		app.click(report.findViewById(R.id.cb_Other_reasons));
		app.click(report.findViewById(R.id.bt_report_submit));
		assertEquals(report.getString(R.string.report_no_detailed_reasons), ShadowToast.getTextOfLatestToast());
		// Idling runs anything posted before the final checks confirm that no offer or report lead
		// was sent.
		app.idle();
		last("offer", 0);
		last("report", 0);
	}

	@Test
	public void aLoginTheServerNoLongerKnowsIsAskedForAgainOnFavouriting() {
		// A user with a passport the server does not accept is saved before launch. Favouriting
		// then opens the login, and the star stays unselected.
		User lapsed = new User();
		lapsed.setUserPhone(PHONE);
		lapsed.setPassport("lapsed");
		GlobalInfo.saveUserInfo(null, lapsed);
		CarDetailNewActivity detail = openFromHome();
		app.click(detail.findViewById(R.id.iv_collect));
		app.follow(detail, LoginFastActivity.class);
		assertFalse(detail.findViewById(R.id.iv_collect).isSelected());
	}

	@Test
	public void aCarTheServerDoesNotHaveShowsTheFailView() {
		// The link names id 1, which the server does not have, so the detail shows its fail view
		// and the error toast.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.usedcars.example/car/detail?id=1"));
		CarDetailNewActivity detail = Robolectric.buildActivity(CarDetailNewActivity.class, link).setup().get();
		app.waitFor("fail view", () -> detail.findViewById(R.id.failLayout).getVisibility() == View.VISIBLE);
		assertEquals(detail.getString(R.string.cardetail_error), ShadowToast.getTextOfLatestToast());
		// an answer without the car's pictures is a failed load too, not a half-filled car
		try {
			// JSON with no pictures must throw Car273Exception. fail() is reached only if
			// parserJson returns normally.
			new CarDetailRequest().parserJson("{\"id\":\"10005\",\"title\":\"大众朗逸\"}");
			fail();
		} catch (Car273Exception expected) {
		}
	}
}
