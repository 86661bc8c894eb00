/*
 * Lets the user choose how often the current device reports, from options the server supplies.
 * onCreate reads the current upload interval from the device config and, when a device is
 * selected, starts GetIntervalType. Its result fills the list through a TimeSpanAdapter that also
 * receives uploadInterval. Tapping a row stores that option in uploadInterval and starts
 * SettingInterval; on status 2 the list is rebuilt and the handler broadcasts UPDATEDATE. Network
 * errors post code 0 or 1 to the handler for a toast.
 */
package com.obdanex.student.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.TimeSpanAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceConfig;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.Dictionary;
import com.obdanex.student.entity.MenuListResult;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 上报间隔时间类     
 */
public class TimeSpanActivity extends BaseUIActivity {
	private DialogUtils mDialogUtils;
	/**
	 * Handler code, apart from error codes 0 and 1, posted after a new interval is saved.
	 */
	private static final int GETDEVICEINFO = 3;
	private ListView listView;
	private ArrayList<Dictionary> mList;
	/**
	 * Shared by the UI and both tasks. It is read from the device config, replaced when a row is
	 * tapped, sent by SettingInterval and passed to every TimeSpanAdapter. It stays 0 when no
	 * device is selected.
	 */
	private int uploadInterval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_pan);
		listView = (ListView) findViewById(R.id.listView);
		DeviceDetail device = Acount.getCurrentDeviceInfo();
		if (device != null) {
			DeviceConfig mDeviceConfig = device.getDeviceConfig();
			uploadInterval = mDeviceConfig.getUploadInterval();
		}
		mDialogUtils = new DialogUtils(this);
		// With no selected device no request is made, so the list stays empty and no row can be
		// tapped.
		if (device != null) {
			new GetIntervalType().execute();
			mDialogUtils.showPromptDialog("正在加载");
		}
		listView.setOnItemClickListener(mOnItemClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The option's value must be a decimal integer string, for example "60" becomes 60, or
			// parseInt throws. It is stored before the task starts because doInBackground reads
			// this field rather than a parameter.
			uploadInterval = Integer
					.parseInt(mList.get(position).getValue());
			new SettingInterval().execute();
			mDialogUtils.showPromptDialog("正在设置");
		}

	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 网络连接异常
			case 0:
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			// 请求超时
			case 1:
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			case GETDEVICEINFO:
				// Sends a broadcast with action UPDATEDATE to any receiver registered for it.
				sendBroadcast(new Intent("UPDATEDATE"));
				break;

			}
		}
	};

	private class GetIntervalType extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			// Only the device id is sent; the reply holds the selectable intervals.
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetIntervalType");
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

			if (result != null) {
				final MenuListResult mResult = JSONHelper.parseObject(result,
						MenuListResult.class);
				// On status 2 the options become mList and the adapter receives the current
				// uploadInterval; otherwise the server's message is toasted.
				if (mResult.getStatus() == 2) {
					mList = mResult.getData();
					TimeSpanAdapter adapter = new TimeSpanAdapter(mList,
							getApplicationContext(), uploadInterval);
					listView.setAdapter(adapter);
				} else {
					ToastUtils.textShortToast(getApplicationContext(),
							mResult.getMsg());
				}

			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}

	private class SettingInterval extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			map.put("Value", uploadInterval);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"SettingInterval");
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

			if (result != null) {
				final UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				if (mUserResult.getStatus() == 2) {
					// The list is rebuilt with the new uploadInterval only after the server
					// confirms with status 2.
					TimeSpanAdapter adapter = new TimeSpanAdapter(mList,
							getApplicationContext(), uploadInterval);
					listView.setAdapter(adapter);
					
					handler.sendEmptyMessage(GETDEVICEINFO);
				}
				// The server message is toasted on success and on failure alike.
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());

			}
			// Closes the prompt on every path, including a null result after a network error.
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}
}
