package cn.zendalin.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import cn.zendalin.AppHarness;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandIn;

/** C4: what the push receiver makes of the provider's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
	@Rule
	public final AppHarness app = new AppHarness();

	private static int unread() {
		return ConfigHelper.getInstance(RuntimeEnvironment.getApplication()).loadIntKey(ConfigHelper.CONFIG_KEY_NEW_CAR_MESSAGES, 0);
	}

	@Test
	public void onlyMessagesOfTheSubscriptionKindAreShownAndCounted() {
		PushJobsTest.push(app, "102|1|10019||不是订阅的消息");
		PushJobsTest.push(app, "101");
		assertEquals(0, PushJobsTest.notifications().size());
		assertEquals(0, unread());
		PushJobsTest.push(app, "101|1|10019||新车源");
		assertEquals(1, PushJobsTest.notifications().size());
		assertEquals(1, unread());
	}

	private void clientId(String id) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushJobsTest.PUSH_ACTION).putExtra("action", 10002).putExtra("clientid", id));
		app.idle();
	}

	@Test
	public void theClientIdIsSentOnlyWhenItChanges() {
		// the upload runs as soon as the receiver starts it, so that what was not sent is seen
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String imei = Utils.getDeviceIMEI(RuntimeEnvironment.getApplication());
		ConfigHelper config = ConfigHelper.getInstance(RuntimeEnvironment.getApplication());
		clientId("cid-1");
		assertEquals("cid-1", StandIn.push(imei).get("client_id"));
		assertEquals("cid-1", config.loadKey(ConfigHelper.CONFIG_KEY_PUSH_ID));

		StandIn.reset();
		clientId("cid-1");
		assertNull(StandIn.push(imei));
		clientId("cid-2");
		assertEquals("cid-2", StandIn.push(imei).get("client_id"));
	}
}
