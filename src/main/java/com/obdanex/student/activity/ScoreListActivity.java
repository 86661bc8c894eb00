/*
 * Shows one exam's scores for the current student, with subjects in a horizontal strip and the
 * selected subject's results in a vertical list. initViews reads the exam id, starts
 * GetStudentExamResultInfo and shows a loading dialog. On status 2 the subject list is stored and
 * the handler's UPDATEDATA branch builds the strip and shows subject 0. Tapping a subject
 * highlights it and swaps the vertical list's adapter. Network failures reach the handler as what
 * 0 or 1 for toasts.
 */
package com.obdanex.student.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.ClassAchievementAdapter;
import com.obdanex.student.adapter.CourseAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.ExamResultInfo;
import com.obdanex.student.entity.StudentExamResultInfoResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.ToastUtils;
import com.obdanex.student.view.HorizontalListView;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 考试成绩列表
 * 
 */
public class ScoreListActivity extends BaseUIActivity {

	private HorizontalListView km_listView;
	private ListView kmcj_listView;
	private ArrayList<ExamResultInfo> kmList;
	/**
	 * Kept apart from the 0 and 1 error codes that share the same handler.
	 */
	private static final int UPDATEDATA = 3; // 更新修改数据
	private CourseAdapter adapter;
	private String id;
	private ClassAchievementAdapter classAdapter;
	private DialogUtils mDialogUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_list);
		initViews();
	}

	private void initViews() {
		// The caller must supply extras with "Id"; getExtras() returns null when the intent has
		// none.
		id = getIntent().getExtras().getString("Id");
		km_listView = (HorizontalListView) findViewById(R.id.km_listView);
		kmcj_listView = (ListView) findViewById(R.id.kmcj_listView);
		km_listView.setOnItemClickListener(mOnItemClickListener);
		// The dialog is created after execute(), but onPostExecute is posted to the main thread
		// and cannot run before onCreate returns, so mDialogUtils is set by the time it is
		// dismissed.
		new GetStudentExamResultInfo().execute();
		mDialogUtils = new DialogUtils(this);
		mDialogUtils.showPromptDialog("正在加载");
	}

	/**
	 * pot indexes kmList; e.g. tapping the third subject shows kmList.get(2).getData(), while an
	 * empty list leaves the results view unchanged.
	 */
	private void updateExamResult(int pot) {
		if (kmList.size() > 0) {
			classAdapter = new ClassAchievementAdapter(
					getApplicationContext(), kmList.get(pot).getData());
			kmcj_listView.setAdapter(classAdapter);
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The strip only has items after UPDATEDATA has assigned adapter, so it is non-null
			// here.
			adapter.setSelectIndex(position);
			updateExamResult(position);
		}
	};

	/**
	 * 异步任务 --获取学生成绩信息
	 * 
	 */
	private class GetStudentExamResultInfo extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			map.put("ExamId", id);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetStudentExamResultInfo");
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
			StudentExamResultInfoResult mResult;
			if (result != null) {
				mResult = JSONHelper.parseObject(result,
						StudentExamResultInfoResult.class);
				// Status 2 means success; any other status shows the server's message and leaves
				// the lists empty.
				if (mResult.getStatus() == 2) {
					kmList = mResult.getData();
					handler.sendEmptyMessage(UPDATEDATA);
				} else {
					ToastUtils.textShortToast(getApplicationContext(),
							mResult.getMsg());
				}
			}
			// Dismissed on every path, including a null result after a network error.
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 网络异常
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			case 1: // 请求超时
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			// Builds the strip, shows subject 0's results, then highlights it, so the first view
			// matches the highlighted subject.
			case UPDATEDATA:
				adapter = new CourseAdapter(kmList, getApplicationContext());
				km_listView.setAdapter(adapter);
				updateExamResult(0);
				adapter.setSelectIndex(0);
				break;
			}
		}
	};
}
