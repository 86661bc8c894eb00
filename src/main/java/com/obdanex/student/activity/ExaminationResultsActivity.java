/*
 * Shows the student's exam records in pages of 20 inside a pull-to-refresh list. Each
 * GetStudentExamRecord captures PageIndex when it is constructed and posts it with the student id.
 * On status 2 it replaces mList for page 1 or appends for later pages, then stores the server's
 * total. Pulling down resets to page 1, and pulling up works out the next page from the rows
 * already loaded, stopping once that count equals total. Tapping a record in state "2" opens its
 * score list; any other state shows the record's state message.
 */
package com.obdanex.student.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdanex.student.R;
import com.obdanex.student.adapter.ExaminationAdapter;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.ExamInfo;
import com.obdanex.student.entity.StudentExamRecordResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.pulltorefresh.PullToRefreshLayout;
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
 * 考试成绩
 * 
 * 
 */
public class ExaminationResultsActivity extends BaseUIActivity implements
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * Record count from the last successful response; onLoadMore compares it with mList.size() to
	 * decide whether more pages exist.
	 */
	private int total;
	private PullToRefreshLayout ptrl;
	private ListView ks_listview;
	private LinearLayout layout_not_kscj;
	private ArrayList<ExamInfo> mList;
	private DialogUtils mDialogUtils;
	private ExaminationAdapter adapter;
	/**
	 * 页码
	 */
	private int PageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_results);
		initViews();
	}

	/**
	 * 实例化控件
	 */
	private void initViews() {
		ks_listview = (ListView) findViewById(R.id.ks_listview);
		ptrl = (PullToRefreshLayout) findViewById(R.id.ks_refresh_view);
		layout_not_kscj = (LinearLayout) findViewById(R.id.layout_not_kscj);
		ks_listview.setOnItemClickListener(mOnItemClickListener);
		mDialogUtils = new DialogUtils(this);
		ptrl.setOnRefreshListener(this);

		new GetStudentExamRecord().execute();
		mDialogUtils.showPromptDialog("正在加载");
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ExamInfo mExamInfo = mList.get(position);
			String state = mExamInfo.getState();
			if ("2".equals(state)) {
				Intent cjlbIntent = new Intent(ExaminationResultsActivity.this,
						ScoreListActivity.class);
				cjlbIntent.putExtra("Id", mExamInfo.getId());
				startActivity(cjlbIntent);
			} else {
				ToastUtils.textShortToast(getApplicationContext(),
						mExamInfo.getStateMsg());
			}
		}
	};

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		PageIndex = 1;
		new GetStudentExamRecord().execute();
		// The refresh indicator closes after a fixed 2000 ms, no matter when the request finishes.
		new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// A null list means nothing has loaded yet, and equal counts mean every record is present,
		// so no request is sent in either case.
		if (mList == null || total == mList.size()) {
			ToastUtils.textShortToast(ExaminationResultsActivity.this,
					"没有数据了");
			pullToRefreshLayout.loadmoreFinish(0);
		} else {
			// Integer division gives the next page: 40 rows give 40 / 20 + 1 = 3, and 45 rows also
			// give 3.
			PageIndex = (mList.size() / 20) + 1;
			new GetStudentExamRecord().execute();
			new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * 异步处理，获取学生成绩列表
	 * 
	 */
	private class GetStudentExamRecord extends AsyncTask<Void, Void, String> {
		/**
		 * Captured when the task object is created, so a later change to PageIndex cannot alter
		 * the page this task asks for or how its result is merged.
		 */
		private int mPageIndex = PageIndex; // 本次请求的页码
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("PageSize", 20);
			map.put("PageIndex", mPageIndex);
			map.put("StudentId", Acount.getCurrentDeviceInfo().getStudentId());
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						"GetStudentExamRecord");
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
				StudentExamRecordResult mResult = JSONHelper.parseObject(
						result, StudentExamRecordResult.class);
				if (mResult.getStatus() == 2) {
					// Page 1 replaces the contents so a refresh drops old rows; other pages append
					// to what is already loaded.
					if (mPageIndex == 1) {
						if (mList == null) {
							mList = mResult.getData();
						} else {
							mList.clear();
							mList.addAll(mResult.getData());
						}
					} else {
						mList.addAll(mResult.getData());
					}
					if (adapter == null) {
						adapter = new ExaminationAdapter(
								getApplicationContext(), mList);
						ks_listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					total = mResult.getTotal();
				} else {
					ToastUtils.textShortToast(getApplicationContext(),
							mResult.getMsg());
				}
				// Checked after both branches, so a failed first load with no rows shows the empty
				// layout instead of the list.
				if (mList != null && mList.size() > 0) {
					ptrl.setVisibility(View.VISIBLE);
					layout_not_kscj.setVisibility(View.GONE);
				} else {
					ptrl.setVisibility(View.GONE);
					layout_not_kscj.setVisibility(View.VISIBLE);
				}
			}
			// Dismissed on every outcome, including a null result after a network failure.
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
}
