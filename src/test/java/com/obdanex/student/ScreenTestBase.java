package com.obdanex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdanex.student.activity.LoginActivity;
import com.obdanex.student.activity.MapMainActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app's screens in Robolectric against the stand-in server (one per JVM, reset before
 * each test). AsyncTasks run on real threads, so the helpers run the main looper until done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	/**
	 * PARENT is the seeded account with bound devices that every test logs in as.
	 */
	protected static final String PARENT = "13800000000", NO_DEVICE = "13900000000", PASSWORD = "123456";

	@BeforeClass
	public static void startServer() {
		// Only the first test class starts a server; it sets service.url, so later classes reuse
		// that server.
		if (System.getProperty("service.url") == null) {
			// Port 0 lets the system pick a free port.
			serverUp(0);
		}
	}

	private static void serverUp(int port) {
		StubServer server = StubServer.start(System.getProperty("seed", "stubs/server/seed.json"),
				System.getProperty("stub.keystore", "target/stub.jks"), port);
		System.setProperty("service.url", "localhost:" + server.getPort());
		// The hooks live in system properties so later test classes find the server started by the
		// first.
		System.getProperties().put("stub.reset", (Runnable) server::reset);
		// The port is kept so a restarted server answers at the same service.url.
		int up = server.getPort();
		System.getProperties().put("stub.down", (Runnable) () -> {
			server.stop();
			// After a stop, the next reset starts a new server, and that also puts both hooks
			// back.
			System.getProperties().put("stub.reset", (Runnable) () -> serverUp(up));
		});
	}

	/** Stops the stand-in server until the next test: the app's calls fail to connect. */
	public static void serverDown() {
		((Runnable) System.getProperties().get("stub.down")).run();
	}

	@Before
	public void resetServer() {
		((Runnable) System.getProperties().get("stub.reset")).run();
	}

	/** The screens' calls end in this test, not in the next one (after the server's reset). */
	@After
	public void finishCalls() {
		settle();
	}

	/** Runs until every AsyncTask started so far has finished and shown its result. */
	public static void settle() {
		// Lets tasks posted from main-thread callbacks reach the executor before the marker.
		shadowOf(Looper.getMainLooper()).idle();
		boolean[] done = new boolean[1];
		// The serial executor runs tasks one at a time in order, so this marker runs only after
		// every task queued earlier.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		waitUntil(() -> done[0]);
		// Delivers the results the finished tasks posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for 15 s at most. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Gives the tasks' background threads time to run.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Waits for the next screen the app starts, checks it is the expected one and opens it. */
	public static <T extends Activity> T next(Class<T> expected) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so each started screen is taken only once.
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return start(expected, next[0]);
	}

	/** Taps the shown view whose text is the given one (or the row holding it), as a user would. */
	public static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("nothing to tap shows " + text, v);
		v.performClick();
	}

	/** The clickable view that shows the text itself or holds a text view showing it. */
	public static View find(View v, String text) {
		// Hidden views and everything inside them never match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			// Walks up to the first clickable ancestor; with none, the search goes on in later
			// siblings.
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
				if (p.isClickable()) {
					return p;
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a toast and returns its text. */
	public static String toast() {
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		// Cleared so the next call waits for a new toast instead of returning this one again.
		ShadowToast.reset();
		return t;
	}

	/** Logs in through the login screen and returns the map it opens. */
	public static MapMainActivity login(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, password);
		click(login, "登录");
		return next(MapMainActivity.class);
	}
}
