/*
 * Drives the app's push handling from start to finish. push() sends the provider's broadcast with
 * a payload and idles the harness so the receiver's work has run. notifications() reads what the
 * NotificationManager shadow recorded, and tap() fires a notification's content intent and hands
 * it to the running MainActivity. unread() reads the badge on the My tab. The tests combine these
 * with the harness's launch, click, follow and waitFor to check where a tapped push leads and that
 * push hours chosen in settings reach StandIn. PushRulesTest reuses the static helpers.
 */
package cn.zendalin.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.MyActivity;
import cn.zendalin.activity.MyItemActivity;
import cn.zendalin.activity.SettingsActivity;
import cn.zendalin.service.DeleteCacheService;
import cn.zendalin.service.UpdateSettingsService;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.BadgeView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.StandIn;

/** Pushed matches: the push provider's broadcasts, their notifications and the unread count on the My tab. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	/** the push provider's broadcast action: com.igexin.sdk.action.<AppID>, the AppID being a placeholder */
	static final String PUSH_ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

	/**
	 * JUnit makes a new test instance, and so a new harness, for each test; the static helpers
	 * take it as an argument to idle and wait through it.
	 */
	@Rule
	public final AppHarness app = new AppHarness();

	/**
	 * The payload goes as bytes under "payload", with action 10001, and its fields are split by
	 * '|'. As these tests expect, a first field of 101 marks the subscription kind. The second
	 * field picks where a tap leads: 1 is the car whose id is in the third field, and 2 is the
	 * subscriptions page. The last field is the notification text.
	 */
	static void push(AppHarness app, String payload) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PUSH_ACTION).putExtra("action", 10001)
				.putExtra("payload", payload.getBytes()));
		// Idles so that any notification or count the receiver makes is in place before the caller
		// checks it.
		app.idle();
	}

	/**
	 * The tests read get(0) right after a push, which throws if nothing was posted.
	 */
	static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	/** the user taps the notification: its intent goes to the running MainActivity (singleTask), as onNewIntent */
	static void tap(AppHarness app, Notification notification, MainActivity main) throws PendingIntent.CanceledException {
		// Robolectric only records activity starts; the recorded intent is taken and checked to
		// target MainActivity.
		notification.contentIntent.send();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// Nothing is really launched, so the intent is handed to main directly.
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, started);
		app.idle();
	}

	/** the count shown on the badge of the My tab's "subscription" row */
	static int unread(AppHarness app, MainActivity main) {
		MyActivity my = app.tab(main, MainActivity.TAB_MY);
		// The search covers the children of the row image's parent, where the BadgeView is
		// expected. Only a shown badge counts, so a hidden one reads as 0.
		ViewGroup icon = (ViewGroup) my.findViewById(R.id.my_subscription_item).findViewById(R.id.my_item_img_iv).getParent();
		for (int i = 0; i < icon.getChildCount(); i++) {
			if (icon.getChildAt(i) instanceof BadgeView && icon.getChildAt(i).isShown()) {
				// The badge text is parsed as a number, so "1" gives 1.
				return Integer.parseInt(((TextView) icon.getChildAt(i)).getText().toString());
			}
		}
		return 0;
	}

	@Test
	public void pushedCarPostsANotificationThatOpensTheCarAndCountsOnTheMyTab() throws Exception {
		MainActivity main = app.launch();
		// Child 4 of the tab widget is the My tab, the same one mySubscriptions opens before
		// reading TAB_MY.
		app.click(((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildAt(4));
		// Kind 101, target 1, car 10019: the tap below should open that car.
		push(app, "101|1|10019||您订阅的大众朗逸有新车源");

		Notification n = notifications().get(0);
		assertEquals("您订阅的大众朗逸有新车源", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The count updates asynchronously, so it is awaited rather than asserted at once.
		app.waitFor("one unread on the My tab", () -> unread(app, main) == 1);
		tap(app, n, main);
		CarDetailNewActivity car = app.follow(main, CarDetailNewActivity.class);
		TextView title = (TextView) car.findViewById(R.id.tv_car_title);
		// The car's title fills in later, hence the wait on its prefix.
		app.waitFor("the car", () -> title.getText().toString().startsWith("大众朗逸 2018款"));
	}

	@Test
	public void pushedNoticeOpensTheSubscriptions() throws Exception {
		MainActivity main = app.launch();
		// Target 2 carries no car id, so its third field is empty, and the tap goes to the
		// subscriptions page.
		push(app, "101|2||您订阅的车源有更新");
		tap(app, notifications().get(0), main);
		MyItemActivity page = app.follow(main, MyItemActivity.class);
		// no saved search yet: the subscriptions page offers the conditions
		app.waitFor("conditions", () -> page.findViewById(R.id.select_codition_list) != null);
	}

	@Test
	public void pushedNoticeTappedWhileTheAppIsNotRunningOpensTheSubscriptions() throws Exception {
		// The push arrives before any activity exists, so no running MainActivity can take the
		// intent.
		push(app, "101|2||您订阅的车源有更新");
		notifications().get(0).contentIntent.send();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The tapped intent becomes the launch intent of a new MainActivity, which must pass it on
		// to MyItemActivity by itself.
		ActivityController<MainActivity> cold = Robolectric.buildActivity(MainActivity.class, started).setup();
		app.follow(cold.get(), MyItemActivity.class);
		// Closing the controller takes the activity through destroy, so it does not outlive the
		// test.
		cold.close();
	}

	/** taps a time on the settings screen and sets it in the time picker that opens */
	static void setTime(AppHarness app, Activity settings, int viewId, int hour, int minute) {
		app.click(settings.findViewById(viewId));
		// The cast fails if the latest dialog is of another kind.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		// Only the positive button applies the time, and the settings screen may still refuse it,
		// as PushRulesTest shows for a start of 23:00.
		app.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void pushHoursSetInSettingsReachTheStandIn() {
		MainActivity main = app.launch();
		// DeleteCacheService is made bindable before SettingsActivity is reached; PushRulesTest
		// does the same before building the screen.
		app.bindable(DeleteCacheService.class);
		app.click(((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildAt(4));
		app.click(app.tab(main, MainActivity.TAB_MY).findViewById(R.id.my_setting_item).findViewById(R.id.my_item_press_rl));
		SettingsActivity settings = app.follow(main, SettingsActivity.class);
		// the stand-in's settings for a new device: push on, once a day at 09:00, not in real time
		app.waitFor("the stand-in's settings", () -> !((CheckBox) settings.findViewById(R.id.push_real_time)).isChecked());

		// Toggles push_real_time from its unchecked start before the two times are set.
		app.click(settings.findViewById(R.id.push_real_time));
		setTime(app, settings, R.id.push_time_first_tv, 8, 30);
		setTime(app, settings, R.id.push_time_second_tv, 21, 0);
		// Back leaves settings. The My tab gets its result before UpdateSettingsService is run by
		// hand, since Robolectric does not run started services on its own.
		app.click(settings.findViewById(R.id.back_iv));
		app.returnResult(settings, app.tab(main, MainActivity.TAB_MY));
		app.runService(UpdateSettingsService.class);
		String imei = Utils.getDeviceIMEI(settings);
		// StandIn files what it received under the device IMEI; status "2" is what these settings
		// are expected to send.
		app.waitFor("the settings sent", () -> "2".equals(StandIn.push(imei).get("status")));
		// Times read hour:minute, start-end, so 8 and 30 give 8:30 with no leading zero, and 21
		// and 0 give 21:00.
		assertEquals("8:30-21:00", StandIn.push(imei).get("push_time"));
	}
}
