/*
 * Checks the push receiver's filtering and the settings screen's push rules in narrower steps than
 * PushJobsTest. Payloads of another kind, or with too few fields, are dropped. A client id reaches
 * StandIn only when it differs from the one saved in ConfigHelper. A start of 23:00 is refused,
 * and turning push off is sent. The class reuses PushJobsTest's push, notifications and setTime,
 * and reads stored values straight from ConfigHelper rather than from the screen.
 */
package cn.zendalin.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.SettingsActivity;
import cn.zendalin.service.DeleteCacheService;
import cn.zendalin.service.UpdateSettingsService;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** What the push receiver makes of the provider's broadcasts; the push settings' checks. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
	@Rule
	public final AppHarness app = new AppHarness();

	/**
	 * The count the receiver stores under CONFIG_KEY_NEW_CAR_MESSAGES, or 0 when nothing was
	 * stored.
	 */
	private static int unread() {
		return ConfigHelper.getInstance(RuntimeEnvironment.getApplication()).loadIntKey(ConfigHelper.CONFIG_KEY_NEW_CAR_MESSAGES, 0);
	}

	@Test
	public void onlyMessagesOfTheSubscriptionKindAreShownAndCounted() {
		// Kind 102 is ignored, and so is a bare "101" with no further fields.
		PushJobsTest.push(app, "102|1|10019||不是订阅的消息");
		PushJobsTest.push(app, "101");
		assertEquals(0, PushJobsTest.notifications().size());
		assertEquals(0, unread());
		// A full kind-101 payload gives one notification and raises the stored count from 0 to 1.
		PushJobsTest.push(app, "101|1|10019||新车源");
		assertEquals(1, PushJobsTest.notifications().size());
		assertEquals(1, unread());
	}

	private void clientId(String id) {
		// Action 10002 carries a client id under "clientid" instead of a payload.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushJobsTest.PUSH_ACTION).putExtra("action", 10002).putExtra("clientid", id));
		app.idle();
	}

	@Test
	public void theClientIdIsSentOnlyWhenItChanges() {
		// the upload runs as soon as the receiver starts it, so that what was not sent is seen
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String imei = Utils.getDeviceIMEI(RuntimeEnvironment.getApplication());
		ConfigHelper config = ConfigHelper.getInstance(RuntimeEnvironment.getApplication());
		// With no id saved yet, cid-1 is both uploaded to StandIn and saved under
		// CONFIG_KEY_PUSH_ID.
		clientId("cid-1");
		assertEquals("cid-1", StandIn.push(imei).get("client_id"));
		assertEquals("cid-1", config.loadKey(ConfigHelper.CONFIG_KEY_PUSH_ID));

		// Resetting StandIn makes any later upload show up anew, while the id saved in
		// ConfigHelper stays.
		StandIn.reset();
		clientId("cid-1");
		// The same id as the saved one: nothing reaches StandIn, so push(imei) is null.
		assertNull(StandIn.push(imei));
		clientId("cid-2");
		// A different id is uploaded again.
		assertEquals("cid-2", StandIn.push(imei).get("client_id"));
	}

	@Test
	public void pushHoursMustRunForwardAndPushCanBeTurnedOff() {
		app.bindable(DeleteCacheService.class);
		// The settings screen is built on its own, without MainActivity.
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		app.waitFor("the stand-in's settings", () -> !((CheckBox) settings.findViewById(R.id.push_real_time)).isChecked());
		app.click(settings.findViewById(R.id.push_real_time));
		PushJobsTest.setTime(app, settings, R.id.push_time_first_tv, 23, 0);
		// A start of 23:00 is refused with a toast, and the field keeps its 09:00.
		assertEquals(settings.getString(R.string.push_time_start_error_tips), ShadowToast.getTextOfLatestToast());
		assertEquals("09:00", ((TextView) settings.findViewById(R.id.push_time_first_tv)).getText().toString());

		app.click(settings.findViewById(R.id.setting_switch_message_push));
		// The screen is paused, as when the user leaves it, before UpdateSettingsService runs; the
		// service then sends status "0".
		controller.pause();
		app.runService(UpdateSettingsService.class);
		String imei = Utils.getDeviceIMEI(settings);
		app.waitFor("push off sent", () -> "0".equals(StandIn.push(imei).get("status")));
	}
}
