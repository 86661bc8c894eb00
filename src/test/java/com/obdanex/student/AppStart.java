package com.obdanex.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdanex.student.activity.LoginActivity;
import com.obdanex.student.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): `mvn -q test -Dtest=AppStart [-Dlogin=NAME -Dpassword=PASSWORD]`.
 * Starts the stand-in server, launches WelcomeActivity as the launcher does and prints each
 * screen the app opens with its visible texts; given a login, types it on the login screen.
 */
public class AppStart extends ScreenTestBase {

	@Test
	public void run() throws Exception {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show(screen);
		// Advances the main looper's clock by half a second so tasks the welcome screen posts with
		// a delay run before the first started screen is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		String login = System.getProperty("login");
		// Ends once no screen with a component has been started for about six seconds, as given by
		// nextIntent.
		for (Intent next = nextIntent(); next != null; next = nextIntent()) {
			screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			waitFor(3000);
			show(screen);
			if (screen instanceof LoginActivity && login != null) {
				type(screen, R.id.login_username, login);
				type(screen, R.id.login_password, System.getProperty("password", ""));
				System.out.println("-> 登录 " + login);
				click(screen, "登录");
				// Cleared so the login is typed only on the first login screen; a later login
				// screen is only printed.
				login = null;
			}
		}
	}

	private static Intent nextIntent() throws InterruptedException {
		// 300 rounds of 20 ms is about six seconds of real time. The real sleep lets background
		// work finish while the main looper is drained.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents without a component are taken off the queue and dropped here.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static void waitFor(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void show(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + texts);
	}

	private static void collect(View v, StringBuilder texts) {
		// A view that is not visible hides its whole subtree, so its children are never read.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
