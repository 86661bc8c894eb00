/*
 * Robolectric tests that drive a parent account's safe-area and alarm clock screens through real
 * clicks, long presses, dialogs and map touch events, and check list rows, toasts, intent extras
 * and whether screens finish. Each test enters through openSafeAreas or openClocks, which log in,
 * wait for the first load and clear recorded toasts, so toast() then returns only the test's own
 * messages. The rows and row helpers read the ListView children that are currently laid out, not
 * the adapter. Login, screen hand-off, typing, clicking and waiting come from ScreenTestBase.
 */
package com.obdanex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.MapView;
import com.obdanex.student.activity.AddSafeAreaActivity;
import com.obdanex.student.activity.AlarmClockActivity;
import com.obdanex.student.activity.AlarmClockSettingActivity;
import com.obdanex.student.activity.ElectronicsAreaActivity;
import com.obdanex.student.activity.SafeAreaInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SafeAreaClockTest extends ScreenTestBase {

	@Test
	public void safeAreasAreListedAndDeletedByLongPress() {
		// The server is expected to hold two areas in this order, with radii 300 m and 200 m.
		ElectronicsAreaActivity areas = openSafeAreas();
		assertEquals(Arrays.asList("学校", "家"), rows(areas, R.id.listview, R.id.tv_safe_name));
		assertEquals(Arrays.asList("300米", "200米"), rows(areas, R.id.listview, R.id.tv_safe_radius));

		// delete looks the row up by name each time, because removing a row shifts the rows after
		// it.
		delete(areas, "家");
		assertEquals(Arrays.asList("学校"), rows(areas, R.id.listview, R.id.tv_safe_name));
		delete(areas, "学校");
		// Once the last area is gone, the empty-state text replaces the list.
		assertEquals(View.VISIBLE, areas.findViewById(R.id.tv_nodata).getVisibility());
		assertEquals(View.GONE, areas.findViewById(R.id.listview).getVisibility());

		// A fresh login and screen load still finds no rows, so the deletions outlived the first
		// screen.
		ElectronicsAreaActivity again = openSafeAreas();
		waitUntil(() -> again.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void addedSafeAreaIsListed() {
		ElectronicsAreaActivity areas = openSafeAreas();
		click(areas, "添加安全区域");
		AddSafeAreaActivity add = next(AddSafeAreaActivity.class);
		// Fractions (0.75, 0.25) put the tap right of the horizontal centre and above the vertical
		// centre.
		tapMap(add, 0.75f, 0.25f);
		((SeekBar) add.findViewById(R.id.radius_seekbar)).setProgress(250);
		// The label is expected to read 350 m for seekbar progress 250.
		assertEquals("半径：350米", text(add, R.id.radius_text));
		click(add, "下一步");
		SafeAreaInfoActivity info = next(SafeAreaInfoActivity.class);
		// the tap was up and right of the map's first centre (39.915, 116.404)
		assertTrue(info.getIntent().getDoubleExtra("latitude", 0) > 39.915);
		assertTrue(info.getIntent().getDoubleExtra("longitude", 0) > 116.404);
		type(info, R.id.safe_name, "公园");
		// This choice shows up as "离开" in the third column of the new list row.
		click(info, "离开提醒");
		click(info, "确定");
		assertEquals("添加成功", toast());
		// A successful save finishes both the info screen and the map screen under it, returning
		// to the list.
		assertTrue(info.isFinishing());
		assertTrue(add.isFinishing());
		// The list reloads asynchronously; the new area is expected as the third, last row.
		waitUntil(() -> rows(areas, R.id.listview, R.id.tv_safe_name).size() == 3);
		assertEquals(Arrays.asList("公园", "350米", "离开"), row(areas, R.id.listview, 2));
	}

	@Test
	public void safeAreaNeedsACentreAndAName() {
		ElectronicsAreaActivity areas = openSafeAreas();
		click(areas, "添加安全区域");
		AddSafeAreaActivity add = next(AddSafeAreaActivity.class);
		click(add, "下一步");
		// Going on without a map tap only toasts; the screen stays open.
		assertEquals("请在地图上选择安全区域中心", toast());
		assertFalse(add.isFinishing());

		// a listed area opens with its centre and radius
		ListView list = areas.findViewById(R.id.listview);
		// Child 0 is the area named 学校, listed with a 300 m radius.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AddSafeAreaActivity edit = next(AddSafeAreaActivity.class);
		assertEquals("半径：300米", text(edit, R.id.radius_text));
		click(edit, "下一步");
		SafeAreaInfoActivity info = next(SafeAreaInfoActivity.class);
		assertEquals(300.0, info.getIntent().getDoubleExtra("Radius", 0), 0);
		// The radius arrives under the key "Radius" and the centre under "latitude"; the stored
		// latitude must match to 1e-9.
		assertEquals(22.5381, info.getIntent().getDoubleExtra("latitude", 0), 1e-9);

		click(info, "确定");
		// The empty-name check runs before the network check: the network is still up here.
		assertEquals("名称不能为空", toast());
		// The network stays off for the rest of the test.
		noNetwork();
		type(info, R.id.safe_name, "学校2");
		click(info, "确定");
		assertEquals("网络不可用，请检查网络", toast());
		// A save that fails for lack of network leaves the info screen open.
		assertFalse(info.isFinishing());
	}

	@Test
	public void alarmClockChangeIsListed() {
		AlarmClockActivity clocks = openClocks();
		// Each clock row's children are, in order, time, title and on/off state.
		assertEquals(Arrays.asList("06:50", "起床", "已开启"), row(clocks, R.id.nz_listView, 0));
		assertEquals(3, rows(clocks, R.id.nz_listView, R.id.tv_clock_title).size());
		ListView list = clocks.findViewById(R.id.nz_listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlarmClockSettingActivity setting = next(AlarmClockSettingActivity.class);
		assertEquals("起床", text(setting, R.id.tv_alarm_name));
		TimePicker picker = setting.findViewById(R.id.nz_timePicker);
		picker.setHour(7);
		picker.setMinute(5);
		type(setting, R.id.tv_alarm_name, "早起");
		click(setting, "保存");
		assertEquals("设置成功", toast());
		assertTrue(setting.isFinishing());
		// The list reloads after the save; the hour and minute are shown zero-padded, so 7 and 5
		// appear as "07:05".
		waitUntil(() -> row(clocks, R.id.nz_listView, 0).get(0).equals("07:05"));
		assertEquals(Arrays.asList("07:05", "早起", "已开启"), row(clocks, R.id.nz_listView, 0));
	}

	@Test
	public void alarmClockNeedsAName() {
		AlarmClockActivity clocks = openClocks();
		ListView list = clocks.findViewById(R.id.nz_listView);
		list.performItemClick(list.getChildAt(1), 1, 1);
		AlarmClockSettingActivity setting = next(AlarmClockSettingActivity.class);
		// A single space is rejected like an empty name.
		type(setting, R.id.tv_alarm_name, " ");
		click(setting, "保存");
		assertEquals("请输入闹钟名", toast());
		noNetwork();
		type(setting, R.id.tv_alarm_name, "上课");
		click(setting, "保存");
		assertEquals("网络不可用，请检查网络", toast());
		// With no network the setting screen stays open.
		assertFalse(setting.isFinishing());
	}

	/**
	 * Logs in, opens the safe-area screen and waits until rows appear or the empty text shows, so
	 * it works whether the server holds areas or not; clearing toasts afterwards drops any raised
	 * during login.
	 */
	private ElectronicsAreaActivity openSafeAreas() {
		login(PARENT, PASSWORD).findViewById(R.id.layout_safe_area).performClick();
		ElectronicsAreaActivity areas = next(ElectronicsAreaActivity.class);
		waitUntil(() -> ((ListView) areas.findViewById(R.id.listview)).getChildCount() > 0
				|| areas.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		ShadowToast.reset();
		return areas;
	}

	private AlarmClockActivity openClocks() {
		login(PARENT, PASSWORD).findViewById(R.id.layout_clock).performClick();
		AlarmClockActivity clocks = next(AlarmClockActivity.class);
		// Waits for exactly three rows, the number of clocks the server is expected to hold.
		waitUntil(() -> ((ListView) clocks.findViewById(R.id.nz_listView)).getChildCount() == 3);
		ShadowToast.reset();
		return clocks;
	}

	/**
	 * Clearing the shadow ConnectivityManager's active network makes the app see no connection;
	 * nothing here restores it.
	 */
	private static void noNetwork() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Long-presses the row showing the name and confirms the deletion. */
	private static void delete(ElectronicsAreaActivity areas, String name) {
		ListView lv = areas.findViewById(R.id.listview);
		// If the name is not among the shown rows, indexOf gives -1, getChildAt(-1) returns null
		// and the long press throws.
		View row = lv.getChildAt(rows(areas, R.id.listview, R.id.tv_safe_name).indexOf(name));
		// performLongClick returns true only when a listener consumed the press.
		assertTrue(row.performLongClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除电子围栏", shadowOf(dialog).getTitle().toString());
		// The positive button confirms the deletion; the success toast is checked right after.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("删除成功", toast());
	}

	/** The texts with the given id in the rows the list shows. */
	private static List<String> rows(Activity a, int list, int id) {
		ListView lv = a.findViewById(list);
		List<String> texts = new ArrayList<>();
		// Only laid-out children are read, so rows scrolled out of view are missed.
		for (int i = 0; i < lv.getChildCount(); i++) {
			texts.add(((TextView) lv.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The texts of the shown row at the position. */
	private static List<String> row(Activity a, int list, int position) {
		// position indexes the list's children, not the adapter; each direct child of the row must
		// be a TextView or the cast fails.
		ViewGroup row = (ViewGroup) ((ListView) a.findViewById(list)).getChildAt(position);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			texts.add(((TextView) row.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/** Taps the laid-out map at a fraction of its size with real touch events. */
	private static void tapMap(Activity a, float fx, float fy) {
		MapView map = a.findViewById(R.id.bmapView);
		// Before layout the width is 0 and the tap would land at the map's corner.
		waitUntil(() -> map.getWidth() > 0);
		// For a 400×600 map, (0.75, 0.25) gives x = 300, y = 150.
		float x = map.getWidth() * fx, y = map.getHeight() * fy;
		long t = SystemClock.uptimeMillis();
		// Both events share down time t and the same point, 50 ms apart, so the map sees a tap
		// rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
