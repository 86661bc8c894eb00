/*
 * Lists the geofences of the current device and lets the user open, add or delete them. onCreate
 * registers for the "GETGEOFENCELIST" broadcast and starts GetGeofence, which posts the device id
 * and on status 2 refills mlist and the adapter. A long press asks for confirmation, records the
 * row in positions and the fence id in safeId, then DeleteGeofence posts both and removes that row
 * on status 2. Network failures in either task become handler messages, 0 for a connection error
 * and 1 for a timeout, and these show toasts on the main thread.
 */
package com.obdanex.student.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.SafeAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.Geofence;
import com.obdanex.student.entity.GeofenceResult;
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
 * 电子围栏
 * 
 * 
 */
public class ElectronicsAreaActivity extends BaseUIActivity {
	private DialogUtils mDialogUtils;
	private TextView tv_nodata;
	private ListView mlistview;
	private SafeAdapter adapter;
	/**
	 * Id of the fence chosen for deletion. It is set in the dialog's confirm handler just before
	 * DeleteGeofence starts and is read on that task's background thread.
	 */
	private String safeId;
	private ArrayList<Geofence> mlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronics_area);
		mDialogUtils = new DialogUtils(this);
		mlistview = (ListView) findViewById(R.id.listview);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		mlistview.setOnItemClickListener(mOnItemClickListener);
		mlistview.setOnItemLongClickListener(mOnItemLongClickListener);
		// Any broadcast with this action reloads the whole list, so another screen can trigger a
		// refresh after changing a fence. The receiver is unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter("GETGEOFENCELIST"));
		new GetGeofence().execute();
		mDialogUtils.showPromptDialog("正在加载");
	}

	/**
	 * 广播监听
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new GetGeofence().execute();
			mDialogUtils.showPromptDialog("正在获取");
		}
	};
	/**
	 * Row index of the fence being deleted, stored together with safeId so onPostExecute removes
	 * that same row once the server answers with status 2.
	 */
	private int positions;
	/**
	 * 列表点击事件
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Geofence mGeofence = mlist.get(position);
			Intent intent = new Intent(ElectronicsAreaActivity.this,
					AddSafeAreaActivity.class);
			Bundle bundle = new Bundle();
			// The tapped fence is passed as a Serializable extra under "Geofence", while addSafe
			// starts the same screen with no extra.
			bundle.putSerializable("Geofence", mGeofence);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	/**
	 * listview长按事件
	 */
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ElectronicsAreaActivity.this);
			builder.setTitle("删除电子围栏");
			builder.setMessage("是否删除电子围栏？");
			builder.setPositiveButton("删除电子围栏",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							positions = position;
							safeId = mlist.get(position).getId();
							new DeleteGeofence().execute();
							mDialogUtils.showPromptDialog("正在删除");
						}
					});
			builder.setNegativeButton("取消", null);
			builder.create().show();
			// Returning true consumes the long press, so the normal item click does not fire as
			// well.
			return true;
		}
	};

	/**
	 * 添加电子围栏
	 */
	public void addSafe(View v) {
		Intent intent = new Intent(this, AddSafeAreaActivity.class);
		startActivity(intent);
	}

	/**
	 * 异步处理，删除电子围栏
	 */
	private class DeleteGeofence extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// The request body carries the current device's id under "DeviceId" and the fence id
			// under "Id".
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			map.put("Id", safeId);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"DeleteGeofence");
			} catch (ClientProtocolException e) {
				// This handler belongs to the activity and runs on the main thread, so sending it
				// a message is how the background thread gets a toast shown. Each caught failure
				// falls through to return null, and onPostExecute then only dismisses the dialog.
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
				// Status 2 is the only value treated as success. On any other status the list
				// stays as it is, but the server's message is still shown.
				if (mUserResult.getStatus() == 2) {
					mlist.remove(positions);
					adapter.notifyDataSetChanged();
				}
				// When the last fence is removed, the list is hidden and the no-data text is shown
				// in its place.
				if (mlist.size() == 0) {
					tv_nodata.setVisibility(View.VISIBLE);
					mlistview.setVisibility(View.GONE);
				} else {
					tv_nodata.setVisibility(View.GONE);
					mlistview.setVisibility(View.VISIBLE);
				}
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			}
			// Dismissed on every outcome, including a null result from a failed request.
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取电子围栏，异步处理
	 */
	private class GetGeofence extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetGeofence");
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
				GeofenceResult mGeofenceResult = JSONHelper.parseObject(result,
						GeofenceResult.class);
				if (mGeofenceResult.getStatus() == 2) {
					// The first load adopts the returned list. Later loads clear and refill the
					// same object in place, so the list handed to SafeAdapter keeps receiving new
					// data and notifyDataSetChanged redraws it.
					if (mlist == null) {
						mlist = mGeofenceResult.getData();
					} else {
						mlist.clear();
						mlist.addAll(mGeofenceResult.getData());
					}
					if (adapter == null) {
						adapter = new SafeAdapter(
								ElectronicsAreaActivity.this, mlist);
						mlistview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					if (mlist.size() == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						mlistview.setVisibility(View.GONE);
					} else {
						tv_nodata.setVisibility(View.GONE);
						mlistview.setVisibility(View.VISIBLE);
					}
				}
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 0 covers protocol, connection, I/O and JSON failures; 1 is sent only for a
			// connect timeout.
			case 0:
				/**
				 * "网络连接异常"
				 */
				ToastUtils.netConnectionException(getApplicationContext());

				break;
			case 1:
				/**
				 * "请求超时"
				 */
				ToastUtils.requestTimeout(getApplicationContext());

				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
