package com.obdanex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.student.activity.AboutUsActivity;
import com.obdanex.student.activity.AddDeviceActivity;
import com.obdanex.student.activity.AppSettingActivity;
import com.obdanex.student.activity.BabyDataActivity;
import com.obdanex.student.activity.DeviceListActivity;
import com.obdanex.student.activity.ForgetPasswordActivity;
import com.obdanex.student.activity.LoginActivity;
import com.obdanex.student.activity.MapMainActivity;
import com.obdanex.student.activity.RegisterActivity;
import com.obdanex.student.activity.UpdatePassWordActivity;
import com.obdanex.student.activity.WelcomeActivity;
import com.obdanex.student.activity.WriteCodeActivity;
import com.obdanex.student.app.MainApplication;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ScreenTestBase {
	private static final String NEW_DEVICE = "862104030000037";
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private PrintStream out;

	/** The server prints the SMS codes it sends on System.out: keep a copy to read them. */
	@Before
	public void captureConsole() {
		out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				out.write(b);
			}
		}, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(out);
	}

	@Test
	public void logInOpensTheMapOfTheFirstDevice() {
		MapMainActivity map = login(PARENT, PASSWORD);
		assertEquals("小明的手表", text(map, R.id.tv_device_name));
	}

	@Test
	public void startLogsInWithTheSavedLoginOrOpensTheLoginScreen() throws Exception {
		welcome();
		next(LoginActivity.class);
		Context app = RuntimeEnvironment.getApplication();
		SPUtils.put(app, "LoginName", PARENT);
		SPUtils.put(app, "Password", PASSWORD);
		SPUtils.put(app, "auto", true);
		welcome();
		assertEquals("小明的手表", text(next(MapMainActivity.class), R.id.tv_device_name));
		// signed in, but the devices can't be read: the login screen opens, and not the map too
		welcome();
		awaitCalls();
		serverDown();
		next(LoginActivity.class);
		settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void logInRefusesAnEmptyAccountAWrongPasswordAndNoNetwork() {
		LoginActivity login = start(LoginActivity.class);
		click(login, "登录");
		assertEquals("请输入您的账号", toast());
		type(login, R.id.login_username, PARENT);
		type(login, R.id.login_password, "654321");
		click(login, "登录");
		assertEquals("密码错误", toast());
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(login, "登录");
		assertEquals("网络不可用，请检查网络", toast());
	}

	@Test
	public void registerWithTheSmsCodeCreatesTheAccountAndLogsIn() {
		WriteCodeActivity write = writeCode();
		String code = smsCode("13700000000");
		type(write, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
		click(write, "注册");
		assertEquals("验证码错误", toast());
		type(write, R.id.et_register_code, code);
		click(write, "注册");
		// the new account has no device yet: logged in, it is asked to bind one
		next(AddDeviceActivity.class);
	}

	@Test
	public void registerThatCannotConnectClosesItsDialog() {
		WriteCodeActivity write = writeCode();
		type(write, R.id.et_register_code, smsCode("13700000000"));
		serverDown();
		click(write, "注册");
		assertEquals("网络连接异常", toast());
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_username, PARENT);
		click(login, "忘记密码");
		ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
		assertEquals("验证码已发送", toast());
		type(forget, R.id.ed_code, smsCode(PARENT));
		type(forget, R.id.ed_new_psw, "654321");
		type(forget, R.id.ed_confirm_psw, "654320");
		click(forget, "提交");
		assertEquals("密码不一致", toast());
		type(forget, R.id.ed_confirm_psw, "654321");
		click(forget, "提交");
		assertEquals("小明的手表", text(next(MapMainActivity.class), R.id.tv_device_name));
		ShadowToast.reset();
		login = start(LoginActivity.class);
		type(login, R.id.login_password, PASSWORD);
		click(login, "登录");
		assertEquals("密码错误", toast());
	}

	@Test
	public void changePasswordSavesTheNewOne() {
		AppSettingActivity settings = settings(login(PARENT, PASSWORD));
		settings.findViewById(R.id.layout_xgmm).performClick();
		UpdatePassWordActivity update = next(UpdatePassWordActivity.class);
		assertEquals(PARENT, text(update, R.id.tv_phone));
		click(update, "获取验证码");
		assertEquals("验证码已发送", toast());
		type(update, R.id.ed_code, smsCode(PARENT));
		type(update, R.id.ed_new_psw, "654321");
		type(update, R.id.ed_confirm_psw, "654321");
		click(update, "提交");
		assertEquals("密码修改成功", toast());
		assertTrue(update.isFinishing());
		assertEquals("654321", text(start(LoginActivity.class), R.id.login_password));
		assertEquals("小明的手表", text(login(PARENT, "654321"), R.id.tv_device_name));
	}

	@Test
	public void doNotDisturbStaysSetWhenSettingsReopen() throws Exception {
		MapMainActivity map = login(PARENT, PASSWORD);
		CheckBox disturb = settings(map).findViewById(R.id.cb_disturb);
		assertFalse(disturb.isChecked());
		disturb.performClick();
		// quiet the whole day: from 00:00 to 23:59
		Field span = RongIMClientWrapper.class.getDeclaredField("mQuietSpanMinutes");
		span.setAccessible(true);
		assertEquals(1439, span.getInt(RongIM.getInstance().getRongIMClient()));
		disturb = settings(map).findViewById(R.id.cb_disturb);
		assertTrue(disturb.isChecked());
		disturb.performClick();
		assertFalse(((CheckBox) settings(map).findViewById(R.id.cb_disturb)).isChecked());
	}

	@Test
	public void updateVersionDownloadsTheNewApk() {
		waitUntil(() -> MainApplication.versionInfo != null);
		AppSettingActivity settings = settings(login(PARENT, PASSWORD));
		assertEquals("有新版本更新", text(settings, R.id.version_number));
		click(settings, "检查更新");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle());
		File apk = new File("/sdcard/thbd" + MainApplication.downSaveFileName);
		boolean hadSdcard = new File("/sdcard").exists();
		try {
			assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// once downloaded, the app hands the file to the installer
			Intent install = nextStarted();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("file://" + apk, install.getData().toString());
			assertEquals(4096, apk.length());
		} finally {
			apk.delete();
			if (!hadSdcard) {
				apk.getParentFile().delete();
				new File("/sdcard").delete();
			}
		}
	}

	@Test
	public void exitLoginReturnsToLoginAndTurnsAutoLoginOff() {
		MapMainActivity map = login(PARENT, PASSWORD);
		waitUntil(() -> MainApplication.isConn);
		AppSettingActivity settings = settings(map);
		click(settings, "退出登录");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(LoginActivity.class);
		assertTrue(map.isFinishing() && settings.isFinishing());
		// the IM connection is closed, and RongCloudEvent's listener tells the app
		waitUntil(() -> !MainApplication.isConn);
		welcome();
		next(LoginActivity.class);
	}

	@Test
	public void bindTheFirstDeviceOpensItsMap() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_username, NO_DEVICE);
		type(login, R.id.login_password, PASSWORD);
		click(login, "登录");
		AddDeviceActivity add = next(AddDeviceActivity.class);
		click(add, "绑定");
		assertEquals("请输入设备号", toast());
		type(add, R.id.device_number, "862104030009999");
		click(add, "绑定");
		assertEquals("设备不存在", toast());
		type(add, R.id.device_number, NEW_DEVICE);
		click(add, "绑定");
		assertEquals("新手表", text(next(MapMainActivity.class), R.id.tv_device_name));
	}

	@Test
	public void addDeviceFromTheDeviceListListsIt() {
		BabyDataActivity baby = babyData(login(PARENT, PASSWORD));
		click(baby, "我的设备");
		click(next(DeviceListActivity.class), "添加设备");
		AddDeviceActivity add = next(AddDeviceActivity.class);
		type(add, R.id.device_number, NEW_DEVICE);
		click(add, "绑定");
		assertEquals("绑定成功", toast());
		assertTrue(add.isFinishing());
		// the list is read again from the server, then the map is told to reconnect
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "CONNECTRONG".equals(i.getAction())));
		click(baby, "我的设备");
		ListView list = next(DeviceListActivity.class).findViewById(R.id.device_lisetview);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(shows(list.getAdapter().getView(2, null, list), "新手表"));
	}

	@Test
	public void switchDeviceFromTheMapPopup() {
		MapMainActivity map = login(PARENT, PASSWORD);
		map.findViewById(R.id.tv_device_name).performClick();
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tapRow(popup, "定位卡");
		assertEquals("定位卡", text(map, R.id.tv_device_name));
	}

	@Test
	public void switchDeviceFromTheDeviceList() {
		MapMainActivity map = login(PARENT, PASSWORD);
		BabyDataActivity baby = babyData(map);
		click(baby, "我的设备");
		tapRow(next(DeviceListActivity.class).findViewById(R.id.device_lisetview), "定位卡");
		waitUntil(() -> text(baby, R.id.baby_device_name).equals("定位卡"));
		assertEquals("未绑定学生", text(baby, R.id.baby_student_name));
		waitUntil(() -> text(map, R.id.tv_device_name).equals("定位卡"));
	}

	@Test
	public void babyDataShowsTheChildOfTheCurrentDevice() {
		BabyDataActivity baby = babyData(login(PARENT, PASSWORD));
		assertEquals("小明的手表", text(baby, R.id.baby_device_name));
		assertEquals("862104030000011", text(baby, R.id.baby_device_id));
		assertEquals("张小明", text(baby, R.id.baby_student_name));
	}

	@Test
	public void aboutUsShowsTheCompanyAndVersion() {
		Acount.setAboutCompanyInfo(null);
		MapMainActivity map = login(PARENT, PASSWORD);
		waitUntil(() -> Acount.getAboutCompanyInfo() != null);
		map.findViewById(R.id.layout_about_us).performClick();
		AboutUsActivity about = next(AboutUsActivity.class);
		assertEquals("400-800-1234", text(about, R.id.about_phone));
		assertTrue(text(about, R.id.about_web).endsWith("/web/about"));
		assertEquals("版本号：1.0", text(about, R.id.about_version));
	}

	private static void welcome() {
		start(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Registers 13700000000 up to the screen that takes the SMS code. */
	private static WriteCodeActivity writeCode() {
		click(start(LoginActivity.class), "注册");
		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.et_number, "13700000000");
		type(register, R.id.et_register_password, "abc123");
		click(register, "获取验证码");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		WriteCodeActivity write = next(WriteCodeActivity.class);
		assertEquals("验证码已发送", toast());
		return write;
	}

	private static AppSettingActivity settings(MapMainActivity map) {
		map.findViewById(R.id.app_set_layout).performClick();
		return next(AppSettingActivity.class);
	}

	private static BabyDataActivity babyData(MapMainActivity map) {
		map.findViewById(R.id.device_info).performClick();
		return next(BabyDataActivity.class);
	}

	/** Waits until the calls started so far have their answers, before the screens are shown them. */
	private static void awaitCalls() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
	}

	private static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The last SMS code the server sent to the mobile. */
	private String smsCode(String mobile) {
		Pattern p = Pattern.compile("SMS code for " + mobile + ": (\\d+)");
		waitUntil(() -> p.matcher(console.toString()).find());
		Matcher m = p.matcher(console.toString());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Taps the list row that shows the text. */
	private static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (shows(row, text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		fail("no row shows " + text);
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
