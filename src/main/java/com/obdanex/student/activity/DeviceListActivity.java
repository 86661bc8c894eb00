/*
 * Lists the account's devices and lets the user make one of them current. A tap marks the row in
 * the adapter, saves its index under "id" through SPUtils, and stores the device in Acount. It
 * then broadcasts "CONNECTRONG" and "UPDATEBABYDATE" so that receivers can act on the new device.
 */
package com.obdanex.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.MyDeviceAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.utils.SPUtils;

import java.util.ArrayList;

/**
 * 我的设备
 */
public class DeviceListActivity extends BaseUIActivity {
	/**
	 * Static handle to the running instance, also used as the context for SPUtils in the click
	 * handler.
	 */
	public static Activity mActivity;
	private ListView device_lisetview;
	private MyDeviceAdapter adapter;
	private ArrayList<DeviceDetail> mList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_device_list);
		device_lisetview=(ListView) findViewById(R.id.device_lisetview);
		mList=Acount.getDeviceList();
		// The adapter is created only when the account has at least one device.
		if(mList.size()>0){
			adapter=new MyDeviceAdapter(this, mList);
			device_lisetview.setAdapter(adapter);
		}
		device_lisetview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setSelectIndex(position);
				// The saved value is the list position, not a device identifier, so it points at
				// the same device only while the list order stays the same.
				SPUtils.put(mActivity, "id",position); 
				Acount.setCurrentDeviceInfo(mList.get(position));
				sendBroadcast(new Intent("CONNECTRONG"));//连接融云

				sendBroadcast(new Intent("UPDATEBABYDATE"));//更新babydate
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static field, so it is cleared only when
		// it still refers to this one.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}
	public void addDevice(View v){
		Intent addIntent = new Intent(this, AddDeviceActivity.class);
		addIntent.putExtra("Back", true);
		startActivity(addIntent);
	}
}
