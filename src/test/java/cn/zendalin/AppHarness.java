/*
 * Test rule that drives the whole app under Robolectric the way a user would, and returns the
 * process to a clean state after each test. before() starts and resets StandIn, clears the
 * location system properties and records the threads that are already alive, so later code can
 * tell the app's threads from the host's. launch() and follow() build each activity from the
 * intent the previous screen started, and record the controllers and request codes that
 * returnResult() later uses to deliver a result and resume the caller. click(), type() and
 * clickItem() first call settle(), which polls through waitFor() until the AsyncTask pool, the
 * app's threads and the main looper are all quiet. after() closes every controller, interrupts and
 * joins the app's threads, then nulls or empties the listed statics.
 */
package cn.zendalin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.SplashActivity;

import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandIn;

/**
 * Drives the app as a user does, under Robolectric, against the server stand-in:
 * {@code @Rule public final AppHarness app = new AppHarness();} then launch(), follow(), click(), type(), waitFor().
 * Before each test the stand-in runs with fresh state and no location fix. A tap or typed text waits, as a user
 * does, until the app has finished what it was doing (settle()). After the test, the app's work ends and its screens
 * close, and its process-wide caches (and the image loader) are cleared, as a new process would start without them
 * (Robolectric keeps statics and threads between tests).
 */
