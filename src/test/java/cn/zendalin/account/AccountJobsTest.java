/*
 * End-to-end tests of the account jobs. Each test starts the app through AppHarness, declines the
 * upgrade offer, opens the My tab and follows its rows to the login, registration, profile and
 * history screens. The helpers chain click() and follow(), so each step builds the next screen
 * from the intent the app sent, and returnResult() closes a screen and feeds its result back. SMS
 * codes come from StandIn.lastCode, compared with the value from before asking so only a newly
 * sent code counts. The header's phone text and the user stored in CarDatabaseHelper show who is
 * logged in.
 */
package cn.zendalin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.activity.ChangeNameActivity;
import cn.zendalin.activity.ChangePasswordActivity;
import cn.zendalin.activity.ChangeTelActivity;
import cn.zendalin.activity.CollectActivity;
import cn.zendalin.activity.ForgotPasswordActivity;
import cn.zendalin.activity.LoginActivity;
import cn.zendalin.activity.LoginFastActivity;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.MyActivity;
import cn.zendalin.activity.MyItemActivity;
import cn.zendalin.activity.NewHomeActivity;
import cn.zendalin.activity.RegisterActivity;
import cn.zendalin.activity.SettingsActivity;
import cn.zendalin.activity.UpgradeActivity;
import cn.zendalin.activity.UserInfoActivity;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.User;
import cn.zendalin.service.DeleteCacheService;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.widget.BadgeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The account jobs, from the My tab as a user reaches them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static final String PHONE = "13800000001";

	@Rule
	public final AppHarness app = new AppHarness();

	/**
	 * Set by launch() and showMy(); my is looked up again after each switch to the My tab.
	 */
	private MainActivity main;
	private MyActivity my;
	/**
	 * Set by openRegister(), so register() can send its result back to the quick login that opened
	 * it.
	 */
	private LoginFastActivity quickLogin;

	private void showTab(int index) {
		// Tabs are addressed by their index in the TabWidget: 0 is the home tab and 4 is My.
		app.click(((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildAt(index));
	}

	/** starts the app and turns down the upgrade that it offers */
	private void launch() {
		main = app.launch();
		// The upgrade screen is followed and dismissed before any row is tapped.
		app.click(app.follow(main, UpgradeActivity.class).findViewById(R.id.negative_tv));
	}

	private void showMy() {
		showTab(4);
		my = app.tab(main, MainActivity.TAB_MY);
	}

	private void openMy() {
		launch();
		showMy();
	}

	private void smsLogin(String phone) {
		LoginFastActivity login = openRow(R.id.my_user_title, LoginFastActivity.class);
		app.type((EditText) login.findViewById(R.id.et_shortMessageCode), askCode(login, phone));
		app.click(login.findViewById(R.id.bt_select));
		// Done once LoginFastActivity finishes; its result is not handed back to My here.
		app.waitFor("logged in", login::isFinishing);
	}

	/** the home tab's first recommended car, opened and loaded (its browse record saved) */
	private CarDetailNewActivity openRecommendedCar() {
		showTab(0);
		NewHomeActivity home = app.tab(main, MainActivity.TAB_NEW_HOME);
		AdapterView<?> cars = home.findViewById(R.id.lv_recommend);
		app.waitFor("recommended cars", () -> cars.getAdapter() != null && cars.getAdapter().getCount() > 0);
		// performItemClick at position 0 runs the grid's listener as a tap on the first car would.
		cars.performItemClick(cars, 0, 0);
		CarDetailNewActivity detail = app.follow(home, CarDetailNewActivity.class);
		// Waits for the browse record, which marks the detail screen as loaded.
		app.waitFor("the car's detail", () -> CarDatabaseHelper.hasCarEntity(CarDatabaseHelper.TABLE_BROWSE_CAR));
		return detail;
	}

	private <T extends Activity> T openRow(int id, Class<T> screen) {
		app.click(row(id));
		return app.follow(my, screen);
	}

	/** a history row of My: contact records or browse history */
	private MyItemActivity openHistory(int row) {
		showMy();
		return openRow(row, MyItemActivity.class);
	}

	private static ListView historyList(Activity screen) {
		return screen.findViewById(R.id.list_history);
	}

	private static int rows(ListView list) {
		// Data rows only, with headers and footers excluded: a count of 3 with one header and one
		// footer gives 1.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void confirm() {
		// Presses the positive button of the latest alert, whatever it asks.
		app.click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private View row(int id) {
		// Each My row holds its pressable area under the id my_item_press_rl.
		return my.findViewById(id).findViewById(R.id.my_item_press_rl);
	}

	private String header() {
		TextView phone = my.findViewById(R.id.my_user_title).findViewById(R.id.my_item_phone_tv);
		// Empty unless the phone text is VISIBLE, so a logged-out header reads "" whatever text it
		// holds.
		return phone.getVisibility() == View.VISIBLE ? phone.getText().toString() : "";
	}

	/** types the phone, asks for a code and returns the new one that the stand-in sent */
	private String askCode(Activity screen, String phone) {
		// The code read before asking lets the wait tell a new code from one sent earlier to the
		// same phone.
		String before = StandIn.lastCode(phone);
		app.type((EditText) screen.findViewById(R.id.et_telephone), phone);
		app.click(screen.findViewById(R.id.tv_verificationCode));
		app.waitFor("an SMS code", () -> StandIn.lastCode(phone) != null && !StandIn.lastCode(phone).equals(before));
		return StandIn.lastCode(phone);
	}

	/** My's header (nobody logged in) -> quick login -> its "注册" option */
	private RegisterActivity openRegister() {
		quickLogin = openRow(R.id.my_user_title, LoginFastActivity.class);
		app.click(quickLogin.findViewById(R.id.option_tv));
		return app.follow(quickLogin, RegisterActivity.class);
	}

	private void register(String phone, String password) {
		RegisterActivity register = openRegister();
		app.type((EditText) register.findViewById(R.id.et_shortMessageCode), askCode(register, phone));
		app.type((EditText) register.findViewById(R.id.et_input_password), password);
		app.type((EditText) register.findViewById(R.id.et_confirm_password), password);
		app.click(register.findViewById(R.id.bt_select));
		app.waitFor("registered", register::isFinishing);
		// The register screen was started by quick login; it finishes quick login once the result
		// arrives, as the next line checks.
		app.returnResult(register, quickLogin);
		assertTrue(quickLogin.isFinishing());
	}

	private void logOut() {
		// Prepared before the settings screen opens, so a bind to DeleteCacheService during
		// log-out receives a binder.
		app.bindable(DeleteCacheService.class);
		app.click(row(R.id.my_setting_item));
		SettingsActivity settings = app.follow(my, SettingsActivity.class);
		app.click(settings.findViewById(R.id.login_out_btn));
		confirm();
		assertEquals("", header());
	}

	/** My's header -> quick login -> register -> its "login" option: the password login */
	private LoginActivity openPasswordLogin() {
		RegisterActivity register = openRegister();
		app.click(register.findViewById(R.id.option_tv));
		return app.follow(register, LoginActivity.class);
	}

	private void passwordLogin(LoginActivity login, String phone, String password) {
		app.type((EditText) login.findViewById(R.id.et_telephone), phone);
		app.type((EditText) login.findViewById(R.id.et_password), password);
		app.click(login.findViewById(R.id.bt_login));
		app.waitFor("logged in", login::isFinishing);
	}

	@Test
	public void smsLogin() {
		openMy();
		LoginFastActivity login = openRow(R.id.my_user_title, LoginFastActivity.class);
		String code = askCode(login, PHONE);
		EditText codeField = login.findViewById(R.id.et_shortMessageCode);
		// Whichever of two fixed codes differs from the real one is typed, so the first attempt is
		// always wrong.
		app.type(codeField, code.equals("000000") ? "111111" : "000000");
		app.click(login.findViewById(R.id.bt_select));
		// The refusal toast shows, while the screen stays open and nobody is logged in.
		app.waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("", header());

		app.type(codeField, code);
		app.click(login.findViewById(R.id.bt_select));
		app.waitFor("logged in", login::isFinishing);
		assertEquals(PHONE, header());
		assertEquals(PHONE, CarDatabaseHelper.getUser("").getUserPhone());
	}

	@Test
	public void registerThenPasswordLogin() {
		openMy();
		register(PHONE, "secret1");
		assertEquals(PHONE, header());
		logOut();
		passwordLogin(openPasswordLogin(), PHONE, "secret1");
		assertEquals(PHONE, header());
		assertEquals(PHONE, CarDatabaseHelper.getUser("").getUserPhone());
	}

	@Test
	public void resetPassword() {
		openMy();
		register(PHONE, "secret1");
		logOut();
		LoginActivity login = openPasswordLogin();
		app.click(login.findViewById(R.id.tv_forget_password));
		ForgotPasswordActivity forgot = app.follow(login, ForgotPasswordActivity.class);
		app.type((EditText) forgot.findViewById(R.id.et_shortMessageCode), askCode(forgot, PHONE));
		app.click(forgot.findViewById(R.id.bt_select));
		// Once the code is accepted, the forgot-password screen opens the change screen; after the
		// change, the password login opens again.
		ChangePasswordActivity change = app.follow(forgot, ChangePasswordActivity.class);
		app.type((EditText) change.findViewById(R.id.et_new_password), "secret2");
		app.type((EditText) change.findViewById(R.id.et_confirm_password), "secret2");
		app.click(change.findViewById(R.id.bt_select));
		LoginActivity again = app.follow(change, LoginActivity.class);
		passwordLogin(again, PHONE, "secret2");
		assertEquals(PHONE, header());
	}

	@Test
	public void editProfile() {
		openMy();
		smsLogin(PHONE);
		UserInfoActivity info = openRow(R.id.my_user_title, UserInfoActivity.class);
		app.click(info.findViewById(R.id.layout_name));
		ChangeNameActivity name = app.follow(info, ChangeNameActivity.class);
		app.type((EditText) name.findViewById(R.id.et_name), "张三");
		app.click(name.findViewById(R.id.bt_select));
		app.waitFor("name saved", name::isFinishing);
		// The result carries the new name back to the info screen, which shows it.
		app.returnResult(name, info);
		assertEquals("张三", ((TextView) info.findViewById(R.id.et_name)).getText().toString());

		app.click(info.findViewById(R.id.layout_tel));
		ChangeTelActivity tel = app.follow(info, ChangeTelActivity.class);
		// The new phone number needs its own SMS code.
		app.type((EditText) tel.findViewById(R.id.et_shortMessageCode), askCode(tel, "13900000002"));
		app.click(tel.findViewById(R.id.bt_select));
		app.waitFor("phone saved", tel::isFinishing);
		app.returnResult(tel, info);
		app.click(info.findViewById(R.id.back_iv));
		// Leaving the info screen returns to My, whose header then shows the new phone.
		app.returnResult(info, my);
		assertEquals("13900000002", header());
		User saved = CarDatabaseHelper.getUser("");
		assertEquals("13900000002 张三", saved.getUserPhone() + " " + saved.getUserName());
	}

	@Test
	public void favouritesListed() {
		openMy();
		smsLogin(PHONE);
		CarDetailNewActivity detail = openRecommendedCar();
		app.click(detail.findViewById(R.id.iv_collect));
		app.waitFor("favourited", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		showMy();
		CollectActivity collect = openRow(R.id.my_attention_item, CollectActivity.class);
		ListView list = historyList(collect);
		app.waitFor("favourites", () -> rows(list) > 0);
		assertEquals(1, rows(list));
		// The only favourite is the car whose detail was opened, matched by its id extra.
		assertEquals(detail.getIntent().getStringExtra("id"), ((CarIntroEntity) list.getItemAtPosition(0)).getId());
	}

	@Test
	public void browseHistory() {
		launch();
		String id = openRecommendedCar().getIntent().getStringExtra("id");
		MyItemActivity history = openHistory(R.id.my_browse_item);
		ListView list = historyList(history);
		assertEquals(1, rows(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(id, app.follow(history, CarDetailNewActivity.class).getIntent().getStringExtra("id"));

		app.click(history.findViewById(R.id.option_tv));
		app.click(history.findViewById(R.id.btn_select_option));
		// Three taps and a confirmation delete the listed records.
		app.click(history.findViewById(R.id.btn_delete));
		confirm();
		// the records are deleted in the background
		app.settle();
		assertFalse(CarDatabaseHelper.hasCarEntity(CarDatabaseHelper.TABLE_BROWSE_CAR));
		assertEquals(View.VISIBLE, history.findViewById(R.id.text_no_item).getVisibility());
	}

	@Test
	public void contactRecords() {
		launch();
		// Tapping call on the detail screen is what records the car among the contact records.
		app.click(openRecommendedCar().findViewById(R.id.btn_call));
		MyItemActivity contacts = openHistory(R.id.my_collection_item);
		ListView list = historyList(contacts);
		assertEquals(1, rows(list));
		// The long-press listener is called directly; it asks for confirmation, after which the
		// record is gone from both the table and the list.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		confirm();
		assertFalse(CarDatabaseHelper.hasCarEntity(CarDatabaseHelper.TABLE_CONTACT_CAR));
		assertEquals(0, rows(list));
	}

	// the rules that the jobs rest on

	@Test
	public void expiredPassportLogsOut() {
		openMy();
		smsLogin(PHONE);
		// the server forgets the login once the app is done with it
		app.settle();
		StandIn.reset();
		CollectActivity collect = openRow(R.id.my_attention_item, CollectActivity.class);
		// Opening favourites with the forgotten passport sends the user to quick login and clears
		// the stored user.
		LoginFastActivity login = app.follow(collect, LoginFastActivity.class);
		assertEquals("", header());
		assertNull(CarDatabaseHelper.getUser(""));
		app.type((EditText) login.findViewById(R.id.et_shortMessageCode), askCode(login, PHONE));
		app.click(login.findViewById(R.id.bt_select));
		app.waitFor("logged in again", login::isFinishing);
		// After the new login, favourites reloads and shows its empty state instead of closing.
		app.returnResult(login, collect);
		app.waitFor("the favourites reloaded", () -> collect.findViewById(R.id.text_no_item).getVisibility() == View.VISIBLE);
		assertFalse(collect.isFinishing());

		app.settle();
		StandIn.reset();
		// The user-info row also meets the forgotten passport, and it opens the password login.
		app.follow(openRow(R.id.my_user_title, UserInfoActivity.class), LoginActivity.class);
		assertNull(CarDatabaseHelper.getUser(""));
		assertEquals("", header());
	}

	@Test
	public void registeredPhoneIsSentToLogin() {
		openMy();
		register(PHONE, "secret1");
		logOut();
		RegisterActivity register = openRegister();
		// The code on record before the attempt must still be the latest afterwards, so no new
		// code was sent to the registered phone.
		String sent = StandIn.lastCode(PHONE);
		app.type((EditText) register.findViewById(R.id.et_telephone), PHONE);
		app.click(register.findViewById(R.id.tv_verificationCode));
		app.waitFor("the refusal", () -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sent, StandIn.lastCode(PHONE));
		// The code button is clickable again after the refusal.
		assertTrue(register.findViewById(R.id.tv_verificationCode).isClickable());
	}

	/** the title; with nobody logged in, favourites ask for login; "call us" dials the number it shows; the subscription row's unread badge */
	@Test
	public void rowsOfMy() {
		launch();
		// Two unread subscription messages are stored before My is shown, so its badge reads "2".
		ConfigHelper.getInstance(main).saveIntKey(ConfigHelper.CONFIG_KEY_NEW_CAR_MESSAGES, 2);
		showMy();
		assertEquals(my.getString(R.string.tab_my), ((TextView) my.findViewById(R.id.title_tv)).getText().toString());
		// With nobody logged in, favourites opens quick login, which is finished at once.
		openRow(R.id.my_attention_item, LoginFastActivity.class).finish();
		TextView shown = my.findViewById(R.id.my_call_phone_item).findViewById(R.id.my_item_other_prompt_tv);
		app.click(row(R.id.my_call_phone_item));
		// The dial intent carries the same number the row shows once its dashes are removed.
		assertEquals("tel:4001234567", shadowOf(my).getNextStartedActivity().getDataString());
		assertEquals("4001234567", shown.getText().toString().replace("-", ""));

		assertEquals("2", badge());
		app.click(row(R.id.my_subscription_item));
		// The subscription row opens MyItemActivity at index 1, and the badge is gone when My is
		// seen again.
		assertEquals(1, app.follow(my, MyItemActivity.class).getIntent().getIntExtra("extra_index", 0));
		assertEquals("", badge());
	}

	/** the unread count on the subscription row, "" when none shows */
	private String badge() {
		// The badge is found among the children of the icon's parent rather than by an id.
		ViewGroup icon = (ViewGroup) my.findViewById(R.id.my_subscription_item).findViewById(R.id.my_item_img_iv).getParent();
		for (int i = 0; i < icon.getChildCount(); i++) {
			if (icon.getChildAt(i) instanceof BadgeView && icon.getChildAt(i).getVisibility() == View.VISIBLE) {
				return ((TextView) icon.getChildAt(i)).getText().toString();
			}
		}
		return "";
	}
}
