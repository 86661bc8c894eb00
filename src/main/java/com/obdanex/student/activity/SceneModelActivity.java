/*
 * Lists the device's work modes and lets the user change a mode's phone and SMS alert levels.
 * onCreate starts GetWorkModelList, which fills mList and the adapter from the first entry of the
 * server's data. Tapping a row opens a dialog whose two seek bars write into phoneLevel and
 * msgLevel. OK then runs SetWorkModel with those values and the stored id. On success, the same
 * model object is updated in mList and the list is redrawn. The fields id, phoneLevel, msgLevel,
 * currentIndex and deviceWorkModel hold the state of the most recently opened dialog.
 */
package com.obdanex.student.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import com.obdanex.student.R;
import com.obdanex.student.adapter.WorkModelAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.DeviceWorkModel;
import com.obdanex.student.entity.DeviceWorkModelInfo;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.entity.WorkModelListResult;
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

public class SceneModelActivity extends BaseUIActivity {
	private ListView listview;
	private DialogUtils mDialogUtils;
	private WorkModelAdapter adapter;
	private Dialog dialog;
	private Button ok, cencal;
	// 工作模式列表
	private ArrayList<DeviceWorkModel> mList;
	// 工作模式ID
	private int id;
	// 手机提示等级
	private int phoneLevel;
	// 短信提示等级
	private int msgLevel;
	private SeekBar sms_seekBar, phone_seekBar;
	// 当前列表position
	private int currentIndex;
	// 存储点击的对象
	private DeviceWorkModel deviceWorkModel;

	// 监听手机提示等级
	private SeekBar.OnSeekBarChangeListener phoneListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Both listeners only copy progress into the fields that SetWorkModel sends. The
			// initial setProgress calls run before the listeners are attached, so the starting
			// values come from the model itself.
			phoneLevel = progress;
		}
	};
	// 监听短信等级
	private SeekBar.OnSeekBarChangeListener smsListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			msgLevel = progress;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_model);
		listview = (ListView) findViewById(R.id.work_listView);
		mDialogUtils = new DialogUtils(this);
		// mList stays null until the list arrives, but no rows exist to tap before the adapter is
		// set.
		new GetWorkModelList().execute();
		mDialogUtils.showPromptDialog("正在加载");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// currentIndex records which row SetWorkModel.onPostExecute replaces after a
				// successful change.
				currentIndex = position;
				showWorkModelDialog(mList.get(position));
			}
		});
	}

	/**
	 * 根据点击工作模式 弹出dialog
	 */
	private void showWorkModelDialog(DeviceWorkModel mDeviceWorkModel) {
		// Loads the tapped model's id and levels into the shared fields, so OK sends them as they
		// were adjusted in this dialog.
		deviceWorkModel = mDeviceWorkModel;
		id = mDeviceWorkModel.getId();
		phoneLevel = mDeviceWorkModel.getPhoneLevel();
		msgLevel = mDeviceWorkModel.getMsgLevel();
		View view = View.inflate(this, R.layout.dialog_set_workmodel, null);
		sms_seekBar = (SeekBar) view.findViewById(R.id.sms_seekBar);
		phone_seekBar = (SeekBar) view.findViewById(R.id.phone_seekBar);
		ok = (Button) view.findViewById(R.id.ok);
		cencal = (Button) view.findViewById(R.id.cencal);
		sms_seekBar.setProgress(msgLevel);
		phone_seekBar.setProgress(phoneLevel);
		cencal.setOnClickListener(mOnClickListener);
		ok.setOnClickListener(mOnClickListener);
		dialog = mDialogUtils.getDialog(view);
		// Touching outside the dialog closes it without sending any request.
		dialog.setCanceledOnTouchOutside(true);
		sms_seekBar.setOnSeekBarChangeListener(smsListener);
		phone_seekBar.setOnSeekBarChangeListener(phoneListener);
		dialog.show();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only OK starts a request. Every click, including cancel, then dismisses the dialog.
			switch (v.getId()) {
			case R.id.ok:
				new SetWorkModel().execute();
				mDialogUtils.showPromptDialog("正在设置");
				break;
			default:
				break;
			}
			dialog.dismiss();
		}
	};

	private Handler handler = new Handler() {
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
		};
	};

	/**
	 * 获取工作列表
	 */
	private class GetWorkModelList extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			try {
				return HttpHelperUtils
						.GetInstance()
						.HttpClientPost(map,
								"GetWorkModelList");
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
				WorkModelListResult mInfo = JSONHelper.parseObject(result,
						WorkModelListResult.class);
				if (mInfo.getStatus() == 2) {
					// Only the first DeviceWorkModelInfo in data is shown. An empty data list or a
					// status other than 2 leaves the list without an adapter and shows no toast.
					if (mInfo.getData().size() > 0) {
						DeviceWorkModelInfo mDeviceWorkModelInfo = mInfo
								.getData().get(0);
						// 初始化列表数据
						mList = mDeviceWorkModelInfo.getListWorkModel();
						adapter = new WorkModelAdapter(SceneModelActivity.this,mList,
								mDeviceWorkModelInfo.getCurrent());
						listview.setAdapter(adapter);
					}
				}
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		};
	}

	// 设置场景模式
	private class SetWorkModel extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("DeviceId", Acount.getCurrentDeviceInfo().getDeviceInfo()
					.getDeviceId());
			map.put("Id", id);
			map.put("PhoneLevel", phoneLevel);
			map.put("MsgLevel", msgLevel);
			// ClientProtocolException has no catch of its own here. Because it is an IOException
			// subclass, it reaches the IOException branch and posts code 0.
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(
						map, "SetWorkModel");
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
				// deviceWorkModel is the object taken from mList in the click handler. Setting its
				// levels updates that row, the set call stores the same reference at currentIndex,
				// and notifyDataSetChanged redraws it.
				if (mUserResult.getStatus() == 2) {
					deviceWorkModel.setMsgLevel(msgLevel);
					deviceWorkModel.setPhoneLevel(phoneLevel);
					mList.set(currentIndex, deviceWorkModel);
					adapter.notifyDataSetChanged();
				}
				// The server message is toasted whether or not the change succeeded.
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		};
	}
}