public class AppHarness extends ExternalResource {
	/**
	 * Upper bound, in wall-clock milliseconds, for every waitFor() poll and for each thread join
	 * in after(); a wait that runs past it fails the test.
	 */
	private static final long TIMEOUT_MS = 20000;
	/**
	 * Used twice per poll: as the looper clock step in idle() and as the real sleep in waitFor().
	 * Each poll therefore moves the main looper on by 10 ms of looper time and lets the host run
	 * for about 10 ms of real time.
	 */
	private static final long TICK_MS = 10;
	/**
	 * Suffixes of the location.* system properties. before() clears all six, while setLocation()
	 * sets only five of them, so radius always stays unset.
	 */
	private static final String[] LOCATION = {"latitude", "longitude", "radius", "address", "city", "province"};
	/** the app's statics that hold a context, a database, the user or a choice of the last run */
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
			{"cn._273.framework.Appearance", "instance"},
			{"cn._273.framework.Config", "instance"},
			{"cn._273.framework.app.ActivityUtils", "mActivityList", "mToStartActivityName"},
			{"cn._273.framework.webkit.WebView", "weakPrevWebView"},
			{"cn.zendalin.widget.InfoMessage", "toast"},
	};

	/**
	 * Every activity this harness built, mapped to the controller that drives its lifecycle.
	 * follow() and returnResult() pause, resume or destroy a screen only if it is in here; the
	 * weak keys let a collected activity drop out.
	 */
	private final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();
	/**
	 * Request code that follow() read for each activity it built; returnResult() delivers a result
	 * only when this code is zero or more.
	 */
	private final Map<Activity, Integer> requestCodes = new WeakHashMap<Activity, Integer>();
	/**
	 * Services created by bindable(), keyed by class, so runService() starts that same instance
	 * rather than building a second one.
	 */
	private final Map<Class<?>, Service> bound = new HashMap<Class<?>, Service>();
	/** the threads that ran before the test (the host's, the stand-in's); the others are the app's */
	private Set<Thread> hostThreads;

	@Override
	protected void before() throws Throwable {
		// StandIn is started and then reset, so each test gets the server's fresh state.
		StandIn.start();
		StandIn.reset();
		// Clearing all six properties keeps a fix set by an earlier test's setLocation() out of
		// this test.
		for (String key : LOCATION) {
			System.clearProperty("location." + key);
		}
		// The snapshot is taken last, after StandIn has started, so StandIn's threads count as the
		// host's and every thread created later counts as the app's in working() and after().
		hostThreads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	@Override
	protected void after() {
		// the app's work ends and the screens close, as they do when the process ends, so that nothing of this test
		// (a late result, a timer, a delayed close, a web page's time-out) runs into the next
		settle();
		// Drives every activity the harness built to its end, whatever lifecycle state it is in.
		for (ActivityController<?> controller : controllers.values()) {
			controller.close();
		}
		// Only threads born during the test that are running cn.* code right now are stopped; idle
		// pool workers and timers outside app code are left alone, as runsApp() decides.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!hostThreads.contains(thread) && runsApp(thread)) {
				thread.interrupt();
				// The join waits up to TIMEOUT_MS. A thread that ignores the interrupt fails the
				// assertion, so it cannot run on into the next test.
				try {
					thread.join(TIMEOUT_MS);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				assertFalse("the app's thread still runs: " + thread, thread.isAlive());
			}
		}
		// A second settle drains whatever the closes and interrupts posted to the main looper.
		settle();
		// Each row is a class name followed by the names of its static fields.
		for (String[] fields : PROCESS_STATE) {
			Class<?> owner = ReflectionHelpers.loadClass(getClass().getClassLoader(), fields[0]);
			for (int i = 1; i < fields.length; i++) {
				// A Collection is emptied in place, so the field stays non-null; any other value,
				// null included, is set to null.
				if (ReflectionHelpers.getStaticField(owner, fields[i]) instanceof Collection) {
					ReflectionHelpers.<Collection<?>>getStaticField(owner, fields[i]).clear();
				} else {
					ReflectionHelpers.setStaticField(owner, fields[i], null);
				}
			}
		}
		// The image loader's singleton is not among the reflected fields, so it is torn down here
		// on its own.
		ImageLoader.getInstance().destroy();
	}

	/** the device's position, as the location stand-in reads it */
	public void setLocation(double latitude, double longitude, String province, String city) {
		// Values become strings by concatenation, so 31.2 is stored as "31.2". address is province
		// directly followed by city, with no separator: "A" and "B" give "AB".
		System.setProperty("location.latitude", "" + latitude);
		System.setProperty("location.longitude", "" + longitude);
		System.setProperty("location.province", province);
		System.setProperty("location.city", city);
		System.setProperty("location.address", province + city);
	}

	/** starts the app from its launcher icon and returns the main screen that the splash opens */
	public MainActivity launch() {
		// Mirrors a tap on the launcher icon: ACTION_MAIN with CATEGORY_LAUNCHER, aimed at
		// SplashActivity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// setup() runs create, start, postCreate, resume and visible, so the splash is fully on
		// screen before follow() waits for it to open MainActivity.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		// Registering the splash lets follow() pause it and after() close it.
		controllers.put(splash.get(), splash);
		return follow(splash.get(), MainActivity.class);
	}

	/** a tab's activity, by its tag; its views live in its own window, so look them up on it */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T tab(MainActivity main, String tag) {
		// Looks the child up by tag in MainActivity's LocalActivityManager; the result is null,
		// and the assertion fails, when no activity has been started under that tag.
		T child = (T) main.getLocalActivityManager().getActivity(tag);
		assertNotNull("tab " + tag, child);
		return child;
	}

	/**
	 * waits for the screen (or any other) to start an activity of that class, the latest started, and builds it with
	 * that intent, as the system would (one started before, such as the upgrade offer at the start, stays unfollowed);
	 * the screen that started it (its group, for a tab) pauses
	 */
	public <T extends Activity> T follow(Activity from, Class<T> expected) {
		ShadowActivity screen = shadowOf(from);
		// The wait only peeks, so nothing is taken from the queue until the latest start names the
		// expected class. An earlier start, such as the upgrade offer, stays queued.
		waitFor(expected.getSimpleName() + " started", () -> screen.peekNextStartedActivityForResult() != null
				&& expected.getName().equals(screen.peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		// Each start is recorded both as an intent and as an intent-for-result. Popping both keeps
		// the two queues in step; the for-result entry supplies the intent and the request code.
		IntentForResult started = screen.getNextStartedActivityForResult();
		screen.getNextStartedActivity();
		// For a tab, its group is what the harness controls and what the system would pause, not
		// the embedded child.
		Activity top = group(from) != null ? group(from) : from;
		// mResumed is read directly, so a screen that is already paused is not paused again.
		if (controllers.containsKey(top) && ReflectionHelpers.<Boolean>getField(top, "mResumed")) {
			controllers.get(top).pause();
		}
		// The new screen is built from the exact intent the app sent, extras included.
		ActivityController<T> controller = Robolectric.buildActivity(expected, started.intent).setup();
		controllers.put(controller.get(), controller);
		// Stored even when negative, so returnResult() can tell a for-result start (zero or more)
		// from a plain one.
		requestCodes.put(controller.get(), started.requestCode);
		// One tick lets work that the new screen posted while starting begin before the caller
		// continues.
		idle();
		return controller.get();
	}

	/** waits for the app to start a service of this class and runs it with the latest such intent, as the system would (in the instance bound through bindable, if any) */
	public <T extends Service> T runService(Class<T> expected) {
		// One-element holder that the lambda writes to. The loop keeps the last matching intent in
		// started order, so the latest start of that class wins.
		Intent[] started = new Intent[1];
		waitFor(expected.getSimpleName() + " started", () -> {
			for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
				if (intent.getComponent().getClassName().equals(expected.getName())) {
					started[0] = intent;
				}
			}
			return started[0] != null;
		});
		T service;
		// A service created by bindable() receives the start command itself, so bound clients and
		// the started work share one object.
		if (bound.containsKey(expected)) {
			service = expected.cast(bound.get(expected));
			// flags 0 and startId 1, the same values that startCommand(0, 1) passes in the other
			// branch.
			service.onStartCommand(started[0], 0, 1);
		} else {
			// A service with no bound instance is created here and started with the latest intent.
			service = Robolectric.buildService(expected, started[0]).create().startCommand(0, 1).get();
		}
		idle();
		return service;
	}

	/**
	 * closes a followed activity that has finished: what it set with setResult goes back to the activity (or tab)
	 * that started it for a result, and that screen resumes
	 */
	public void returnResult(Activity started, Activity caller) {
		Integer requestCode = requestCodes.get(started);
		// Only activities built by follow() have a request code, so a screen built any other way
		// is refused.
		assertNotNull("not started through follow()", requestCode);
		// The started screen must have called finish() itself; the harness only carries back what
		// that screen set.
		assertTrue(started.getClass().getSimpleName() + " finished", started.isFinishing());
		// The finishing screen pauses before the caller resumes, and it is stopped and destroyed
		// after that, the order the system uses.
		controllers.get(started).pause();
		Activity group = group(caller);
		// A negative code means a plain startActivity, which gets no result; the caller is still
		// resumed below.
		if (requestCode >= 0) {
			// For a tab, the result goes to the group together with the child's embedded id, which
			// routes it on to the child; with no group, who stays null and the caller receives it
			// directly.
			String who = group == null ? null : ReflectionHelpers.<String>getField(caller, "mEmbeddedID");
			// dispatchActivityResult is hidden, so it is reached reflectively; its parameter list
			// includes android.app.ComponentCaller, which must exist on the platform the tests run
			// on.
			ReflectionHelpers.callInstanceMethod(Activity.class, group == null ? caller : group, "dispatchActivityResult",
					ClassParameter.from(String.class, who),
					ClassParameter.from(int.class, requestCode),
					ClassParameter.from(int.class, shadowOf(started).getResultCode()),
					ClassParameter.from(Intent.class, shadowOf(started).getResultIntent()),
					ClassParameter.from(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.ComponentCaller"), null),
					ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		}
		// As in follow(), the group is used in place of a tab, and it is resumed only if it is
		// currently paused.
		Activity top = group != null ? group : caller;
		if (controllers.containsKey(top) && !ReflectionHelpers.<Boolean>getField(top, "mResumed")) {
			controllers.get(top).resume();
		}
		// The finished screen is stopped and destroyed last, once the caller is back in front.
		controllers.get(started).stop().destroy();
		idle();
	}

	/** a tab's group (read from the field: the host's getParent shadow doesn't apply to a group itself) */
	private static Activity group(Activity activity) {
		// null for a top-level activity; for a tab's child, the activity that hosts the tab.
		return ReflectionHelpers.getField(activity, "mParent");
	}

	/** runs the main looper's due work (and moves its clock a little) */
	public void idle() {
		// idleFor moves the paused looper's clock on by TICK_MS and runs every message due by
		// then. A post delayed by 10 ms runs in one call, while a post delayed by 50 ms needs five
		// calls, which waitFor() supplies.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
	}

	/** lets the main looper and the app's background threads run until the condition holds; fails after a timeout */
	public void waitFor(String what, BooleanSupplier condition) {
		// The deadline is in real time, not looper time: a 20000 ms wait allows roughly 2000 polls
		// of a 10 ms sleep, each also moving the looper on by 10 ms.
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			// The looper runs before each check, so a condition that only needs due main-thread
			// work holds on the first poll, without any sleep.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that comes true on the
			// final poll still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for: " + what);
			}
			try {
				// The real sleep gives the app's background threads time to progress, which idle()
				// alone does not.
				Thread.sleep(TICK_MS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * lets the app finish its background work, as a user waits for a screen to finish loading: the main looper and
	 * the app's threads run until no AsyncTask is queued or running, none of the threads that the app started is at
	 * work (one that waits, such as a timer, is not) and nothing is due on the main looper, twice a tick apart (a
	 * task handed to an idle pool thread shows only once that thread wakes)
	 */
	public void settle() {
		// Counts consecutive quiet polls; a busy poll resets it to 0. The wait ends at the second
		// quiet poll in a row: quiet, busy, quiet, quiet gives counts 1, 0, 1, 2 and ends.
		int[] quiet = {0};
		waitFor("the app's background work", () -> (quiet[0] = settled() ? quiet[0] + 1 : 0) > 1);
	}

	private boolean settled() {
		// Quiet means no background work and no message due now on the main looper.
		return !working() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	private boolean working() {
		// The cast assumes the AsyncTask pool is a ThreadPoolExecutor. The active count and the
		// queue together cover both running and waiting tasks.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
			return true;
		}
		// Daemon threads and threads that existed before the test never count. Any other thread
		// counts as busy only while RUNNABLE or BLOCKED, so one in WAITING or TIMED_WAITING, such
		// as a timer or an idle worker, is quiet.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			Thread.State state = thread.getState();
			if (!hostThreads.contains(thread) && !thread.isDaemon() && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
				return true;
			}
		}
		return false;
	}

	/** whether the thread is in the app's own code (an idle pool thread or timer is not) */
	private static boolean runsApp(Thread thread) {
		// Any frame from a class whose name starts with "cn." counts, the app's packages and the
		// cn._273 framework alike; an idle thread has no such frame.
		for (StackTraceElement frame : thread.getStackTrace()) {
			if (frame.getClassName().startsWith("cn.")) {
				return true;
			}
		}
		return false;
	}

	/** waits for an alert that shows this message (a progress dialog shown meanwhile is passed over) and returns it */
	public AlertDialog alert(String message) {
		AlertDialog[] shown = new AlertDialog[1];
		waitFor("the alert: " + message, () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// The message may be null or a CharSequence, so String.valueOf compares its text
				// form. The loop keeps the last matching dialog that is showing.
				if (dialog instanceof AlertDialog && dialog.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
					shown[0] = (AlertDialog) dialog;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	/** the text that a view and its shown children show, one line each */
	public String text(View view) {
		StringBuilder text = new StringBuilder();
		// Only shown, non-empty TextViews add a line, so Buttons and EditTexts with text count
		// too. A hidden branch is skipped together with everything under it.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		// Depth-first, children in index order, so the lines follow the layout's order.
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** the host binds no services (a bind gets no binder): creates the service, as the system would, and hands its binder to each bind */
	public <T extends Service> T bindable(Class<T> service) {
		// create() runs onCreate before onBind is asked for the binder.
		T created = Robolectric.buildService(service).create().get();
		bound.put(service, created);
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), service);
		// From here on, each bindService for this component is handed this binder; a bind made
		// before this call got none, so call it before the app binds.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
				created.onBind(new Intent().setComponent(name)));
		return created;
	}

	public void click(View view) {
		assertNotNull("view to click", view);
		// The wait comes before the tap, never after it: only one tick follows, so the caller sees
		// the click's immediate effects and must wait for slower ones itself.
		settle();
		view.performClick();
		idle();
	}

	/** taps the first row of the list whose item matches, once the list shows one */
	public void clickItem(AdapterView<?> list, Predicate<Object> item) {
		settle();
		// A row matches through the adapter's data item, not its view; the wait ends once an
		// adapter exists and holds a match.
		waitFor("a matching row", () -> position(list, item) >= 0);
		int position = position(list, item);
		// A fresh row view from getView serves as the clicked view, and the adapter's own id is
		// passed, so listeners that read the view, the position or the id all get consistent
		// values.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	private static int position(AdapterView<?> list, Predicate<Object> item) {
		// Returns the first matching index, or -1 when no adapter is set or nothing matches.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (item.test(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** taps the view that shows this text (or the clickable view that holds it) on the screen */
	public void clickText(Activity screen, String text) {
		// Searches only this screen's window from its decor view, so text inside a dialog's own
		// window is not found.
		View view = find(screen.getWindow().getDecorView(), text);
		assertNotNull("text on screen: " + text, view);
		// Climbs to the nearest clickable ancestor, since the text often sits in a TextView inside
		// a clickable row. When none is clickable, the climb ends at the decor view.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		click(view);
	}

	private static View find(View view, String text) {
		// An exact full-text match. isShown() is tested only on the candidate itself, so a hidden
		// view is skipped while its children are still searched.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void type(EditText edit, String text) {
		assertNotNull("field to type in", edit);
		settle();
		// Focus comes first, so focus listeners run before the text changes.
		edit.requestFocus();
		// setText replaces any earlier text entirely and fires the text watchers; the cursor then
		// moves to the end, as after real typing.
		edit.setText(text);
		edit.setSelection(text.length());
		idle();
	}
}
