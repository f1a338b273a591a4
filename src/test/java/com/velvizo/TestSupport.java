package com.velvizo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velvizo.backend.AccountApi;
import com.velvizo.backend.Backend;
import com.velvizo.utils.SharedPreferencesUtil;
import com.velvizo.utils.VelviZoUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.xutils.x;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared by the tests: the backend stand-in, users, and waiting for the app's requests.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static Backend backend() {
		try {
			return Backend.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds a user to the backend with a completed profile, and returns the stored row. */
	public static Map<String, Object> user(String phone, String password) {
		Map<String, Object> user = AccountApi.newUser(backend(), phone, VelviZoUtil.getMd5Value(password));
		user.put("app_state", "1");
		user.put("contact_name", "用户" + phone.substring(7));
		return user;
	}

	/** Stores the user on the device as a login would. */
	public static void signIn(Context context, Map<String, Object> user) {
		SharedPreferencesUtil.writeUserId(String.valueOf(user.get("user_id")), context);
		SharedPreferencesUtil.writePhone(String.valueOf(user.get("phone")), context);
		SharedPreferencesUtil.writePassWord(String.valueOf(user.get("passwd")), context);
		context.getSharedPreferences("share", 0).edit().putBoolean("isFirst", false).commit();
	}

	/** The text that the screen's TextView with the id shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text that the row's TextView with the id shows. */
	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's requests that have yet to hand their answer to the main looper. */
	private static final AtomicInteger REQUESTS = new AtomicInteger();

	/** Counts the app's requests from now on: wraps the pool that x.http() sends them from (FreshProcess). */
	static void countRequests() {
		try {
			Field f = x.HttpManager.class.getDeclaredField("pool");
			f.setAccessible(true);
			final ExecutorService pool = (ExecutorService) f.get(x.http());
			if (pool instanceof Counted) {
				return;
			}
			f.set(x.http(), new Counted(pool));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the requests that an earlier test left running answer, before Robolectric clears the main looper (FreshProcess). */
	static void awaitEarlierRequests() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (REQUESTS.get() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until every request the app has sent has answered and its answer has been handled. */
	public static void waitForReplies() {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return REQUESTS.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	/** A pool that counts its tasks until each has run (and so has posted its answer). */
	private static final class Counted extends AbstractExecutorService {
		private final ExecutorService pool;

		Counted(ExecutorService pool) {
			this.pool = pool;
		}

		@Override
		public void execute(final Runnable task) {
			REQUESTS.incrementAndGet();
			pool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						REQUESTS.decrementAndGet();
					}
				}
			});
		}

		@Override
		public void shutdown() {
			pool.shutdown();
		}

		@Override
		public List<Runnable> shutdownNow() {
			return pool.shutdownNow();
		}

		@Override
		public boolean isShutdown() {
			return pool.isShutdown();
		}

		@Override
		public boolean isTerminated() {
			return pool.isTerminated();
		}

		@Override
		public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
			return pool.awaitTermination(timeout, unit);
		}
	}

	/** Waits until the activity starts another screen, and returns that intent. */
	public static Intent waitForNextActivity(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Starts, resumes and shows the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Pulls the list up past its end, as the finger would to load the next page. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pullUp(PullToRefreshBase list) {
		try {
			for (Field f : PullToRefreshBase.class.getDeclaredFields()) {
				if (f.getType() == PullToRefreshBase.OnRefreshListener2.class) {
					f.setAccessible(true);
					((PullToRefreshBase.OnRefreshListener2) f.get(list)).onPullUpToRefresh(list);
					return;
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("no refresh listener");
	}
}
