/*
 * Drives car selling and valuation end to end from the app's launch through an AppHarness rule,
 * tapping views, typing text and following each screen a tap opens. Helpers chain the shared
 * steps: sellTab opens the sell tab, sellForm gets past its phone-and-code step, and fillAndSubmit
 * fills city, date, mileage and price. pickCar, pickCity and pickDate work the pickers a form
 * opens and hand their results back before the next field is touched. Outcomes are read from the
 * StandIn server's recorded leads and SMS codes, the latest toast or dialog, and the screens' text
 * views.
 */
package cn.zendalin.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.CarEvaluateActivity;
import cn.zendalin.activity.CarEvaluateResultActivity;
import cn.zendalin.activity.CitySelectOtherActivity;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.NewHomeActivity;
import cn.zendalin.activity.RegisterActivity;
import cn.zendalin.activity.SellCarActivity;
import cn.zendalin.activity.SellCarPhoneActivity;
import cn.zendalin.activity.select.SelectBrandActivity;
import cn.zendalin.activity.select.SelectSeriesActivity;
import cn.zendalin.model.CarBrand;
import cn.zendalin.model.CarModel;
import cn.zendalin.model.CarSeries;
import cn.zendalin.model.City;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Selling a car (the "sell" tab) and a price valuation (the "valuation" tab), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SellJobsTest {
	/**
	 * A full-length number, unlike the seven digits the phone-step test types to be refused; it is
	 * also looked up for its SMS code and expected back in the lead.
	 */
	private static final String PHONE = "13800000001";

	/**
	 * The size checks below, such as exactly one sale lead, assume each test starts with no
	 * recorded leads.
	 */
	@Rule
	public final AppHarness app = new AppHarness();

	@Test
	public void sellLeadWithTheSmsCodeReachesTheServer() {
		SellCarActivity form = sellForm(app.launch(), true);
		app.click(form.findViewById(R.id.tv_car_type));
		// A null model: the sell form asks only for brand and series, so no model item is clicked.
		pickCar(form, "大众", "朗逸", null);
		assertEquals("大众 朗逸", text(form, R.id.tv_car_type));
		fillAndSubmit(form);
		app.waitFor("the lead", () -> StandIn.leads("sale").size() == 1);
		Map<String, String> lead = StandIn.leads("sale").get(0);
		assertEquals(PHONE, lead.get("mobile"));
		// Joining seven fields with slashes checks them in one assertion: brand and series ids and
		// names from the picker, the picked city's id, and the 5.2 mileage and 6.8 price typed in
		// fillAndSubmit.
		assertEquals("1/101/大众/朗逸/102/5.2/6.8", lead.get("brand_id") + "/" + lead.get("series_id") + "/" + lead.get("brand_name")
				+ "/" + lead.get("series_name") + "/" + lead.get("city_id") + "/" + lead.get("kilometer") + "/" + lead.get("price"));
		// card_time arrives in seconds; times 1000 gives the milliseconds SimpleDateFormat
		// expects, and May 2016 from fillAndSubmit formats as 2016-05, the picked 10th keeping the
		// month in any time zone.
		assertEquals("2016-05", new SimpleDateFormat("yyyy-MM").format(Long.parseLong(lead.get("card_time")) * 1000));
		// The success dialog appears only after the server's reply, so its title is polled rather
		// than asserted at once.
		app.waitFor("the success dialog", () -> "卖车提交成功".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
		app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming the success dialog closes the sell form.
		assertTrue(form.isFinishing());
	}

	@Test
	public void aWrongSmsCodeIsRefused() {
		// false makes sellForm type a code that differs from the one sent.
		SellCarActivity form = sellForm(app.launch(), false);
		fillAndSubmit(form);
		// The refusal comes back from the server as a toast, so the test waits for its text.
		app.waitFor("the server's answer", () -> "验证码错误或已过期".equals(toast()));
		// A refused code must leave no lead behind and keep the form open for another try.
		assertTrue(StandIn.leads("sale").isEmpty());
		assertFalse(form.isFinishing());
	}

	@Test
	public void thePhoneStepChecksTheNumberAndTheCode() {
		SellCarPhoneActivity phone = sellTab(app.launch());
		// Asking for a code while the number field is still empty is refused locally.
		app.click(phone.findViewById(R.id.tv_verificationCode));
		assertEquals("请输入手机号码", toast());
		// Seven digits, which the next tap rejects as a malformed number.
		app.type((EditText) phone.findViewById(R.id.et_telephone), "1380000");
		app.click(phone.findViewById(R.id.bt_select));
		assertEquals("手机号码有误", toast());
		app.type((EditText) phone.findViewById(R.id.et_telephone), PHONE);
		app.click(phone.findViewById(R.id.bt_select));
		// A valid number without a code is refused before anything is sent, as the empty lead list
		// confirms.
		assertEquals("请填写验证码", toast());
		assertTrue(StandIn.leads("sale").isEmpty());
	}

	/** registering from the sell tab keeps the app open; the new user then sells with their own number, without a code */
	@Test
	public void aUserRegisteredFromTheSellTabSellsWithoutACode() {
		MainActivity main = app.launch();
		SellCarPhoneActivity phone = sellTab(main);
		// option_tv leads from the phone step to registration.
		app.click(phone.findViewById(R.id.option_tv));
		RegisterActivity register = app.follow(phone, RegisterActivity.class);
		app.type((EditText) register.findViewById(R.id.et_telephone), PHONE);
		app.click(register.findViewById(R.id.tv_verificationCode));
		app.waitFor("the SMS code", () -> StandIn.lastCode(PHONE) != null);
		app.type((EditText) register.findViewById(R.id.et_shortMessageCode), StandIn.lastCode(PHONE));
		app.type((EditText) register.findViewById(R.id.et_input_password), "secret1");
		app.type((EditText) register.findViewById(R.id.et_confirm_password), "secret1");
		app.click(register.findViewById(R.id.bt_select));
		// The register screen finishes only once the server has accepted the registration.
		app.waitFor("registered", register::isFinishing);
		// Hands the register screen's result back to the phone step, which is what fills it in for
		// the new user.
		app.returnResult(register, phone);
		// a tab that finishes finishes its group (Activity.finishFromChild), and with it the app
		assertFalse(phone.isFinishing());
		// The new user's number is filled in and the code row hidden, since a registered user
		// needs no SMS code.
		assertEquals(PHONE, text(phone, R.id.et_telephone));
		assertEquals(View.GONE, phone.findViewById(R.id.layout_code).getVisibility());
		app.click(phone.findViewById(R.id.bt_select));
		// Without a code the same button goes straight on to the sell form.
		SellCarActivity form = app.follow(phone, SellCarActivity.class);
		fillAndSubmit(form);
		app.waitFor("the lead", () -> StandIn.leads("sale").size() == 1);
		assertEquals(PHONE, StandIn.leads("sale").get(0).get("mobile"));
	}

	/** the phone step, to the sell form: a code the stand-in sent, or a wrong one */
	private SellCarActivity sellForm(MainActivity main, boolean rightCode) {
		SellCarPhoneActivity phone = sellTab(main);
		app.type((EditText) phone.findViewById(R.id.et_telephone), PHONE);
		app.click(phone.findViewById(R.id.tv_verificationCode));
		app.waitFor("the SMS code", () -> StandIn.lastCode(PHONE) != null);
		String code = StandIn.lastCode(PHONE);
		// The wrong code can never equal the sent one: a sent 482913 gives 000000, while a sent
		// 000000 gives 111111.
		app.type((EditText) phone.findViewById(R.id.et_shortMessageCode), rightCode ? code : code.equals("000000") ? "111111" : "000000");
		app.click(phone.findViewById(R.id.bt_select));
		// The returned form is the screen the phone step opens once its check passes.
		return app.follow(phone, SellCarActivity.class);
	}

	private SellCarPhoneActivity sellTab(MainActivity main) {
		// Tab 2 of the widget is the sell tab; its activity is then fetched by the TAB_SELL key.
		app.click(((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildAt(2));
		return app.tab(main, MainActivity.TAB_SELL);
	}

	private void fillAndSubmit(SellCarActivity form) {
		// City, then date, mileage and price; each picker hands its result back before the next
		// field is tapped.
		app.click(form.findViewById(R.id.tv_car_city));
		pickCity(form, "浙江", "宁波");
		assertEquals("宁波", text(form, R.id.tv_car_city));
		app.click(form.findViewById(R.id.tv_time));
		// May 2016, which the recorded lead's card_time later encodes.
		pickDate(2016, 5);
		app.type((EditText) form.findViewById(R.id.et_mileage), "5.2");
		app.type((EditText) form.findViewById(R.id.et_price), "6.8");
		// Submitting only sends; callers wait for the lead or the server's answer themselves.
		app.click(form.findViewById(R.id.btn_submit));
	}

	@Test
	public void twoCarsAreValuedFromTheirInputs() {
		MainActivity main = app.launch();
		// Tab 3 of the widget is the valuation tab.
		app.click(((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildAt(3));
		// A 2014 Corolla registered in March 2015 in Suzhou, the car the result title below must
		// echo.
		CarEvaluateActivity form = corollaInSuzhou(app.tab(main, MainActivity.TAB_EVALUATE), 2015, 3);
		app.click(form.findViewById(R.id.layout_mileage));
		// Mileage is entered in units of ten thousand kilometres, shown as 6万公里 in the result
		// title.
		app.type((EditText) form.findViewById(R.id.tv_evaluate_mileage), "6");
		CarEvaluateResultActivity first = valuate(form);
		String firstPrice = text(first, R.id.tv_car_evaluate_estimate_price);
		// The price must read like 估价：12.34万, with two decimals; the message argument shows the
		// actual text on failure.
		assertTrue(firstPrice, firstPrice.matches("估价：\\d+\\.\\d\\d万"));
		// The title echoes model, registration month, mileage and city, and is checked as a
		// prefix.
		assertTrue(text(first, R.id.tv_car_evaluate_title), text(first, R.id.tv_car_evaluate_title).startsWith("丰田卡罗拉 2014款 1.6L 手动GL，2015年3月上牌，6万公里，苏州"));
		app.click(first.findViewById(R.id.bt_price_moderate));
		// The moderate-price button sends feedback asynchronously, recorded as a price_feedback
		// lead whose exact field is moderate.
		app.waitFor("the feedback", () -> StandIn.leads("price_feedback").size() == 1);
		assertEquals("moderate", StandIn.leads("price_feedback").get(0).get("exact"));

		// The same form is reused: only the car changes, while city, date and mileage stay.
		app.click(form.findViewById(R.id.layout_brand));
		pickCar(form, "宝马", "X3", "2014款 xDrive20i 领先型");
		CarEvaluateResultActivity second = valuate(form);
		String secondPrice = text(second, R.id.tv_car_evaluate_estimate_price);
		assertTrue(secondPrice, secondPrice.matches("估价：\\d+\\.\\d\\d万"));
		// A different car must value differently, showing the price follows the inputs.
		assertNotEquals(firstPrice, secondPrice);
	}

	@Test
	public void theValuationFormRefusesWhatItCannotValue() {
		MainActivity main = app.launch();
		// Starts from the new-home tab instead of tapping the tab widget.
		NewHomeActivity home = app.tab(main, MainActivity.TAB_NEW_HOME);
		app.click(home.findViewById(R.id.rv_newhone_valuation));
		// The home page's valuation entry switches the tab host to tab 3.
		assertEquals(3, ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTab());
		CarEvaluateActivity form = corollaInSuzhou(app.tab(main, MainActivity.TAB_EVALUATE), 2013, 6);
		// With no mileage typed, the submit is refused first.
		app.click(form.findViewById(R.id.bt_evaluate_submit));
		assertEquals("请输入行驶里程", toast());
		app.click(form.findViewById(R.id.layout_mileage));
		// 100 means one million kilometres, exactly the bound, and the bound is exclusive, so it
		// is refused.
		app.type((EditText) form.findViewById(R.id.tv_evaluate_mileage), "100");
		app.click(form.findViewById(R.id.bt_evaluate_submit));
		assertEquals("行驶里程应大于0且小于100万公里", toast());
		app.type((EditText) form.findViewById(R.id.tv_evaluate_mileage), "6");
		app.click(form.findViewById(R.id.layout_brand));
		// A 2019 model against a 2013 registration, refused because registration may not precede
		// the model year.
		pickCar(form, "丰田", "卡罗拉", "2019款 1.2T CVT GL-i");
		app.click(form.findViewById(R.id.bt_evaluate_submit));
		assertEquals("上牌时间不能早于车型年款", toast());
		// None of the three refusals may have started the result screen.
		assertFalse(shadowOf(form).peekNextStartedActivity().getComponent().getClassName().endsWith("CarEvaluateResultActivity"));
	}

	/** the valuation form's car (a 2014 Corolla), city and registration month, through their pickers */
	private CarEvaluateActivity corollaInSuzhou(CarEvaluateActivity form, int year, int month) {
		// Brand, city and date rows each open their own picker, handled in that order.
		app.click(form.findViewById(R.id.layout_brand));
		pickCar(form, "丰田", "卡罗拉", "2014款 1.6L 手动GL");
		app.click(form.findViewById(R.id.layout_attribution));
		pickCity(form, "江苏", "苏州");
		app.click(form.findViewById(R.id.layout_time));
		// Year and month come from the caller, so one test can pass March 2015 and another June
		// 2013.
		pickDate(year, month);
		return form;
	}

	private CarEvaluateResultActivity valuate(CarEvaluateActivity form) {
		app.click(form.findViewById(R.id.bt_evaluate_submit));
		// Returns the result screen that the submit opens.
		return app.follow(form, CarEvaluateResultActivity.class);
	}

	/** brand, series and (when the form asks for one) model, through the brand picker that the form opened */
	private void pickCar(Activity form, String brand, String series, String model) {
		// The brand picker is the screen the form started on the tap made just before this call.
		SelectBrandActivity brands = app.follow(form, SelectBrandActivity.class);
		ListView list = (ListView) brands.findViewById(R.id.select_brand_list);
		// Items are matched by predicate, so the instanceof check skips anything in the list that
		// is not a brand.
		app.clickItem(list, b -> b instanceof CarBrand && ((CarBrand) b).getName().equals(brand));
		SelectSeriesActivity seriesPicker = app.follow(brands, SelectSeriesActivity.class);
		app.clickItem((ListView) seriesPicker.findViewById(R.id.select_brand_list),
				s -> s instanceof CarSeries && ((CarSeries) s).getName().equals(series));
		// After the series result reaches the brand picker, the model is looked for in the brand
		// picker's own list.
		app.returnResult(seriesPicker, brands);
		if (model != null) {
			app.clickItem(list, m -> m instanceof CarModel && ((CarModel) m).getName().equals(model));
		}
		// The brand picker's result finally reaches the form, which shows the chosen car.
		app.returnResult(brands, form);
	}

	/** a province, then one of its cities, through the city picker that the form opened */
	private void pickCity(Activity form, String province, String city) {
		CitySelectOtherActivity picker = app.follow(form, CitySelectOtherActivity.class);
		// Provinces are City items in the index list; choosing one fills the city list, whose
		// items match by plain string equality.
		app.clickItem((ListView) picker.findViewById(R.id.index_select_list), c -> c instanceof City && ((City) c).getName().equals(province));
		app.clickItem((ListView) picker.findViewById(R.id.list_city_city), city::equals);
		app.returnResult(picker, form);
	}

	/** the date picker that the form opened: a day in that month, confirmed */
	private void pickDate(int year, int month) {
		// The date dialog is the latest dialog, opened by the form's date row tapped just before.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 5 becomes 4, which is May; day 10 is any day
		// within the month.
		date.updateDate(year, month - 1, 10);
		app.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private static String toast() {
		// String.valueOf gives the text null when no toast was shown, so comparisons fail with a
		// message instead of an exception.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity screen, int id) {
		// The id must name a TextView or subclass such as EditText.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
