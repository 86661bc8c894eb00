/*
 * Drives the watch-settings screens end to end against the test server through ScreenTestBase's
 * helpers. Each test logs in as the parent, opens the guardian screen from the map and from there
 * a sub-screen, then changes a switch, field, list row or dialog and checks the toast the app
 * shows. Most tests then reopen the screen, so a value that shows again was saved on the server
 * and loaded back, not kept by the old screen. Expected values come from the seed the server is
 * reset to before each test.
 */
package com.obdanex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import com.obdanex.student.activity.CallBackActivity;
import com.obdanex.student.activity.ChildGuardianActivity;
import com.obdanex.student.activity.DearNumberActivity;
import com.obdanex.student.activity.DeviceInfoActivity;
import com.obdanex.student.activity.MapMainActivity;
import com.obdanex.student.activity.SceneModelActivity;
import com.obdanex.student.activity.TimeSpanActivity;
import com.obdanex.student.activity.VoiceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WatchSettingsTest extends ScreenTestBase {
	/**
	 * Null at the start of every test because JUnit makes a new instance per test method;
	 * guardian() fills it on first use and the Bluetooth test sets it itself.
	 */
	private MapMainActivity map;

	@Test
	public void switchesAreSavedAndShownOnReopen() {
		// The default device shows the GPS and class-mode rows but hides the Bluetooth row, and
		// its GPS switch starts checked.
		ChildGuardianActivity guardian = guardian();
		assertEquals(View.VISIBLE, guardian.findViewById(R.id.layout_gps).getVisibility());
		assertEquals(View.VISIBLE, guardian.findViewById(R.id.layout_skms).getVisibility());
		assertEquals(View.GONE, guardian.findViewById(R.id.layout_lbe).getVisibility());
		assertTrue(checked(guardian, R.id.cb_setting_gps));
		// toast() waits for the answer to each click and then clears it, so each switch's call has
		// finished before the next one is tapped.
		for (int id : new int[] { R.id.cb_call_firewall, R.id.cb_setting_gps, R.id.cb_setting_skms }) {
			guardian.findViewById(id).performClick();
			assertEquals("设置成功", toast());
		}
		// A fresh screen reads the switches from the server: firewall and class mode are now
		// checked and GPS unchecked, the reverse of the GPS start state, so each flip was saved.
		guardian = guardian();
		assertTrue(checked(guardian, R.id.cb_call_firewall));
		assertFalse(checked(guardian, R.id.cb_setting_gps));
		assertTrue(checked(guardian, R.id.cb_setting_skms));
	}

	@Test
	public void bluetoothSwitchOfTheLocatorCard() {
		map = login(PARENT, PASSWORD);
		// Tapping the device name opens a popup list of the parent's devices; position 1 picks the
		// second one, which must be the card named below.
		map.findViewById(R.id.tv_device_name).performClick();
		ListView devices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		devices.performItemClick(null, 1, 1);
		assertEquals("定位卡", text(map, R.id.tv_device_name));
		// Opens from the map rather than from a guardian screen, because this test has just
		// switched device on the map.
		ChildGuardianActivity guardian = open(R.id.layout_child_guardian, ChildGuardianActivity.class);
		// For this device the rows swap: only the Bluetooth switch is shown, and it starts
		// unchecked.
		assertEquals(View.VISIBLE, guardian.findViewById(R.id.layout_lbe).getVisibility());
		assertEquals(View.GONE, guardian.findViewById(R.id.layout_gps).getVisibility());
		assertEquals(View.GONE, guardian.findViewById(R.id.layout_skms).getVisibility());
		assertFalse(checked(guardian, R.id.cb_setting_lbe));
		guardian.findViewById(R.id.cb_setting_lbe).performClick();
		assertEquals("设置成功", toast());
		guardian = open(R.id.layout_child_guardian, ChildGuardianActivity.class);
		assertTrue(checked(guardian, R.id.cb_setting_lbe));
	}

	@Test
	public void deviceInfoShowsTheWatch() {
		// Each value must match the seed's record for the default device.
		DeviceInfoActivity info = open(guardian(), R.id.layout_device_info, DeviceInfoActivity.class);
		assertEquals("862104030000011", text(info, R.id.device_imei));
		assertEquals("小明的手表", text(info, R.id.device_name));
		assertEquals("78%", text(info, R.id.et_dianliang));
		assertEquals("2027-12-31", text(info, R.id.et_date));
	}

	@Test
	public void familyNumbersAreSavedAndShownOnReopen() {
		ChildGuardianActivity guardian = guardian();
		DearNumberActivity dear = open(guardian, R.id.layout_dear, DearNumberActivity.class);
		assertEquals("13700000001", text(dear, R.id.phone_number2));
		type(dear, R.id.phone_number3, "13600000003");
		type(dear, R.id.phone_sos, "13600000009");
		click(dear, "保存");
		assertEquals("设置成功", toast());
		// Lets the save's task finish so the reopened screen loads the new numbers; number 1 was
		// not typed and must keep its loaded value.
		settle();
		dear = open(guardian, R.id.layout_dear, DearNumberActivity.class);
		assertEquals("13600000003", text(dear, R.id.phone_number3));
		assertEquals("13600000009", text(dear, R.id.phone_sos));
		assertEquals("13800000000", text(dear, R.id.phone_number1));
	}

	@Test
	public void callBackNumberIsSentAndKept() {
		ChildGuardianActivity guardian = guardian();
		CallBackActivity call = open(guardian, R.id.layout_call, CallBackActivity.class);
		assertEquals("13800000000", text(call, R.id.callback_number));
		type(call, R.id.callback_number, "13500000005");
		// This button is tapped by id, not by its text.
		call.findViewById(R.id.call_back).performClick();
		assertEquals("指令已发送", toast());
		settle();
		call = open(guardian, R.id.layout_call, CallBackActivity.class);
		assertEquals("13500000005", text(call, R.id.callback_number));
	}

	@Test
	public void voiceMessageIsSent() {
		VoiceActivity voice = open(guardian(), R.id.layout_yuyin, VoiceActivity.class);
		type(voice, R.id.voice_content, "放学早点回家");
		click(voice, "发送");
		assertEquals("指令已发送", toast());
	}

	@Test
	public void uploadIntervalIsMarkedAndKept() {
		ChildGuardianActivity guardian = guardian();
		TimeSpanActivity span = open(guardian, R.id.layout_time_span, TimeSpanActivity.class);
		ListView list = (ListView) span.findViewById(R.id.listView);
		// markedRow counts shown rows, so row 1 is the interval the seed marks as current.
		assertEquals(1, markedRow(list, R.id.cb_span_current));
		// Passes the row's own view so the screen's item listener gets the tapped row as a user
		// tap would give it.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("设置成功", toast());
		// The mark moves within the same list as soon as the answer arrives, before any reopen.
		assertEquals(2, markedRow(list, R.id.cb_span_current));
		settle();
		span = open(guardian, R.id.layout_time_span, TimeSpanActivity.class);
		assertEquals(2, markedRow((ListView) span.findViewById(R.id.listView), R.id.cb_span_current));
	}

	@Test
	public void quickLocateSendsTheCommand() {
		// This row sends a command straight away and opens no screen, so only the toast is
		// checked.
		guardian().findViewById(R.id.layout_ksdw).performClick();
		assertEquals("指令已发送", toast());
	}

	@Test
	public void sceneModeLevelsAreSavedAndShownOnReopen() {
		ChildGuardianActivity guardian = guardian();
		SceneModelActivity scene = open(guardian, R.id.layout_qjms, SceneModelActivity.class);
		ListView list = (ListView) scene.findViewById(R.id.work_listView);
		assertEquals(0, markedRow(list, R.id.cb_model_current));
		// Tapping a mode row opens a dialog of seek bars for that mode's levels; mode 1 starts
		// with its SMS level at 0.
		Dialog dialog = tapMode(list, 1);
		assertEquals(0, ((SeekBar) dialog.findViewById(R.id.sms_seekBar)).getProgress());
		((SeekBar) dialog.findViewById(R.id.sms_seekBar)).setProgress(2);
		((SeekBar) dialog.findViewById(R.id.phone_seekBar)).setProgress(4);
		// OK closes the dialog and sends the new levels; the toast confirms the server's answer.
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("设置成功", toast());
		scene = open(guardian, R.id.layout_qjms, SceneModelActivity.class);
		list = (ListView) scene.findViewById(R.id.work_listView);
		// Saving mode 1's levels also made it the current mode, so the mark moved from row 0 to
		// row 1, and reopening its dialog shows the saved 2 and 4.
		assertEquals(1, markedRow(list, R.id.cb_model_current));
		dialog = tapMode(list, 1);
		assertEquals(2, ((SeekBar) dialog.findViewById(R.id.sms_seekBar)).getProgress());
		assertEquals(4, ((SeekBar) dialog.findViewById(R.id.phone_seekBar)).getProgress());
	}

	@Test
	public void classModeWithoutNetworkIsNotSent() {
		ChildGuardianActivity guardian = guardian();
		ConnectivityManager cm = (ConnectivityManager) guardian.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen must refuse before calling the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		guardian.findViewById(R.id.cb_setting_skms).performClick();
		assertEquals("网络不可用，请检查网络", toast());
		// The tap is undone on the switch itself, and a fresh screen after settle() shows nothing
		// was saved either.
		assertFalse(checked(guardian, R.id.cb_setting_skms));
		settle();
		assertFalse(checked(guardian(), R.id.cb_setting_skms));
	}

	@Test
	public void emptyCallBackNumberAndEmptyVoiceAreRefused() {
		ChildGuardianActivity guardian = guardian();
		CallBackActivity call = open(guardian, R.id.layout_call, CallBackActivity.class);
		// The field is cleared so the screen must refuse the empty number before sending.
		type(call, R.id.callback_number, "");
		call.findViewById(R.id.call_back).performClick();
		assertEquals("请输入号码", toast());
		VoiceActivity voice = open(guardian, R.id.layout_yuyin, VoiceActivity.class);
		// The voice text is left as the screen loaded it, with nothing typed.
		click(voice, "发送");
		assertEquals("内容不能为空", toast());
	}

	/** Logs in (once per test) and opens the watch settings from the map's side menu. */
	private ChildGuardianActivity guardian() {
		if (map == null) {
			map = login(PARENT, PASSWORD);
		}
		return open(R.id.layout_child_guardian, ChildGuardianActivity.class);
	}

	private <T extends Activity> T open(int row, Class<T> screen) {
		return open(map, row, screen);
	}

	/** Taps the row, opens the screen it starts and lets its loading finish. */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		// settle() after next() waits out the new screen's loading tasks, so callers read loaded
		// values, not the layout's defaults.
		from.findViewById(row).performClick();
		T a = next(screen);
		settle();
		return a;
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	/** The single shown row whose mark is checked. */
	private static int markedRow(ListView list, int mark) {
		// The list is filled by a load after the screen opens, so the loop waits for rows first.
		waitUntil(() -> list.getChildCount() > 0);
		int marked = -1;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((CheckBox) list.getChildAt(i).findViewById(mark)).isChecked()) {
				// At most one row may be marked; -1 comes back when none is.
				assertEquals("more than one row marked", -1, marked);
				marked = i;
			}
		}
		return marked;
	}

	private static Dialog tapMode(ListView list, int position) {
		// Waits until the row at that position exists; the result is the latest dialog, which may
		// be an older one if the tap shows none.
		waitUntil(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
		return ShadowDialog.getLatestDialog();
	}
}
