/*
 * Starts just enough of the app for tests that run tasks without screens. start() resets StandIn,
 * makes AsyncTasks run in-line and opens both databases; run() then executes a task and delivers
 * its result before returning.
 */
package cn.zendalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.db.ExtendsDataBase;
import cn.zendalin.global.GlobalInfo;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandIn;

/** Test helpers: the app started as its Application starts it, against the server stand-in; tasks run to their end. */
public final class TestApp {
	private TestApp() {
	}

	/** a fresh stand-in, both databases opened and no one logged in; an activity to run the jobs from */
	public static Activity start() throws IOException {
		StandIn.start();
		StandIn.reset();
		// Runnable::run executes each task's background part on the calling thread, so run() never
		// has to wait for other threads.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Closed before it is opened again, since each test brings a new application context.
		CarDatabaseHelper.close();
		CarDatabaseHelper.initDatabase(activity.getApplicationContext());
		ExtendsDataBase.initPhoneDb(activity.getApplicationContext());
		GlobalInfo.initCurrentUser(null);
		return activity;
	}

	/** runs the task's background part on this thread, then delivers its result to its listener */
	public static void run(AsyncTask<Void, ?, ?> task) {
		task.execute();
		// execute() has posted the result delivery to the main looper; idling runs it, so the
		// listener has been called when run() returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
