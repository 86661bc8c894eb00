/*
 * Lets a student send a leave request made of text plus start and end dates picked from a wheel
 * dialog. Each date button rebuilds the picker through initDialog, and the dialog's confirm button
 * writes wheelMain.getTime() into its TextView. submitLeave validates the three fields, checks
 * connectivity and makes sure the start is not after the end, then posts with SleaveApply. The
 * server's message is toasted and the prompt dismissed when the task ends. Connection errors and
 * timeouts reach the handler as 0 and 1 for toasts.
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
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.NetUtils;
import com.obdanex.student.utils.ToastUtils;
import com.obdanex.student.wheelview.MyAlertDialog;
import com.obdanex.student.wheelview.ScreenInfo;
import com.obdanex.student.wheelview.WheelMain;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 
 * 
 *         请假
 */
public class LeaveActivity extends BaseUIActivity {

	private EditText voice_content;
	private DialogUtils mDialogUtils;
	private TextView tv_start_time; // 开始时间
	private TextView tv_end_time; // 结束时间

	/**
	 * Replaced on every initDialog call; confirm listeners read the current wheelMain, which is
	 * the one in the dialog being shown.
	 */
	private View timepickerview;
	private WheelMain wheelMain;

	private String content; // 内容
	private String startTime; // 开始时间
	private String endTime; // 结束时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave);
		voice_content = (EditText) findViewById(R.id.voice_content);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		mDialogUtils=new DialogUtils(this);
	}

	/**
	 * 初始化时间进度条
	 */
	public void initDialog() {
		timepickerview = View.inflate(this, R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, and it is passed to WheelMain unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);// 获取系统时间(日)
		wheelMain.initDateTimePicker(year, month, day);
	}

	/**
	 * 请假历史
	 * 
	 * @param v
	 */
	public void leaveHistory(View v) {
		Intent intent = new Intent(this, LeaveHistoryActivity.class);
		startActivity(intent);
	}

	/**
	 * 请假开始时间
	 * 
	 * @param v
	 */
	public void startLeave(View v) {
		// Rebuilding the picker each time makes it start again from today's date, not from the
		// last choice.
		initDialog();
		MyAlertDialog editAlertDialog = new MyAlertDialog(this)
				.builder()
				.setTitle("请假开始时间")
				.setView(timepickerview)
				.setNegativeButton("取消",
						new View.OnClickListener() {
							// Cancel leaves tv_start_time as it was.
							@Override
							public void onClick(View v) {
							}
						});
		editAlertDialog.setPositiveButton("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_start_time.setText(wheelMain.getTime());
					}
				});
		editAlertDialog.show();
	}

	/**
	 * 请假结束时间
	 * 
	 * @param v
	 */
	public void endLeave(View v) {
		initDialog();
		MyAlertDialog editAlertDialog = new MyAlertDialog(this)
				.builder()
				.setTitle("请假结束时间")
				.setView(timepickerview)
				.setNegativeButton("取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
		editAlertDialog.setPositiveButton("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_end_time.setText(wheelMain.getTime());
					}
				});
		editAlertDialog.show();
	}

	/**
	 * 提交请假
	 * 
	 * @param v
	 */
	public void submitLeave(View v) {
		content = voice_content.getText().toString().trim();
		endTime = tv_end_time.getText().toString().trim();
		startTime = tv_start_time.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.textShortToast(this, "请假内容不能为空");
		} else if (TextUtils.isEmpty(startTime)) {
			ToastUtils.textShortToast(this, "请选择请假开始时间");
		} else if (TextUtils.isEmpty(endTime)) {
			ToastUtils.textShortToast(this, "请选择请假结束时间");
		} else {
			if (!NetUtils.isConnected(this)) {
				ToastUtils.textShortNetToast(this);
			}else {
				// Expects the picked text to have at least three '-'-separated parts. Joining them
				// gives one comparable integer, e.g. parts 1, 02, 03 give 10203; this orders
				// correctly only when each part has a fixed width.
				String[] string = startTime.split("-");
				String[] string2 = endTime.split("-");
				int stTime = Integer.parseInt(string[0]+string[1]+string[2]);
				int edTime = Integer.parseInt(string2[0]+string2[1]+string2[2]);
				// Equal dates are accepted; only a start after the end is rejected.
				if (stTime>edTime) {
					ToastUtils.textShortToast(this, "结束时间不能低于开始时间");
				}else {
					new SleaveApply().execute();
					mDialogUtils.showPromptDialog("正在提交");
				}
			}
		}
	}

	/**
	 * 提交请假
	 */
	private class SleaveApply extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			map.put("Title", "");
			// The same text goes out as both Caption and Remark, with an empty Title.
			map.put("Caption", content);
			map.put("Remark", content);
			map.put("StartTime", startTime);
			map.put("EndTime", endTime);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(
						map, "SleaveApply");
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
			// Null means the handler has already been told about the failure, so onPostExecute
			// only closes the prompt.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				ToastUtils.textShortToast(getApplicationContext(),
						mUserResult.getMsg());
			}
			// Closes the "正在提交" prompt in every case; the form fields are left filled after a
			// submit.
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 网络异常
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			case 1:// 请求超时
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			default:
				break;
			}
		};
	};
}
