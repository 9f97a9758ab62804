package cn.zendalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn._273.framework.app.ActivityUtils;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.SplashActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandIn;

/**
 * Drives the app as a user does, under Robolectric, against the server stand-in:
 * {@code @Rule public final AppHarness app = new AppHarness();} then launch(), follow(), click(), type(), waitFor().
 * Before each test the stand-in runs with fresh state and no location fix; after it, the app's process-wide
 * caches are cleared, as a new process would start without them (Robolectric keeps statics between tests).
 */
public class AppHarness extends ExternalResource {
	private static final long TIMEOUT_MS = 20000;
	private static final long TICK_MS = 10;
	private static final String[] LOCATION = {"latitude", "longitude", "radius", "address", "city", "province"};
	/** the app's statics that hold a context, a database, the user, the screen stack or a choice of the last run */
	private static final String[][] PROCESS_STATE = {
			{"cn.zendalin.db.ExtendsDataBase", "mDb", "_instance", "context"},
			{"cn.zendalin.db.CarDatabaseHelper", "db", "readDb", "context"},
			{"cn.zendalin.util.ConfigHelper", "instance"},
			{"cn.zendalin.util.ConfigCarDB", "instance"},
			{"cn.zendalin.util.SettingsUtil", "instance"},
			{"cn.zendalin.buss.ExtendsDbManager", "mInstance"},
			{"cn.zendalin.buss.SearchHistoryManager", "mInstance"},
			{"cn.zendalin.buss.SearchBrokerHistoryManager", "mInstance"},
			{"cn.zendalin.buss.CacheDataManager", "instance"},
			{"cn.zendalin.buss.DepartmentManager", "mInstance"},
			{"cn.zendalin.http.HttpToolkit", "instance"},
			{"cn.zendalin.manager.CarDataMgr", "instance"},
			{"cn.zendalin.manager.OtherCarDataMgr", "instance"},
			{"cn.zendalin.global.GlobalInfo", "sCity", "sLocationCity", "sCurrentUser"},
			{"cn.zendalin.activity.MainActivity", "singleMainActivity"},
			{"cn._273.framework.model.DataCache", "sInstance"},
			{"cn._273.framework.app.ActivityUtils", "mToStartActivityName"},
	};

	private final Map<Activity, Integer> requestCodes = new WeakHashMap<Activity, Integer>();
	private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();

	@Override
	protected void before() throws Throwable {
		StandIn.start();
		StandIn.reset();
		for (String key : LOCATION) {
			System.clearProperty("location." + key);
		}
	}

	@Override
	protected void after() {
		for (String[] fields : PROCESS_STATE) {
			for (int i = 1; i < fields.length; i++) {
				ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), fields[0]), fields[i], null);
			}
		}
		ReflectionHelpers.<List<?>>getStaticField(ActivityUtils.class, "mActivityList").clear();
	}

	/** the device's position, as the location stand-in reads it */
	public void setLocation(double latitude, double longitude, String province, String city) {
		System.setProperty("location.latitude", "" + latitude);
		System.setProperty("location.longitude", "" + longitude);
		System.setProperty("location.province", province);
		System.setProperty("location.city", city);
		System.setProperty("location.address", province + city);
	}

	/** starts the app from its launcher icon and returns the main screen that the splash opens */
	public MainActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		return follow(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get(), MainActivity.class);
	}

	/** a tab's activity, by its tag; its views live in its own window, so look them up on it */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T tab(MainActivity main, String tag) {
		T child = (T) main.getLocalActivityManager().getActivity(tag);
		assertNotNull("tab " + tag, child);
		return child;
	}

	/** waits for the screen (or any other) to start an activity, checks its class and builds it with that intent, as the system would */
	public <T extends Activity> T follow(Activity from, Class<T> expected) {
		ShadowActivity screen = shadowOf(from);
		waitFor(expected.getSimpleName() + " started", () -> screen.peekNextStartedActivityForResult() != null);
		IntentForResult started = screen.getNextStartedActivityForResult();
		screen.getNextStartedActivity();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, started.intent).setup().get();
		requestCodes.put(activity, started.requestCode);
		idle();
		return activity;
	}

	/** the system starts the service the app last asked for with startService, of this class (the bound one if it runs), and hands it that intent */
	public <T extends Service> T startService(Class<T> expected) {
		Intent asked = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (expected.getName().equals(intent.getComponent().getClassName())) {
				asked = intent;
			}
		}
		assertNotNull(expected.getSimpleName() + " started", asked);
		T service = services.containsKey(expected) ? expected.cast(services.get(expected)) : Robolectric.buildService(expected).create().get();
		service.onStartCommand(asked, 0, 1);
		idle();
		return service;
	}

	/** lets the app bind this service, as the system would: bindService then hands over a real, created instance's binder */
	public <T extends Service> T bindable(Class<T> service) {
		T instance = Robolectric.buildService(service).create().get();
		services.put(service, instance);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), service), instance.onBind(new Intent()));
		return instance;
	}

	/** hands what a followed activity set with setResult back to the activity (or tab) that started it */
	public void returnResult(Activity started, Activity caller) {
		Integer requestCode = requestCodes.get(started);
		assertNotNull("not started through follow()", requestCode);
		Activity group = caller.getParent();
		String who = group == null ? null : ReflectionHelpers.<String>getField(caller, "mEmbeddedID");
		ReflectionHelpers.callInstanceMethod(Activity.class, group == null ? caller : group, "dispatchActivityResult",
				ClassParameter.from(String.class, who),
				ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, shadowOf(started).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(started).getResultIntent()),
				ClassParameter.from(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.ComponentCaller"), null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		idle();
	}

	/** runs the main looper's due work (and moves its clock a little) */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
	}

	/** lets the main looper and the app's background threads run until the condition holds; fails after a timeout */
	public void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for: " + what);
			}
			try {
				Thread.sleep(TICK_MS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public void click(View view) {
		assertNotNull("view to click", view);
		view.performClick();
		idle();
	}

	public void type(EditText edit, String text) {
		assertNotNull("field to type in", edit);
		edit.requestFocus();
		edit.setText(text);
		edit.setSelection(text.length());
		idle();
	}
}
