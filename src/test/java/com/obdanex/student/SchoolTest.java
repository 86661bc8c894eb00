/*
 * Robolectric tests for binding a student to a device, the student's data and unbinding, leave
 * requests and their history, and the classmate and teacher lists with search and the letter bar.
 * school() logs in, clears the cached student and waits until it is fetched again, keeping the map
 * screen in the map field so a test can go back to it after the school screens close. Wheel
 * dialogs are set by item index and confirmed, and touches are synthetic MotionEvents at the
 * view's horizontal centre.
 */
package com.obdanex.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.student.activity.AddStudentActivity;
import com.obdanex.student.activity.ClassmateActivity;
import com.obdanex.student.activity.LeaveActivity;
import com.obdanex.student.activity.LeaveHistoryActivity;
import com.obdanex.student.activity.LeaveInfoActivity;
import com.obdanex.student.activity.MapMainActivity;
import com.obdanex.student.activity.SchoolAdminActivity;
import com.obdanex.student.activity.StudentDataActivity;
import com.obdanex.student.activity.TeacherActivity;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.wheelcity.WheelView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SchoolTest extends ScreenTestBase {
	/**
	 * Set by each login here; later steps in the same test reuse it.
	 */
	private MapMainActivity map;

	@Test
	public void bindAStudentToTheDeviceWithoutOne() {
		map = login(PARENT, PASSWORD);
		map.findViewById(R.id.tv_device_name).performClick();
		// The device list is the content view of the popup the device name opened.
		ListView devices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Item 1 is the device 定位卡; the listener is expected to work without a row view.
		devices.performItemClick(null, 1, 1);
		assertEquals("定位卡", text(map, R.id.tv_device_name));
		// For this device the school row opens the binding form instead of the school screen.
		map.findViewById(R.id.layout_school_admin).performClick();
		AddStudentActivity add = next(AddStudentActivity.class);
		click(add, "下一步");
		assertEquals("请输入学校", toast());
		pickArea(add, 0, 0);
		// Province wheel index 0 counts as no province chosen.
		assertEquals("请选择省份", toast());
		pickArea(add, 20, 0);
		// A chosen province with city index 0 still lacks a city.
		assertEquals("请选择城市", toast());
		pickArea(add, 20, 3);
		// Province 20 with city 3 reads 广东 深圳.
		assertEquals("广东 深圳", text(add, R.id.text_ctiy_name));
		Dialog loading = ShadowDialog.getLatestDialog();
		// Choosing an area shows a loading dialog; the school list can be searched once it closes.
		waitUntil(() -> !loading.isShowing());
		type(add, R.id.text_xx_name, "实验");
		// Typing part of a school name opens a popup listing matches; here exactly one.
		ListView schools = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView_xx);
		assertEquals(1, schools.getCount());
		// The row is built straight from the adapter instead of read from the laid-out popup list.
		View school = schools.getAdapter().getView(0, null, schools);
		assertEquals("深圳市实验小学", ((TextView) school.findViewById(R.id.tv_school_title)).getText().toString());
		schools.performItemClick(school, 0, 0);
		assertEquals("深圳市实验小学", text(add, R.id.text_xx_name));
		type(add, R.id.et_st_number, "20260102");
		type(add, R.id.et_st_name, "李小明");
		click(add, "下一步");
		// A student number with the wrong name is refused.
		assertEquals("学生信息不匹配", toast());
		type(add, R.id.et_st_name, "李小红");
		// Clearing the cache makes the wait below see the newly bound student.
		Acount.setStudentInfo(null);
		click(add, "下一步");
		assertEquals("绑定成功", toast());
		SchoolAdminActivity admin = next(SchoolAdminActivity.class);
		waitUntil(() -> Acount.getStudentInfo() != null);
		// Grid item 0 opens the student data, now showing the new student.
		assertEquals("李小红", text(grid(admin, 0, StudentDataActivity.class), R.id.tv_st_name));
	}

	@Test
	public void studentDataShowsTheStudentAndUnbindRemovesHer() {
		StudentDataActivity data = grid(school(), 0, StudentDataActivity.class);
		assertEquals("张小明", text(data, R.id.tv_st_name));
		assertEquals("深圳市实验小学", text(data, R.id.tv_st_school));
		assertEquals("三年级(1)班", text(data, R.id.tv_st_class));
		assertEquals("20260101", text(data, R.id.tv_st_no));
		click(data, "解除绑定");
		// The unbind dialog's OK button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.unbind_device_ok).performClick();
		assertEquals("解绑成功", toast());
		// Unbinding finishes both the data screen and the school screen held in
		// SchoolAdminActivity.mActivity.
		waitUntil(() -> data.isFinishing() && SchoolAdminActivity.mActivity.isFinishing());
		map.findViewById(R.id.layout_school_admin).performClick();
		// With the student unbound, the school row opens the binding form again.
		next(AddStudentActivity.class);
	}

	@Test
	public void askForLeave() {
		LeaveActivity leave = grid(school(), 1, LeaveActivity.class);
		click(leave, "提交");
		// Empty content is checked before the dates.
		assertEquals("请假内容不能为空", toast());
		type(leave, R.id.voice_content, "牙疼看医生");
		pickDate(leave, R.id.tv_start_time, 2026, 12, 10);
		pickDate(leave, R.id.tv_end_time, 2026, 12, 9);
		click(leave, "提交");
		// An end date before the start date is refused.
		assertEquals("结束时间不能低于开始时间", toast());
		pickDate(leave, R.id.tv_end_time, 2026, 12, 11);
		// Dates are shown as yyyy-MM-dd.
		assertEquals("2026-12-11", text(leave, R.id.tv_end_time));
		ConnectivityManager net = (ConnectivityManager) leave.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored after the offline attempt.
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		click(leave, "提交");
		assertEquals("网络不可用，请检查网络", toast());
		shadowOf(net).setActiveNetworkInfo(online);
		click(leave, "提交");
		assertEquals("提交成功", toast());
		click(leave, "请假记录");
		ListView rows = (ListView) next(LeaveHistoryActivity.class).findViewById(R.id.qj_listview);
		View first = row(rows, 0);
		// The new request joins the two existing ones, first in the list and pending review.
		assertEquals(3, rows.getCount());
		assertEquals("2026-12-10 至 2026-12-11", ((TextView) first.findViewById(R.id.tv_leave_date)).getText().toString());
		assertEquals("牙疼看医生", ((TextView) first.findViewById(R.id.tv_leave_caption)).getText().toString());
		assertEquals("待审核", ((TextView) first.findViewById(R.id.tv_leave_status)).getText().toString());
	}

	@Test
	public void leaveHistoryRefreshesLoadsMoreAndOpensARequest() {
		LeaveActivity leave = grid(school(), 1, LeaveActivity.class);
		click(leave, "请假记录");
		LeaveHistoryActivity history = next(LeaveHistoryActivity.class);
		ListView rows = (ListView) history.findViewById(R.id.qj_listview);
		View pull = history.findViewById(R.id.qj_refresh_view);
		assertEquals("感冒发烧，请假一天", ((TextView) row(rows, 0).findViewById(R.id.tv_leave_caption)).getText().toString());
		assertEquals(2, rows.getCount());
		// An upward drag loads more; with both records already shown it only toasts.
		drag(pull, -300);
		assertEquals("没有数据了", toast());
		// The leave form is still alive under the history screen and is filled in from there.
		type(leave, R.id.voice_content, "参加比赛");
		pickDate(leave, R.id.tv_start_time, 2026, 12, 14);
		pickDate(leave, R.id.tv_end_time, 2026, 12, 14);
		click(leave, "提交");
		assertEquals("提交成功", toast());
		// A downward drag refreshes and brings in the new request.
		drag(pull, 300);
		waitUntil(() -> rows.getCount() == 3);
		// Two seconds of looper time let delayed work from the refresh finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("参加比赛", ((TextView) row(rows, 0).findViewById(R.id.tv_leave_caption)).getText().toString());
		// Row 2 is the refused request from 2026-11-20.
		rows.performItemClick(row(rows, 2), 2, 2);
		LeaveInfoActivity info = next(LeaveInfoActivity.class);
		// The details load asynchronously; waiting on the status confirms they arrived.
		waitUntil(() -> text(info, R.id.tv_leave_msg).equals("已拒绝"));
		assertEquals("2026-11-20", text(info, R.id.tv_leave_start));
		assertEquals("2026-11-21", text(info, R.id.tv_leave_end));
		assertEquals("家中有事，请假两天", text(info, R.id.tv_leave));
		assertEquals("当天有期中复习，请安排其他时间", text(info, R.id.tv_lsbz));
	}

	@Test
	public void leaveHistoryLoadMoreAfterAFailedFirstLoad() {
		LeaveActivity leave = grid(school(), 1, LeaveActivity.class);
		// With the server down before the history opens, its first load fails.
		serverDown();
		click(leave, "请假记录");
		LeaveHistoryActivity history = next(LeaveHistoryActivity.class);
		settle();
		assertEquals("网络连接异常", toast());
		drag(history.findViewById(R.id.qj_refresh_view), -300);
		// Loading more after a failed first load still ends in 没有数据了.
		assertEquals("没有数据了", toast());
	}

	@Test
	public void classmatesSearchAndChat() {
		ClassmateActivity mates = grid(school(), 2, ClassmateActivity.class);
		ListView rows = (ListView) mates.findViewById(R.id.tx_listview);
		waitUntil(() -> rows.getCount() == 6);
		type(mates, R.id.et_search, "小");
		// Of the six classmates only 李小红 has 小 in her name.
		assertEquals(1, rows.getCount());
		View li = row(rows, 0);
		assertEquals("李小红", name(li));
		rows.performItemClick(li, 0, 0);
		// A classmate without a bound device only toasts.
		assertEquals("该同学未绑定设备", toast());
		type(mates, R.id.et_search, "浩");
		rows.performItemClick(row(rows, 0), 0, 0);
		// A classmate with a device opens a dialog titled with the name.
		assertEquals("王浩然", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		type(mates, R.id.et_search, "");
		// An empty search restores all six.
		assertEquals(6, rows.getCount());
		click(mates, "班级群聊");
		assertEquals("三年级(1)班", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void teachersSearchJumpAndCall() {
		TeacherActivity teachers = grid(school(), 3, TeacherActivity.class);
		ListView rows = (ListView) teachers.findViewById(R.id.tx_listview);
		waitUntil(() -> rows.getCount() == 4);
		touchLetter(teachers, "Z");
		// Touching Z selects 郑华 at row 2, the first Z name.
		assertEquals(2, rows.getSelectedItemPosition());
		assertEquals("郑华", name(row(rows, 2)));
		View zhou = rows.getAdapter().getView(3, null, rows);
		assertEquals("周敏", name(zhou));
		// 周敏 also starts with Z, so her row hides the letter header already shown above.
		assertEquals(View.GONE, zhou.findViewById(R.id.tv_letter).getVisibility());
		type(teachers, R.id.et_search, "周");
		rows.performItemClick(row(rows, 0), 0, 0);
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打电话", shadowOf(call).getTitle().toString());
		assertEquals("是否拨打周敏的电话?", shadowOf(call).getMessage().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda store the intent it finds.
		Intent[] dial = new Intent[1];
		waitUntil(() -> (dial[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, dial[0].getAction());
		assertEquals("tel:13500000003", dial[0].getDataString());
	}

	@Test
	public void classmatesAreInPinyinOrderAndTheLetterBarJumpsToTheirRows() {
		ClassmateActivity mates = grid(school(), 2, ClassmateActivity.class);
		ListView rows = (ListView) mates.findViewById(R.id.tx_listview);
		waitUntil(() -> rows.getCount() == 6);
		String[] names = { "陈思琪", "黄一鸣", "李小红", "孙雨桐", "王浩然", "赵子轩" };
		// Each classmate's pinyin initial differs, so every row shows its letter.
		String letters = "CHLSWZ";
		for (int i = 0; i < names.length; i++) {
			View r = rows.getAdapter().getView(i, null, rows);
			assertEquals(names[i], name(r));
			assertEquals(letters.substring(i, i + 1), ((TextView) r.findViewById(R.id.tv_letter)).getText().toString());
		}
		touchLetter(mates, "W");
		assertEquals(4, rows.getSelectedItemPosition());
		touchLetter(mates, "A");
		// No name starts with A, so the selection stays where W left it.
		assertEquals(4, rows.getSelectedItemPosition());
		touchLetter(mates, "L");
		assertEquals(2, rows.getSelectedItemPosition());
	}

	/** Logs in, opens the map's school row and waits for the student's data. */
	private SchoolAdminActivity school() {
		map = login(PARENT, PASSWORD);
		// Clearing the student makes the wait below see it fetched again by the school screen.
		Acount.setStudentInfo(null);
		map.findViewById(R.id.layout_school_admin).performClick();
		SchoolAdminActivity admin = next(SchoolAdminActivity.class);
		waitUntil(() -> Acount.getStudentInfo() != null);
		return admin;
	}

	private static <T extends Activity> T grid(SchoolAdminActivity admin, int i, Class<T> screen) {
		GridView grid = (GridView) admin.findViewById(R.id.gridview);
		// Waits until item i is laid out; i serves as child index, position and id.
		waitUntil(() -> grid.getChildCount() > i);
		grid.performItemClick(grid.getChildAt(i), i, i);
		return next(screen);
	}

	/** The laid-out row at the position (the list shows all its rows here). */
	private static View row(ListView list, int position) {
		// Also waits until no layout is pending, so the child is the current row for position.
		waitUntil(() -> list.getChildCount() > position - list.getFirstVisiblePosition()
				&& !list.isLayoutRequested());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
	}

	private static void pickArea(AddStudentActivity add, int province, int city) {
		add.findViewById(R.id.text_ctiy_name).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelcity_country)).setCurrentItem(province);
		((WheelView) d.findViewById(R.id.wheelcity_city)).setCurrentItem(city);
		d.findViewById(R.id.util_alert_positive).performClick();
	}

	private static void pickDate(Activity a, int field, int year, int month, int day) {
		a.findViewById(field).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
		d.findViewById(R.id.util_alert_positive).performClick();
	}

	/** Touches the side letter bar at the letter's height and lets go. */
	private static void touchLetter(Activity a, String letter) {
		View bar = a.findViewById(R.id.sidrbar);
		waitUntil(() -> bar.getHeight() > 0);
		// The bar is split into 27 equal slots, A to Z then #, and y is the slot's centre: Z on a
		// 540-pixel bar gives (25 + 0.5) × 540 / 27 = 510; a letter not found gives index -1, half
		// a slot above the top.
		float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
		touch(bar, MotionEvent.ACTION_DOWN, y);
		touch(bar, MotionEvent.ACTION_UP, y);
		// Idling runs any work the letter touch posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags the laid-out view down (dy > 0) or up by dy pixels. */
	private static void drag(View v, int dy) {
		waitUntil(() -> v.getHeight() > 0);
		// Starts at the vertical centre and moves in ten equal steps: height 600 and dy -300 go
		// from 300 to 0.
		float y = v.getHeight() / 2f;
		touch(v, MotionEvent.ACTION_DOWN, y);
		for (int i = 1; i <= 10; i++) {
			touch(v, MotionEvent.ACTION_MOVE, y + dy * i / 10f);
		}
		touch(v, MotionEvent.ACTION_UP, y + dy);
	}

	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event takes its own time as down time, and x is the view's horizontal centre.
		MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		// The event is recycled once dispatched.
		e.recycle();
	}
}
