/*
 * Shows the read-only details of the device currently selected in Acount: its identifier, name,
 * position type, battery, signal and expiry date. onCreate binds the views and lets setSignalShow
 * toggle the signal row from the device type before it fills the text fields. Both steps read the
 * same current device from Acount. When the device or its DeviceInfo is null, no field is filled
 * and the layout's defaults stay on screen.
 */
package com.obdanex.student.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.DeviceInfo;
import com.obdanex.student.utils.DateUtils;

/**
 * 设备信息
 */
public class DeviceInfoActivity extends BaseUIActivity {
	/**
	 * 设备IMEI
	 */
	private TextView device_imei;
	/**
	 *  设备名称
	 */
	private TextView device_name;
	/**
	 *  位置信息
	 */
	private TextView loaction_info;
	/**
	 * 电量
	 */
	private TextView et_dianliang;
	/**
	 * 信号
	 */
	private LinearLayout layout_signal;
	/**
	 * 信号
	 */
	private TextView et_signal;
	/**
	 * 到期日期
	 */
	private TextView et_date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		device_imei=(TextView) findViewById(R.id.device_imei);
		device_name=(TextView) findViewById(R.id.device_name);
		loaction_info=(TextView) findViewById(R.id.loaction_info);
		et_dianliang=(TextView) findViewById(R.id.et_dianliang);
		layout_signal=(LinearLayout) findViewById(R.id.layout_signal);
		et_signal=(TextView) findViewById(R.id.et_signal);
		et_date=(TextView) findViewById(R.id.et_date);
		// Runs before the fields are filled. Type "1" shows the signal row, "3" hides it, and any
		// other or missing type keeps the visibility set in the layout.
		setSignalShow();
		DeviceDetail device= Acount.getCurrentDeviceInfo();
		if(device!=null){
			DeviceInfo mDeviceInfo=device.getDeviceInfo();
			if(mDeviceInfo!=null){
				device_imei.setText(mDeviceInfo.getDeviceId());
				device_name.setText(mDeviceInfo.getDeviceName());
				loaction_info.setText(mDeviceInfo.getPositionTypeName());
				// The battery value gets a percent sign appended, so a battery of 80 displays as
				// "80%".
				et_dianliang.setText(mDeviceInfo.getBattery()+"%");
				et_signal.setText(mDeviceInfo.getSignal());
				et_date.setText(DateUtils.dateToDateString(mDeviceInfo.getExpiresDate()));
			}
		}
	}
	/**
	 * 根据设备类型显示或隐藏信号
	 */
	private void setSignalShow(){
		String type=getType();
		if(!TextUtils.isEmpty(type)){
			if(type.equals("1")){
				layout_signal.setVisibility(View.VISIBLE);
			}else if(type.equals("3")){
				layout_signal.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 获取设备类型
	 */
	private String getType() {
		// Returns null when there is no current device or it has no DeviceInfo; setSignalShow
		// treats null as empty and leaves the row untouched.
		if (Acount.getCurrentDeviceInfo() != null) {
			DeviceDetail device = Acount.getCurrentDeviceInfo();
			if (device!=null) {
				DeviceInfo mDeviceInfo=device.getDeviceInfo();
				if(mDeviceInfo!=null){
					return mDeviceInfo.getTypeId();
				}
			}
		}
		return null;

	}
}
