/*
 * Shows the details of one leave application, picked by the Id passed in the intent. It fetches
 * the record through the same list request, with a page size of 1 and that Id as a filter, and
 * then fills the text views from the first returned item. The status sets the message background
 * colour. Network failures are routed through a main-thread handler to toasts, and the loading
 * dialog is dismissed in every outcome.
 */
package com.obdanex.student.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.SleaveApplyInfo;
import com.obdanex.student.entity.SleaveApplyListResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DateUtils;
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

public class LeaveInfoActivity extends BaseUIActivity {

	/**
	 * This is read from the "Id" extra and sent as the filter for the request.
	 */
	private String id;
	private TextView tv_leave_start;
	private TextView tv_leave_end;
	private TextView tv_leave;
	private TextView tv_lsbz;
	private TextView tv_leave_msg;
	private DialogUtils mDialogUtils;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_info);
		initViews();
	}

	private void initViews() {
		id = getIntent().getExtras().getString("Id");
		tv_leave_start = (TextView) findViewById(R.id.tv_leave_start);
		tv_leave_end = (TextView) findViewById(R.id.tv_leave_end);
		tv_leave = (TextView) findViewById(R.id.tv_leave);
		tv_lsbz = (TextView) findViewById(R.id.tv_lsbz);
		tv_leave_msg = (TextView) findViewById(R.id.tv_leave_msg);
		
		// The task starts before mDialogUtils is assigned, which still works because onPostExecute
		// runs on the main thread only after initViews has returned.
		new GetSleaveApplyList().execute();
		mDialogUtils = new DialogUtils(this);
		mDialogUtils.showPromptDialog("正在加载");
	}
	
	/**
	 * Fills the views from one record: the start and end times are formatted as date strings,
	 * followed by the caption, the reply remark and the status text.
	 */
	private void setContent(SleaveApplyInfo m){
		tv_leave_start.setText(DateUtils.dateToDateString(m.getStartTime()));
		tv_leave_end.setText(DateUtils.dateToDateString(m.getEndTime()));
		tv_leave.setText(m.getCaption());
		tv_lsbz.setText(m.getReplyRemark());
		// Status 0, 1 and 2 map to the leave_not, title and leave_refuse colours; any other value
		// leaves the background as it was, but the status text is still set.
		switch (m.getStatus()) {
		case 0:
			tv_leave_msg.setBackgroundColor(getResources().getColor(R.color.leave_not));
			break;
		case 1:
			tv_leave_msg.setBackgroundColor(getResources().getColor(R.color.title));
			break;
		case 2:
			tv_leave_msg.setBackgroundColor(getResources().getColor(R.color.leave_refuse));
			break;
		}
		tv_leave_msg.setText(m.getStatusMsg());
	}

	private class GetSleaveApplyList extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			// A page of size 1 at index 1, together with the Id filter, asks for just the single
			// matching record.
			map.put("PageSize", 1);
			map.put("PageIndex", 1);
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			map.put("Id", id);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map, "GetSleaveApplyList");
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
			// Reached after any caught exception; the handler has already been told which toast to
			// show.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				SleaveApplyListResult mResult = JSONHelper.parseObject(
						result, SleaveApplyListResult.class);
				// On success, an empty data list leaves the views unchanged and shows no message.
				if (mResult.getStatus()==2) {
					ArrayList<SleaveApplyInfo> mList = mResult.getData();
					if (mList.size()>0) {
						setContent(mList.get(0));
					}
				}else{
					ToastUtils.textShortToast(getApplicationContext(), mResult.getMsg());
				}
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Runs on the main thread: 0 shows a connection-error toast, 1 a timeout toast.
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
			}
		};
	};
}
