/*
 * Shows and changes the settings of the current account's device, and links to its other screens.
 * onCreate starts GetDeviceInfo and GetStartSchoolTimeState. A successful device fetch stores the
 * response and posts UPDATEDATE to the handler, whose updateView syncs the checkboxes, address and
 * row visibility. Each toggle flips its boolean field before its task starts; the task sends that
 * field as "Value" and flips it back if the request fails or the status is not 2. Background
 * threads report network errors through the handler (0 generic, 1 timeout), and an "UPDATEDATE"
 * broadcast triggers a fresh device fetch.
 */
package com.obdanex.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.DeviceInfoResult;
import com.obdanex.student.entity.StartSchoolTimeStateResult;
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

public class ChildGuardianActivity extends BaseUIActivity {
	private LinearLayout layout_device_info, layout_gps, layout_lbe,
			layout_yuyin, layout_dear, layout_skms, layout_call, layout_ksdw,
			layout_qjms, layout_time_span;
	private CheckBox cb_call_firewall, cb_setting_gps, cb_setting_lbe,
			cb_setting_skms;
	private TextView tv_address;
	/**
	 * Message code for "device data ready"; it must differ from 0 and 1, which the handler uses
	 * for network-error and timeout toasts.
	 */
	private static final int UPDATEDATE = 3;

	/**
	 * These mirror the device state last confirmed or requested; the setting tasks read them in
	 * doInBackground and revert them on failure.
	 */
	private boolean firewall, gpsState, bleState, classMode;

	/**
	 * Assigned only when a fetch returns status 2 with at least one entry, so updateView can rely
	 * on get(0) having an element.
	 */
	private DeviceInfoResult deviceInfoResult;
	private DialogUtils mDialogUtils;

	/**
	 * Row clicks open sub-screens, except the quick-locate row, which sends a request straight
	 * away.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_device_info:
				Intent deviceIntent = new Intent(getApplicationContext(),
						DeviceInfoActivity.class);
				startActivity(deviceIntent);
				break;

			case R.id.layout_dear:// 亲情号码
				Intent dearIntent = new Intent(getApplicationContext(),
						DearNumberActivity.class);
				startActivity(dearIntent);
				break;

			case R.id.layout_call:// 通话记录
				Intent callIntent = new Intent(getApplicationContext(),
						CallBackActivity.class);
				startActivity(callIntent);
				break;

			case R.id.layout_yuyin:
				Intent voiceIntent = new Intent(getApplicationContext(),
						VoiceActivity.class);
				startActivity(voiceIntent);
				break;

			case R.id.layout_time_span:
				Intent timeIntent = new Intent(getApplicationContext(),
						TimeSpanActivity.class);
				startActivity(timeIntent);
				break;

			case R.id.layout_ksdw:// 快速定位
				// The task dismisses this dialog in onPostExecute, which runs on the main thread
				// only after this handler returns, so showing it after execute still works.
				new LocationQuery().execute();
				mDialogUtils.showPromptDialog("正在提交");
				break;

			case R.id.layout_qjms:
				Intent qjmsIntent = new Intent(getApplicationContext(),
						SceneModelActivity.class);
				startActivity(qjmsIntent);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Each case flips the field and then starts its task, so the request carries the new value;
	 * e.g. firewall false, click sets true and sends true, and a failure sets it back to false and
	 * unchecks the box.
	 */
	private OnClickListener switchListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cb_call_firewall:// 通话接听防火墙
				if (firewall) {
					firewall = false;
					new SettingFirewall().execute();
					mDialogUtils.showPromptDialog("正在设置");
				} else {
					firewall = true;
					new SettingFirewall().execute();
					mDialogUtils.showPromptDialog("正在设置");

				}
				break;

			case R.id.cb_setting_gps:// GPS
				if (gpsState) {
					gpsState = false;
					new SettingGps().execute();
					mDialogUtils.showPromptDialog("正在设置");
				} else {
					gpsState = true;
					new SettingGps().execute();
					mDialogUtils.showPromptDialog("正在设置");

				}
				break;

			case R.id.cb_setting_skms:// 上课模式
				
				// The class-mode switch alone is checked before sending; the CheckBox has already
				// toggled itself on click, so each early return resets it to classMode.
				if(!NetUtils.isConnected(ChildGuardianActivity.this)){
					ToastUtils.textShortNetToast(ChildGuardianActivity.this);
					cb_setting_skms.setChecked(classMode);
					return;
				}
				
				// With no devices bound there is nothing to send, so the change is dropped.
				if(Acount.getDeviceList().size() == 0){
					cb_setting_skms.setChecked(classMode);
					return;
				}
				
