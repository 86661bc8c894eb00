/*
 * Shows the current device's alarm clocks in a list. On create it registers for the "GETALRAMIFO"
 * broadcast and posts the device id to fetch the clock config. The first data entry's clock list
 * is shown through AlarmClockAdapter, and tapping a row opens AlarmClockSettingActivity with that
 * ClockInfo. Every broadcast triggers the fetch again, and the receiver is unregistered in
 * onDestroy.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.AlarmClockAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.ClockInfo;
import com.obdanex.student.entity.DeviceClockConfigResult;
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
 * 闹钟列表
 */

public class AlarmClockActivity extends BaseUIActivity {

	private ListView nz_listView;
	/**
	 * Null until the first successful load; row positions index this list.
	 */
	private ArrayList<ClockInfo> mList;
	private DialogUtils mDialogUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_clock);
		initViews();
	}

	private void initViews() {
		nz_listView = (ListView) findViewById(R.id.nz_listView);
		nz_listView.setOnItemClickListener(mOnItemClickListener);
		mDialogUtils = new DialogUtils(this);
		// Registered here and unregistered in onDestroy, so the two calls stay paired for each
		// instance.
		registerReceiver(receiver,new IntentFilter("GETALRAMIFO"));
		getData();
	}

	

	/**
	 * Starts the request and shows a loading dialog, which onPostExecute dismisses.
	 */
	private void getData() {
		new GetDeviceClockConfig().execute();
		mDialogUtils.showPromptDialog("正在加载");
	}


	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private  BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getApplicationContext(), AlarmClockSettingActivity.class);
			Bundle bundle = new Bundle();
			// The chosen ClockInfo is passed as a Serializable extra under the key "ClockInfo".
			bundle.putSerializable("ClockInfo", mList.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	/**
	 * Shows toasts for errors posted from the background task: 0 for a connection or parse
	 * failure, 1 for a timeout.
	 */
	private Handler handler = new Handler(){

		@Override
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
	
	private class GetDeviceClockConfig extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId());
			try {
				// Any caught exception posts its error code and falls through to return null.
				return HttpHelperUtils.GetInstance().HttpClientPost(map, "GetDeviceClockConfig");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(1);
			}catch (ConnectException e) {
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
				DeviceClockConfigResult mResult = JSONHelper.parseObject(result, DeviceClockConfigResult.class);
				if (mResult.getStatus() == 2) {
					// Only the first data entry is shown. Empty data leaves the previous list and
					// adapter in place.
					if(mResult.getData().size()>0){
						mList= mResult.getData().get(0).getClockInfoList();
						AlarmClockAdapter adapter = new AlarmClockAdapter(AlarmClockActivity.this,mList);
						nz_listView.setAdapter(adapter);

					}
				} else {
					ToastUtils.textShortToast(getApplicationContext(), mResult.getMsg());
				}
			}
			// Runs on success, failure and null results alike, so the loading dialog never stays
			// open.
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}
}
