/*
 * Sets the listen (call-back) number of the current device. onCreate fills the field from the
 * device's phone config. callBack checks the input and starts SettingListen, which posts the
 * device id and number in the background. Failures reach handler and show as toasts. On status 2,
 * handler sends an UPDATEDATE broadcast so other screens can reload the device info.
 */
package com.obdanex.student.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceConfig;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.PhoneConfig;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.AppConfig;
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
 * 回拨（监听）号码设置
 */
public class CallBackActivity extends BaseUIActivity {
	private EditText callback_number;
	private String number;
	private DialogUtils mDialogUtils;
	/**
	 * Handler message for a saved setting, alongside 0 (connection error) and 1 (timeout).
	 */
	private static final int GETDEVICEINFO = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_back);
		callback_number = (EditText) findViewById(R.id.callback_number);
		mDialogUtils = new DialogUtils(this);
		// The device, its config and its phone config may each be null; the field stays empty if
		// any of them is.
		DeviceDetail device = Acount.getCurrentDeviceInfo();
		if (device != null) {
			DeviceConfig mDeviceConfig = device.getDeviceConfig();
			if (mDeviceConfig != null) {
				PhoneConfig mPhoneConfig = mDeviceConfig.getPhoneConfig();
				if (mPhoneConfig != null) {
					callback_number.setText(mPhoneConfig.getListenNumber());
				}
			}
		}
	}

	/**
	 * When there is no current device, nothing happens and no toast is shown.
	 */
	public void callBack(View v) {
		number = callback_number.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			ToastUtils.textShortToast(this, "请输入号码");
		} else if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
		} else if (Acount.getCurrentDeviceInfo() != null) {
			new SettingListen().execute();
			mDialogUtils.showPromptDialog("正在设置");
		}
	}

	/**
	 * 设置监听号码
	 */
	private class SettingListen extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			// Reads the current device again on the background thread; callBack checked that it
			// was non-null just before starting the task.
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			map.put("Value", number);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						AppConfig.SETTINGLISTEN);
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
			// Null after a failure, so onPostExecute skips parsing and only dismisses the dialog.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				// Status 2 means the number was saved and triggers the broadcast through handler;
				// the server message is shown for every status.
				if (mUserResult.getStatus() == 2) {
					handler.sendEmptyMessage(GETDEVICEINFO);
				}
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			}
			// Dismissed after the result is handled, whether the request succeeded or failed.
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs on the UI thread: 0 shows a connection-error toast, 1 a timeout toast, and
	 * GETDEVICEINFO sends the update broadcast.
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
			case GETDEVICEINFO:
				sendBroadcast(new Intent("UPDATEDATE"));
				break;
			default:
				break;
			}
		}
	};
}
