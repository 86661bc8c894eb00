/*
 * Loads a one-week list of school meal entries for the current student and shows each entry as a
 * row in a vertical container. onCreate starts the GetOneWeekOrder background task behind a
 * loading dialog. The task posts the student id to the GetOneWeekOrder endpoint. Back on the UI
 * thread, onPostExecute parses the JSON and then either fills the rows through initContent or
 * toasts the server's message. Network failures in the background thread are sent to the handler
 * as codes 0 and 1, so their toasts are shown on the UI thread.
 */
package com.obdanex.student.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.OneWeekOrder;
import com.obdanex.student.entity.OneWeekOrderResult;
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

public class OrderActivity extends BaseUIActivity {
   private LinearLayout layout_can;
   private DialogUtils mDialogUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		layout_can = (LinearLayout) findViewById(R.id.layout_can);
		initViews();
	}

	private void initViews() {
		mDialogUtils = new DialogUtils(this);
		// The prompt dialog stays up until GetOneWeekOrder.onPostExecute dismisses it, which
		// happens whether the request succeeded or failed.
		mDialogUtils.showPromptDialog("正在加载");
		new GetOneWeekOrder().execute();
	}
	
	/**
	 * Rows are appended to layout_can and never replaced, so calling this twice with the same list
	 * shows every entry twice. A null or empty list leaves the container unchanged.
	 */
	public void initContent(ArrayList<OneWeekOrder>  mList){
    	if(mList == null || mList.size()<=0){
    		return;
    	}
	  for (OneWeekOrder mOneWeekOrder : mList) {
		  View view = View.inflate(this, R.layout.item_can, null);
		  TextView text_can_week = (TextView) view.findViewById(R.id.text_can_week);
		  TextView text_can_content = (TextView) view.findViewById(R.id.text_can_content);
		  text_can_week.setText(mOneWeekOrder.getTitle());
		  text_can_content.setText(mOneWeekOrder.getContent());
		  // A top padding of 30 pixels separates consecutive rows.
		  view.setPadding(0, 30, 0, 0);
		  layout_can.addView(view);
	 } 
    }
	/**
	 * 接收异常消息 抛出对应异常提示
	 */
	private Handler handler = new Handler() {
		// The handler is built as a field while the activity is created on the main thread, so
		// these toasts run there. Code 0 covers protocol, connection, IO and JSON failures and
		// code 1 covers timeouts; other codes are ignored.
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
	 * 获取一周校餐菜谱
	 *
	 */
	private class GetOneWeekOrder extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			// Every caught failure falls through to return null, which makes onPostExecute skip
			// parsing. The timeout and connect catches must stay above the IOException catch,
			// because both are IOException subclasses.
			try {
				return HttpHelperUtils
						.GetInstance()
						.HttpClientPost(map, "GetOneWeekOrder");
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

				OneWeekOrderResult mResult = JSONHelper.parseObject(result,
						OneWeekOrderResult.class);

				// Only a status of 2 leads to rendering; any other status shows the server's msg
				// text as a toast.
				if (mResult.getStatus() == 2) {
				 initContent(mResult.getData());
				} else {
					ToastUtils.textShortToast(getApplicationContext(),mResult.getMsg());
				}

			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		};
	}

}
