/*
 * Robolectric tests of the school screens reached from the school grid: timetable, exams and
 * scores, menu web pages, attendance paging, weekly meals and homework. Most tests log in, open
 * SchoolAdminActivity and tap a grid item by position, after checking its label so a shifted grid
 * fails early. Web pages are checked by the last URL their WebView loaded, matched against a
 * pattern built from the service.url system property, the device token, an 8-character c_guid, the
 * school number and the student id. Gestures are synthetic MotionEvent sequences followed by
 * idling the main looper, so the handlers' posted work runs before the assertions.
 */
package com.obdanex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.student.activity.AttendanceRecordActivity;
import com.obdanex.student.activity.ClassPhotoActivity;
import com.obdanex.student.activity.CourseListActivity;
import com.obdanex.student.activity.ExaminationResultsActivity;
import com.obdanex.student.activity.HomeworkActivity;
import com.obdanex.student.activity.MapMainActivity;
import com.obdanex.student.activity.MarvellousActivity;
import com.obdanex.student.activity.NewestNoticeActivity;
import com.obdanex.student.activity.OrderActivity;
import com.obdanex.student.activity.SchoolActivity;
import com.obdanex.student.activity.SchoolAdminActivity;
import com.obdanex.student.activity.SchoolNewsActivity;
import com.obdanex.student.activity.ScoreListActivity;
import com.obdanex.student.activity.WorkDetailsActivity;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.pulltorefresh.PullToRefreshLayout;

