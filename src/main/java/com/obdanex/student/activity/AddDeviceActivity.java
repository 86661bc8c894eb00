/*
 * Binds a device number typed by the user to the account. bindDevice checks the input and the
 * connection, then starts BindDevice, which posts the number on a background thread. Network
 * failures go through handler so their toasts show on the UI thread. onPostExecute dismisses the
 * progress dialog and reads the server status. On status 2 it either refreshes the device list and
 * closes, when opened with the Back extra, or logs in again with the saved credentials.
 */
package com.obdanex.student.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdanex.student.R;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.AppConfig;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.GetWebServicUtils;
import com.obdanex.student.utils.LoginUtils;
import com.obdanex.student.utils.NetUtils;
import com.obdanex.student.utils.SPUtils;
import com.obdanex.student.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 添加（绑定）设备
 */
public class AddDeviceActivity extends BaseUIActivity {
	private EditText device_number;
	private DialogUtils mDialogUtils;
	/**
	 * Trimmed input captured on the UI thread in bindDevice and read later by BindDevice on the
	 * background thread.
	 */
	private String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		device_number = (EditText) findViewById(R.id.device_number);
		mDialogUtils = new DialogUtils(this);
	}

	/**
	 * Click handler for the bind button; an empty number or no connection only shows a toast, so
	 * no request is sent and no dialog appears.
	 */
	public void bindDevice(View v) {
		deviceId = device_number.getText().toString().trim();
		if (TextUtils.isEmpty(deviceId)) {
			ToastUtils.textShortToast(this, "请输入设备号");
		} else if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
		} else {
			// The dialog is shown right after the task starts; onPostExecute runs later on the UI
			// thread, so the dismiss always comes after the show.
			new BindDevice().execute();
			mDialogUtils.showPromptDialog("正在绑定");
		}
	}

	/**
	 * 绑定设备
	 */
	private class BindDevice extends AsyncTask<Void, Void, String> {

		/**
		 * Returns the response body, or null after any of the caught exceptions. In that case
		 * handler gets message 1 for a connect timeout and 0 for the others, and onPostExecute
		 * only dismisses the dialog.
		 */
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", deviceId);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						AppConfig.BINDDEVICE);
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(1);
			} catch (ConnectException e) {
				handler.sendEmptyMessage(0);
			} catch (IOException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialogUtils.dismissDialog();
			if (result != null) {
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
				// Status 2 is treated as success; any other status only shows the server message.
				if (mUserResult.getStatus() == 2) {
					if (getIntent().getBooleanExtra("Back", false)) {
						// 从设备列表进入：刷新设备列表
						GetWebServicUtils.GetInstance().startGetDeviceInfo("",
								getApplicationContext());
						finish();
					} else {
						// 第一次绑定：重新登录，进入地图
						Dialog dialog = DialogUtils.getDialog(
								AddDeviceActivity.this, "正在登录");
						// Login name and password are read from preferences through SPUtils, each
						// defaulting to an empty string.
						new LoginUtils((String) SPUtils.get(
								AddDeviceActivity.this, "LoginName", ""),
								(String) SPUtils.get(AddDeviceActivity.this,
										"Password", ""), dialog,
								AddDeviceActivity.this).Login();
						dialog.show();
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Created on the thread that builds the activity, so messages sent from doInBackground are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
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
		}
	};
}
