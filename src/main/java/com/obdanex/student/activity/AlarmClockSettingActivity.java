/*
 * Edits one watch alarm: initViews fills a 24-hour time picker and a name field from the ClockInfo
 * passed in the launching intent, and saveAlarm checks the name and connectivity before starting
 * SetDeviceClockConfig. That task posts the picked time, the edited title and the alarm's
 * unchanged id and open flag to the server. It reports network failures through the handler from
 * the background thread. On status 2 the handler broadcasts GETALRAMIFO and finishes the activity,
 * and the reply's message is shown as a toast.
 */
package com.obdanex.student.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.ClockInfo;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.NetUtils;
import com.obdanex.student.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 设置手表闹钟
 * 
 */
public class AlarmClockSettingActivity extends BaseUIActivity {

	private TimePicker timePicker;// 时间选择器
	private EditText tv_alarm_name;// 闹钟名字输入框
	private ClockInfo mClockInfo;// 闹钟实体类
	private String title;// 闹钟名字
	/**
	 * Read from the picker in saveAlarm and then used by the background task, so they must be set
	 * before execute is called.
	 */
	private int hour, minute;
	private DialogUtils mDialogUtils;
	/**
	 * Kept apart from codes 0 and 1, which the request task sends for connection errors and
	 * timeouts.
	 */
	private static final int UPDATEHOME = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_clock_setting);
		initViews();
	}

	private void initViews() {
		mDialogUtils = new DialogUtils(this);
		// The intent must carry a ClockInfo extra whose hour and minute are numeric strings,
		// because Integer.parseInt throws on anything else, such as an empty hour.
		mClockInfo = (ClockInfo) getIntent().getExtras().getSerializable(
				"ClockInfo");
		timePicker = (TimePicker) findViewById(R.id.nz_timePicker);
		tv_alarm_name = (EditText) findViewById(R.id.tv_alarm_name);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(Integer.parseInt(mClockInfo.getHour()));
		timePicker.setCurrentMinute(Integer.parseInt(mClockInfo.getMinute()));
		tv_alarm_name.setText(mClockInfo.getTitle());
	}

	public void saveAlarm(View v) {
		title = tv_alarm_name.getText().toString().trim();
		hour = timePicker.getCurrentHour();
		minute = timePicker.getCurrentMinute();
		if (TextUtils.isEmpty(title)) {
			ToastUtils.textShortToast(this, "请输入闹钟名");
			return;
		}
		if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
			return;
		}
		// execute runs on the main thread and onPostExecute is queued on that same thread, so the
		// dialog is always shown before it can be dismissed.
		new SetDeviceClockConfig().execute();
		mDialogUtils.showPromptDialog("正在设置");
	}

	/****************************** 请求服务器 **********************************/
	private class SetDeviceClockConfig extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			map.put("Id", mClockInfo.getId());
			map.put("Title", title);
			map.put("Hour", hour);
			map.put("Minute", minute);
			map.put("Open", mClockInfo.getOpen());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"SetDeviceClockConfig");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {// 访问超时异常
				handler.sendEmptyMessage(1);
			} catch (ConnectException e) {// 网络异常
				handler.sendEmptyMessage(0);
			} catch (IOException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			// A null result means a failure message was already posted to the handler, so
			// onPostExecute only dismisses the dialog.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				// Only status 2 closes the screen, while the toast below shows the server message
				// for any status.
				if (mUserResult.getStatus() == 2) {
					handler.sendEmptyMessage(UPDATEHOME);
				}
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}

	}

	/**
	 * Created on the main thread, so messages sent from doInBackground are handled there and can
	 * show toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			case 1:
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			case UPDATEHOME:
				sendBroadcast(new Intent("GETALRAMIFO"));
				finish();
				break;
			default:
				break;
			}
		};
	};
}