				if (classMode) {
					classMode = false;
					new StartSchoolTime().execute();
					mDialogUtils.showPromptDialog("正在设置");
				} else {
					classMode = true;
					new StartSchoolTime().execute();
					mDialogUtils.showPromptDialog("正在设置");

				}
				break;

			case R.id.cb_setting_lbe:// 蓝牙
				if (bleState) {
					bleState = false;
					new SettingBluetooth().execute();
					mDialogUtils.showPromptDialog("正在设置");
				} else {
					bleState = true;
					new SettingBluetooth().execute();
					mDialogUtils.showPromptDialog("正在设置");

				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 接收数据更新完成的广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with action "UPDATEDATE" reloads device info; this receiver is
			// registered in initViews and unregistered in onDestroy.
			new GetDeviceInfo().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_guardian);
		// Must run first: it creates mDialogUtils, which the line after the two tasks uses, and it
		// binds the views the tasks update.
		initViews();
		// Both loads run at once and each dismisses the same dialog, so it closes when the first
		// one finishes.
		new GetDeviceInfo().execute();
		new GetStartSchoolTimeState().execute();
		mDialogUtils.showPromptDialog("加载数据中...");
	}

	/**
	 * Posts the current device id to "GetDeviceInfo" and, on success, replaces the account's
	 * current device with the first returned entry.
	 */
	private class GetDeviceInfo extends AsyncTask<Void, Void, String> {

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetDeviceInfo");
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
				DeviceInfoResult mDeviceInfoResult = JSONHelper.parseObject(
						result, DeviceInfoResult.class);
				// Status 2 is treated as success; the view is refreshed through the handler, not
				// by calling updateView directly.
				if (mDeviceInfoResult.getStatus() == 2
						&& mDeviceInfoResult.getData() != null
						&& mDeviceInfoResult.getData().size() > 0) {
					Acount.setCurrentDeviceInfo(mDeviceInfoResult.getData()
							.get(0));
					deviceInfoResult = mDeviceInfoResult;
					handler.sendEmptyMessage(UPDATEDATE);
				}
			}

			// Runs whatever the outcome, including a null result after an exception.
			mDialogUtils.dismissDialog();

			super.onPostExecute(result);
		}

	}

	/**
	 * 更新视图
	 */
	private void updateView() {
		if (deviceInfoResult != null) {
			DeviceDetail mDeviceDetail = deviceInfoResult.getData().get(0);
			if (mDeviceDetail != null) {
				// The boolean fields are overwritten from the device's reported config, which
				// drops any local toggle state.
				firewall = mDeviceDetail.getDeviceConfig().getPhoneConfig()
						.getFirewall();
				gpsState = mDeviceDetail.getDeviceConfig().getGpsState();
				bleState = mDeviceDetail.getDeviceConfig().getBluetoothState();

				cb_call_firewall.setChecked(firewall);
				cb_setting_gps.setChecked(gpsState);
				cb_setting_lbe.setChecked(bleState);
				tv_address.setText(mDeviceDetail.getDeviceInfo()
						.getCurrentAddress());
				
				// Type "1" shows the Bluetooth row and hides GPS and scene mode, "3" does the
				// reverse; any other type leaves the rows as they were.
				String type = mDeviceDetail.getDeviceInfo().getTypeId();
				if(type.equals("1")){
					layout_gps.setVisibility(View.GONE);
					layout_lbe.setVisibility(View.VISIBLE);
					layout_qjms.setVisibility(View.GONE);
				}
				else if(type.equals("3")){
					layout_gps.setVisibility(View.VISIBLE);
					layout_lbe.setVisibility(View.GONE);
					layout_qjms.setVisibility(View.VISIBLE);
				}
				
				/**
				 * 已绑定学生且设备类型为 3 时显示上课模式
				 */
				if(TextUtils.isEmpty(mDeviceDetail.getStudentId()) || type.equals("1")){
					// Any type other than "1" or "3" with a student bound leaves this row's
					// visibility unchanged.
					layout_skms.setVisibility(View.GONE);
				}else if(type.equals("3")){
					layout_skms.setVisibility(View.VISIBLE);
				}
				
			}
			
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may show toasts and touch views
	 * for the background tasks.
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
			case UPDATEDATE:// 数据更新完成
				updateView();
				break;

			default:
				break;
			}
		}
	};

	private void initViews() {
		// Created before any listener is set, since every click path shows a dialog through it.
		mDialogUtils = new DialogUtils(this);

		layout_device_info = (LinearLayout) findViewById(R.id.layout_device_info);
		layout_gps = (LinearLayout) findViewById(R.id.layout_gps);
		layout_lbe = (LinearLayout) findViewById(R.id.layout_lbe);
		layout_yuyin = (LinearLayout) findViewById(R.id.layout_yuyin);
		layout_dear = (LinearLayout) findViewById(R.id.layout_dear);
		layout_skms = (LinearLayout) findViewById(R.id.layout_skms);
		layout_call = (LinearLayout) findViewById(R.id.layout_call);
		layout_ksdw = (LinearLayout) findViewById(R.id.layout_ksdw);
		layout_qjms = (LinearLayout) findViewById(R.id.layout_qjms);
		layout_time_span = (LinearLayout) findViewById(R.id.layout_time_span);

		cb_call_firewall = (CheckBox) findViewById(R.id.cb_call_firewall);
		cb_setting_gps = (CheckBox) findViewById(R.id.cb_setting_gps);
		cb_setting_lbe = (CheckBox) findViewById(R.id.cb_setting_lbe);
		cb_setting_skms = (CheckBox) findViewById(R.id.cb_setting_skms);

		tv_address = (TextView) findViewById(R.id.tv_address);

		layout_device_info.setOnClickListener(mOnClickListener);
		layout_yuyin.setOnClickListener(mOnClickListener);
		layout_dear.setOnClickListener(mOnClickListener);
		layout_call.setOnClickListener(mOnClickListener);
		layout_ksdw.setOnClickListener(mOnClickListener);
		layout_qjms.setOnClickListener(mOnClickListener);
		layout_time_span.setOnClickListener(mOnClickListener);

		cb_call_firewall.setOnClickListener(switchListener);
		cb_setting_gps.setOnClickListener(switchListener);
		cb_setting_lbe.setOnClickListener(switchListener);
		cb_setting_skms.setOnClickListener(switchListener);

		// The action string matches the broadcast that onReceive handles; registering here pairs
		// with the unregister in onDestroy.
		registerReceiver(receiver, new IntentFilter("UPDATEDATE"));
	}

	/**
	 * Sends the firewall flag to "SettingFirewall"; GPS, Bluetooth and class mode below use the
	 * same request-and-revert pattern.
	 */
	private class SettingFirewall extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			// Read at send time, after the click has already flipped the field.
			map.put("Value", firewall);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"SettingFirewall");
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
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				// Any status other than 2 means the device did not take the change, so the field
				// goes back to its prior value; the server message is toasted either way.
				if (mUserResult.getStatus() != 2) {
					firewall = !firewall;
				}
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			} else {
				// A null result means an exception was already reported by the handler; the toggle
				// is undone here.
				firewall = !firewall;
			}
			cb_call_firewall.setChecked(firewall);// 设置失败时恢复为手表的原状态
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);

		}
	}

	/**
	 * Sends gpsState to "SettingGps", reverting it on null or a status other than 2.
	 */
	private class SettingGps extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			map.put("Value", gpsState);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"SettingGps");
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
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				if (mUserResult.getStatus() != 2) {
					gpsState = !gpsState;
				}
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			} else {
				gpsState = !gpsState;
			}
			cb_setting_gps.setChecked(gpsState);// 设置失败时恢复为手表的原状态
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);

		}
	}

	/**
	 * Sends bleState to "SettingBluetooth", reverting it on null or a status other than 2.
	 */
	private class SettingBluetooth extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			map.put("Value", bleState);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"SettingBluetooth");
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
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				if (mUserResult.getStatus() != 2) {
					bleState = !bleState;
				}
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			} else {
				bleState = !bleState;
			}
			cb_setting_lbe.setChecked(bleState);// 设置失败时恢复为手表的原状态
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);

		}
	}

	/**
	 * Sends classMode to "StartSchoolTime"; it is started only after the network and device-list
	 * checks in switchListener.
	 */
	private class StartSchoolTime extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			map.put("Value", classMode);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"StartSchoolTime");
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
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				if (mUserResult.getStatus() != 2) {
					classMode = !classMode;
				}
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			} else {
				classMode = !classMode;
			}
			cb_setting_skms.setChecked(classMode);// 设置失败时恢复为手表的原状态
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);

		}
	}

	/**
	 * 获取上课模式状态
	 */
	private class GetStartSchoolTimeState extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetStartSchoolTimeState");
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
				StartSchoolTimeStateResult mResult = JSONHelper.parseObject(
						result, StartSchoolTimeStateResult.class);
				// Only status 2 sets classMode; otherwise it keeps its initial false and the box
				// stays unchecked.
				if (mResult.getStatus() == 2) {
					classMode = mResult.getValue();
					cb_setting_skms.setChecked(classMode);
				}
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);

		}
	}

	/**
	 * 快速定位
	 */
	private class LocationQuery extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			// Only three exception types are caught, so timeouts and refused connections land in
			// the IOException branch and show the generic toast, not the timeout toast.
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"LocationQuery");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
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
			// Nothing to revert here; only the server's message is shown.
			if (result != null) {
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy to pair with the registration in initViews.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
