package com.obdanex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.student.activity.BabyDataActivity;
import com.obdanex.student.activity.DeviceListActivity;
import com.obdanex.student.activity.MapMainActivity;
import com.obdanex.student.activity.MoreActivity;
import com.obdanex.student.entity.Acount;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends ScreenTestBase {
	/**
	 * The time of the current location's fix in the info window. Tests wait for it as the sign
	 * that the map has loaded.
	 */
	private static final String NEWEST = "2026-12-09 16:35:21";

	@Test
	public void openingTheMapShowsTheCurrentLocation() {
		MapMainActivity map = openMap();
		assertEquals("精确定位", shown(map, R.id.loaction_mode));
		// The position text arrives after the map opens, so it is polled rather than read once.
		waitUntil(() -> "北纬22.54050, 东经114.05700".equals(shown(map, R.id.position_info)));
		ImageView battery = map.findViewById(R.id.bmapView).findViewById(R.id.electricity_icon);
		assertEquals(R.drawable.electricity3, shadowOf(battery.getDrawable()).getCreatedFromResId());
		ViewGroup mapView = map.findViewById(R.id.bmapView);
		int markers = 0;
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View v = mapView.getChildAt(i);
			if (v instanceof ImageView
					&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.location_min) {
				markers++;
			}
		}
		assertEquals(1, markers);
	}

	@Test
	public void requestingAFixRefreshesTheMapAMinuteLater() {
		MapMainActivity map = openMap();
		click(map, "追踪");
		assertEquals("指令已发送", toast());
		assertEquals(NEWEST, shown(map, R.id.loaction_time));
		// Moves the looper clock a minute ahead so the delayed refresh runs without a real minute
		// passing; its reply is then polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitUntil(() -> shown(map, R.id.loaction_time) != null && !NEWEST.equals(shown(map, R.id.loaction_time)));
	}

	@Test
	public void callingTheWatchDialsItsNumber() {
		MapMainActivity map = openMap();
		click(map, "呼叫");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:13312345678"), dial.getData());

		// every seeded device has a number: a watch whose number is not set yet has it empty
		Acount.getCurrentDeviceInfo().getDeviceConfig().getPhoneConfig().setDevicePhoneNumber("");
		click(map, "呼叫");
		assertEquals("号码为空", toast());
		// An empty number gives a toast and starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void findingTheWatchShowsTheServerMessage() {
		MapMainActivity map = openMap();
		View search = map.findViewById(R.id.search);
		// The search button is hidden for the first device and only shown once the device at
		// position 1 is chosen.
		assertEquals(View.INVISIBLE, search.getVisibility());
		map.findViewById(R.id.device_info).performClick();
		click(next(BabyDataActivity.class), "我的设备");
		ListView devices = next(DeviceListActivity.class).findViewById(R.id.device_lisetview);
		devices.performItemClick(null, 1, 1);
		waitUntil(() -> "定位卡".equals(text(map, R.id.tv_device_name)) && search.isShown());
		search.performClick();
		assertEquals("指令已发送", toast());
	}

	@Test
	public void trackPlaybackNumbersTheDaysFixesInTurn() {
		MapMainActivity map = openMap();
		pickDay(map, 9);
		View mapView = map.findViewById(R.id.bmapView);
		waitUntil(() -> find(mapView, "1") != null);
		// Markers are added one after another: when 1 is on the map, 5 is not there yet.
		assertNull(find(mapView, "5"));
		waitUntil(() -> find(mapView, "5") != null);
		for (int i = 1; i <= 5; i++) {
			assertNotNull("marker " + i, find(mapView, "" + i));
		}
		// The playback leaves the current location's info window time unchanged.
		assertEquals(NEWEST, shown(map, R.id.loaction_time));

		// tapping a numbered marker shows that fix in the info window
		find(mapView, "1").performClick();
		assertEquals("2026-12-09 07:30:12", shown(map, R.id.loaction_time));

		// toLocation leaves the playback and shows the current location again
		click(map, "定位");
		waitUntil(() -> find(mapView, "1") == null && NEWEST.equals(shown(map, R.id.loaction_time)));
	}

	@Test
	public void aNewPlaybackStopsTheOldOne() {
		MapMainActivity map = openMap();
		pickDay(map, 9);
		waitUntil(() -> markers(map, "2") == 1);
		// Cleared so the assertion below sees the second query's toast and not the first one's.
		ShadowToast.reset();
		pickDay(map, 9);
		assertEquals("查询成功", toast());
		waitUntil(() -> markers(map, "5") > 0);
		// Waits two seconds of real time so any marker a still-running first playback would add
		// has time to appear before the count.
		long end = System.currentTimeMillis() + 2000;
		waitUntil(() -> System.currentTimeMillis() > end);
		for (int i = 1; i <= 5; i++) {
			assertEquals("marker " + i, 1, markers(map, "" + i));
		}
	}

	@Test
	public void aDeviceSwitchAfterReturningToTheMapIsShownOnce() {
		MapMainActivity map = openMap();
		// another screen opened over the map and closed again
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Pausing and resuming the map goes through its lifecycle again. After that, a device
		// switch must still draw only one location marker.
		instrumentation.callActivityOnPause(map);
		instrumentation.callActivityOnResume(map);
		map.findViewById(R.id.device_info).performClick();
		click(next(BabyDataActivity.class), "我的设备");
		ListView devices = next(DeviceListActivity.class).findViewById(R.id.device_lisetview);
		devices.performItemClick(null, 0, 0);
		waitUntil(() -> NEWEST.equals(shown(map, R.id.loaction_time)));
		// Lets late replies land before the markers are counted.
		settle();
		assertEquals(1, markers(map, null));
	}

	@Test
	public void aDayWithoutFixesSaysSo() {
		MapMainActivity map = openMap();
		pickDay(map, 10);
		waitUntil(() -> "此时段无位置信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sideMenuOpensTheDevicesMorePages() {
		MapMainActivity map = openMap();
		View more = map.findViewById(R.id.layout_more);
		assertFalse(more.isShown());
		click(map, "菜单");
		waitUntil(() -> more.isShown());
		assertEquals("健康数据", text(map, R.id.text_a));
		assertEquals("运动计步", text(map, R.id.text_b));
		assertTrue(map.findViewById(R.id.text_b).isShown());

		more.performClick();
		MoreActivity page = next(MoreActivity.class);
		assertEquals("健康数据", text(page, R.id.more_title));
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.matches("https://localhost:\\d+/web/device_health\\?x=1&token=url-11&.*"));

		// switchMenu toggles the side menu; here it closes it again.
		map.switchMenu(null);
		assertFalse(more.isShown());
	}

	@Test
	public void messagesOpenTheConversationList() {
		MapMainActivity map = openMap();
		// Toggles the side menu open before 消息 is tapped.
		map.switchMenu(null);
		click(map, "消息");
		assertEquals("会话列表", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MapMainActivity map = openMap();
		// The first back press only shows a toast. The second one, with no time advanced in
		// between, finishes the map.
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出应用程序", toast());
		assertFalse(map.isFinishing());
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(map.isFinishing());
	}

	/** Logs in and waits for the current location's info window. */
	private static MapMainActivity openMap() {
		MapMainActivity map = login(PARENT, PASSWORD);
		waitUntil(() -> NEWEST.equals(shown(map, R.id.loaction_time)));
		// Cleared so each test's toast() sees only toasts caused after the map has loaded.
		ShadowToast.reset();
		return map;
	}

	/** The text of the info window's view, or null when the info window is not on the map. */
	private static String shown(MapMainActivity map, int id) {
		// A lookup inside the map view finds the info window's views only while it is attached,
		// otherwise it gives null.
		TextView t = map.findViewById(R.id.bmapView).findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	/** How many markers on the map show the text (null: the current location's marker). */
	private static int markers(MapMainActivity map, String text) {
		ViewGroup mapView = map.findViewById(R.id.bmapView);
		int n = 0;
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View v = mapView.getChildAt(i);
			// With null, ImageViews with the location drawable are counted. Otherwise every child
			// holding a view with that text is counted.
			if (text == null ? v instanceof ImageView
					&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.location_min
					: find(v, text) != null) {
				n++;
			}
		}
		return n;
	}

	/** Taps 轨迹 and picks the given day of December 2026. */
	private static void pickDay(MapMainActivity map, int day) {
		click(map, "轨迹");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based: 11 is December.
		picker.updateDate(2026, 11, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