import java.time.Duration;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SchoolRecordsTest extends ScreenTestBase {

	@Test
	public void timetableShowsTheClassesOfTheChosenWeekday() {
		// Grid item 4 is 我的课程.
		CourseListActivity course = open(4, "我的课程", CourseListActivity.class);
		TextView noClass = course.findViewById(R.id.no_class);
		ViewGroup list = course.findViewById(R.id.layout_kcb_list);
		// today's tab is chosen once the timetable is loaded
		waitUntil(() -> list.getChildCount() > 0 || noClass.getVisibility() == View.VISIBLE);
		// radioButton6 is a day without classes: the no-class text shows and the scroll view is
		// hidden.
		course.findViewById(R.id.radioButton6).performClick();
		assertEquals(View.VISIBLE, noClass.getVisibility());
		assertEquals(View.GONE, course.findViewById(R.id.scrollview).getVisibility());
		// radioButton1 is a day with four sections.
		course.findViewById(R.id.radioButton1).performClick();
		assertEquals(View.GONE, noClass.getVisibility());
		assertEquals(4, list.getChildCount());
		View first = list.getChildAt(0);
		// texts joins section, start time, end time, subject and teacher with single spaces.
		assertEquals("第一节 08:00 08:40 语文 王丽", texts(first, R.id.tv_section, R.id.tv_section_start_time,
				R.id.tv_section_end_time, R.id.tv_section_km, R.id.tv_section_skls));
		assertEquals("体育", ((TextView) list.getChildAt(3).findViewById(R.id.tv_section_km)).getText().toString());
	}

	@Test
	public void examsOpenTheScoresOfAMarkedExamBySubject() {
		ExaminationResultsActivity exams = open(5, "考试成绩", ExaminationResultsActivity.class);
		ListView list = exams.findViewById(R.id.ks_listview);
		// The server is expected to list three exams.
		waitUntil(() -> list.getChildCount() == 3);
		assertEquals("期末考试 2027-01-15 考试未开始", texts(list.getChildAt(0), R.id.tv_exam_title, R.id.tv_exam_date,
				R.id.tv_exam_state));
		assertEquals("期中考试 2026-11-10 已出成绩", texts(list.getChildAt(1), R.id.tv_exam_title, R.id.tv_exam_date,
				R.id.tv_exam_state));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("考试未开始", toast());
		// An exam that has not started only toasts and starts no screen.
		assertNull(shadowOf(exams).getNextStartedActivity());

		// The exam marked 已出成绩 opens its scores.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ScoreListActivity scores = next(ScoreListActivity.class);
		ViewGroup tabs = scores.findViewById(R.id.km_listView);
		ListView rows = scores.findViewById(R.id.kmcj_listView);
		waitUntil(() -> tabs.getChildCount() == 3 && rows.getChildCount() == 3);
		assertEquals("语文 数学 英语", tabTexts(tabs));
		assertEquals("张小明 92分 班级第3名 年级第15名", scoreRow(rows, 0));
		View maths = tabs.getChildAt(1);
		// fromY equals toY, so the down, move and up land on the centre of tab 1 and act as a tap
		// on 数学.
		drag(tabs, (maths.getLeft() + maths.getRight()) / 2f, tabs.getHeight() / 2f, tabs.getHeight() / 2f);
		// The rows reload for the chosen subject; 98分 in the first row shows the maths scores have
		// arrived.
		waitUntil(() -> rows.getChildCount() == 3 && scoreRow(rows, 0).startsWith("张小明 98分"));
		assertEquals("王浩然 90分 班级第4名 年级第21名", scoreRow(rows, 1));
		// The chosen tab is drawn in R.color.title and the others in black.
		int marked = scores.getResources().getColor(R.color.title);
		assertEquals(marked, tabText(tabs, 1).getCurrentTextColor());
		assertEquals(Color.BLACK, tabText(tabs, 0).getCurrentTextColor());
	}

	@Test
	public void schoolPagesLoadTheMenuUrlWithTheToken() {
		// Clearing the cached menu and photo makes the wait below prove that the school screen
		// fetched them again.
		Acount.setSchoolMenuList(null);
		Acount.setPhoto(null);
		SchoolAdminActivity school = school();
		waitUntil(() -> Acount.getSchoolMenuList() != null && Acount.getPhoto() != null);
		// Each entry is the grid label, the title the page shows and the URL path; the 今日故事 item
		// is titled 精彩活动.
		String[][] pages = { { "学校介绍", "学校介绍", "school_info" }, { "校园新闻", "校园新闻", "school_news" },
				{ "最新公告", "最新公告", "school_msg" }, { "今日故事", "精彩活动", "school_tale" } };
		for (int i = 0; i < pages.length; i++) {
			// These four pages sit at grid positions 6 to 9.
			SchoolActivity page = tapGrid(school, 6 + i, pages[i][0], SchoolActivity.class);
			assertEquals(pages[i][1], text(page, R.id.web_text));
			assertPage(page, pages[i][2], "");
		}
		// Started directly, without the grid, these screens load the same paths.
		assertPage(start(SchoolNewsActivity.class), "school_news", "");
		assertPage(start(NewestNoticeActivity.class), "school_msg", "");
		assertPage(start(MarvellousActivity.class), "school_tale", "");
		assertPage(tapGrid(school, 13, "班级相册", ClassPhotoActivity.class), "class_album", "");
	}

	@Test
	public void schoolPagesWithoutTheMenuOrTheStudentCloseWithAMessage() {
		MapMainActivity map = login(PARENT, PASSWORD);
		// Settling first lets work queued by the login run before the cached values are cleared.
		settle();
		Acount.setSchoolMenuList(null);
		Acount.setPhoto(null);
		Acount.setStudentInfo(null);
		// With the server down, the school screen cannot fetch the menu or the student again.
		serverDown();
		map.findViewById(R.id.layout_school_admin).performClick();
		SchoolAdminActivity school = next(SchoolAdminActivity.class);
		settle();
		ShadowToast.reset();
		// Without a menu or student the page shows 没有数据了 and finishes at once.
		assertTrue(tapGrid(school, 6, "学校介绍", SchoolActivity.class).isFinishing());
		assertEquals("没有数据了", toast());
		assertTrue(tapGrid(school, 13, "班级相册", ClassPhotoActivity.class).isFinishing());
		assertEquals("没有数据了", toast());
	}

	@Test
	public void attendancePagesTwentyAtATimeUntilTheLastPage() {
		AttendanceRecordActivity attendance = open(10, "考勤记录", AttendanceRecordActivity.class);
		ListView list = attendance.findViewById(R.id.kq_listview);
		PullToRefreshLayout pull = attendance.findViewById(R.id.refresh_view);
		// getCount is the adapter's row count; the first page holds 20 records.
		waitUntil(() -> list.getCount() == 20 && list.getChildCount() > 0);
		// The newest record comes first.
		assertEquals("2026-12-09 16:32:10 离校", texts(list.getChildAt(0), R.id.tv_record_time, R.id.tv_record_state));

		pullUp(list, pull);
		// The second page adds 5 records, giving 25.
		waitUntil(() -> list.getCount() == 25);
		// Advancing the looper clock 1.5 s runs delayed work left by the last load before the next
		// pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		pullUp(list, pull);
		// A third pull finds no more records: it toasts and the count stays at 25.
		assertEquals("没有数据了", toast());
		assertEquals("2026-11-23 16:32:10 离校", texts(list.getChildAt(list.getChildCount() - 1),
				R.id.tv_record_time, R.id.tv_record_state));
		assertEquals(25, list.getCount());

		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		// Dragging from the top edge to the bottom with the list at its start refreshes it,
		// dropping back to the first 20 records.
		drag(pull, pull.getWidth() / 2f, 1, pull.getHeight() - 1);
		waitUntil(() -> list.getCount() == 20);
	}

	@Test
	public void weeklyMealsShowFiveDays() {
		OrderActivity order = open(11, "每周点餐", OrderActivity.class);
		ViewGroup days = order.findViewById(R.id.layout_can);
		// One child per weekday, Monday to Friday.
		waitUntil(() -> days.getChildCount() == 5);
		assertEquals("星期一 番茄炒蛋、红烧鸡腿、米饭、紫菜汤", texts(days.getChildAt(0), R.id.text_can_week, R.id.text_can_content));
		assertEquals("星期五 咖喱鸡、炒豆角、米饭、萝卜汤", texts(days.getChildAt(4), R.id.text_can_week, R.id.text_can_content));
	}

	@Test
	public void homeworkItemOpensItsDetails() {
		HomeworkActivity homework = open(12, "作业通知", HomeworkActivity.class);
		ListView list = homework.findViewById(R.id.work_listview);
		// Three day groups are expected; each holds that day's items in layout_work_items.
		waitUntil(() -> list.getCount() == 3 && list.getChildCount() > 0);
		View day = list.getChildAt(0);
		assertEquals("2026-12-09 星期三", texts(day, R.id.tv_work_date));
		ViewGroup items = day.findViewById(R.id.layout_work_items);
		assertEquals("语文：背诵古诗两首", ((TextView) items.getChildAt(0)).getText().toString());
		click(homework, "数学：练习册第12页");
		// The details page adds the item's id as the URL tail.
		assertPage(next(WorkDetailsActivity.class), "homework_show", "&id=H32");
	}

	/** Logs in and opens the school screen from the map's side menu. */
	private static SchoolAdminActivity school() {
		MapMainActivity map = login(PARENT, PASSWORD);
		map.findViewById(R.id.layout_school_admin).performClick();
		return next(SchoolAdminActivity.class);
	}

	/**
	 * Logs in afresh and opens the grid item at position as screen.
	 */
	private static <T extends Activity> T open(int position, String label, Class<T> screen) {
		return tapGrid(school(), position, label, screen);
	}

	/** Taps the school grid's item (scrolled into view) and opens the screen it starts. */
	private static <T extends Activity> T tapGrid(SchoolAdminActivity school, int position, String label,
			Class<T> screen) {
		GridView grid = school.findViewById(R.id.gridview);
		// setSelection scrolls the grid; the wait ensures the item is laid out before it is read.
		grid.setSelection(position);
		waitUntil(() -> grid.getChildCount() > 0 && grid.getFirstVisiblePosition() <= position
				&& grid.getLastVisiblePosition() >= position);
		// Children are counted from the first visible item: if that is 8, position 13 is child 5.
		View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
		assertEquals(label, texts(item, R.id.text_gridview));
		// The adapter's own id is passed so the item click listener sees real values.
		grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
		return next(screen);
	}

	/** The page's web view loaded the menu's URL with the device's token and the student. */
	private static void assertPage(Activity page, String path, String tail) {
		WebView web = page.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		// Only the part after c_guid= varies between loads.
		String base = "https://" + System.getProperty("service.url") + "/web/" + path + "?x=1&token=url-11&c_guid=";
		// Quoted parts match literally; c_guid must be exactly 8 lowercase letters or digits, and
		// tail is expected right after student_id; the URL is the failure message.
		assertTrue(url, Pattern.matches(Pattern.quote(base) + "[a-z0-9]{8}"
				+ Pattern.quote("&xxbh=440300101&student_id=S1001" + tail), url));
	}

	/** Scrolls the list to its end and pulls it up past the layout's threshold. */
	private static void pullUp(ListView list, PullToRefreshLayout pull) {
		// The list must show its last row for a pull from below to count as loading more.
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// The finger moves from the bottom edge to the top, an upward pull.
		drag(pull, pull.getWidth() / 2f, pull.getHeight() - 1, 1);
	}

	/** A finger put down at (x, fromY), moved to toY and lifted there. */
	private static void drag(View v, float x, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Events come 10 ms apart; only DOWN uses fromY, while MOVE and UP use toY.
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], x, i == 0 ? fromY : toY, 0);
			v.dispatchTouchEvent(e);
			// Each obtained event is recycled once dispatched.
			e.recycle();
		}
		// Idling runs any work the gesture posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texts(View row, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// No separator comes before the first text or while the built text is still empty:
			// empty then "x" gives "x".
			sb.append(sb.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		}
		return sb.toString();
	}

	private static String scoreRow(ListView rows, int i) {
		// Joins name, score, class rank and grade rank.
		return texts(rows.getChildAt(i), R.id.tv_student_name, R.id.tv_score, R.id.tv_class_index,
				R.id.tv_grade_index);
	}

	private static TextView tabText(ViewGroup tabs, int i) {
		return tabs.getChildAt(i).findViewById(R.id.tv_course);
	}

	private static String tabTexts(ViewGroup tabs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// The separator follows the index, so an empty tab text still gets its space.
			sb.append(i == 0 ? "" : " ").append(tabText(tabs, i).getText());
		}
		return sb.toString();
	}
}
