/*
 * Shows the current device's name and number and the bound student's name, and refreshes them when
 * an UPDATEBABYDATE broadcast arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.obdanex.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.DeviceInfo;
import com.obdanex.student.entity.StudentInfo;

/**
 * 宝贝资料
 */
public class BabyDataActivity extends BaseUIActivity {
	private TextView baby_device_name, baby_device_id, baby_student_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_data);
		baby_device_name = (TextView) findViewById(R.id.baby_device_name);
		baby_device_id = (TextView) findViewById(R.id.baby_device_id);
		baby_student_name = (TextView) findViewById(R.id.baby_student_name);
		setContent();
		registerReceiver(receiver, new IntentFilter("UPDATEBABYDATE"));
	}

	/**
	 * 显示当前设备的资料
	 */
	private void setContent() {
		// With no current device nothing is set, and the layout's own text stays.
		DeviceDetail device = Acount.getCurrentDeviceInfo();
		if (device == null) {
			return;
		}
		DeviceInfo mDeviceInfo = device.getDeviceInfo();
		if (mDeviceInfo != null) {
			baby_device_name.setText(mDeviceInfo.getDeviceName());
			baby_device_id.setText(mDeviceInfo.getDeviceId());
		}
		StudentInfo student = null;
		// A student is looked up only when the device has a student id. The device's own student
		// info is used first, then the account's.
		if (!TextUtils.isEmpty(device.getStudentId())) {
			student = device.getStudentInfo() != null ? device.getStudentInfo()
					: Acount.getStudentInfo();
		}
		if (student == null) {
			baby_student_name.setText("未绑定学生");
		} else {
			baby_student_name.setText(student.getRealName());
		}
	}

	/**
	 * 我的设备
	 */
	public void myDevice(View v) {
		startActivity(new Intent(this, DeviceListActivity.class));
	}

	// 设备列表切换设备后刷新
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setContent();
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; Android throws if a receiver that is not
		// registered is unregistered.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
