/*
 * Runs tests under Robolectric with the Thread.sleep calls of MsgPullService's poll thread
 * rerouted to PollClock, a static clock that moves only when a test calls pass. findInterceptors
 * adds SleepInterceptor, and createClassLoaderConfig instruments the poll thread class so its
 * sleep calls reach that interceptor. PollClock is kept out of Robolectric's class loader, so the
 * test and the thread share one copy of its static fields. sleep and pass synchronize on the
 * PollClock class and wake each other through its monitor.
 */
package cn.zendalin.subscribe;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Robolectric with a test clock for the poll of MsgPullService, whose thread sleeps a real 30 minutes before each
 * poll: its Thread.sleep waits on {@link PollClock} instead, which moves only when the test lets time pass. The
 * service's code and timing are its own; only the time it sleeps by is the test's.
 */
public class PollClockRunner extends RobolectricTestRunner {
	/**
	 * The binary name, with $ for the nested class, as the instrumentation configuration takes it.
	 */
	private static final String POLL_THREAD = "cn.zendalin.service.MsgPullService$MsgPullThread";

	public PollClockRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Collection<Interceptor> findInterceptors() {
		// Robolectric's own interceptors stay; this one is added to them.
		List<Interceptor> all = new ArrayList<Interceptor>(super.findInterceptors());
		all.add(new SleepInterceptor());
		return all;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.addInstrumentedClass(POLL_THREAD).doNotAcquireClass(PollClock.class).build();
	}

	/** Thread.sleep in the poll thread, as PollClock.sleep (made again by Robolectric, through this constructor) */
	public static final class SleepInterceptor extends Interceptor {
		public SleepInterceptor() {
			super(new MethodRef(Thread.class, "sleep"));
		}

		@Override
		public Function<Object, Object> handle(MethodSignature signature) {
			// params[0] is the sleep's milliseconds; the function cannot throw the checked
			// exception, so an interrupt sets the thread's flag again for the poll thread to see.
			return (theClass, value, params) -> {
				try {
					PollClock.sleep((Long) params[0]);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return null;
			};
		}

		@Override
		public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
			// Returns a handle to PollClock.sleep with the intercepted call's type, (long)void, so
			// the instrumented call runs it in place of Thread.sleep.
			return MethodHandles.lookup().findStatic(PollClock.class, "sleep", type);
		}
	}

	/** the time the poll thread sleeps by; one clock, shared by the test and the thread */
	public static final class PollClock {
		/**
		 * now is the clock in milliseconds from 0; naps counts sleeps begun, sleeping those still
		 * waiting.
		 */
		private static long now = 0;
		private static int naps = 0;
		private static int sleeping = 0;

		private PollClock() {
		}

		/** Thread.sleep in the poll thread: returns once the clock has moved on by that much */
		public static synchronized void sleep(long millis) throws InterruptedException {
			// The end is fixed at entry: from now = 0 with 1,800,000 ms, the wait ends once pass
			// has moved now to at least 1,800,000.
			long end = now + millis;
			naps++;
			sleeping++;
			// Wakes a pass waiting in await for sleeping > 0 or for a new nap.
			PollClock.class.notifyAll();
			try {
				while (now < end) {
					// wait releases the class monitor, so pass can enter and move now.
					PollClock.class.wait();
				}
			} finally {
				// Kept in finally so the count stays right when the wait is interrupted.
				sleeping--;
			}
		}

		/** once the poll thread sleeps, lets that much time pass, and returns when it has done its round and sleeps again */
		public static synchronized void pass(long millis) throws InterruptedException {
			// Waits for the thread to sleep, records naps, moves time, then waits for a later nap:
			// the thread has finished its round and called sleep again.
			await(() -> sleeping > 0);
			int begun = naps;
			now += millis;
			PollClock.class.notifyAll();
			await(() -> naps > begun);
		}

		/**
		 * Runs with the monitor held; wait(10) releases it for up to 10 ms between checks, and
		 * after 20 s it fails with an AssertionError.
		 */
		private static void await(BooleanSupplier condition) throws InterruptedException {
			long giveUp = System.currentTimeMillis() + 20000;
			while (!condition.getAsBoolean()) {
				if (System.currentTimeMillis() > giveUp) {
					throw new AssertionError("the poll thread does not sleep");
				}
				PollClock.class.wait(10);
			}
		}
	}
}
