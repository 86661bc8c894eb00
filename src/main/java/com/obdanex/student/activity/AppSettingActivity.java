/*
 * Settings screen tying three actions to the app's shared preferences and the RongIM chat client.
 * The do-not-disturb checkbox stores its state under "disturb" and sets or removes notification
 * quiet hours. The version row reflects whether MainApplication.versionInfo holds an update.
 * Logout opens LoginActivity, clears the stored user id, turns off auto login, closes the map
 * screen and the application, then logs out of chat when connected.
 */
package com.obdanex.student.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.app.MainApplication;
import com.obdanex.student.entity.VersionInfo;
import com.obdanex.student.utils.DownloadUtils;
import com.obdanex.student.utils.SPUtils;
import com.obdanex.student.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;

/**
 * 应用设置
 * 
 */
public class AppSettingActivity extends BaseUIActivity implements
		View.OnClickListener {

	private LinearLayout layout_xgmm;
	private TextView version_number;
	private CheckBox cb_disturb;
	private boolean disturb;
	private VersionInfo mVersionInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_setting);
		initViews();
	}

	private void initViews() {
		disturb = (Boolean) SPUtils.get(this, "disturb", false);
		layout_xgmm = (LinearLayout) findViewById(R.id.layout_xgmm);
		cb_disturb = (CheckBox) findViewById(R.id.cb_disturb);
		version_number = (TextView) findViewById(R.id.version_number);
		layout_xgmm.setOnClickListener(this);
		mVersionInfo = MainApplication.versionInfo;
		// A null versionInfo is taken as no newer version, and updateVersion makes the same test.
		if (mVersionInfo == null) {
			version_number.setText("当前已是最新版本");
		} else {
			version_number.setText("有新版本更新");
		}
		// The listener is attached before setChecked, and setChecked only notifies on a change, so
		// a stored true reaches the listener and re-applies quiet hours whenever the box starts
		// unchecked.
		cb_disturb.setOnCheckedChangeListener(mOnCheckedChangeListener);
		cb_disturb.setChecked(disturb);
	}

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			RongIMClientWrapper mRongIMClientWrapper = RongIM.getInstance()
					.getRongIMClient();
			if (isChecked) {
				SPUtils.put(getApplicationContext(), "disturb", true);
				// Quiet hours start at 00:00:00 with 1439 as the span argument. Both callbacks are
				// empty, so the outcome is not shown and the saved preference stays true either
				// way.
				mRongIMClientWrapper.setNotificationQuietHours("00:00:00",
						1439, new RongIMClient.OperationCallback() {

							@Override
							public void onSuccess() {

							}

							@Override
							public void onError(RongIMClient.ErrorCode arg0) {

							}
						});
			} else {
				SPUtils.put(getApplicationContext(), "disturb", false);
				// The preference is written before the chat client answers, and the result of the
				// removal is not checked.
				mRongIMClientWrapper
						.removeNotificationQuietHours(new RongIMClient.OperationCallback() {

							@Override
							public void onSuccess() {

							}

							@Override
							public void onError(RongIMClient.ErrorCode arg0) {

							}
						});
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_xgmm:// 点击修改密码
			Intent updateIntent = new Intent(this, UpdatePassWordActivity.class);
			startActivity(updateIntent);
			break;
		default:
			break;
		}
	}

	// 检查更新
	public void updateVersion(View v) {
		if (mVersionInfo == null) {
			ToastUtils.textShortToast(this, "当前已是最新版本");
		} else {
			new DownloadUtils(this).showUpdateDialog();
		}
	}

	// 退出登录
	public void exitLogin(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出登录");
		builder.setMessage("确定退出该账户？");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// The login screen is started before the stored id is removed and the other
				// screens are closed.
				Intent exitNoticeToHome = new Intent(getApplicationContext(),
						LoginActivity.class);
				exitNoticeToHome.setAction(Intent.ACTION_MAIN);
				exitNoticeToHome.addCategory(Intent.CATEGORY_HOME);
				exitNoticeToHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(exitNoticeToHome);
				// 清除保存的用户id并关闭自动登录
				SPUtils.remove(AppSettingActivity.this, "id");
				SPUtils.put(getApplicationContext(), "auto", false);
				// 关闭地图页面
				MapMainActivity.mActivity.finish();
				// 关闭应用
				MainApplication.getInstance().exit();
				// Runs after the map screen is finished through its static mActivity reference,
				// which must be non-null by then. Chat logout is skipped unless isConn is set.
				if (MainApplication.isConn) {
					RongIM.getInstance().getRongIMClient().logout();
				}
			}
		});
		// A null listener lets the cancel button just close the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			case 1:
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			default:
				break;
			}
		};
	};
}
