/*
 * Names and submits a safe area for the current device. onCreate reads latitude, longitude and
 * Radius from the launching intent's extras and stores the centre as a "latitude,longitude"
 * string. The radio group sets the fence type. safeOk validates the name and the network, then
 * runs AddGeofence. On a status-2 reply, the handler finishes this screen and any live
 * AddSafeAreaActivity, then broadcasts the GETGEOFENCELIST action.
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
import android.widget.RadioGroup;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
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
 * 添加安全区
 * 
 */
public class SafeAreaInfoActivity extends BaseUIActivity {
	private EditText safeName;
	private RadioGroup radioGroup;
	private DialogUtils mDialogUtils;
	private String name;
	/**
	 * The fence type sent to the server is 0 for R.id.into, 1 for R.id.out and 2 for R.id.intoout.
	 * It stays 0 until the user picks another option.
	 */
	private int type = 0;
	private static final int GETGEOFENCE = 3;
	private String data;
	private double radius;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_area_info);
		mDialogUtils = new DialogUtils(this);
		safeName = (EditText) findViewById(R.id.safe_name);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		
		// The launching intent must carry an extras bundle. A missing coordinate or Radius key
		// yields 0.0 from getDouble.
		Bundle bundle = getIntent().getExtras();
		double latitude = bundle.getDouble("latitude");
		double longitude = bundle.getDouble("longitude");
		// For example, latitude 22.5 and longitude 114.1 give the string "22.5,114.1", which is
		// sent as Data.
		data = latitude + "," + longitude;
		radius = bundle.getDouble("Radius");
		radioGroup.setOnCheckedChangeListener(listener);

	}

	public void safeOk(View v) {
		name = safeName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.textShortToast(this, "名称不能为空");
		} else if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
		} else {
			// The prompt dialog is dismissed by AddGeofence.onPostExecute on both success and
			// failure.
			new AddGeofence().execute();
			mDialogUtils.showPromptDialog("正在添加");
		}

	}
	/**
	 * 添加安全区域
	 *
	 */
	private class AddGeofence extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			map.put("Title", name);
			map.put("Radius", radius);
			map.put("Type", type);
			map.put("Data", data);
			// Any caught failure posts code 0 or 1 to the handler and returns null, so
			// onPostExecute skips parsing and only dismisses the prompt.
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(
						map, "AddGeofence");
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
		};

		protected void onPostExecute(String result) {
			if (result != null) {
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
                // The server message is toasted after the message is queued, and for any status.
                // The GETGEOFENCE case itself runs later, after this method returns.
                if(mUserResult.getStatus() == 2){
                	handler.sendEmptyMessage(GETGEOFENCE);
                }
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		};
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
			// 重新获取该设备安全区域列表
			case GETGEOFENCE:
				// AddSafeAreaActivity.mActivity is non-null only while that screen holds a live
				// reference, so only a live instance is finished.
				if (AddSafeAreaActivity.mActivity != null) {
					AddSafeAreaActivity.mActivity.finish();
				}
				finish();
				sendBroadcast(new Intent("GETGEOFENCELIST"));
				break;
			default:
				break;
			}
		};
	};
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The switch uses the group's checked id rather than the checkedId argument; any other
			// id leaves type unchanged.
			switch (group.getCheckedRadioButtonId()) {
			case R.id.into:
				type = 0;
				break;
			case R.id.out:
				type = 1;
				break;
			case R.id.intoout:
				type = 2;
				break;
			default:
				break;
			}
		}
	};
}
