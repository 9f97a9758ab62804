/*
 * Checks the polling for new matching cars by MsgPullService, run under PollClockRunner so its
 * half-hour sleeps wait on PollClock. Each PollClock.pass lets exactly one poll round run. With no
 * earlier poll the round posts one notification that opens the list of new cars. With one car new
 * since a saved poll time, the notification opens that car directly, and the following round posts
 * nothing more. Notifications come from PushJobsTest.notifications() and are tapped by sending
 * their content intents.
 */
package cn.zendalin.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.activity.MsgPullActivity;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.service.MsgPullService;
import cn.zendalin.subscribe.PollClockRunner.PollClock;
import cn.zendalin.util.ConfigHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Pushed matches by polling: MsgPullService, started at start-up, polls the stand-in every 30 minutes. */
@RunWith(PollClockRunner.class)
public class MsgPullJobsTest {
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, the sleep before each poll.
	 */
	private static final long HALF_HOUR = 30 * 60 * 1000;

	@Rule
	public final AppHarness app = new AppHarness();

	/**
	 * Kept so stopService can stop it; null when a test never started it.
	 */
	private MsgPullService service;

	/** the system stops the service with the app; its thread, asleep, ends at once */
	@After
	public void stopService() {
		if (service != null) {
			service.onDestroy();
			// The thread is a private field; interrupting it ends its wait on PollClock, so it
			// does not outlive the test.
			ReflectionHelpers.<Thread>getField(service, "msgPullThread").interrupt();
		}
	}

	/**
	 * Sends the pending intent as a tap would, then returns the activity it started, as the
	 * application's shadow recorded it.
	 */
	private static Intent tapped(Notification notification) throws Exception {
		notification.contentIntent.send();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstPollListsTheNewCarsAndOpensThem() throws Exception {
		app.launch();
		service = app.runService(MsgPullService.class);
		// pass waits for the thread to sleep, moves the clock 30 minutes and returns once it
		// sleeps again, so the first round has finished here.
		PollClock.pass(HALF_HOUR);
		assertEquals(1, PushJobsTest.notifications().size());

		Intent intent = tapped(PushJobsTest.notifications().get(0));
		assertEquals(MsgPullActivity.class.getName(), intent.getComponent().getClassName());
		// Built with the tapped intent, so the list shows the cars the notification carried.
		MsgPullActivity cars = Robolectric.buildActivity(MsgPullActivity.class, intent).setup().get();
		ListView list = (ListView) cars.findViewById(R.id.listview);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("10038", ((CarIntroEntity) list.getAdapter().getItem(0)).getId());
		app.clickItem(list, car -> car == list.getAdapter().getItem(0));
		TextView title = (TextView) app.follow(cars, CarDetailNewActivity.class).findViewById(R.id.tv_car_title);
		app.waitFor("the car", () -> title.getText().toString().startsWith("福特福克斯"));
	}

	@Test
	public void aFewNewCarsSinceTheLastPollEachOpenTheirCarAndArePostedOnce() throws Exception {
		app.launch();
		// the last poll, 78 hours ago: one car has come on sale since
		ConfigHelper config = ConfigHelper.getInstance(RuntimeEnvironment.getApplication());
		// The saved time is in seconds: milliseconds / 1000, less 78 × 3600 = 280,800 s.
		config.saveLongKey(ConfigHelper.CONFIG_KEY_CAR_MSG_PULL_TIME, System.currentTimeMillis() / 1000 - 78 * 3600);
		service = app.runService(MsgPullService.class);
		PollClock.pass(HALF_HOUR);
		assertEquals(1, PushJobsTest.notifications().size());
		Intent intent = tapped(PushJobsTest.notifications().get(0));
		assertEquals(CarDetailNewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10038", intent.getStringExtra("id"));

		// the next poll asks from the server's time of this one: nothing new
		PollClock.pass(HALF_HOUR);
		// A second round has run and posted nothing, so the count is still one.
		assertEquals(1, PushJobsTest.notifications().size());
	}
}
