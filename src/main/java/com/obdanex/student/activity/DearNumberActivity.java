/*
 * Lets the user edit the current device's phone settings: four numbers, an SOS number and a listen
 * number. The fields are pre-filled from the device's PhoneConfig when every level of it exists.
 * phoneKeep first copies the trimmed text into fields, then SettingPhoneNumber posts them from the
 * background. On status 2, the handler sends the UPDATEDATE broadcast.
 */
package com.obdanex.student.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceConfig;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.PhoneConfig;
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
 * 号码设置界面
 *
 */
public class DearNumberActivity extends BaseUIActivity {

	private EditText phone_number1, phone_number2, phone_number3, phone_number4, phone_sos;
	private EditText phone_lsiter_number;
	/**
	 * Trimmed snapshot of the inputs, taken by getData on the main thread before the task starts.
	 * doInBackground reads these strings instead of the views.
	 */
	private String number1, number2, number3, number4, sos,listenNumber;
	private DialogUtils mDialogUtils;
	/**
	 * Handler code for a successful save. It is kept distinct from the error codes 0 and 1.
	 */
	public static final int GETDEVICEINFO = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dear_number);
		initViews();
	}

	private void initViews(){
		phone_number1 = (EditText) findViewById(R.id.phone_number1);
		phone_number2 = (EditText) findViewById(R.id.phone_number2);
		phone_number3 = (EditText) findViewById(R.id.phone_number3);
		phone_number4 = (EditText) findViewById(R.id.phone_number4);
		phone_sos = (EditText) findViewById(R.id.phone_sos);
		phone_lsiter_number = (EditText) findViewById(R.id.phone_lsiter_number);
		mDialogUtils = new DialogUtils(this);
		
		// Each level is null-checked, and if any level is missing the fields stay empty.
		DeviceDetail device = Acount.getCurrentDeviceInfo();
		if (device != null) {
			DeviceConfig mDeviceConfig = device.getDeviceConfig();
			if (mDeviceConfig != null) {
			    PhoneConfig mPhoneConfig = mDeviceConfig.getPhoneConfig();
			    if(mPhoneConfig != null){
			    	phone_number1.setText(mPhoneConfig.getPhoneNumber1());
					phone_number2.setText(mPhoneConfig.getPhoneNumber2());
					phone_number3.setText(mPhoneConfig.getPhoneNumber3());
					phone_number4.setText(mPhoneConfig.getPhoneNumber4());
					phone_sos.setText(mPhoneConfig.getSOSNumber());
					phone_lsiter_number.setText(mPhoneConfig.getListenNumber());
				}
			  }
			}
	}

	public void getData(){
		number1 = phone_number1.getText().toString().trim();
		number2 = phone_number2.getText().toString().trim();
		number3 = phone_number3.getText().toString().trim();
		number4 = phone_number4.getText().toString().trim();
		sos = phone_sos.getText().toString().trim();
		listenNumber = phone_lsiter_number.getText().toString().trim();
	}

	/**
	 * Offline, it only shows a toast and sends no request. The snapshot is still taken first.
	 */
	public void phoneKeep(View v){
		getData();
		if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
		} else {
			// As in the other screens, onPostExecute runs later on the main thread, so it cannot
			// dismiss the dialog before it is shown.
			new SettingPhoneNumber().execute();
			mDialogUtils.showPromptDialog("正在设置");
		}
	}

	private class SettingPhoneNumber extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			// All six values are sent even when blank. A blank field becomes an empty string after
			// trim, and "  123 " becomes "123".
			map.put("DeviceId",
					Acount.getCurrentDeviceInfo().getDeviceInfo()
							.getDeviceId());
			map.put("SOSNumber", sos);
			map.put("ListenNumber", listenNumber);
			map.put("PhoneNumber1", number1);
			map.put("PhoneNumber2", number2);
			map.put("PhoneNumber3", number3);
			map.put("PhoneNumber4", number4);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"SettingPhoneNumber");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				// A timeout posts 1, and every other caught failure posts 0. Both make the method
				// return null.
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
			if(result != null){
				UserResult mUserResult = JSONHelper.parseObject(result, UserResult.class);
				// Status 2 also triggers the broadcast through the handler.
				if (mUserResult.getStatus() == 2) {
					handler.sendEmptyMessage(GETDEVICEINFO);
				}
					// The server's message is shown for every status, success or not.
					ToastUtils.textShortToast(getApplicationContext(), mUserResult.getMsg());
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
		
	}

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
				// Announces the change with a broadcast whose action is UPDATEDATE. The Intent
				// carries no extras.
				sendBroadcast(new Intent("UPDATEDATE"));
				break;
			default:
				break;
			}
		}
	};
}
